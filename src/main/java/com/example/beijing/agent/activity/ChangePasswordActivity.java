/*
 * Lets a logged-in member change their password through a SOAP request. initView takes the member
 * id from the "user_ID_Psw" preferences that LoginActivity fills after a successful login, and
 * wires the back and submit buttons to onClick. On submit, onClick sends the old and new passwords
 * with that id through SoapUtil.EditPassword, but only when the new password and its confirmation
 * match. The shared listener shows a loading indicator around the call and reports the outcome. A
 * success dialog leads back to the login screen.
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

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener  {
    private ImageView changepwd_back;
    private TextView top_menu;
    private SharedPreferences preferences;
    private EditText changepwd_oldpassword;
    private EditText changepwd_newpassword;
    private EditText changepwd_passwordquedi;
    private String Id;
    private String password;
    private Button changepwd_sumbit;
    private SoapUtil soapUtil;
    @Override
    public int bindLayout() {
        return R.layout.activity_change_password;
    }

    @Override
    public void initView(View view) {
        changepwd_back= (ImageView) this.findViewById(R.id.iv_back);
        top_menu = (TextView)findViewById(R.id.tv_top_title);
         // If no login has stored an "id" key, Id falls back to the empty string and is still sent
         // on submit.
         preferences = getSharedPreferences("user_ID_Psw", MODE_PRIVATE);
         soapUtil= SoapUtil.getInstance(this);
        // Set here, before onClick can issue EditPassword, so this request uses the same .NET
        // setting the login screen applies before its own call.
        soapUtil.setDotNet(true);
        changepwd_oldpassword= (EditText) findViewById(R.id.changpwd_oldpassword);
        changepwd_newpassword=(EditText) findViewById(R.id.changpwd_newpassword);
        changepwd_passwordquedi= (EditText) findViewById(R.id.changpwd_passwordqued);
        changepwd_sumbit= (Button) findViewById(R.id.changpwd_submit);
        changepwd_back.setOnClickListener(this);
        changepwd_sumbit.setOnClickListener(this);
        top_menu.setText("修改密码");
        Id = preferences.getString("id", "");
        password = preferences.getString("password", "");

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
            System.out.println("==========="+object);
            // The response must carry an EditPasswordResult property. Only the exact text
            // "success" counts as a completed change, and any other text is shown to the user as
            // the message.
            String result=object.getProperty("EditPasswordResult").toString();
            if(result.equals("success")){
                showConfirmDialog("修改成功，需要重新登陆！",Dialoglistener);
            }else{
              showDialog(result);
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
    /**
     * Runs when the success dialog is confirmed: it opens the login screen, then finishes this
     * screen so Back does not return to it.
     */
    SweetAlertDialog.OnSweetClickListener Dialoglistener = new SweetAlertDialog.OnSweetClickListener(){
        @Override
        public void onClick(SweetAlertDialog sweetAlertDialog) {
            getOperation().forward(LoginActivity.class);
            finish();
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.changpwd_submit:
                //更改密码
                    String oldpassword=changepwd_oldpassword.getText().toString().trim();
                    String newpassword=changepwd_newpassword.getText().toString().trim();
                    String quepassword=changepwd_passwordquedi.getText().toString().trim();
                // Only the new password and its confirmation are compared, case-sensitively. Two
                // empty fields also match and still send the request.
                if(newpassword.equals(quepassword)) {
                    soapUtil.EditPassword(Id,oldpassword,newpassword, listener);
                }else{
                    showErrorDialog("输入的两次密码不正确！");
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
