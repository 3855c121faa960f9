/*
 * Sends the trimmed email from back_mail to the ResetPassword web service and reports the outcome
 * in dialogs. The SoapListener opens the loading dialog in onStart and closes it in onFinish. A
 * result of exactly "success" shows a confirm dialog whose button closes this screen. Any other
 * result text is passed to showDialog unchanged.
 */
package com.example.beijing.agent.activity;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.beijing.agent.R;
import com.example.beijing.agent.api.soap.SoapListener;
import com.example.beijing.agent.api.soap.SoapUtil;
import com.example.beijing.agent.base.BaseActivity;
import com.example.beijing.agent.utils.alert.SweetAlertDialog;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;

/***
 * 找回密码：输入邮箱，重置密码
 */
public class BackPasswordActivity extends BaseActivity implements View.OnClickListener {

	private EditText back_mail;
	private SoapUtil soapUtil;

	@Override
	public int bindLayout() {
		return R.layout.activity_back_password;
	}

	@Override
	public void initView(View view) {
		soapUtil = SoapUtil.getInstance(this);
		soapUtil.setDotNet(true);
		((TextView) findViewById(R.id.tv_top_title)).setText("找回密码");
		back_mail = (EditText) findViewById(R.id.back_mail);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.back_submit).setOnClickListener(this);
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
		case R.id.iv_back:
			finish();
			break;
		case R.id.back_submit:
			soapUtil.ResetPassword(back_mail.getText().toString().trim(), listener);
			break;
		}
	}

	/**
	 * Used only by the success dialog, so confirming it returns to the previous screen.
	 */
	SweetAlertDialog.OnSweetClickListener Dialoglistener = new SweetAlertDialog.OnSweetClickListener() {
		@Override
		public void onClick(SweetAlertDialog sweetAlertDialog) {
			finish();
		}
	};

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
			String result = object.getProperty("ResetPasswordResult").toString();
			if (result.equals("success")) {
				showConfirmDialog("新密码已发送到您的邮箱！", Dialoglistener);
			} else {
				showDialog(result);
			}
		}

		@Override
		public void onFailure(int statusCode, SoapFault fault) {
			// A SOAP Fault from the server shows its faultstring. The three-argument onFailure
			// covers connection, timeout and parse errors and shows a fixed no-connection message
			// instead.
			showDialog(fault.faultstring);
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			showErrorDialog(R.string.alarm_no_connection);
		}
	};
}
