/*
 * Loads the agent's order list from a SOAP service as soon as the view is set up and shows each
 * order as a row. initView reads the saved member id and calls ListOrderManage. The listener's
 * onSuccess then walks the returned records: getdata turns each one into an OrderItemBean in the
 * shared orders list, and sharedPreference saves its record id and status label. Only after the
 * loop does it add one OrderListview per collected order to the container. The back key returns to
 * MainActivity2 rather than just closing the screen.
 */
package com.example.beijing.agent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.beijing.agent.AppContext;
import com.example.beijing.agent.R;
import com.example.beijing.agent.api.soap.SoapListener;
import com.example.beijing.agent.api.soap.SoapUtil;
import com.example.beijing.agent.base.BaseActivity;
import com.example.beijing.agent.entity.Goods;
import com.example.beijing.agent.entity.OrderItemBean;
import com.example.beijing.agent.utils.LogUtil;
import com.example.beijing.agent.view.OrderListview;

import java.util.ArrayList;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;

public class OrderActivity extends BaseActivity implements View.OnClickListener {
	private static final String LOGTAG = LogUtil
			.makeLogTag(OrderActivity.class);
	private ImageView order_backBtn;// 返回按钮
	private String id;
	/**
	 * Filled only by getdata during onSuccess and read right after the parse loop to build the
	 * rows.
	 */
	private ArrayList<OrderItemBean> orders = new ArrayList<OrderItemBean>();
	private LinearLayout order_allorder;
	private AppContext appContext;
	private SharedPreferences preferences;
	private TextView order_top_menu_title, order_tishi;

	private SoapUtil soapUtil;

	@Override
	public int bindLayout() {
		return R.layout.activity_order;
	}

	SoapListener listener = new SoapListener() {

		@Override
		public void onSuccess(int statusCode, SoapObject object) {
			System.out.println("返回object数据" + object);
			// The result property holds one child SoapObject per order record, read below by
			// index.
			SoapObject detail = (SoapObject) object
					.getProperty("ListOrderManageResult");
			System.out.println("detail---" + detail.toString());
			System.out.println("Count---" + detail.getPropertyCount());
			// A response with no children means there are no orders: a dialog is shown and no rows
			// are built.
			if (detail.getPropertyCount() == 0) {
				showDialog("没有订单记录哦！");
				dismissLoading();
			} else {
				for (int i = 0; i < detail.getPropertyCount(); i++) {
					// Each record is parsed inside its own try, so a missing property, a failed
					// cast or a non-numeric price skips only that record and the loop carries on.
					try {
						SoapObject mstr = (SoapObject) detail.getProperty(i);
						String remark = mstr.getProperty("remark").toString();// ...........还未发展下级会员
																				// remark

						if (remark.equals("下级会员尚无购买记录")
								|| remark.equals("还未发展下级会员")) {
							showDialog("下级会员尚无购买记录哦！");
							dismissLoading();
						} else {
							// 以下几项信息在代理商姓名详细进度滑动菜单中也需要用到，却取时也需要按这里的方式去取
							String shoppingRecordID = mstr.getProperty(
									"shoppingRecordID").toString();// .........购物记录ID号
																	// shoppingRecordID
							String orderNumber = mstr.getProperty("orderNumber")
									.toString();// ............订单号译文
													// orderNumber
							String date = mstr.getProperty("date").toString();// ............购物日期
																				// date
							String goodsName = mstr.getProperty("goodsName")
									.toString();// ..........商品名 goodsName
							String singlePrice = mstr.getProperty("singlePrice")
									.toString();// ..........单价
																// singlePrice
							String time = mstr.getProperty("time").toString();// ............购物时间
																				// time
							String goodsNum = mstr.getProperty("goodsNum")
									.toString();// ............数量 goodsNum
							String buyerName = mstr.getProperty("buyerName")
									.toString();// ............购买人姓名
																// buyerName
							String buyerAddress = mstr.getProperty(
									"buyerAddress").toString();// ..........购买人住址
																// buyerAddress
							String buyerPhoneNumber = mstr.getProperty(
									"buyerPhoneNumber").toString();// ..........购买人电话
																	// buyerPhoneNumber
							String orderStatus = mstr.getProperty(
									"orderStatus").toString();// —————————订单状态
																// orderStatus
							if (orderStatus.equals("success")) {
								orderStatus = "已确认收货";
							} else if (orderStatus.equals("turnDown")) {
								orderStatus = "已拒绝";
							} else if (orderStatus.equals("apply")) {
								orderStatus = "申请购买";
							} else if (orderStatus.equals("deal")) {
								orderStatus = "已确认订单";
							} else if (orderStatus.equals("send")) {
								orderStatus = "公司已发货";
							} else {
								orderStatus = mstr.getProperty("orderStatus")
										.toString();
							}
							// 以下存sp是为了取进代理商详细进度列表时用，别的页面不需要。
							sharedPreference(shoppingRecordID, orderStatus);

							getdata(orderNumber, date, goodsName, singlePrice,
									goodsNum, buyerName, buyerAddress,
									buyerPhoneNumber, orderStatus, time,
									shoppingRecordID);
							System.out.println("++++");
							dismissLoading();
						}
					} catch (Exception e) {
						Log.e("ManageFragment", "获取数据失败失败");
						e.printStackTrace();
					}
				}
				dismissLoading();
				// Rows are added in the order the records arrived, each with a 15-pixel top
				// margin.
				for (OrderItemBean order : orders) {
					OrderListview orderListview = new OrderListview(
							OrderActivity.this);
					orderListview.setData(order);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 15, 0, 0);
					order_allorder.addView(orderListview, params);
					System.out.println("次数");
				}
			}

		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			showErrorDialog(R.string.alarm_no_connection);
			dismissLoading();
		}

