/*
 * Lets the signed-in member bind a payment account. The entered account and safety password are
 * sent through SoapUtil.AddAlipay, together with the member id cached in the "user_ID_Psw"
 * preferences. On a "success" reply it logs in again with the username and password remembered in
 * the "userInfo" preferences. The login listener then rewrites the cached profile fields in
 * "user_ID_Psw", including the alipay value that other screens read. A confirmation dialog then
 * forwards to MainActivity2, while any other reply or a transport or SOAP fault only shows an
 * error dialog.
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

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class AccountBindActivity extends BaseActivity implements View.OnClickListener {
    private EditText account_zhanghao;
    private EditText account_anquanmima;
    private Button account_sumbit;
    private String aliPay;
    private String safePassword;
    private SoapUtil soapUtil;
    private SharedPreferences preferences;
    private SharedPreferences napwdpreferences;
    private String id;
    private ImageView account_back;
    private TextView top_menu;


    @Override
    public int bindLayout() {
        return R.layout.activity_account_bind;
    }

    @Override
    public void initView(View view) {
        // Two preference files are used. "user_ID_Psw" holds the cached profile and is read here
        // only for the member id. "userInfo" holds the remembered login credentials that login()
        // replays after a successful bind.
        preferences = getSharedPreferences("user_ID_Psw", MODE_PRIVATE);
        napwdpreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        soapUtil = SoapUtil.getInstance(this);
        // Set before any call, so every request sent from this screen goes out with the .NET flag
        // on.
        soapUtil.setDotNet(true);
        account_back = (ImageView) findViewById(R.id.iv_back);
        top_menu = (TextView) findViewById(R.id.tv_top_title);
        account_zhanghao = (EditText) findViewById(R.id.account_bind_zhanghao);
        account_anquanmima = (EditText) findViewById(R.id.account_bind_anquanmima);
        account_sumbit = (Button) findViewById(R.id.account_bind_submit);
        account_back.setOnClickListener(this);
        account_sumbit.setOnClickListener(this);
        top_menu.setText("账号绑定");
        // Read once when the view is built. If the key is missing, the empty string is what gets
        // sent as the member id on submit.
        id = preferences.getString("id", "");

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
            case R.id.account_bind_submit:
                // Both inputs are trimmed but not checked, so empty fields are still submitted and
                // the server decides the outcome.
                aliPay = account_zhanghao.getText().toString().trim();
                safePassword = account_anquanmima.getText().toString().trim();
                // The bind listener does not override onStart, so the spinner is shown here by
                // hand and hidden again in each of its callbacks.
                showLoading();
                soapUtil.AddAlipay(aliPay, safePassword, id, listener);
                break;
            case R.id.iv_back:
                finish();
                break;

        }
    }

    /**
     * Handles the bind reply by reading AddAlipayResult as text to decide between success and
     * failure.
     */
    SoapListener listener = new SoapListener() {
        @Override
        public void onSuccess(int statusCode, SoapObject object) {
            System.out.println("返回object数据" + object);
            String result = object
                    .getProperty("AddAlipayResult").toString();
            System.out.println("detail---" + result);
            // Only the exact string "success" counts as a bind. Any other text, including an error
            // message from the server, falls through to the failure dialog.
            if (result.equals("success")){
                // login() is started before the confirm dialog is shown, so the profile refresh
                // runs while the dialog waits for the user. The refreshed alipay value is what
                // AuthenticationInformationActivity later displays.
                login();
                showConfirmDialog("绑定账号成功！",Dialoglistener);
            }else{
                showDialog("绑定账号失败！");
            }
            System.out.println("++++");
            // Runs after either branch, so the spinner opened by the submit click is closed
            // whenever a reply is parsed.
            dismissLoading();
        }

        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
            showDialog("获取数据失败失败");
            dismissLoading();
        }

        @Override
        public void onFailure(int statusCode, SoapFault fault) {
            showDialog("获取数据失败失败");
            dismissLoading();
        }
    };
    /**
     * Confirmation handler that moves to MainActivity2 and finishes this screen, so Back does not
     * return to the bind form.
     */
    SweetAlertDialog.OnSweetClickListener Dialoglistener = new SweetAlertDialog.OnSweetClickListener() {
        @Override
        public void onClick(SweetAlertDialog sweetAlertDialog) {
            getOperation().forward(MainActivity2.class);
            finish();
        }
    };

    /**
     * Replays the credentials stored under "rememberusername" and "rememberuserpassword". If
     * either key is absent, an empty string is sent in its place.
     */
    private void login() {
        String uesrname = napwdpreferences.getString("rememberusername", "");
        String userpassword = napwdpreferences.getString("rememberuserpassword", "");
        soapUtil.login(uesrname, userpassword, loginlistener);
    }

    /**
     * Refreshes the cached profile after a bind, and manages its own spinner through onStart and
     * onFinish.
     */
    SoapListener loginlistener = new SoapListener() {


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
            System.out.println("Success---" + statusCode);

            // LoginMemberResult is a nested SoapObject. Each field is read by property name and
            // kept in its text form, so empty elements arrive as the "anyType{}" text that ksoap2
            // prints for them.
            SoapObject detail = (SoapObject) object.getProperty("LoginMemberResult");
            detail.getProperty("remark").toString();
            final String id = detail.getProperty("id").toString();
            final String memberID = detail.getProperty("memberID").toString();
            final String name = detail.getProperty("name").toString();
            final String mail = detail.getProperty("mail").toString();
            final String phoneNumber = detail.getProperty("phoneNumber").toString();
            final String password = detail.getProperty("password").toString();
            final String idNumber = detail.getProperty("idNumber").toString();
            final String address = detail.getProperty("address").toString();
            final String idAddress = detail.getProperty("idAddress").toString();
            final String theLevel = detail.getProperty("theLevel").toString();
            final String attachmenmber = detail.getProperty("attachMember").toString();
            // The amount text is treated as hundredths, shifted two places left, then fixed to two
            // decimals. For example, "12345" becomes "123.45" and "5" becomes "0.05"; commision on
            // the next line works the same way.
            final String balance = new DecimalFormat("0.00").format(new BigDecimal(detail.getProperty("balance").toString()).movePointLeft(2));
            final String commision = new DecimalFormat("0.00").format(new BigDecimal(detail.getProperty("commision").toString()).movePointLeft(2));
            final String inviteCode = detail.getProperty("inviteCode").toString();
            final String time = detail.getProperty("time").toString();
            final String alipay = detail.getProperty("alipay").toString();
            final String memberImg = detail.getProperty("memberImg").toString();
            final String nickName = detail.getProperty("nickName").toString();
            final String isAuthentication = detail.getProperty("isAuthentication").toString();
            final String attachNumber = detail.getProperty("attachNumber").toString();


            // Arguments are matched by position, and the parameter order differs from the reading
            // order above (password comes before mail here). Any edit must keep each value in its
            // matching slot.
            sharedPreference(id, memberID, name, password, mail, phoneNumber, idNumber, address, idAddress, theLevel, attachmenmber,
                    balance, commision, inviteCode, time, alipay, isAuthentication, memberImg,nickName,attachNumber);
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
    /**
     * Writes the refreshed profile back into "user_ID_Psw", the same file that initView here and
     * AuthenticationInformationActivity read from.
     */
    private void sharedPreference(String id, String memberID, String name, String password,
                                  String mail, String phoneNumber, String idNumber,
                                  String address, String idAddress, String theLevel,
                                  String attachmenmber, String balance, String commision,
                                  String inviteCode, String time, String alipay,String isAuthentication,
                                  String memberImg, String nickName,String attachNumber) {
        SharedPreferences rememberNameAndpsw = getSharedPreferences("user_ID_Psw", MODE_PRIVATE);
        SharedPreferences.Editor editor = rememberNameAndpsw.edit();
        editor.putString("id", id);
        editor.putString("memberID", memberID);
        editor.putString("name", name);
        editor.putString("mail", mail);
        editor.putString("phoneNumber", phoneNumber);
        editor.putString("idNumber", idNumber);
        // The key is the lowercase "idaddress", so readers must use that spelling rather than the
        // property name idAddress.
        editor.putString("idaddress", idAddress);
        editor.putString("address", address);
        editor.putString("theLevel", theLevel);
        editor.putString("attachMember", attachmenmber);
        editor.putString("balance", balance);
        editor.putString("commision", commision);
        editor.putString("inviteCode", inviteCode);
        editor.putString("time", time);
        editor.putString("alipay", alipay);
        editor.putString("isAuthentication", isAuthentication);
        editor.putString("memberImg", memberImg);
        editor.putString("nickName", nickName);
        editor.putString("attachNumber", attachNumber);
        // commit writes synchronously, so the values are stored before sharedPreference returns.
        editor.commit();
    }


}
