/*
 * Registers a new member through a SOAP call and, when the service answers success, logs straight
 * in with the same phone number and password, then stores the returned member profile in the
 * "user_ID_Psw" preferences. The submit button reads the form, checks that the password matches
 * its confirmation, and passes the values to soapUtil.register with listener. On success, listener
 * shows a confirm dialog whose button opens NameAuthenticationLoginActivity, and starts
 * soapUtil.login with loginlistener. loginlistener reads the nested LoginMemberResult object,
 * converts balance and commission to two-decimal strings, and hands every value to
 * sharedPreference, which writes them in one commit.
 */
package com.example.beijing.agent.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.beijing.agent.AppContext;
import com.example.beijing.agent.R;
import com.example.beijing.agent.api.soap.SoapListener;
import com.example.beijing.agent.api.soap.SoapUtil;
import com.example.beijing.agent.base.BaseActivity;
import com.example.beijing.agent.utils.LogUtil;
import com.example.beijing.agent.utils.alert.SweetAlertDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;

/**
 * Description:注 册
 */

public class RegistActivity extends BaseActivity {
    /**
     * Tag for the Log.d calls in loginlistener's onStart and onFinish.
     */
    private static final String LOGTAG = LogUtil.makeLogTag(RegistActivity.class);
    private AppContext appContext;
    private EditText nameT, passwordT, phoneT, mailT, inviteCodeT, qupassword;
    private Button registBtn;
    private SoapUtil soapUtil;
    /**
     * These are fields, not locals, because listener's onSuccess reuses them later to log in
     * automatically after registration succeeds.
     */
    private String password, phoneNumber;

    @Override
    public int bindLayout() {
        return R.layout.activity_regist;
    }

