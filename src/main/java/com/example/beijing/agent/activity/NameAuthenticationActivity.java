/*
 * Collects a member's real-name details and an ID photo, uploads them through SOAP calls, and then
 * refreshes the stored profile. The camera button asks for permissions and starts the system
 * camera with a target file. onActivityResult turns the photo into a Base64 JPEG and sends it with
 * UploadImage. imglistener keeps the server's answer in imgStr, and the submit button refuses to
 * send MemberAuthentication until every text field and imgStr are filled. A "success" result
 * triggers a fresh login, whose listener rewrites the "user_ID_Psw" preferences, while a confirm
 * dialog leads on to AuthenticationInformationActivity.
 */
package com.example.beijing.agent.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.beijing.agent.AppContext;
import com.example.beijing.agent.R;
import com.example.beijing.agent.api.soap.SoapListener;
import com.example.beijing.agent.api.soap.SoapUtil;
import com.example.beijing.agent.base.BaseActivity;
import com.example.beijing.agent.utils.LogUtil;
import com.example.beijing.agent.utils.StringUtils;
import com.example.beijing.agent.utils.alert.SweetAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;

public class NameAuthenticationActivity extends BaseActivity implements View.OnClickListener {
    private static final String LOGTAG = LogUtil.makeLogTag(NameAuthenticationActivity.class);
    public static final int MEDIA_TYPE_IMAGE = 1;
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1;
    /**
     * Set in onGranted just before the camera starts; onActivityResult uses it to choose between
     * decoding the saved file and the thumbnail branch. It is null when no media file could be
     * created.
     */
    private Uri fileUri; // file url to store image/video
    private TextView top_Text;
    private ImageView backImageView;
    private AppContext appContext;
    private SoapUtil soapUtil;
    private SharedPreferences preferences;
    /**
     * Holds the remembered username and password, read only after authentication succeeds so the
     * member can be logged in again.
     */
    private SharedPreferences napwdpreferences;
    /**
     * Member id read once in initView from "user_ID_Psw", or an empty string when absent; it is
     * the first argument of MemberAuthentication.
     */
    private String id;
    private ImageView movieImageView;
    private ImageButton movieImageBtn;
    private EditText authent_username; // 姓名
    private EditText authent_idNumber; // 身份证号码
    private EditText authent_idAddress; // 地址
    private EditText authent_address; //详细地址
    private Button authenticBtn;
    private Button skipBtn;
    private String auth_username; // 姓名
    private String auth_idnumber; // 身份证号码
    private String auth_idaddress; // 地址
    private String auth_address; //详细地址
    /**
     * The server's reply to UploadImage. Submit is blocked while it is empty, and it is reset to
     * null when the server answers "fail".
     */
    private String imgStr;
    /**
     * Base64 text of the last captured JPEG, the payload passed to UploadImage.
     */
    private String imagefile;

    @Override
    public int bindLayout() {
        return R.layout.activity_name_authentication;
    }

