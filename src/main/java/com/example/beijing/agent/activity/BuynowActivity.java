/*
 * Shows an order confirmation for a cash purchase and submits it. getdata fills the views from the
 * launching Intent's extras and works out the total. A tap on the confirm button checks the stored
 * real-name authentication state, then sends the user id, item id, quantity and the typed name,
 * phone and address through SoapUtil.ApplyBuyGoods. The SOAP listener shows and hides loading and
 * turns the reply into a dialog. initView must find every view and open preferences before calling
 * getdata, because getdata writes into those views and reads the user id.
 */
package com.example.beijing.agent.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.beijing.agent.R;
import com.example.beijing.agent.api.soap.SoapListener;
import com.example.beijing.agent.api.soap.SoapUtil;
import com.example.beijing.agent.base.BaseActivity;
import com.example.beijing.agent.utils.LogUtil;
import com.example.beijing.agent.utils.alert.SweetAlertDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;

/***
 * 现金购买
 * 
 */
public class BuynowActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Tag for the debug logs written at the end of getdata.
	 */
	private static final String LOGTAG = LogUtil.makeLogTag(BuynowActivity.class);

	private EditText delivery_good_people, delivery_good_phone,delivery_good_address;
    private TextView delivery_good_describe, delivery_good_standard, delivery_good_price,
    delivery_good_num, delivery_good_heji,delivery_good_num2, delivery_good_heji2,
    buynow_menu, bt_ok;
    private ImageView iv_adapter_list_pic,buynow_back;
	private SharedPreferences preferences;
	/**
	 * Read once in initView from the "isAuthentication" preference, default empty string, and
	 * checked on each confirm tap in onClick.
	 */
	private SoapUtil soapUtil;
	private String isAuthentication;
	private String goodid;// 商品id		
	private String name;//收货联系人
	private String phoneNumber;//电话
	private String address;//收货地址
	private String buyprice;// 出价
	private String buynum;// 数量
	/**
	 * User id from the "id" preference, default empty string; sent as the first argument of
	 * ApplyBuyGoods.
	 */
	private String id;
	private Bundle bundle;
	/***
	 * 实名认证提示框监听
	 */
	SweetAlertDialog.OnSweetClickListener Dialoglistener = new SweetAlertDialog.OnSweetClickListener() {
		@Override
		public void onClick(SweetAlertDialog sweetAlertDialog) {
			// Leads an unauthenticated user to the authentication screen; finish removes this
			// order screen so Back does not return to it.
			getOperation().forward(
					AuthenticationInformationActivity.class);
			finish();
		}
	};
	/***
	 * 购买成功提示框监听
	 */
	SweetAlertDialog.OnSweetClickListener buylistener = new SweetAlertDialog.OnSweetClickListener() {
		@Override
		public void onClick(SweetAlertDialog sweetAlertDialog) {
			// Runs only after a "success" reply; leaves the order screen for MainActivity2.
			getOperation().forward(MainActivity2.class);
			finish();
		}
	};

	/*****************************************************************************
	 * 购买接口监听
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
			System.out.println("===========" + object);
			// Only the exact text "success" counts as a completed purchase; any other reply text
			// is shown to the user unchanged as the server's message.
			String result = object.getProperty("ApplyBuyGoodsResult")
					.toString();
			if (result.equals("success")) {
				showConfirmDialog("购买成功！", buylistener);
			} else {
				showDialog(result);
			}
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			// Transport-level failure, such as no connection, as opposed to the SOAP fault handled
			// below.
			showErrorDialog(R.string.alarm_no_connection);
		}

		@Override
		public void onFailure(int statusCode, SoapFault fault) {
			showErrorDialog(R.string.error_server);
		}
	};

	@Override
	public int bindLayout() {
		return R.layout.buy_now_activity;
	}

	@Override
	public void initView(View view) {

		// Must be opened before getdata runs, since getdata reads the user id from it.
		preferences = getSharedPreferences("user_ID_Psw",
				Context.MODE_PRIVATE);
		soapUtil = SoapUtil.getInstance(BuynowActivity.this);
		soapUtil.setDotNet(true);
		buynow_back = (ImageView) findViewById(R.id.iv_back);
		buynow_menu = (TextView) findViewById(R.id.tv_top_title);
		buynow_back.setOnClickListener(this);
		buynow_menu.setText("确定订单");
		delivery_good_people = (EditText) findViewById(R.id.delivery_good_people);
		delivery_good_phone = (EditText) findViewById(R.id.delivery_good_phone);
		delivery_good_address = (EditText) findViewById(R.id.delivery_good_address);
		iv_adapter_list_pic = (ImageView) findViewById(R.id.iv_adapter_list_pic);
		delivery_good_describe = (TextView) findViewById(R.id.delivery_good_describe);
		delivery_good_standard = (TextView) findViewById(R.id.delivery_good_standard);
		delivery_good_price = (TextView) findViewById(R.id.delivery_good_price);
		delivery_good_num = (TextView) findViewById(R.id.delivery_good_num);
		delivery_good_num2 = (TextView) findViewById(R.id.delivery_good_num2);
		delivery_good_heji2 = (TextView) findViewById(R.id.delivery_good_heji2);
		delivery_good_heji = (TextView) findViewById(R.id.delivery_good_heji);

		// Must come after all the findViewById calls above, because getdata sets text and images
		// on those views.
		getdata();

		isAuthentication = preferences.getString("isAuthentication", "");
		bt_ok = (TextView) findViewById(R.id.tv_buy_ok);
		bt_ok.setOnClickListener(this);

	}

	private void getdata() {
		// The launching Intent must carry the extras buyprice, buynum, goodId, logminStr, buyname
		// and buystandard, all read below.
		Intent intent = getIntent();// getIntent将该项目中包含的原始intent检索出来,将所有消息封装到Intent中
		bundle = intent.getExtras();// .getExtras()得到intent所附带的额外数据
		buyprice = bundle.getString("buyprice");
		buynum = bundle.getString("buynum");
		goodid = bundle.getString("goodId");

		// 现在给ImageView赋值
		ImageLoader.getInstance().loadImage(bundle.getString("logminStr"),
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						// The bitmap arrives asynchronously; until loading completes, the view
						// keeps whatever image the layout gives it.
						iv_adapter_list_pic.setImageBitmap(loadedImage);
					}
				});
		delivery_good_describe.setText(bundle.getString("buyname"));
		delivery_good_standard.setText(bundle.getString("buystandard"));
		delivery_good_price.setText("￥" + buyprice);
		delivery_good_num2.setText(buynum);
		delivery_good_num.setText("x" + buynum);

		// Both strings must parse as numbers. The product goes through String.valueOf(float) with
		// no fixed decimals, e.g. buyprice "20" and buynum "2" give "40.0", and "12.5" × "3" gives
		// "37.5".
		String heji = String.valueOf(Float.valueOf(buyprice)
				* Float.valueOf(buynum));// 总价
		delivery_good_heji.setText(heji);
		delivery_good_heji2.setText(heji);
		id = preferences.getString("id", "");
		// Debug output of the received item name, spec and price.
		Log.d(LOGTAG, "aaa" + bundle.getString("buyname"));
		Log.d(LOGTAG, "aaa" + bundle.getString("buystandard"));
		Log.d(LOGTAG, "aaa" + buyprice);
	}

	/**
	 * No work is done in these hooks; all loading happens in initView.
	 */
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
		case R.id.tv_buy_ok:
			System.out.println("isAuthentication" + isAuthentication);
			// Only these four states are handled; any other value, including the empty default,
			// makes the tap do nothing.
			if (isAuthentication.equals("none")) {
				showConfirmDialog("您还没有进行实名认证！", Dialoglistener);
			} else if (isAuthentication.equals("apply")) {
				showDialog("您已进行实名认证，正在处理，请等待！");
			} else if (isAuthentication.equals("reject")) {
				showDialog("实名认证被拒绝，不可购物！");
			} else if (isAuthentication.equals("done")) {

				// The contact fields are trimmed but not checked; empty strings are sent as they
				// are.
				name = delivery_good_people.getText().toString().trim();
				address = delivery_good_address.getText().toString().trim();
				phoneNumber = delivery_good_phone.getText().toString().trim();
				showLoading();
				// Price is not sent; the request carries the item id and quantity, and buyprice is
				// used only for display.
				soapUtil.ApplyBuyGoods(id, goodid, buynum, name,
						phoneNumber, address, listener);
			}

			break;
		// The back arrow in the title bar just closes the screen.
		case R.id.iv_back:
			finish();
			break;
		}
	}

}
