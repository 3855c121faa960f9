/*
 * Signs a member in over SOAP and caches their profile for later screens. initView restores the
 * last typed username and password from "userInfo" and wires the register and forgot-password
 * buttons. On submit it checks that both fields are non-empty, then calls soapUtil.login with the
 * listener and saves the typed pair. The listener reads the LoginMemberResult object: a remark of
 * "loginFalse" shows an error. Any other remark has its fields converted and written by
 * sharedPreference into "user_ID_Psw", which ChangePasswordActivity and InviteFriendsActivity
 * read, before MainActivity2 is opened.
 */
package com.example.beijing.agent.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.beijing.agent.AppContext;
import com.example.beijing.agent.R;
import com.example.beijing.agent.api.soap.SoapListener;
import com.example.beijing.agent.api.soap.SoapUtil;
import com.example.beijing.agent.base.BaseActivity;
import com.example.beijing.agent.utils.LogUtil;
import com.example.beijing.agent.utils.StringUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;

public class LoginActivity extends BaseActivity {

    private Button login_backpwd;
    private Button login_submit;
    private SoapUtil soapUtil;
    private TextView login_name;
    private TextView login_password;
    private ImageView  regist;
    private SharedPreferences preferences;
    private AppContext appContext;
    /**
     * Tag for the listener's start and finish debug logs.
     */
    private static final String LOGTAG = LogUtil.makeLogTag(LoginActivity.class);
    @Override
    public int bindLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void initView(View view) {
        appContext=(AppContext) this.getApplication();
        // "userInfo" holds only the remembered typed credentials; the server's profile goes to
        // "user_ID_Psw" instead.
        preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        login_submit = (Button) this.findViewById(R.id.login_submit);
        regist = (ImageView) this.findViewById(R.id.regist);
        login_name= (TextView) this.findViewById(R.id.login_name);
        login_password= (TextView) this.findViewById(R.id.login_password);
        login_backpwd = (Button) this.findViewById(R.id.forget_pwd);
        // Pre-fills both fields from the last submit that passed validation. On first run both
        // defaults are empty strings.
        login_name.setText(preferences.getString("rememberusername",""));
        login_password.setText(preferences.getString("rememberuserpassword",""));
        soapUtil = SoapUtil.getInstance(this);
        soapUtil.setDotNet(true);
        // The register and forgot-password buttons only open their screens via
        // getOperation().forward, leaving this screen in place.
        regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOperation().forward(RegistActivity.class);
            }
        });
        login_backpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOperation().forward(BackPasswordActivity.class);
            }
        });
        login_submit.setOnClickListener(new View.OnClickListener() {
            // Fields of the anonymous listener, overwritten with the trimmed input on every click.
            String uesrname;
            String userpassword;
            @Override
            public void onClick(View v) {
                uesrname = login_name.getText().toString().trim();
                userpassword = login_password.getText().toString().trim();
                // Username is checked first, so when both are empty only the account_empty message
                // appears.
                if (StringUtils.isEmpty(uesrname)) {
                    showErrorDialog(R.string.account_empty);
                } else if (StringUtils.isEmpty(userpassword)) {
                    showErrorDialog(R.string.password_empty);
                } else {
                    // Shown right away; onFinish or the connection-failure callback dismisses it.
                    showLoading();
                    soapUtil.login(uesrname, userpassword, listener);
                    // The pair is saved whenever validation passes, no matter what the server
                    // later answers.
                    sharedPreflogin(uesrname,userpassword);
                }
            }
        });
    }

    /**
     * Writes the two remember keys that initView reads back. commit writes them synchronously.
     */
    private void sharedPreflogin(String uesrname, String userpassword) {
        SharedPreferences rememberName = getSharedPreferences("userInfo",MODE_PRIVATE);
        SharedPreferences.Editor editor2 = rememberName.edit();
        editor2.putString("rememberusername",uesrname);
        editor2.putString("rememberuserpassword",userpassword);
        editor2.commit();
    }

    private TextView resultView = null;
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
     * Shared by every login call from this screen; onStart and onFinish bracket the request with
     * the loading indicator.
     */
    SoapListener listener = new SoapListener() {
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

        @Override
        public void onSuccess(int statusCode, SoapObject object) {
            // The pattern "0.00" always prints two decimals, e.g. 5 as "5.00".
            DecimalFormat format =   new DecimalFormat("0.00");

            System.out.println("Success---"+statusCode);
            // The cast requires LoginMemberResult to be a nested object; its remark value decides
            // success.
            SoapObject detail=(SoapObject)object.getProperty("LoginMemberResult");
            String remark=detail.getProperty("remark").toString();
            // Only the exact text "loginFalse" is a failure; any other remark is treated as a
            // successful login.
            if(remark.equals("loginFalse")){//登陆失败
               showErrorDialog(R.string.error_login);
            }else {
                String id = detail.getProperty("id").toString();// 用户ID
                String memberID = detail.getProperty("memberID").toString();//会员编号
                String name = detail.getProperty("name").toString();//姓名
                String mail = detail.getProperty("mail").toString();//邮箱
                String phoneNumber = detail.getProperty("phoneNumber").toString();// 手机号
                String password = detail.getProperty("password").toString();// 密码
                String idNumber = detail.getProperty("idNumber").toString();//身份证号码
                String address = detail.getProperty("address").toString();//地址
                String idAddress = detail.getProperty("idAddress").toString();//身份证正面
                String theLevel = detail.getProperty("theLevel").toString();//推广商等级
                String attachmenmber = detail.getProperty("attachMember").toString();//对应上级代理----直属代理
                String balance = detail.getProperty("balance").toString();//余额-----------------------
                String commision = detail.getProperty("commision").toString();//待结佣金-----------------
                String inviteCode = detail.getProperty("inviteCode").toString();//邀请码
                String time = detail.getProperty("time").toString();//注册时间
                String alipay = detail.getProperty("alipay").toString();//支付宝账号
                String memberImg = detail.getProperty("memberImg").toString();//头像
                String nickName = detail.getProperty("nickName").toString();//呢称
                String isAuthentication = detail.getProperty("isAuthentication").toString();//是否审核通过
                String attachNumber = detail.getProperty("attachNumber").toString();//下级会员编号
                // Amounts arrive as whole hundredths: movePointLeft(2) divides by 100, so "12345"
                // becomes 123.45 and prints "123.45", and "5" prints "0.05". A non-numeric value
                // makes the BigDecimal constructor throw NumberFormatException, and no profile is
                // saved.
                String balances=format.format(new BigDecimal(balance).movePointLeft(2));
                String commisions=format.format(new BigDecimal(commision).movePointLeft(2));
                // The text "anyType{}" marks an empty nickName in this response and is replaced by
                // a placeholder label; otherwise the same value is read again.
                if(nickName.equals("anyType{}")){
                    nickName="未设置";
                }else {
                    nickName = detail.getProperty("nickName").toString();//呢称
                }
                // The formatted balances and commisions are stored, not the raw server values.
                // Arguments follow the parameter order of sharedPreference exactly, so reordering
                // either side mixes up keys.
                sharedPreference(id, memberID, name, password, mail, phoneNumber, idNumber, address, idAddress,theLevel,
                        attachmenmber, balances, commisions, inviteCode, time, alipay, isAuthentication,memberImg,nickName,attachNumber);
                System.out.println("id---" + id);
                System.out.println("memberID---" + memberID);
                System.out.println("name---" + name);
                System.out.println("mail---" + mail);
                System.out.println("phoneNumber---" + phoneNumber);
                System.out.println("address---" + address);
                System.out.println("idAddress---" + idAddress);
                System.out.println("theLevel---" + theLevel);
                System.out.println("attachmenmber---" + attachmenmber);
                System.out.println("balances---" + balances);
                System.out.println("commisions---" + commisions);
                System.out.println("inviteCode---" + inviteCode);
                System.out.println("time---" + time);
                System.out.println("isAuthentication---" + isAuthentication);
                System.out.println("memberImg---" + memberImg);
                System.out.println("nickName---" + nickName);
                // The profile is committed before this forward, so the next screens read the new
                // values.
                getOperation().forward(MainActivity2.class);
            }
        }

        @Override
        public void onFailure(int statusCode, SoapFault fault) {
            // A SOAP fault from the server shows the server error string.
            showErrorDialog(R.string.error_server);
        }

        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
            System.out.println("0000---" + statusCode);
                 showErrorDialog(R.string.alarm_no_connection);
            // Dismissed here as well as in onFinish, so a connection failure always clears the
            // indicator.
            dismissLoading();
        }
    };
    /**
     * Writes the profile under fixed keys, some renamed: idAddress goes to "idaddress" and
     * attachmenmber to "attachMember". The balance and commision keys hold the two-decimal
     * strings. A single commit applies every key at once.
     */
    private void sharedPreference(String id, String memberID, String name, String password, String mail, String phoneNumber, String idNumber,
                                  String address, String idAddress, String theLevel, String attachmenmber, String balances, String commisions,
                                  String inviteCode, String time, String alipay,String isAuthentication,String memberImg,String nickName,String attachNumber) {
        SharedPreferences rememberNameAndpsw = getSharedPreferences("user_ID_Psw",MODE_PRIVATE);
        SharedPreferences.Editor editor = rememberNameAndpsw.edit();
        editor.putString("id",id);
        editor.putString("memberID",memberID);
        editor.putString("name",name);
        editor.putString("mail",mail);
        editor.putString("phoneNumber",phoneNumber);
        editor.putString("idNumber",idNumber);
        editor.putString("idaddress",idAddress);
        editor.putString("address",address);
        editor.putString("theLevel",theLevel);
        editor.putString("attachMember",attachmenmber);
        editor.putString("balance",balances);
        editor.putString("commision",commisions);
        editor.putString("inviteCode",inviteCode);
        editor.putString("time",time);
        editor.putString("alipay",alipay);
        editor.putString("isAuthentication",isAuthentication);
        editor.putString("memberImg",memberImg);
        editor.putString("nickName",nickName);
        editor.putString("attachNumber",attachNumber);
        editor.commit();

    }
}