    @Override
    public void initView(View view) {
        appContext = (AppContext) getApplication();
        soapUtil = SoapUtil.getInstance(NameAuthenticationActivity.this);
        soapUtil.setDotNet(true);
        // Two preference files: "user_ID_Psw" holds the profile and id (rewritten later by
        // sharedPreference), and "userInfo" holds the remembered login credentials.
        preferences = getSharedPreferences("user_ID_Psw", MODE_PRIVATE);
        napwdpreferences = getSharedPreferences("userInfo", MODE_PRIVATE);

        top_Text = (TextView) findViewById(R.id.tv_top_title);
        backImageView = (ImageView) findViewById(R.id.iv_back);
        movieImageView = (ImageView) findViewById(R.id.authent_imageview);
        movieImageBtn = (ImageButton) findViewById(R.id.authent_movie_imageBtn);
        authenticBtn = (Button) findViewById(R.id.authent_submit);
        skipBtn = (Button) findViewById(R.id.authent_break);
        top_Text.setText("信息录入");
        authent_username = (EditText)findViewById(R.id.authent_username);
        authent_idNumber = (EditText)findViewById(R.id.authent_number);
        authent_idAddress = (EditText)findViewById(R.id.authent_address);
        authent_address = (EditText)findViewById(R.id.authent_txaddress);

        backImageView.setOnClickListener(this);
        movieImageBtn.setOnClickListener(this);
        authenticBtn.setOnClickListener(this);
        skipBtn.setOnClickListener(this);

        // Read only here, so a later rewrite of the stored id by sharedPreference does not change
        // this field while the screen is open.
        id = preferences.getString("id","");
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
            case R.id.iv_back: //返回
                finish();
                break;
            case R.id.authent_movie_imageBtn:
                // Capture starts only in onGranted; a denial just shows a toast and no camera
                // intent is sent.
                requestPermission(new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        // 调用系统的拍摄功能
                        Intent imoveIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // create a file to save the image
                        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
                        // set the image file name
                        imoveIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        // start the image capture Intent
                        startActivityForResult(imoveIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);

                    }
                    @Override
                    public void onDenied() {
                        Toast.makeText(NameAuthenticationActivity.this,"拒绝",Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.authent_submit: //提交

                // Inputs are trimmed, so a field holding only spaces counts as empty in the checks
                // below.
                auth_username = authent_username.getText().toString().trim();
                auth_idnumber = authent_idNumber.getText().toString().trim();
                auth_idaddress = authent_idAddress.getText().toString().trim();
                auth_address = authent_address.getText().toString().trim();
                System.out.println("pppppp" + id);
                // Checks run in a fixed order: name, ID number, address, detailed address, then
                // the uploaded image. The first empty one shows its own error and returns without
                // any server call.
                if(StringUtils.isEmpty(auth_username))
                {
                    showErrorDialog(R.string.auth_name_empty);
                    return;
                }
                if(StringUtils.isEmpty(auth_idnumber))
                {
                    showErrorDialog(R.string.auth_idnumber_empty);
                    return;
                }
                if(StringUtils.isEmpty(auth_idaddress))
                {
                    showErrorDialog(R.string.auth_idaddress_empty);
                    return;
                }
                if(StringUtils.isEmpty(auth_address))
                {
                    showErrorDialog(R.string.auth_address_empty);
                    return;
                }
                if(StringUtils.isEmpty(imgStr))
                {
                    showErrorDialog(R.string.auth_imgStr_empty);
                    return;
                }
                System.out.println("imgStr.."+imgStr);
                // Loading is shown before the call; the listener's onStart shows it as well and
                // onFinish dismisses it.
                showLoading();
                soapUtil.MemberAuthentication(id,auth_username,auth_idnumber,auth_idaddress,auth_address,imgStr,listener);

                break;
            // Skipping only closes this screen, like the back arrow; nothing is saved or sent.
            case R.id.authent_break: //跳过
              finish();
                break;
            default:
                break;
        }
    }

    /**
     * Create a file Uri for saving an image or video
     */
    private static Uri getOutputMediaFileUri(int type) {
        // A null file becomes a null Uri, so EXTRA_OUTPUT is null and the result is handled by the
        // thumbnail branch in onActivityResult.
        File mediaFile = getOutputMediaFile(type);
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    /**
     * Create a File for saving an image or video
     */
    private static File getOutputMediaFile(int type) {
        File mediaStorageDir = null;
        try {
            // The photo folder is a "MyCameraApp" subfolder of the shared public Pictures
            // directory, so it is shared outside the app.
            mediaStorageDir = new File(
                    Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "MyCameraApp");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOGTAG, "Error in Creating mediaStorageDir: " + mediaStorageDir);
        }

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // If the folder is missing and cannot be created, null is returned and no output file
            // is requested.
            if (!mediaStorageDir.mkdirs()) {
                Log.d(LOGTAG, "failed to create directory, check if you have the WRITE_EXTERNAL_STORAGE permission");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = null;
        // Only MEDIA_TYPE_IMAGE yields a file; any other type returns null.
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        }
        return mediaFile;
    }

    /**
     * Receiving activity result method will be called after closing the camera
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // if the result is capturing Image
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(LOGTAG,"onActivityResult: requestCode: " + requestCode + ", resultCode: " + resultCode + ", data: " + data);
        byte[] imageBuffer = null;


        int imagewidth;
        int imageheight;
        // Only a capture request that ends with RESULT_OK is handled. A cancelled capture changes
        // nothing, so any earlier imgStr stays in place.
        if (CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE == requestCode) {
            Log.d(LOGTAG,"CAPTURE_IMAGE");
            if (RESULT_OK == resultCode) {
                Log.d(LOGTAG,"RESULT_OK");
                // Taken only when no output file was requested: the camera then returns a small
                // bitmap in the "data" extra instead of writing a file.
                if (null != data && fileUri == null) {
                    // no output file was given: we will handle the data as a Bitmap
                    Log.d(LOGTAG,"data is NOT null, file on default position.");
                    Toast.makeText(this, "Image saved to:\n" + data.getData(), Toast.LENGTH_LONG).show();

                    if (data.hasExtra("data")) {
                        Bitmap imgbimg = data.getParcelableExtra("data");
                        if(imgbimg != null)
                        {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // The thumbnail is re-encoded as a JPEG at quality 100. Base64.DEFAULT
                            // wraps the text with line breaks, and the server receives it in that
                            // form.
                            imgbimg.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            imageBuffer = baos.toByteArray();
                        }
                        imagefile = new String(Base64.encode(imageBuffer, Base64.DEFAULT));
                        // 图片显示
                        movieImageView.setImageBitmap(imgbimg);
                        // Upload starts at once; imglistener stores the server's reference in
                        // imgStr, which the later submit depends on.
                        soapUtil.UploadImage("JPEG", imagefile, imglistener);

                    }
                } else {
                    Log.d(LOGTAG,"data IS null, file saved on target position.");
                    // The view's size is 0 if it has not been laid out yet, and that forces a
                    // scale factor of 1 below.
                    imagewidth = movieImageView.getWidth();
                    imageheight = movieImageView.getHeight();
                    // 先只读取图片尺寸
                    BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
                    // The first decode only fills outWidth and outHeight, without allocating
                    // pixels, so the scale can be worked out before the real decode.
                    factoryOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(fileUri.getPath(), factoryOptions);
                    int photoW = factoryOptions.outWidth;
                    int photoH = factoryOptions.outHeight;
                    //按比例缩放
                    int scaleFactor = imagewidth > 0 && imageheight > 0 ? Math.min(photoW / imagewidth, photoH / imageheight) : 1;
                    factoryOptions.inJustDecodeBounds = false;
                    // BitmapFactory treats a sample size below 1 as 1 and rounds other values down
                    // to a power of two, so a factor of 10 decodes at one eighth of each side.
                    factoryOptions.inSampleSize = scaleFactor;
                    factoryOptions.inPurgeable = true;
                    Bitmap resultbitmap = BitmapFactory.decodeFile(fileUri.getPath(), factoryOptions);

                    if(resultbitmap != null)
                    {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        resultbitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        imageBuffer = baos.toByteArray();
                    }
                    else
                    {
                        // A file that cannot be decoded shows the missing-image error and returns
                        // before any upload, leaving imgStr unchanged.
                        showErrorDialog(R.string.auth_imgStr_empty);
                        return;
                    }

                    imagefile = new String(Base64.encode(imageBuffer, Base64.DEFAULT));
                    // 图片显示
                    movieImageView.setImageBitmap(resultbitmap);
                    System.out.println("--===" + imagefile);
                    soapUtil.UploadImage("JPEG", imagefile, imglistener);
                    // The loading dialog is also shown here after the upload has been started;
                    // imglistener's onFinish dismisses it.
                    showLoading();

                }
            }
        }
    }

    /**
     * SoapObjec 备案
     */
    SoapListener listener = new SoapListener() {
        @Override
        public void onStart() {

            showLoading();

        }

        @Override
        public  void onFinish(){
            dismissLoading();
        }

        @Override
        public  void onSuccess(int statusCode, SoapObject object){
            System.out.println("===========" + object);
            // Only the exact text "success" counts as accepted; any other result shows the failure
            // dialog.
            if(object.getProperty("MemberAuthenticationResult").toString().equals("success"))
            {
                // 用户名和密码
                String uesrname=napwdpreferences.getString("rememberusername","");
                String userpassword=napwdpreferences.getString("rememberuserpassword","");
                soapUtil.login(uesrname, userpassword, loginlistener);
                // The confirm dialog appears at once and does not wait for the login to finish;
                // confirming it runs NameAulistener.
                showConfirmDialog("实名认证上传成功，等待确认！",NameAulistener);
            }
            else
            {
                showDialog("实名认证失败！");
            }

        }
        @Override
        public  void onFailure(int statusCode, SoapFault fault) {
            showErrorDialog(R.string.error_server);
        }
        @Override
        public  void onFailure(int statusCode, String content, Throwable error) {
            showErrorDialog(R.string.alarm_no_connection);
        }

    };
    // 上传实名认证
    SweetAlertDialog.OnSweetClickListener NameAulistener = new SweetAlertDialog.OnSweetClickListener() {
        @Override
        public void onClick(SweetAlertDialog sweetAlertDialog) {
            // Opens the next screen and then finishes this one, so the back button does not return
            // to the form.
            getOperation().forward(AuthenticationInformationActivity.class);
            finish();
        }
    };
    // 登录
    SoapListener loginlistener = new SoapListener() {
        @Override
        public void onStart() {
            Log.d(LOGTAG,"SoapListener....onStart");
            showLoading();
        }

        @Override
        public  void onFinish(){
            dismissLoading();
            Log.d(LOGTAG,"SoapListener....onFinish");
        }

        @Override
        public void onSuccess(int statusCode, SoapObject object) {

            // Two-decimal pattern, used for the money fields after the scale shift below.
            DecimalFormat df = new DecimalFormat("0.00");

            System.out.println("111111111111");
            System.out.println("Success---" + statusCode);
            // Each field is read by name from the LoginMemberResult object and turned into text
            // with toString.
            SoapObject detail = (SoapObject) object.getProperty("LoginMemberResult");
            System.out.println("detail---");
            detail.getProperty("remark").toString();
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
            String isAuthentication = detail.getProperty("isAuthentication").toString();
            String memberImg = detail.getProperty("memberImg").toString();

            String nickName = detail.getProperty("nickName").toString();
            // An empty SOAP element prints as "anyType{}", so an unset nickname is replaced with a
            // fixed label before it is stored.
            if (nickName.equals("anyType{}")) {
                nickName = "未设置";
            }
            String attachNumber = detail.getProperty("attachNumber").toString();

            // Money values arrive in hundredths and are shifted two places. For example, "12345"
            // becomes 123.45 and is formatted as "123.45". A non-numeric value makes new
            // BigDecimal throw.
            String balances = df.format(new BigDecimal(balance).movePointLeft(2));
            String commisions =df.format(new BigDecimal(commision).movePointLeft(2));


            // The local id shadows the field. The profile is written to the same "user_ID_Psw"
            // file that initView read the id from.
            sharedPreference(id, memberID, name, password, mail, phoneNumber, idNumber, address, idAddress, theLevel, attachmenmber, balances, commisions, inviteCode, time, alipay, isAuthentication, memberImg, nickName, attachNumber);
        }

        @Override
        public  void onFailure(int statusCode, SoapFault fault) {
            showErrorDialog(R.string.error_server);
        }
        @Override
        public  void onFailure(int statusCode, String content, Throwable error) {
            System.out.println("0000---" + statusCode);
            showErrorDialog(R.string.alarm_no_connection);
            // Dismisses loading directly on a network failure, besides the error dialog.
            dismissLoading();
        }
    };
    // 图片上传sopalistener
    SoapListener imglistener = new SoapListener() {
        @Override
        public void onStart() {

            showLoading();

        }

        @Override
        public  void onFinish(){
            dismissLoading();
        }

        @Override
        public  void onSuccess(int statusCode, SoapObject object){
            System.out.println("===========" + object);
            // Any reply other than "fail" counts as success, and that reply becomes the image
            // reference later sent with MemberAuthentication.
            imgStr = object.getProperty("UploadImageResult").toString();
            if(!imgStr.equals("fail"))
            {
                showDialog("图片上传成功！");
            }
            else
            {
                // Cleared so that the submit check for an empty image blocks until a new upload
                // succeeds.
                imgStr = null;
                showErrorDialog(R.string.auth_imgStr_empty);
            }

        }
        @Override
        public  void onFailure(int statusCode, SoapFault fault) {
            showErrorDialog(R.string.error_server);
        }
        @Override
        public  void onFailure(int statusCode, String content, Throwable error) {
            showErrorDialog(R.string.alarm_no_connection);
        }

    };

    /**
     * 保存到sharedPreference中
     */
    private void sharedPreference(String id,String memberID,String name,String password,String mail,String phoneNumber,
                                  String idNumber,String address,String idAddress,String theLevel,String attachmenmber,
                                  String balance,String commision,String inviteCode,String time,String alipay,
                                  String isAuthentication,String memberImg,String nickName,String attachNumber){
        // Writes to the same file initView reads the id from. idAddress is stored under the
        // lowercase key "idaddress", so readers must use that exact key.
        SharedPreferences rememberNameAndpsw = getSharedPreferences("user_ID_Psw", Context.MODE_PRIVATE);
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
        editor.putString("balance", balance);
        editor.putString("commision", commision);
        editor.putString("inviteCode", inviteCode);
        editor.putString("time", time);
        editor.putString("alipay", alipay);
        editor.putString("isAuthentication", isAuthentication);
        editor.putString("memberImg", memberImg);
        editor.putString("nickName", nickName);
        editor.putString("attachNumber", attachNumber);
        // commit writes the values synchronously on the calling thread; its boolean result is not
        // checked.
        editor.commit();
    }
}