    @Override
    public void initView(View view) {
        appContext = (AppContext) getApplication();

        nameT = (EditText) findViewById(R.id.regist_name);
        passwordT = (EditText) findViewById(R.id.regist_password);
        phoneT = (EditText) findViewById(R.id.regist_phone);
        mailT = (EditText) findViewById(R.id.regisr_email);
        inviteCodeT = (EditText) findViewById(R.id.regisr_invite);
        qupassword = (EditText) findViewById(R.id.regist_qrpassword);
        registBtn = (Button) findViewById(R.id.regist_submit);

        // One shared SoapUtil serves both the register and the login call, and it is configured
        // here before the click handler can send either request.
        soapUtil = SoapUtil.getInstance(this);
        soapUtil.setDotNet(true);

        registBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //个人信息字符串
                String memberName = nameT.getText().toString().trim();
                // Assigning the fields here, at click time, fixes the credentials that the later
                // login in listener.onSuccess will send.
                password = passwordT.getText().toString().trim();
                phoneNumber = phoneT.getText().toString().trim();
                String memberMail = mailT.getText().toString().trim();
                String inviteCode = inviteCodeT.getText().toString().trim();
                // Only the password and its confirmation are compared, after trimming. The name,
                // phone, mail and invite code are sent as typed, even when empty.
                if (password.equals(qupassword.getText().toString().trim())) {
                    showLoading();
                    soapUtil.register(memberName, password, phoneNumber, memberMail, inviteCode, listener);
                } else {
                    showErrorDialog("输入的两次密码不正确！");
                }
            }
        });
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

    /**
     * Handles the register reply. onStart and onFinish bracket the request with the loading
     * indicator, and the two onFailure overloads separate a SOAP fault from a transport error.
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
            System.out.println("返回object数据" + object);
            // The reply is always shown to the user first. Only the exact string success moves on
            // to the confirm dialog and the login.
            String AddMemberResult = object.getProperty("AddMemberResult").toString();
            showDialog(AddMemberResult);
            if (AddMemberResult.equals("success")) {
                showConfirmDialog("注册成功！必须实名认证后才可购物哦！", Dialoglistener);
                // The login runs while the confirm dialog is still open, so its result is stored
                // whether or not the user presses the dialog button.
                soapUtil.login(phoneNumber, password, loginlistener);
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
     * Confirm-button handler for the success dialog. It opens the real-name authentication screen
     * without calling finish on this activity.
     */
    SweetAlertDialog.OnSweetClickListener Dialoglistener = new SweetAlertDialog.OnSweetClickListener() {
        @Override
        public void onClick(SweetAlertDialog sweetAlertDialog) {

            getOperation().forward(NameAuthenticationLoginActivity.class);
        }
    };
    /**
     * 注册成功直接传登录
     */
    SoapListener loginlistener = new SoapListener() {
        @Override
        public void onStart() {
            Log.d(LOGTAG, "SoapListener....onStart");
            showLoading();
        }

        @Override
        public void onFinish() {
            dismissLoading();
            Log.d(LOGTAG, "SoapListener....onFinish");
        }

        // Rebuilds the member profile from the login reply. A property that the reply lacks makes
        // the named lookup fail before anything is saved.
        @Override
        public void onSuccess(int statusCode, SoapObject object) {
            // Pattern 0.00 keeps the leading zero and exactly two decimals, so 0.5 formats as
            // 0.50.
            DecimalFormat df = new DecimalFormat("0.00");

            System.out.println("Success---" + statusCode);
            // LoginMemberResult is cast to a nested SoapObject, and each field below is read from
            // it by name and turned into text with toString.
            SoapObject detail = (SoapObject) object.getProperty("LoginMemberResult");
            detail.getProperty("remark").toString();

            String id = detail.getProperty("id").toString();
            String memberID = detail.getProperty("memberID").toString();
            String name = detail.getProperty("name").toString();
            String mail = detail.getProperty("mail").toString();
            // These locals shadow the phoneNumber and password fields. From here on they hold the
            // server's values, not what the user typed.
            String phoneNumber = detail.getProperty("phoneNumber").toString();
            String password = detail.getProperty("password").toString();
            String idNumber = detail.getProperty("idNumber").toString();
            String address = detail.getProperty("address").toString();
            String idAddress = detail.getProperty("idAddress").toString();
            String theLevel = detail.getProperty("theLevel").toString();
            String attachmenmber = detail.getProperty("attachMember").toString();
            String balance = detail.getProperty("balance").toString();
            String commision = detail.getProperty("commision").toString();
            String inviteCode = detail.getProperty("inviteCode").toString();
            String time = detail.getProperty("time").toString();
            String alipay = detail.getProperty("alipay").toString();
            String isAuthentication = detail.getProperty("isAuthentication").toString();
            String memberImg = detail.getProperty("memberImg").toString();
            String nickName = detail.getProperty("nickName").toString();
            String attachNumber = detail.getProperty("attachNumber").toString();
            // Balance and commission are treated as hundredths. movePointLeft(2) divides by 100
            // exactly, so 12345 becomes 123.45 and 5 becomes 0.05. Text that BigDecimal can't
            // parse throws NumberFormatException here.
            String balances = df.format(new BigDecimal(balance).movePointLeft(2));
            String commisions = df.format(new BigDecimal(commision).movePointLeft(2));


            // The arguments are matched to sharedPreference by position only. Since they are all
            // Strings, a swapped pair still compiles and silently saves values under the wrong
            // keys.
            sharedPreference(id, memberID, name, password, mail, phoneNumber, idNumber, address, idAddress, theLevel, attachmenmber, balances, commisions, inviteCode, time, alipay, isAuthentication, memberImg, nickName, attachNumber);
        }

        @Override
        public void onFailure(int code, SoapFault fault) {
            showErrorDialog(R.string.error_server);
        }

        @Override
        public void onFailure(int code, String content, Throwable error) {
            System.out.println("0000---" + code);
            showErrorDialog(R.string.alarm_no_connection);
            dismissLoading();
        }
    };
    /**
     * 将登录返回的会员信息保存进SharedPreferences 中
     */
    private void sharedPreference(String id, String memberID, String name, String password, String mail, String phoneNumber, String idNumber, String address, String idAddress, String theLevel, String attachmenmber, String balances, String commisions, String inviteCode, String time, String alipay, String isAuthentication, String memberImg, String nickName, String attachNumber) {
        // This is the same file and mode from which SafePasswordActivity reads "id", so the file
        // name and key spellings must stay in step with every reader.
        SharedPreferences rememberNameAndpsw = getSharedPreferences("user_ID_Psw", Context.MODE_PRIVATE);
        //获取编辑器
        SharedPreferences.Editor editor = rememberNameAndpsw.edit();
        editor.putString("id", id);
        editor.putString("memberID", memberID);
        editor.putString("name", name);
        editor.putString("mail", mail);
        editor.putString("phoneNumber", phoneNumber);
        editor.putString("idNumber", idNumber);
        // The key is stored as "idaddress" in lower case, unlike the parameter name, so readers
        // must use exactly this spelling.
        editor.putString("idaddress", idAddress);
        editor.putString("address", address);
        editor.putString("theLevel", theLevel);
        editor.putString("attachMember", attachmenmber);
        editor.putString("balance", balances);
        editor.putString("commision", commisions);
        editor.putString("inviteCode", inviteCode);
        editor.putString("time", time);
        editor.putString("alipay", alipay);
        editor.putString("isAuthentication", isAuthentication);
        editor.putString("memberImg", memberImg);
        editor.putString("nickName", nickName);
        editor.putString("attachNumber", attachNumber);
        // commit writes synchronously on the calling thread, and its boolean result is not
        // checked.
        editor.commit();
    }
}
