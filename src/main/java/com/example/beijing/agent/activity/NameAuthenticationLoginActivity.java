package com.example.beijing.agent.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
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
import java.text.SimpleDateFormat;
import java.util.Date;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;

/**
 * Screen for entering real-name details and an ID photo. The photo is uploaded first, and the
 * server's reply is kept in imgStr. Submitting then sends the four text fields and imgStr to
 * MemberAuthentication. A successful result leads to LoginActivity.
 */
public class NameAuthenticationLoginActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String LOGTAG = LogUtil
			.makeLogTag(NameAuthenticationActivity.class);
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1;
	public static final int MEDIA_TYPE_IMAGE = 1;
	private ImageButton movieImageBtn;
	private EditText authent_username, authent_idNumber, authent_idAddress,
			authent_address;
	private Button authenticBtn, skipBtn;
	private String id, auth_username, auth_idnumber, auth_idaddress,
			auth_address;// 实名认证所需要用到的参数
	private AppContext appContext;
	private TextView top_Text;
	private ImageView backImageView, movieImageView;
	private String imgStr;
	private String imagefile;
	private SharedPreferences preferences, napwdpreferences;// 获取保存用户名密码的xml
	private Uri fileUri; // file url to store image/video

	private SoapUtil soapUtil;

	@Override
	public int bindLayout() {
		return R.layout.activity_name_authentication;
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
			// Only the exact text "success" counts as accepted. Any other value shows the failure
			// dialog.
			if (object.getProperty("MemberAuthenticationResult").toString()
					.equals("success")) {
				showConfirmDialog("实名认证上传成功，等待确认！", NameAulistener);
			} else {
				showDialog("实名认证失败！");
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
	 * Runs when the user confirms the success dialog. It opens login and finishes this screen, so
	 * Back does not return to the form.
	 */
	SweetAlertDialog.OnSweetClickListener NameAulistener = new SweetAlertDialog.OnSweetClickListener() {
		@Override
		public void onClick(SweetAlertDialog sweetAlertDialog) {
			getOperation().forward(LoginActivity.class);
			finish();
		}
	};

	SoapListener imglistener = new SoapListener() {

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
			// "fail" is not kept: imgStr is cleared and the user is asked for the photo again.
			imgStr = object.getProperty("UploadImageResult").toString();
			if (!imgStr.equals("fail")) {

				showDialog("图片上传成功！");
			} else {
				imgStr = null;
				showErrorDialog(R.string.auth_imgStr_empty);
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

	@Override
	public void initView(View view) {
		appContext = (AppContext) getApplication();
		soapUtil = SoapUtil.getInstance(this);
		soapUtil.setDotNet(true);
		// The member id sent with the authentication comes from this file, defaulting to "" when
		// absent.
		preferences = getSharedPreferences("user_ID_Psw", Activity.MODE_PRIVATE);// 获取保存在xml里的数据用来使用
		napwdpreferences = getSharedPreferences("userInfo",
				Activity.MODE_PRIVATE);
		
		top_Text = (TextView) findViewById(R.id.tv_top_title);
		backImageView = (ImageView) findViewById(R.id.iv_back);
		movieImageView = (ImageView) findViewById(R.id.authent_imageview);
		movieImageBtn = (ImageButton) findViewById(R.id.authent_movie_imageBtn);
		authenticBtn = (Button) findViewById(R.id.authent_submit);
		skipBtn = (Button) findViewById(R.id.authent_break);
		top_Text.setText("信息录入");

		authent_username = (EditText) findViewById(R.id.authent_username);
		authent_idNumber = (EditText) findViewById(R.id.authent_number);
		authent_idAddress = (EditText) findViewById(R.id.authent_address);
		authent_address = (EditText) findViewById(R.id.authent_txaddress);

		backImageView.setOnClickListener(this);
		movieImageBtn.setOnClickListener(this);
		authenticBtn.setOnClickListener(this);
		skipBtn.setOnClickListener(this);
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
		case R.id.authent_movie_imageBtn:
			// The camera is started only after all four permissions are granted. A denial shows a
			// toast and nothing else.
			requestPermission(new String[] {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionHandler() {
				@Override
				public void onGranted() {
					Intent imoveIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// fileUri is kept in a field because onActivityResult decodes the full photo
					// from this path.
					fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
					imoveIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
					startActivityForResult(imoveIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
				}

				@Override
				public void onDenied() {
					Toast.makeText(NameAuthenticationLoginActivity.this,"拒绝",Toast.LENGTH_SHORT).show();
				}
			});
			break;

		case R.id.authent_submit:

			auth_username = authent_username.getText().toString().trim();
			auth_idnumber = authent_idNumber.getText().toString().trim();
			auth_idaddress = authent_idAddress.getText().toString().trim();
			auth_address = authent_address.getText().toString().trim();
			System.out.println("pppppp" + id);

			// Fields are checked in order, and only the first empty one is reported. The photo
			// check comes last, so the image must already have been uploaded before submit does
			// anything.
			if (StringUtils.isEmpty(auth_username)) {
				showErrorDialog(R.string.auth_name_empty);
			} else if (StringUtils.isEmpty(auth_idnumber)) {
				showErrorDialog(R.string.auth_idnumber_empty);
			} else if (StringUtils.isEmpty(auth_idaddress)) {
				showErrorDialog(R.string.auth_idaddress_empty);
			} else if (StringUtils.isEmpty(auth_address)) {
				showErrorDialog(R.string.auth_address_empty);
			} else if (StringUtils.isEmpty(imgStr)) {
				showErrorDialog(R.string.auth_imgStr_empty);
			} else {
				System.out.println("imgStr.." + imgStr);
				showLoading();
				soapUtil.MemberAuthentication(id, auth_username, auth_idnumber,
						auth_idaddress, auth_address, imgStr, listener);
			}

			break;
		// Skip goes straight to login without sending anything.
		case R.id.authent_break:
			getOperation().forward(LoginActivity.class);
			finish();
			break;
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	/** Create a file Uri for saving an image or video */
	private static Uri getOutputMediaFileUri(int type) {
		File mediaFile = getOutputMediaFile(type);
		return mediaFile == null ? null : Uri.fromFile(mediaFile);
		// 所谓Uri，就是Uniform Resource
		// Identifier，简单地说，它是用于标识抽象或物理资源的一个字符串。
	}

	/** Create a File for saving an image or video */
	private static File getOutputMediaFile(int type) {
		// To be safe, you should check that the SDCard is mounted
		// using Environment.getExternalStorageState() before doing this.

		File mediaStorageDir = null;
		try {
			mediaStorageDir = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					"MyCameraApp");
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOGTAG, "Error in Creating mediaStorageDir: "
					+ mediaStorageDir);
		}

		// This location works best if you want the created images to be shared
		// between applications and persist after your app has been uninstalled.

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			// Returns null when the directory cannot be created.
			if (!mediaStorageDir.mkdirs()) {
				Log.d(LOGTAG,
						"failed to create directory, check if you have the WRITE_EXTERNAL_STORAGE"
								+ " permission");
				return null;
			}
		}
		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		File mediaFile;
		// Only MEDIA_TYPE_IMAGE produces a file. Any other type returns null.
		if (type == MEDIA_TYPE_IMAGE) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".jpg");
		} else {
			return null;
		}

		return mediaFile;
	}

	// receiving activity result method will be called after closing the camera
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(LOGTAG, "onActivityResult: requestCode: " + requestCode
				+ ", resultCode: " + resultCode + ", data: " + data);

		byte[] b = null;

		// check if the request code is the one passed when starting the camera
		if (CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE == requestCode) {
			Log.d(LOGTAG, "CAPTURE_IMAGE");

			if (RESULT_OK == resultCode) {
				Log.d(LOGTAG, "RESULT_OK");
				// The returned Intent is read only when no output file was given: its "data"
				// thumbnail is shown, encoded and uploaded. Otherwise the photo is in fileUri.
				if (data != null && fileUri == null) {
					// if file is NOT null, then image is saved on default
					// position.
					Log.d(LOGTAG, "data is NOT null, file on default position.");
					// inform the user the image has been saved
					// "data" is File Uri. The location where we saved the image
					// to:
					Toast.makeText(this, "Image saved to:\n" + data.getData(),
							Toast.LENGTH_LONG).show();
					if (data.hasExtra("data")) {
						Bitmap bitmap = data.getParcelableExtra("data");
						if (bitmap != null) {
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							// 此处可以对图片进行压缩，第一个参数可以是：Bitmap.CompressFormat.PNG
							// 也可以是：Bitmap.CompressFormat.JPEG ，这跟生成的图片格式有关
							bitmap.compress(CompressFormat.JPEG, 100, baos);
							b = baos.toByteArray();
						}
						// 此处的b中存放的就是转化成字节数组的截图。可以拿去使用
						imagefile = new String(Base64.encode(b, Base64.DEFAULT));

						movieImageView.setImageBitmap(bitmap);// 将相机得到的bitmap数据添加进到显示截图的这个ImageView上
						soapUtil.UploadImage("JPEG", imagefile, imglistener);
					}
				} else {
					/*
					 * file is null, image is saved to the URI that was passed
					 * to the intent (getOutputMediaFileUri(...))
					 */
					Log.d(LOGTAG,
							"data IS null, file saved on target position.");
					// try to find the image and make a thumbnail
					// fileUri holds the image we must decode it
					// Get the dimensions of the View
					int targetW = movieImageView.getWidth();
					int targetH = movieImageView.getHeight();

					// Get the dimensions of the bitmap
					BitmapFactory.Options bmOptions = new BitmapFactory.Options();
					// Decodes only the bounds: outWidth and outHeight are filled, no pixels are
					// allocated, and decodeFile returns null here.
					bmOptions.inJustDecodeBounds = true;
					Bitmap bitmap1 = BitmapFactory.decodeFile(
							fileUri.getPath(), bmOptions);
					int photoW = bmOptions.outWidth;
					int photoH = bmOptions.outHeight;

					// Determine how much to scale down the image
					int scaleFactor = targetW > 0 && targetH > 0 ? Math.min(photoW / targetW, photoH
							/ targetH) : 1;

					// Decode the image file into a Bitmap sized to fill the
					// View
					bmOptions.inJustDecodeBounds = false;
					// The decoder rounds inSampleSize down to a power of two, so a factor of 6
					// decodes at 1/4 size.
					bmOptions.inSampleSize = scaleFactor;
					bmOptions.inPurgeable = true;
					bitmap1 = BitmapFactory.decodeFile(fileUri.getPath(),
							bmOptions);

					if (bitmap1 != null) {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// 此处可以对图片进行压缩，第一个参数可以是：Bitmap.CompressFormat.PNG
						// 也可以是：Bitmap.CompressFormat.JPEG ，这跟生成的图片格式有关
						bitmap1.compress(CompressFormat.JPEG, 100, baos);
						b = baos.toByteArray();
					} else {
						showErrorDialog(R.string.auth_imgStr_empty);
						return;
					}
					// 此处的b中存放的就是转化成字节数组的截图。可以拿去使用
					imagefile = new String(Base64.encode(b, Base64.DEFAULT));

					movieImageView.setImageBitmap(bitmap1);// 将相机得到的bitmap数据添加进到显示截图的这个ImageView上
					System.out.println("--===" + imagefile);

					// Sends the encoded JPEG. The reply reaches imglistener, which sets imgStr for
					// the later submit.
					soapUtil.UploadImage("JPEG", imagefile, imglistener);
					showLoading();
				}
			}
		}

	}

}
