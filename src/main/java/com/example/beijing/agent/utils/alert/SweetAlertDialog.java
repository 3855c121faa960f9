/*
 * Builds a dialog whose whole layout is created in code: an optional image, a progress spinner, a
 * title, a content line and a confirm button, stacked in a vertical LinearLayout. The alert type
 * is fixed by the constructor and decides what starts visible: PROGRESS_TYPE shows the spinner and
 * hides the button, and any other type does the reverse. The text setters store the string for the
 * getters and immediately show or hide the matching TextView, so they work before or after show().
 * A confirm click goes to the registered listener, or dismisses the dialog when no listener is
 * set.
 */
package com.example.beijing.agent.utils.alert;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 提示对话框，界面全部用代码创建：可选图片、标题、内容、加载进度条（PROGRESS_TYPE）和确认按钮。
 * 各setter在show()前后调用都会直接更新界面。
 */
public class SweetAlertDialog extends Dialog {

	/** 显示setCustomImage设置的图片 */
	public static final int CUSTOM_IMAGE_TYPE = 4;
	/** 加载中：显示进度条，不显示确认按钮 */
	public static final int PROGRESS_TYPE = 5;

	/**
	 * Fixed for the dialog's life; buildViews and setCustomImage read it to choose what is
	 * visible.
	 */
	private final int alertType;
	private String titleText;
	private String contentText;
	private OnSweetClickListener confirmClickListener;

	private ImageView customImage;
	private TextView titleView;
	private TextView contentView;
	private ProgressBar progressBar;
	private Button confirmButton;
	private final ProgressHelper progressHelper = new ProgressHelper();

	public SweetAlertDialog(Context context, int alertType) {
		super(context);
		this.alertType = alertType;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// buildViews runs inside the constructor, so every view field is non-null before any
		// setter can touch it. requestWindowFeature has to come before setContentView.
		setContentView(buildViews(context));
	}

	private View buildViews(Context context) {
		int pad = dp(context, 20);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setPadding(pad, pad, pad, pad);
		root.setMinimumWidth(dp(context, 260));

		customImage = new ImageView(context);
		customImage.setVisibility(View.GONE);
		root.addView(customImage, new LinearLayout.LayoutParams(dp(context, 53), dp(context, 53)));

		progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		progressBar.setVisibility(alertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
		root.addView(progressBar, wrap());

		titleView = new TextView(context);
		titleView.setTextSize(19);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setGravity(Gravity.CENTER);
		titleView.setVisibility(View.GONE);
		root.addView(titleView, wrap());

		contentView = new TextView(context);
		contentView.setTextSize(15);
		contentView.setGravity(Gravity.CENTER);
		contentView.setVisibility(View.GONE);
		root.addView(contentView, wrap());

		confirmButton = new Button(context);
		confirmButton.setText(android.R.string.ok);
		confirmButton.setVisibility(alertType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 有监听交给监听处理，没有则直接关闭
				if (confirmClickListener != null) {
					// Once a listener is set, the dialog is not dismissed here. The listener gets
					// the dialog so it can dismiss it itself.
					confirmClickListener.onClick(SweetAlertDialog.this);
				} else {
					dismiss();
				}
			}
		});
		LinearLayout.LayoutParams buttonParams = wrap();
		buttonParams.topMargin = dp(context, 16);
		root.addView(confirmButton, buttonParams);
		return root;
	}

	public SweetAlertDialog setTitleText(String text) {
		titleText = text;
		showText(titleView, text);
		return this;
	}

	public String getTitleText() {
		return titleText;
	}

	public SweetAlertDialog setContentText(String text) {
		contentText = text;
		showText(contentView, text);
		return this;
	}

	public String getContentText() {
		return contentText;
	}

	/** 仅CUSTOM_IMAGE_TYPE显示图片 */
	public SweetAlertDialog setCustomImage(int drawableRes) {
		customImage.setImageResource(drawableRes);
		// On a dialog of any other type the drawable is still loaded but the image stays hidden.
		customImage.setVisibility(alertType == CUSTOM_IMAGE_TYPE ? View.VISIBLE : View.GONE);
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		confirmButton.setText(text);
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		confirmClickListener = listener;
		return this;
	}

	public ProgressHelper getProgressHelper() {
		return progressHelper;
	}

	private static void showText(TextView view, String text) {
		view.setText(text);
		// Null and empty strings both hide the view, so a missing title or content takes no space.
		view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
	}

	private static LinearLayout.LayoutParams wrap() {
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	private static int dp(Context context, int dp) {
		// Rounds to the nearest pixel. At density 1.5, 20 dp gives 20 * 1.5 + 0.5 = 30.5, which
		// the cast turns into 30.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 控制加载进度条的颜色 */
	public class ProgressHelper {

		public void setBarColor(int color) {
			// An inner class, so it tints the spinner of the dialog that created it. Only the
			// indeterminate drawable is tinted.
			progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
		}
	}

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}
}
