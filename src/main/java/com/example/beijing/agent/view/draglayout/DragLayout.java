/*
 * Slides the second child sideways to uncover the first. applyState sets the main view's
 * translationX to 70% of the layout width when open and to 0 when closed, and hides the menu while
 * closed. While open, touches landing on the shifted main view are intercepted, and an ACTION_UP
 * there closes the layout.
 */
package com.example.beijing.agent.view.draglayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑菜单布局：第一个子View是菜单，第二个是主界面。
 * open()把主界面右移到宽度的70%露出菜单；close()或点击右移后的主界面收回。
 */
public class DragLayout extends FrameLayout {

	/** 打开时主界面右移占宽度的比例 */
	private static final float OPEN_RATIO = 0.7f;

	private boolean open;

	public DragLayout(Context context) {
		super(context);
	}

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void open() {
		open = true;
		applyState();
	}

	public void close() {
		open = false;
		applyState();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		applyState();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// open()在布局前调用时宽度为0，尺寸确定后重新计算偏移
		applyState();
	}

	private void applyState() {
		if (getChildCount() < 2) {
			return;
		}
		// 关闭时隐藏菜单，避免触摸穿过主界面落到菜单上
		getChildAt(0).setVisibility(open ? View.VISIBLE : View.INVISIBLE);
		// For example, a 1080 px wide layout shifts the main view by 756 px.
		getChildAt(1).setTranslationX(open ? getWidth() * OPEN_RATIO : 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 打开时拦截落在主界面上的触摸，不交给主界面的子View
		if (open && isOnMain(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!open) {
			return super.onTouchEvent(ev);
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && isOnMain(ev)) {
			close();
		}
		// Returning true while open keeps the rest of the gesture coming here, so its ACTION_UP
		// can be checked.
		return true;
	}

	private boolean isOnMain(MotionEvent ev) {
		if (getChildCount() < 2) {
			return false;
		}
		View main = getChildAt(1);
		// getLeft and getRight ignore translation, so the touch x is moved back by the offset
		// before the bounds test. Without this, a tap on the shifted view as drawn would miss.
		float x = ev.getX() - main.getTranslationX();
		return x >= main.getLeft() && x < main.getRight()
				&& ev.getY() >= main.getTop() && ev.getY() < main.getBottom();
	}
}
