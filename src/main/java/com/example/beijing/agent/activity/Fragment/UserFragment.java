/*
 * Shows the signed-in member's profile. It fills the labels from cached preferences at once, then
 * logs in again through SoapUtil, and the reply refreshes both the cache and the labels. Taps on
 * the icons open other activities, the side drawer or a notice dialog. Tapping the avatar runs a
 * permission check and then the system image picker; the chosen picture is shrunk,
 * JPEG-compressed, Base64-encoded and uploaded. Both SOAP listeners share one progress dialog and
 * write to the same "user_ID_Psw" preference file.
 */
package com.example.beijing.agent.activity.Fragment;

import android.Manifest;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.beijing.agent.R;
import com.example.beijing.agent.activity.AccountBindActivity;
import com.example.beijing.agent.activity.AuthenticationInformationActivity;
import com.example.beijing.agent.activity.BillDetailsActivity;
import com.example.beijing.agent.activity.CashActivity;
import com.example.beijing.agent.activity.CashRecordActivity;
import com.example.beijing.agent.activity.ChangePasswordActivity;
import com.example.beijing.agent.activity.InviteFriendsActivity;
import com.example.beijing.agent.activity.MainActivity2;
import com.example.beijing.agent.activity.SafePasswordActivity;
import com.example.beijing.agent.api.soap.SoapListener;
import com.example.beijing.agent.api.soap.SoapUtil;
import com.example.beijing.agent.base.PermissionUtils;
import com.example.beijing.agent.utils.LogUtil;
import com.example.beijing.agent.utils.alert.SweetAlertDialog;
import com.example.beijing.agent.view.draglayout.DragLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;

