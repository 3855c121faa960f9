/*
 * Changes the member's safe password through a SOAP call, keyed by the member id that the login
 * flow stored in the "user_ID_Psw" preferences. initView reads that id once, sets the title, and
 * routes both the back and submit buttons to this activity's onClick. On submit, the new password
 * must equal its confirmation before soapUtil.EditSafePassword is called with listener. A success
 * reply opens a confirm dialog whose button goes to MainActivity2 and closes this screen; any
 * other reply is shown as it came back.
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

public class SafePasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText safepwd_oldpassword, safepwd_newpassword, safepwd_passwordquedi;
    private ImageView safepwd_back;
    private TextView top_menu;
    private Button safepwd_sumbit;
    /**
     * Member id from preferences. It is an empty string when nothing has been stored, and it is
     * still sent in that case.
     */
    private String Id;
    private SoapUtil soapUtil;
    private SharedPreferences preferences;

    @Override
    public int bindLayout() {
        return R.layout.activity_safe_password;
    }

    @Override
    public void initView(View view) {
        preferences = getSharedPreferences("user_ID_Psw", MODE_PRIVATE);
        soapUtil = SoapUtil.getInstance(this);
        soapUtil.setDotNet(true);
        safepwd_back = (ImageView) findViewById(R.id.iv_back);
        top_menu = (TextView) findViewById(R.id.tv_top_title);
        safepwd_oldpassword = (EditText) findViewById(R.id.safepwd_oldpassword);
        safepwd_newpassword = (EditText) findViewById(R.id.safepwd_newpassword);
        safepwd_passwordquedi = (EditText) findViewById(R.id.safepwd_passwordqued);
        safepwd_sumbit = (Button) findViewById(R.id.safepwd_submit);
        safepwd_back.setOnClickListener(this);
        safepwd_sumbit.setOnClickListener(this);
        top_menu.setText("安全密码");
            // The id is read only once, at creation, so an id saved later by another screen is not
            // seen until this activity is created again.
            Id = preferences.getString("id", "");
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
            String EditSafePasswordResult = object.getProperty("EditSafePasswordResult").toString();
            // Only the exact text success counts as a change. Any other reply text is shown to the
            // user as the message.
            if (EditSafePasswordResult.equals("success")) {
                showConfirmDialog("修改成功！", Dialoglistener);
            } else {
                showDialog(EditSafePasswordResult);
            }
        }

        @Override
        public void onFailure(int statusCode, SoapFault fault) {
            showErrorDialog(R.string.error_server);
        }

        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
            showErrorDialog(R.string.alarm_no_connection);
        }
    };

    SweetAlertDialog.OnSweetClickListener Dialoglistener = new SweetAlertDialog.OnSweetClickListener() {
        @Override
        public void onClick(SweetAlertDialog sweetAlertDialog) {
            // finish runs after forward so that this screen does not stay behind the main screen
            // once the change is confirmed.
            getOperation().forward(MainActivity2.class);
            finish();
        }
    };

    @Override
    public void onClick(View view) {
        // Both the back image and the submit button were registered in initView, and they are told
        // apart here by view id.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.safepwd_submit:
                String oldpassword = safepwd_oldpassword.getText().toString().trim();
                String newpassword = safepwd_newpassword.getText().toString().trim();
                String quepassword = safepwd_passwordquedi.getText().toString().trim();
                // Only the new password and its confirmation are compared. The old password is
                // sent as typed, even when empty, and nothing here checks it.
                if (newpassword.equals(quepassword)) {
                    soapUtil.EditSafePassword(Id, oldpassword, newpassword, listener);
                } else {
                    showErrorDialog("输入的两次密码不正确！");
                }
                break;
        }
    }
}