		@Override
		public void onFailure(int statusCode, SoapFault fault) {
			System.out.println("获取全部商品---" + statusCode);
			showErrorDialog(R.string.error_server);
			dismissLoading();
		}
	};

	@Override
	public void initView(View view) {
		appContext = (AppContext) getApplication();
		preferences = getSharedPreferences("user_ID_Psw", Activity.MODE_PRIVATE);// 获取保存用户名密码的XML
		soapUtil = SoapUtil.getInstance(this);
		soapUtil.setDotNet(true);

		order_backBtn = (ImageView) findViewById(R.id.iv_back);
		order_top_menu_title = (TextView) findViewById(R.id.tv_top_title);
		order_top_menu_title.setText("订单管理");
		order_backBtn.setOnClickListener(this);
		order_allorder = (LinearLayout) findViewById(R.id.order_allorder);

		// Defaults to an empty string when no id was saved, and that value is still sent to the
		// service.
		id = preferences.getString("id", "");

		// The loading indicator is dismissed in every listener path, including empty results and
		// both failure callbacks.
		showLoading();
		soapUtil.ListOrderManage(id, listener);

	}

	/**
	 * Builds one order holding a single Goods item and appends it to orders.
	 */
	private void getdata(String orderNumber, String date, String goodsName,
			String singlePrice, String goodsNum, String buyerName,
			String buyerAddress, String buyerPhoneNumber, String orderStatus,
			String time, String shoppingRecordID) {
		Goods good = new Goods();
		good.setProductTitle(goodsName);

		// 单价除以100
		float singprice = (float) (Float.valueOf(singlePrice).floatValue() / 100.0);
		good.setProductPrice(String.valueOf(singprice));

		good.setProductCount(goodsNum);
		good.setAddressname(buyerName);
		good.setAddress(buyerAddress);
		good.setPhone(buyerPhoneNumber);
		good.setRecordID(shoppingRecordID);
		good.setRecordtype(orderStatus);
		ArrayList<Goods> goods = new ArrayList<Goods>();
		goods.add(good);
		OrderItemBean orderItemBean = new OrderItemBean();
		// Date and time are joined with no separator between them.
		orderItemBean.setTime(date + time);
		orderItemBean.setOrderid(orderNumber);
		orderItemBean.setGoodslist(goods);
		orders.add(orderItemBean);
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

		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Saves into the "user_order" file rather than the login preferences; commit writes
	 * synchronously before returning.
	 */
	private void sharedPreference(String shoppingRecordID, String orderStatus) {
		SharedPreferences rememberNameAndpsw = getSharedPreferences(
				"user_order", MODE_PRIVATE);
		Editor editor = rememberNameAndpsw.edit();
		editor.putString("recordID", shoppingRecordID);
		editor.putString("recordStatus", orderStatus);
		editor.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press is taken over, opening MainActivity2 and closing
		// this screen; repeats from a held key and every other key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent(this, MainActivity2.class);
			startActivity(intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
}