public class UserFragment extends Fragment implements View.OnClickListener {
    private static final String LOGTAG = LogUtil.makeLogTag(UserFragment.class);
    /**
     * Same values as the platform's Activity result codes (0 and -1); onActivityResult compares
     * the incoming resultCode against RESULT_OK.
     */
    public static final int RESULT_CANCELED = 0;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int RESULT_OK = -1;
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1;
    private static final int CROP_REQUEST_CODE = 4;
    private static final int CAMERA_REQUEST_CODE = 2;
    private Uri fileUri; // file url to store image/video
    /**
     * File name the server returned for the last avatar upload, or "fail".
     */
    private String imgStr;
    private TextView user_name;
    private TextView user_rank;//等级
    private TextView user_balance;//余额
    private ImageView bt_user_back;
    private SoapUtil soapUtil;
    private SweetAlertDialog pDialog;
    /**
     * Profile cache ("user_ID_Psw"): filled by loginsharedPreference and read in initView,
     * showImage and the upload handler.
     */
    private SharedPreferences preferences;
    /**
     * Separate file ("userInfo") that supplies only the remembered password for the silent login.
     */
    private SharedPreferences loginpreference;
    private ImageView tixian;//提现
    private ImageView shenfenxinxi;//身份信息
    private ImageView zhanghaobanhding;//账号绑定
    private ImageView anquanmima;//安全密码
    private ImageView qaoqinghaoyou;//邀请好友
    private ImageView xiugaimima;//修改密码
    private ImageView tixianjilu;//提现记录
    private ImageView zhangdanmingxi;//账单明细
    private ImageView chongzhi;//充值
    private ImageView logo_picture;//登录后头像
    private TextView user_id;
    private TextView user_commision;
    private TextView user_attachNumber;//粉丝数量
    String username;
    String userpassword;
    /*头像上传*/
    private String memberImg;
    /**
     * Base64 text of the last JPEG handed to UploadMemberImage.
     */
    private String imagefile;
    /**
     * Request code for the image picker; onActivityResult handles only results that carry this
     * code.
     */
    private static final int IMAGE = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        View view = inflater.inflate(R.layout.user_fragment, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        soapUtil = SoapUtil.getInstance(getActivity());
        soapUtil.setDotNet(true);
        DecimalFormat format = new DecimalFormat("0.00");
        // One progress dialog is created here and reused by showLoading and dismissLoading for
        // both the login and the upload requests.
        pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        preferences = getActivity().getSharedPreferences("user_ID_Psw", Context.MODE_PRIVATE);
        loginpreference = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        System.out.println("---" + preferences.getString("id", ""));
        // The cached phone number serves as the login name. A missing key gives an empty default,
        // which is still passed to login.
        username = preferences.getString("phoneNumber", "");
        userpassword = loginpreference.getString("rememberuserpassword", "");
        /*登录*/
        soapUtil.login(username, userpassword, Loginlistener);
        bt_user_back = (ImageView) view.findViewById(R.id.top_back_btn);
        bt_user_back.setOnClickListener(this);
        user_id = (TextView) view.findViewById(R.id.uesr_fragment_id);
        user_name = (TextView) view.findViewById(R.id.uesr_fragment_name);
        user_rank = (TextView) view.findViewById(R.id.uesr_fragment_dengji);
        // Cached values are shown at once so the screen is not blank while the login reply is
        // pending; Loginlistener later overwrites these same labels.
        user_rank.setText(preferences.getString("theLevel", ""));
        user_attachNumber = (TextView) view.findViewById(R.id.uesr_fragment_peopelcount);
        user_attachNumber.setText(preferences.getString("attachNumber", ""));
        user_balance = (TextView) view.findViewById(R.id.user_fragment_kuokuan);
        user_commision = (TextView) view.findViewById(R.id.user_commision);
        // The member ID label is only set from the cache. The login reply stores memberID but does
        // not update this label.
        user_id.setText(preferences.getString("memberID", ""));
        user_name.setText(preferences.getString("nickName", ""));
        user_balance.setText(preferences.getString("balance", ""));
        user_commision.setText(preferences.getString("commision", ""));
        tixian = (ImageView) view.findViewById(R.id.tixian);
        shenfenxinxi = (ImageView) view.findViewById(R.id.shenfenxinxi);
        zhanghaobanhding = (ImageView) view.findViewById(R.id.zhanghaobangding);
        anquanmima = (ImageView) view.findViewById(R.id.anquanmima);
        qaoqinghaoyou = (ImageView) view.findViewById(R.id.yaoqinghaoyou);
        xiugaimima = (ImageView) view.findViewById(R.id.xiugaimima);
        tixianjilu = (ImageView) view.findViewById(R.id.tixianjilu);
        zhangdanmingxi = (ImageView) view.findViewById(R.id.zhangdanmingxi);
        chongzhi = (ImageView) view.findViewById(R.id.chongzhi);
        logo_picture = (ImageView) view.findViewById(R.id.login_picture);

        //加载已保存的头像
        memberImg = preferences.getString("memberImg", "");
        System.out.println("-----" + memberImg);
        System.out.println("-----" + "http://203.0.113.10/images/memberImg/" + memberImg);
        ImageLoader.getInstance().displayImage("http://203.0.113.10/images/memberImg/" + memberImg, logo_picture);
        tixian.setOnClickListener(this);
        shenfenxinxi.setOnClickListener(this);
        zhangdanmingxi.setOnClickListener(this);
        zhanghaobanhding.setOnClickListener(this);
        anquanmima.setOnClickListener(this);
        qaoqinghaoyou.setOnClickListener(this);
        xiugaimima.setOnClickListener(this);
        tixianjilu.setOnClickListener(this);
        chongzhi.setOnClickListener(this);
        // The avatar starts the pick-and-upload flow (see onClick and onActivityResult).
        logo_picture.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Sends each tap by view id. Ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.top_back_btn:
                // Looks up the drawer in the host activity's layout. The host must contain a
                // DragLayout with id dl, or the cast or the open() call fails.
                DragLayout dragLayout = (DragLayout) getActivity().findViewById(R.id.dl);
                dragLayout.open();
                break;
            case R.id.login_picture:
                // All four permissions are checked as a group. The picker starts only when the
                // group counts as granted, whether at once or after the system prompt.
                requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        new PermissionHandler() {
                            @Override
                            public void onGranted() {
                                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                // The chosen image comes back in onActivityResult with requestCode
                                // IMAGE.
                                startActivityForResult(intent, IMAGE);
                            }

                            @Override
                            public void onDenied() {
                                Toast.makeText(getActivity(), "拒绝", Toast.LENGTH_SHORT).show();
                            }
                        });
                break;
            case R.id.chongzhi:
                // The recharge entry only shows a notice built from the chongzhitixing string; it
                // opens no screen.
                showErrorDialog(R.string.chongzhitixing);
                break;
            case R.id.tixian:
                Intent txIntent = new Intent(getActivity(), CashActivity.class);
                startActivity(txIntent);//提现
                break;
            case R.id.shenfenxinxi:
                Intent shenfenxxIntent = new Intent(getActivity(), AuthenticationInformationActivity.class);
                startActivity(shenfenxxIntent);//身份信息
                break;
            case R.id.zhanghaobangding:
                Intent zhanghaobangdiIntent = new Intent(getActivity(), AccountBindActivity.class);
                startActivity(zhanghaobangdiIntent);//账号绑定
                break;
            case R.id.anquanmima:
                Intent anquanmimaIntent = new Intent(getActivity(), SafePasswordActivity.class);
                startActivity(anquanmimaIntent);//安全密码
                break;
            case R.id.yaoqinghaoyou:
                Intent yaoqingIntent = new Intent(getActivity(), InviteFriendsActivity.class);
                startActivity(yaoqingIntent);//邀请好友
                break;
            case R.id.xiugaimima:
                Intent xiugaimimaIntent = new Intent(getActivity(), ChangePasswordActivity.class);
                startActivity(xiugaimimaIntent);//修改登录密码
                break;
            case R.id.tixianjilu:
                Intent txjlIntent = new Intent(getActivity(), CashRecordActivity.class);
                startActivity(txjlIntent);//提现记录
                break;
            case R.id.zhangdanmingxi:
                Intent zdmxIntent = new Intent(getActivity(), BillDetailsActivity.class);
                startActivity(zdmxIntent);//账单明细
                break;
        }
    }

    /**
     * Callback set for requestPermission. onNeverAsk returns true when the handler has dealt with
     * the "don't ask again" case itself; the default false makes onRequestPermissionsResult show
     * its settings toast. onDenied does nothing by default.
     */
    public abstract class PermissionHandler {
        public boolean onNeverAsk() {
            return false;
        }
        public abstract void onGranted();
        public void onDenied() {
        }
    }

    /**
     * Handler of the last request that needed a system prompt. A newer request overwrites it, and
     * it is not cleared after the result.
     */
    private PermissionHandler mHandler;

    /**
     * When every permission is already held, the handler runs at once on the caller's thread.
     * Otherwise it is stored and the system prompt is shown with request code 1; the answer
     * arrives in onRequestPermissionsResult.
     */
    protected void requestPermission(String[] permissions, @NonNull PermissionHandler handler) {
        if (PermissionUtils.hasSelfPermissions(getActivity(), permissions)) {
            handler.onGranted();
        } else {
            mHandler = handler;
            requestPermissions(permissions, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode is not checked, so any permission result in this fragment goes to the stored
        // handler. Before any prompt, mHandler is null and nothing happens.
        if (mHandler != null)
            if (PermissionUtils.getTargetSdkVersion(getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(getActivity(), permissions)) {
                mHandler.onDenied();
            } else {
                if(PermissionUtils.verifyPermissions(grantResults)) {
                    mHandler.onGranted();
                } else {
                    // After a refusal, if no rationale is to be shown, the system will not prompt
                    // again. The user is then told to enable the permission in settings unless
                    // onNeverAsk claims the case.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(getActivity(), permissions)) {
                        if (!mHandler.onNeverAsk()) {
                            Toast.makeText(getActivity(), "权限已被拒绝,请在设置-应用-权限中打开", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        mHandler.onDenied();
                    }
                }
            }
    }

    /**
     * Takes a string resource id, not text; showDialog is the variant that takes free text with
     * the alert title.
     */
    public void showErrorDialog(int contentId) {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                .setTitleText(getString(R.string.warn))
                .setCustomImage(R.drawable.message)
                .setContentText(getString(contentId))
                .setConfirmText(getString(R.string.dialog_back))
                .show();
    }
    /*头像上传*/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(LOGTAG, "onActivityResult: requestCode: " + requestCode
                + ", resultCode: " + resultCode + ", data: " + data);

        // Only picker results with data are handled; a cancelled picker arrives with
        // RESULT_CANCELED and is ignored.
        if (data != null && requestCode == IMAGE) {
            // data.getData()即是图片的uri
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                // The content Uri is turned into a file path through the MediaStore DATA column,
                // because showImage decodes from a path.
                Uri selectedImage = data.getData();
                String[] filePathColumns = {MediaStore.Images.Media.DATA};
                Cursor c = getActivity().getContentResolver().query(selectedImage, filePathColumns, null, null, null);
                // The picker returns one item, so only the first row is read.
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePathColumns[0]);
                // A missing column (index -1) gives a null path, which showImage treats as an
                // image it cannot decode, so nothing is uploaded.
                String imagePath = columnIndex < 0 ? null : c.getString(columnIndex);
                showImage(imagePath);
                // The cursor is closed only after showImage returns; decoding and the upload call
                // are both started inside that call.
                c.close();
            }
        }
    }

    private Bitmap compressBitmap(String path, byte[] data, Context context, Uri uri, int requestWidth, boolean orientationPortrait) {
        BitmapFactory.Options options = null;
        if (requestWidth > 0) {
            BitmapFactory.Options info = new BitmapFactory.Options();
            info.inJustDecodeBounds = false;
            decodeBitmap(path, data, context, uri, info);
            int dim = info.outWidth;
            if (!orientationPortrait) {
                dim = Math.max(dim, info.outHeight);
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = requestWidth;
        }

        Bitmap bm = null;
        try {
            bm = decodeBitmap(path, data, context, uri, options);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bm;
    }


    /**
     * Picks one source in fixed order: path, then the byte array, then the Uri through the
     * context's ContentResolver. Later sources are ignored when an earlier one is non-null. The
     * result is null when all three are null or when decoding fails.
     */
    private Bitmap decodeBitmap(String path, byte[] data, Context context, Uri uri, BitmapFactory.Options opts) {
        Bitmap result = null;
        if (path != null) {
            result = BitmapFactory.decodeFile(path, opts);
        } else if (data != null) {
            result = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        } else if (uri != null) {
            ContentResolver cR = context.getContentResolver();
            InputStream in = null;
            try {
                in = cR.openInputStream(uri);
                result = BitmapFactory.decodeStream(in, null, opts);
                // If decodeStream throws, the stream is not reached by this close call; the
                // exception is only printed and null is returned.
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Handles the avatar upload reply. onStart and onFinish wrap the request in the shared
     * progress dialog.
     */
    SoapListener imglistener = new SoapListener() {
        @Override
        public void onStart() {//执行前
            showLoading();
        }

        @Override
        public void onFinish() {
            dismissLoading();
        }//执行后

        @Override
        public void onSuccess(int statusCode, SoapObject object) {
            System.out.println("===========" + object);
            // The reply's UploadMemberImageResult holds either the stored file name or the text
            // "fail".
            imgStr = object.getProperty("UploadMemberImageResult").toString();//返回图片字符串
            // On "fail" there is no message. The local preview set in showImage stays on screen,
            // but the cache keeps the old name.
            if (!imgStr.equals("fail")) {
                ImageLoader.getInstance().displayImage("http://203.0.113.10/images/memberImg/" + imgStr, logo_picture);
                // Saving the name lets initView load the new avatar from the server next time.
                sharedPreference(imgStr);//保存头像
                // Confirming the dialog runs Dialoglistener, which restarts MainActivity2 and
                // finishes the current activity.
                showConfirmDialog("头像上传成功！", Dialoglistener);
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
     * Builds the upload payload and starts the request, then shows the decoded bitmap as an
     * immediate local preview.
     */
    private void showImage(String imaePath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // inSampleSize 8 decodes at one eighth of the width and height. For example, a 4000x3000
        // photo becomes 500x375, which is 1/64 of the pixels, before JPEG compression at quality
        // 50.
        opts.inSampleSize = 8;
        Bitmap bm = BitmapFactory.decodeFile(imaePath, opts);

        byte[] bt = null;
        if (bm != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            bt = baos.toByteArray();
        }
        // 图片无法解码（或没有路径）时不上传
        if (bt == null) {
            return;
        }

        // Base64.DEFAULT inserts line breaks every 76 characters; the string is sent as is with
        // the format name "JPEG".
        imagefile = new String(Base64.encode(bt, Base64.DEFAULT));
        System.out.println("--===" + imagefile);
        // Member id written to the cache by the login handler; before a successful login it is the
        // empty default.
        String id = preferences.getString("id", "");
        showLoading();
        soapUtil.UploadMemberImage("JPEG", imagefile, id, imglistener);
        System.out.println("imagefile***" + imagefile);
        // The preview is set right after the request starts and stays even if the upload fails.
        logo_picture.setImageBitmap(bm);

    }

    public void showDialog(String content) {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                .setTitleText(getString(R.string.alert))
                .setCustomImage(R.drawable.message)
                .setContentText(content)
                .setConfirmText(getString(R.string.dialog_back))
                .show();
    }

    /*加载进度Dialog*/
    public void showLoading() {
        // Styles the shared progress dialog each time it is shown; it cannot be cancelled, so the
        // user waits until the listener's onFinish dismisses it.
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#1F9B92"));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /*隐藏Dialog*/
    public void dismissLoading() {
        pDialog.dismiss();
    }

    /*关闭activity确认Dialog*/
    public void showConfirmDialog(String content, SweetAlertDialog.OnSweetClickListener listener) {

        // Unlike showDialog, this one wires the confirm button to the given listener.
        new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                .setTitleText("提示!")
                .setCustomImage(R.drawable.message)
                .setContentText(content)
                .setConfirmText(getActivity().getString(R.string.dialog_confirm))
                .setConfirmClickListener(listener)
                .show();
    }

    /**
     * Starts MainActivity2 and finishes the hosting activity, so the screen is rebuilt and
     * initView reads the freshly saved avatar name.
     */
    SweetAlertDialog.OnSweetClickListener Dialoglistener = new SweetAlertDialog.OnSweetClickListener() {
        @Override
        public void onClick(SweetAlertDialog sweetAlertDialog) {
            Intent intent = new Intent(getActivity(), MainActivity2.class);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
    };

    /*上传成功logo_picture保存*/
    private void sharedPreference(String imageStr) {
        // Writes to the same file as the preferences field; commit writes synchronously before
        // returning.
        SharedPreferences rememberNameAndpsw = getActivity().getSharedPreferences("user_ID_Psw", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = rememberNameAndpsw.edit();
        editor.putString("memberImg", imageStr);
        editor.commit();
    }

    /**
     * Caches the login reply under fixed keys that initView, showImage and other screens read
     * back. Keys are case-sensitive, so the value named idAddress is stored under "idaddress" and
     * attachmenmber under "attachMember".
     */
    private void loginsharedPreference(String id, String memberID, String name, String password, String mail, String phoneNumber, String idNumber, String address, String idAddress, String theLevel, String attachmenmber, String balances, String commisions, String inviteCode, String time, String alipay, String isAuthentication, String memberImg, String nickName, String attachNumber) {
        SharedPreferences rememberNameAndpsw = getActivity().getSharedPreferences("user_ID_Psw", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = rememberNameAndpsw.edit();
        editor.putString("id", id);
        editor.putString("memberID", memberID);
        editor.putString("name", name);
        editor.putString("mail", mail);
        editor.putString("phoneNumber", phoneNumber);
        editor.putString("idNumber", idNumber);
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
        editor.commit();
    }

    /**
     * Handles the silent login started in initView: rejection shows an error, success refreshes
     * the cache and the profile labels.
     */
    SoapListener Loginlistener = new SoapListener() {
        @Override
        public void onStart() {//执行前
            showLoading();
        }

        @Override
        public void onFinish() {
            dismissLoading();
        }//执行后

        @Override
        public void onSuccess(int statusCode, SoapObject object) {
            DecimalFormat format = new DecimalFormat("0.00");
            System.out.println("Success---" + statusCode);
            // The reply wraps all member fields in one LoginMemberResult object; the remark
            // "loginFalse" marks rejected credentials.
            SoapObject detail = (SoapObject) object.getProperty("LoginMemberResult");
            String remark = detail.getProperty("remark").toString();
            if (remark.equals("loginFalse")) {
                showErrorDialog(R.string.error_login);
            } else {
                String id = detail.getProperty("id").toString();
                String memberID = detail.getProperty("memberID").toString();
                String name = detail.getProperty("name").toString();
                String mail = detail.getProperty("mail").toString();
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
                String memberImg = detail.getProperty("memberImg").toString();
                String nickName;
                String isAuthentication = detail.getProperty("isAuthentication").toString();
                String attachNumber = detail.getProperty("attachNumber").toString();//粉丝
                // Amounts arrive in hundredths and are shifted two places and padded to two
                // decimals. For example, "12345" becomes 123.45 and "5" becomes 0.05. A
                // non-numeric value makes the BigDecimal constructor throw.
                String balances = format.format(new BigDecimal(balance).movePointLeft(2));
                String commisions = format.format(new BigDecimal(commision).movePointLeft(2));
                // An empty nickname element arrives as the text "anyType{}" and is replaced by a
                // placeholder. Other fields are not checked and may keep that text.
                if (detail.getProperty("nickName").toString().equals("anyType{}")) {
                    nickName = "未设置";
                } else {
                    nickName = detail.getProperty("nickName").toString();
                }
                // The cache is written before the labels change, so a later restart shows the same
                // values.
                loginsharedPreference(id, memberID, name, password, mail, phoneNumber, idNumber, address, idAddress, theLevel, attachmenmber, balances, commisions, inviteCode, time, alipay, isAuthentication, memberImg, nickName, attachNumber);
                /*获取用户信息*/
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
                System.out.println("attachNumber---" + attachNumber);
                // Labels are refreshed from the formatted values, matching what was cached; the
                // member ID label is left as it was.
                user_attachNumber.setText(attachNumber);
                user_name.setText(nickName);
                user_rank.setText(theLevel);
                user_balance.setText(balances);
                user_commision.setText(commisions);
            }
        }

        @Override
        public void onFailure(int statusCode, SoapFault fault) {
            showErrorDialog(R.string.error_server);
        }

        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
            // This branch also calls dismissLoading itself, in addition to onFinish, before or
            // after the error dialog shows.
            System.out.println("0000---" + statusCode);
            showErrorDialog(R.string.alarm_no_connection);
            dismissLoading();
        }
    };

}
