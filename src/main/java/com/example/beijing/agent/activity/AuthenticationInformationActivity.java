/*
 * Shows the member's cached identity details from the "user_ID_Psw" preferences and lets the
 * member change the nickname. getData fills the views once during initView. It makes the account
 * and ID rows clickable only when no account is bound or verification is missing, and those rows
 * lead to AccountBindActivity or NameAuthenticationActivity. A nickname change goes through
 * SoapUtil.EditMemberNickName. On "success" the new name is written back to the same preferences,
 * and the confirmation reopens this screen so getData shows it.
 */
package com.example.beijing.agent.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class AuthenticationInformationActivity extends BaseActivity implements View.OnClickListener {
    private String nickName;
    private SharedPreferences preferences;
    private SoapUtil soapUtil;
    private ImageView autheninfo_back;
    private Button autheninfo_changename;
    private TextView top_menu;
    private TextView auth_infor_id;
    private TextView auth_infor_name;
    private TextView auth_infor_dengji;
    private TextView auth_infor_shenfenzheng;
    private TextView auth_infor_zhanghao;
    private TextView authent_information_nicheng;


    @Override
    public int bindLayout() {
        return R.layout.activity_authentication_information;
    }

    @Override
    public void initView(View view) {
        // This is the same file AccountBindActivity rewrites after a bind, so the values here
        // reflect the last stored login profile rather than a fresh server read.
        preferences = getSharedPreferences("user_ID_Psw", MODE_PRIVATE);
        soapUtil = SoapUtil.getInstance(this);
        soapUtil.setDotNet(true);
        autheninfo_back = (ImageView) findViewById(R.id.iv_back);
        autheninfo_changename = (Button) findViewById(R.id.authent_information_changename);
        top_menu = (TextView) findViewById(R.id.tv_top_title);
        auth_infor_id = (TextView) findViewById(R.id.authent_information_id);
        auth_infor_name = (TextView) findViewById(R.id.authent_information_name);
        auth_infor_dengji = (TextView) findViewById(R.id.authent_information_dengji);
        auth_infor_shenfenzheng = (TextView) findViewById(R.id.authent_information_shenfenzheng);
        auth_infor_zhanghao = (TextView) findViewById(R.id.authent_information_zhanghao);
        authent_information_nicheng = (TextView) findViewById(R.id.authent_information_nicheng);
        autheninfo_back.setOnClickListener(this);
        autheninfo_changename.setOnClickListener(this);
        top_menu.setText("身份信息");
        // Called last, after every view has been found, because it both sets text and attaches
        // click listeners to those views.
        getData();

    }

    private void getData() {
        auth_infor_id.setText(preferences.getString("memberID", ""));
        auth_infor_name.setText(preferences.getString("name", ""));
        auth_infor_dengji.setText(preferences.getString("theLevel", ""));
        authent_information_nicheng.setText(preferences.getString("nickName", ""));
        String zhifuzhanghao = preferences.getString("alipay", "");
        String isAuthentication = preferences.getString("isAuthentication", "");
        String shenfenzheng = preferences.getString("idNumber", "");
        System.out.println(zhifuzhanghao);
        // An unbound account is cached as "anyType{}", the text ksoap2 gives an empty element.
        // Only in that case does the row get a click listener, so a row showing a bound account
        // ignores taps.
        if (zhifuzhanghao.equals("anyType{}") || zhifuzhanghao == null) {
            auth_infor_zhanghao.setText("没有绑定账号");
            auth_infor_zhanghao.setOnClickListener(this);
        } else {
            auth_infor_zhanghao.setText(zhifuzhanghao);
        }
        System.out.println(isAuthentication);
        // Checked in order: "none" or an empty ID number prompts for verification and makes the
        // row clickable. "apply" means the request is pending, and "reject" means it was refused.
        // Any other status shows the stored ID number as plain text that cannot be tapped.
        if (isAuthentication.equals("none") || shenfenzheng.equals("anyType{}")) {
            auth_infor_shenfenzheng.setText("还没有实名认证");
            auth_infor_shenfenzheng.setOnClickListener(this);
        } else if (isAuthentication.equals("apply")) {
            auth_infor_shenfenzheng.setText("实名认证已申请，请等待公司审核！");
        } else if (isAuthentication.equals("reject")) {
            auth_infor_shenfenzheng.setText("实名认证被拒绝！");
        } else {
            auth_infor_shenfenzheng.setText(shenfenzheng);
        }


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
            case R.id.authent_information_shenfenzheng:
                getOperation().forward(NameAuthenticationActivity.class);
                break;
            case R.id.authent_information_zhanghao:
                // Finishing here means that after a bind the flow goes on from AccountBindActivity
                // to MainActivity2, instead of returning to this screen with stale data.
                getOperation().forward(AccountBindActivity.class);
                finish();
                break;
            case R.id.authent_information_changename:
                changName();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Builds a dialog around a fresh EditText each time it opens. Cancel has no listener and
     * simply closes the dialog.
     */
    private void changName() {
        final EditText setalias=new EditText(this);
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("修改昵称")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(setalias)
                .setNegativeButton("取消",null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The member id is read when OK is pressed, not when the dialog is built.
                String id = preferences.getString("id", "");
                // Kept in a field so onSuccess stores exactly the text that was sent. It is
                // neither trimmed nor checked, so an empty nickname is also submitted.
                nickName = setalias.getText().toString();
                soapUtil.EditMemberNickName(nickName, id, listener);
            }
        });
        builder.show();

    }

    /**
     * 修改昵称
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
            System.out.println("111111111111" + object);
            System.out.println("Success---" + statusCode);

            String result = object
                    .getProperty("EditMemberNickNameResult").toString();
            if (result.equals("success")){
                // The local copy is updated only after the server reports "success", which keeps
                // the cache in step with the server.
                sharedPreference(nickName);
                showConfirmDialog("修改成功", xgDialoglistener);
            }else {
                // The server's result text is shown to the member as is.
                showDialog(result);
            }
        }

        @Override
        public void onFailure(int statusCode, SoapFault fault) {
            showErrorDialog(R.string.error_server);
        }

        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
            System.out.println("0000---" + statusCode);
            showErrorDialog(R.string.alarm_no_connection);
            dismissLoading();
        }
    };
    private void sharedPreference(String nickName){
        SharedPreferences rememberNameAndpsw = getSharedPreferences("user_ID_Psw", MODE_PRIVATE);
        SharedPreferences.Editor editor = rememberNameAndpsw.edit();
        editor.putString("nickName", nickName);
        editor.commit();
    }
    /**
     * Starts a new instance of this activity and finishes the current one. The rebuilt screen runs
     * getData again and picks up the nickname just stored.
     */
    SweetAlertDialog.OnSweetClickListener xgDialoglistener = new SweetAlertDialog.OnSweetClickListener() {
        @Override
        public void onClick(SweetAlertDialog sweetAlertDialog) {
            getOperation().forward(AuthenticationInformationActivity.class);
            finish();
        }
    };
}
