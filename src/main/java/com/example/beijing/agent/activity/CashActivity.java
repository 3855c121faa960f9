/*
 * Submits a member's withdrawal request. initView shows the commission stored in preferences and
 * wires the back arrow and submit button. On submit, onClick parses the amount typed in yuan,
 * multiplies it by 100 and sends it as text with the user id and security password through
 * SoapUtil.ApplyCash. The listener shows and hides loading and ends in a success dialog whose
 * confirm leads to MainActivity2, or in an error dialog.
 */
package com.example.beijing.agent.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.beijing.agent.R;
import com.example.beijing.agent.api.soap.SoapListener;
import com.example.beijing.agent.api.soap.SoapUtil;
import com.example.beijing.agent.base.BaseActivity;
import com.example.beijing.agent.utils.alert.SweetAlertDialog;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;

/**
 * 会员提现
 * 
 */
public class CashActivity extends BaseActivity implements View.OnClickListener {

	private SharedPreferences preferences;
	private ImageView cash_back;// 返回键
	private TextView top_menu, cash_yongjin;//top_menu标题,佣金
	private EditText cash_tixian, cash_anqumima;// 提现金额, 安全密码
	private Button cash_submit;// 提交按钮
	private SoapUtil soapUtil;
	/**
	 * User id from the "id" preference, default empty string; read in initView and sent with every
	 * withdrawal request.
	 */
	private String Id;

	/***
	 * 提现接口调用监听
	 */
	SoapListener listener = new SoapListener() {
		@Override
		public void onStart() {
			showLoading();
		}

		@Override
		public void onFinish() {
			dismissLoading();
		}

		@Override
		public void onSuccess(int statusCode, SoapObject object) {

			System.out.println("===========" + object);
			// Only the exact text "success" is treated as accepted; any other reply text is shown
			// as the server's message.
			String result = object.getProperty("ApplyCashResult").toString();
			if (result.equals("success")) {
				showConfirmDialog("成功", txDialoglistener);
			} else {
				showDialog(result);
			}
		}

		@Override
		public void onFailure(int statusCode, SoapFault fault) {
			// A SOAP fault from the server shows the server-error text, while a transport failure
			// below shows the no-connection text.
			showErrorDialog(R.string.error_server);
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			showErrorDialog(R.string.alarm_no_connection);
		}
	};
	/**
	 * 提现成功提示框监听
	 */
	SweetAlertDialog.OnSweetClickListener txDialoglistener = new SweetAlertDialog.OnSweetClickListener() {

		@Override
		public void onClick(SweetAlertDialog sweetAlertDialog) {
			// After a successful withdrawal the user goes to MainActivity2 and this screen is
			// closed.
			getOperation().forward(MainActivity2.class);
			finish();
		}
	};

	@Override
	public int bindLayout() {
		return R.layout.activity_cash;
	}

	@Override
	public void initView(View view) {
		preferences = getSharedPreferences("user_ID_Psw",
				Context.MODE_PRIVATE);
		soapUtil = SoapUtil.getInstance(CashActivity.this);
		soapUtil.setDotNet(true);
		cash_back = (ImageView) findViewById(R.id.iv_back);
		top_menu = (TextView) findViewById(R.id.tv_top_title);
		cash_yongjin = (TextView) findViewById(R.id.cash_yongjin);
		cash_tixian = (EditText) findViewById(R.id.cash_tixian);
		cash_anqumima = (EditText) findViewById(R.id.cash_anquanmima);
		cash_submit = (Button) findViewById(R.id.cash_submit);
		// Read once here; a later change to the stored id is not seen until the screen is opened
		// again.
		Id = preferences.getString("id", "");
		cash_back.setOnClickListener(this);
		// The "commision" preference is shown exactly as stored, with no unit conversion or
		// formatting.
		cash_yongjin.setText(preferences.getString("commision", ""));
		top_menu.setText("提现");
		cash_submit.setOnClickListener(this);
		System.out.println(Id);
	}

	@Override
	public void doBusiness(Context mContext) {

	}

	@Override
	public void resume() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 提交提现请求
		case R.id.cash_submit:
			// 元转为分
			float amount;
			try {
				// Input such as "12.5" parses; empty or non-numeric text shows the prompt, and the
				// break skips the request entirely.
				amount = Float.parseFloat(cash_tixian.getText().toString());
			} catch (NumberFormatException e) {
				showDialog("请输入正确的提现金额！");
				break;
			}
			// The float is multiplied by 100 and turned into text with String.valueOf, e.g. "12.5"
			// becomes "1250.0", and 100000 becomes "1.0E7" because large floats print in exponent
			// form.
			String Cashnum = String.valueOf(amount * 100);
			// 安全密码
			String anquan = cash_anqumima.getText().toString().trim();
			// Debug print of the amount string about to be sent.
			System.out.println("=====" + Cashnum);
			showLoading();
			// The security password is trimmed but not checked for being empty before sending.
			soapUtil.ApplyCash(Id, Cashnum, anquan, listener);

			break;
		// The back arrow simply closes the screen.
		case R.id.iv_back:
			finish();
			break;
		}
	}

}
