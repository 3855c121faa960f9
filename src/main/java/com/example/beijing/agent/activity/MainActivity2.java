/*
 * Serves as the main screen: a bar of four tab icons switches fragments inside show_layout, and
 * three buttons open other activities. On creation it sends a SOAP login with the credentials
 * saved under "userInfo". It also reloads the saved cart from "SAVE_CART" into
 * Data.arrayList_cart. loginlistener receives the login reply and writes the member record into
 * the "user_ID_Psw" preferences through logsharedPreference. Tab changes go through showFragment,
 * which hides every tab fragment created so far and shows one. Fragments can call transferMsg to
 * bring the user back to the home tab.
 */
package com.example.beijing.agent.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.example.beijing.agent.R;
import com.example.beijing.agent.activity.Fragment.CartFragment;
import com.example.beijing.agent.activity.Fragment.HomeFragment;
import com.example.beijing.agent.activity.Fragment.ManageFragment;
import com.example.beijing.agent.activity.Fragment.UserFragment;
import com.example.beijing.agent.api.soap.SoapListener;
import com.example.beijing.agent.api.soap.SoapUtil;
import com.example.beijing.agent.utils.Data;
import com.example.beijing.agent.utils.IBtnCallListener;
import com.example.beijing.agent.utils.LogUtil;
import com.example.beijing.agent.utils.alert.SweetAlertDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;

/**
 * Implementing IBtnCallListener lets an attached fragment call transferMsg to switch back to the
 * home tab.
 */
public class MainActivity2 extends FragmentActivity implements
		View.OnClickListener, IBtnCallListener {
	private static final String LOGTAG = LogUtil
			.makeLogTag(MainActivity2.class);
	/**
	 * Each tab fragment stays null until its tab first creates it; showFragment hides only the
	 * ones that are not null.
	 */
	private HomeFragment home_F;
	private ManageFragment manage_F;
	private CartFragment cart_F;
	private UserFragment user_F;
	private int maxMargin = 0;
	private DisplayMetrics displayMetrics = new DisplayMetrics();
	/**
	 * bt_menu, bt_menu_id, select_off and select_on are parallel arrays indexed by tab position 0
	 * to 3. Index 2 is the cart tab (iv_menu_3) and index 3 is the iv_menu_4 tab. select_off holds
	 * each tab's unselected image and select_on its selected one, so all four arrays must keep the
	 * same length and order.
	 */
	private ImageView[] bt_menu = new ImageView[4];
	private int[] bt_menu_id = { R.id.iv_menu_0,
			R.id.iv_menu_2, R.id.iv_menu_3, R.id.iv_menu_4 };
	private int[] select_off = { R.drawable.guide_home_on,
			R.drawable.guide_discover_on,
			R.drawable.guide_cart_on, R.drawable.guide_account_on };
	private int[] select_on = { R.drawable.bt_menu_0_select,
			R.drawable.bt_menu_2_select,
			R.drawable.bt_menu_3_select, R.drawable.bt_menu_4_select };
	private SharedPreferences napwdpreferences;
	private SoapUtil soapUtil;
	private SweetAlertDialog pDialog;
	private Button bt_abouts;
	private Button bt_gift;
	private Button bt_invitation;
	private Button bt_orders;
	// 接口
	private IBtnCallListener btnCallListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);
		soapUtil = SoapUtil.getInstance(this);
		soapUtil.setDotNet(true);
		// 实例化存储对象
		napwdpreferences = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		pDialog = new SweetAlertDialog(MainActivity2.this, SweetAlertDialog.PROGRESS_TYPE);
		// 从userInfo取值
		String uesrname = napwdpreferences.getString("rememberusername", "");
		String userpassword = napwdpreferences.getString("rememberuserpassword",
				"");
		// 网络请求
		soapUtil.login(uesrname, userpassword, loginlistener);
		home_F = new HomeFragment();
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		// Because replace places home_F in show_layout here, initView finds home_F non-null and
		// only calls showFragment on it.
		transaction.replace(R.id.show_layout, home_F);
		transaction.commit();
		maxMargin = displayMetrics.heightPixels / 10;
		getSaveData();

		// initView runs after the home fragment is committed, since it shows home_F and marks tab
		// 0 as selected.
		initView();
	}

	private void getSaveData() {
		SharedPreferences sp = getSharedPreferences("SAVE_CART",
				Context.MODE_PRIVATE);
		// ArrayCart_size gives the number of saved entries, and entry i's fields live under keys
		// such as ArrayCart_name_i. A key that is missing reads back as an empty string.
		int size = Data.arrayList_cart.isEmpty() ? sp.getInt("ArrayCart_size", 0) : 0;
		for (int i = 0; i < size; i++) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			// Each saved field goes into the map under goods_ plus its key, so ArrayCart_price_2
			// becomes goods_price of the third entry. num keeps its own name without the prefix.
			for (String key : new String[] { "id", "name", "price", "oldprice", "logouri", "detailuri", "standard" }) {
				hashMap.put("goods_" + key, sp.getString("ArrayCart_" + key + "_" + i, ""));
			}
			hashMap.put("num", sp
					.getString("ArrayCart_num_" + i, ""));
			// Only an empty Data.arrayList_cart (a fresh start) is filled, so a cart already in
			// memory is neither lost nor doubled.
			Data.arrayList_cart.add(hashMap);
		}
	}

	private void initView() {
		bt_abouts = (Button) findViewById(R.id.btn_abouts);
		bt_gift = (Button) findViewById(R.id.btn_gift);
		bt_invitation = (Button) findViewById(R.id.btn_invitation);
		bt_orders = (Button) findViewById(R.id.btn_order);
		bt_abouts.setOnClickListener(this);
		bt_gift.setOnClickListener(this);
		bt_invitation.setOnClickListener(this);
		bt_orders.setOnClickListener(this);
		// Each icon is found by the id at the same index and routes its clicks to onClick.
		for (int i = 0; i < bt_menu.length; i++) {
			bt_menu[i] = (ImageView) findViewById(bt_menu_id[i]);
			bt_menu[i].setOnClickListener(this);
		}
		if (home_F == null) {
			// 如果home_F为空，则创建一个并添加到界面上
			home_F = new HomeFragment();
			addFragment(home_F);
			showFragment(home_F);
		} else {
			// 如果home_F不为空，则直接将它显示出来
			showFragment(home_F);
		}
		// Tab 0 starts out selected; the other icons keep their layout image until the first
		// click.
		bt_menu[0].setImageResource(select_on[0]);
	}

	@Override
	public void onClick(View v) {
		// Tabs iv_menu_0, iv_menu_2 and iv_menu_4 reuse their fragment once it exists and show it
		// only if it is hidden. The cart tab removes any existing CartFragment and adds a new one
		// on every click. btn_order, btn_gift and btn_invitation each start their own activity.
		switch (v.getId()) {
		case R.id.iv_menu_0:
			if (home_F == null) {
				// 如果home_F为空，则创建一个并添加到界面上
				home_F = new HomeFragment();
				addFragment(home_F);
				showFragment(home_F);
			} else {
				// 如果home_F不为空，则直接将它显示出来
				if (home_F.isHidden()) {
					showFragment(home_F);
				}
			}
			break;

		case R.id.iv_menu_2:
			if (manage_F == null) {
				// 如果manage_F为空，则创建一个并添加到界面上
				manage_F = new ManageFragment();
				if (!manage_F.isHidden()) {
					addFragment(manage_F);
					showFragment(manage_F);
				}
			} else {
				// 如果manage_F不为空，则直接将它显示出来
				if (manage_F.isHidden()) {
					showFragment(manage_F);
				}
			}
			break;

		case R.id.iv_menu_3:
			if (cart_F != null) {// 重新加载一遍页面
				removeFragment(cart_F);
				cart_F = null;
			}
			cart_F = new CartFragment();
			addFragment(cart_F);
			showFragment(cart_F);
			break;

		case R.id.iv_menu_4:
			if (user_F == null) {
				// 如果user_F为空，则创建一个并添加到界面上
				user_F = new UserFragment();
				if (!user_F.isHidden()) {
					addFragment(user_F);
					showFragment(user_F);
				}
			} else {
				// 如果user_F不为空，则直接将它显示出来
				if (user_F.isHidden()) {
					showFragment(user_F);
				}
			}
			break;
		case R.id.btn_order:
			Intent orderintent = new Intent(MainActivity2.this, OrderActivity.class);
			startActivity(orderintent);
			
			break;
		case R.id.btn_gift:
			Intent buyrecordintent = new Intent(MainActivity2.this, BuyRecordActivity.class);
			startActivity(buyrecordintent);
			break;
		case R.id.btn_invitation:
			Intent invitationintent = new Intent(MainActivity2.this, InviteFriendsActivity.class);
			startActivity(invitationintent);
			break;
		default:
			break;
		}
		// After any click, every icon is reset to its select_off image, and only the icon whose id
		// matches the clicked view gets select_on. For example, clicking btn_order leaves all four
		// icons unselected.
		for (int i = 0; i < bt_menu.length; i++) {
			bt_menu[i].setImageResource(select_off[i]);
			if (v.getId() == bt_menu_id[i])
				bt_menu[i].setImageResource(select_on[i]);
		}
	}

	/**
	 * add does not hide the fragments already shown, so callers follow it with showFragment.
	 */
	public void addFragment(Fragment fragment) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.add(R.id.show_layout, fragment);
		ft.commit();
	}

	/**
	 * removeFragment is used only by the cart tab, which drops the old CartFragment before
	 * creating a new one.
	 */
	public void removeFragment(Fragment fragment) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.remove(fragment);
		ft.commit();
	}

	/**
	 * Building every hide and the single show in one transaction makes exactly one tab fragment
	 * visible. commitAllowingStateLoss lets the change commit even after the activity's state has
	 * been saved, although such a change may be lost on restore.
	 */
	public void showFragment(Fragment fragment) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		if (home_F != null) {
			ft.hide(home_F);
		}
		if (manage_F != null) {
			ft.hide(manage_F);
		}
		if (cart_F != null) {
			ft.hide(cart_F);
		}
		if (user_F != null) {
			ft.hide(user_F);
		}
		ft.show(fragment);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Fragment附加到Activity时调用的方法
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		// Only fragments that implement IBtnCallListener are kept. For any other fragment the cast
		// throws, the exception is ignored, and btnCallListener keeps its earlier value.
		try {
			btnCallListener = (IBtnCallListener) fragment;
		} catch (Exception e) {
		}
		super.onAttachFragment(fragment);
	}

	/**
	 * 接口的方法，由Fragment调用
	 */
	@Override
	public void transferMsg() {
		if (home_F == null) {
			// 如果home_F为空，则创建一个并添加到界面上
			home_F = new HomeFragment();
			addFragment(home_F);
			showFragment(home_F);
		} else {
			// 如果home_F不为空，则直接将它显示出来
			showFragment(home_F);
		}
		// The cart icon (index 2) is switched off and the home icon switched on; the icons at
		// indexes 1 and 3 are left as they were.
		bt_menu[2].setImageResource(select_off[2]);
		bt_menu[0].setImageResource(select_on[0]);
		System.out.println("由Fragment中传送来的消息");
	}

	SoapListener loginlistener = new SoapListener() {
		
		@Override
		public void onStart() {
			Log.d(LOGTAG, "SoapListener....onStart");
			showLoading();
		}
		
		@Override
		public void onSuccess(int statusCode, SoapObject object) {
			// The pattern 0.00 always prints exactly two decimals and at least one integer digit,
			// so 0.5 prints as "0.50".
			DecimalFormat fit = new DecimalFormat("0.00");
			System.out.println("111111111111");
			System.out.println("Success---" + statusCode);
			// LoginMemberResult carries the member fields, and each is read as text through
			// getProperty(...).toString(). A nickname that arrives as the text anyType{} is shown
			// as 未设置.
			SoapObject detail = (SoapObject) object.getProperty("LoginMemberResult");
			System.out.println("detail---");
			detail.getProperty("remark").toString();
			String id = detail.getProperty("id").toString();
			String memberID = detail.getProperty("memberID").toString();
			String name = detail.getProperty("name").toString();
			String mail = detail.getProperty("mail").toString();
			String phoneNumber = detail.getProperty("phoneNumber")
					.toString();
			String password = detail.getProperty("password").toString();
			String idNumber = detail.getProperty("idNumber").toString();
			String address = detail.getProperty("address").toString();
			String idaddress = detail.getProperty("idAddress").toString();
			String theLevel = detail.getProperty("theLevel").toString();
			String attachmenmber = detail
					.getProperty("attachMember").toString();
			String balance = detail.getProperty("balance").toString();
			String commision = detail.getProperty("commision")
					.toString();
			String inviteCode = detail.getProperty("inviteCode")
					.toString();
			String time = detail.getProperty("time").toString();
			String alipay = detail.getProperty("alipay").toString();
			String isAuthentication = detail
					.getProperty("isAuthentication").toString();
			String memberImg = detail.getProperty("memberImg")
					.toString();
			String nickName = detail.getProperty("nickName").toString();
			if (nickName.equals("anyType{}")) {
				nickName = "未设置";
			}
			String attachNumber = detail
					.getProperty("attachNumber").toString();
			// The server sends balance and commission in hundredths. Each is divided by 100 and
			// then formatted to two decimals, so "12345" becomes 123.45 and then "123.45", and
			// "500" becomes 5.00 and then "5.00".
			balance = new BigDecimal(balance).movePointLeft(2).toString();
			commision = new BigDecimal(commision).movePointLeft(2).toString();
			// BigDecimal keeps the exact server digits.
			balance = fit.format(new BigDecimal(balance));
			commision = fit.format(new BigDecimal(commision));
			// The balance and commission passed on are the formatted two-decimal strings, not the
			// raw values from the server.
			logsharedPreference(id, memberID, name, password, mail,
					phoneNumber, idNumber, address, idaddress,
					theLevel, attachmenmber, balance, commision,
					inviteCode, time, alipay, isAuthentication,
					memberImg, nickName, attachNumber);
		}

		@Override
		public void onFinish() {
			// This closes the progress dialog that onStart opened.
			dismissLoading();
			Log.d(LOGTAG, "SoapListener....onFinish");
		}
		
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("0000---" + statusCode);
			showErrorDialog(R.string.alarm_no_connection);
			dismissLoading();
		}

		@Override
		public void onFailure(int statusCode, SoapFault fault) {
			showErrorDialog(R.string.error_server);
		}
	};


	/**
	 * Each argument is stored under its own key in user_ID_Psw, mostly with the same name.
	 * attachmenmber is stored as attachMember.
	 */
	private void logsharedPreference(String id, String memberID, String name,
			String password, String mail, String phoneNumber, String idNumber,
			String address, String idaddress, String theLevel,
			String attachmenmber, String balance, String commision,
			String inviteCode, String time, String alipay, String isAuthentication, String memberImg,
			String nickName, String attachNumber) {
		// 存放数据
		SharedPreferences rememberNameAndpsw = getSharedPreferences(
				"user_ID_Psw", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = rememberNameAndpsw.edit();
		editor.putString("id", id);
		editor.putString("memberID", memberID); 
		editor.putString("name", name); 
		editor.putString("mail", mail); 
		editor.putString("phoneNumber", phoneNumber); 
		editor.putString("idNumber", idNumber); 
		editor.putString("idaddress", idaddress);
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
		// commit writes synchronously and returns only after the values are saved, so other
		// screens can read them right away.
		editor.commit();
	}

	/**
	 * The single pDialog is reused for every load and is made non-cancelable, so the user cannot
	 * close it; dismissLoading is what closes it.
	 */
	public void showLoading() {
		pDialog.getProgressHelper().setBarColor(
				Color.parseColor("#1F9B92"));
		pDialog.setTitleText("Loading");
		pDialog.setCancelable(false);
		pDialog.show();
	}

	public void dismissLoading() {
		pDialog.dismiss();

	}

	/**
	 * A new dialog is built for each error, separate from pDialog, with the given string resource
	 * as its message.
	 */
	public void showErrorDialog(int contentId) {
		new SweetAlertDialog(MainActivity2.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
				.setTitleText(getString(R.string.error))
				.setCustomImage(R.drawable.message)
				.setContentText(getString(contentId))
				.setConfirmText(getString(R.string.dialog_back)).show();
	}
}
