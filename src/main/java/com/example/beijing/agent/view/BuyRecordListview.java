/*
 * A LinearLayout that shows a list of purchase records, one row per record with every displayed
 * field. Each row lets the user confirm receipt or delete the record through SOAP calls. setData
 * attaches the adapter and then sets the ListView's height to the sum of all its rows, so every
 * row is laid out at once. The row buttons copy the record's shopping id and status into shared
 * fields, show the progress dialog, and pass the call to one of two SoapListeners; each callback
 * path dismisses that dialog. A successful delete starts BuyRecordActivity directly, and a
 * successful confirm starts it once its dialog is clicked.
 */
package com.example.beijing.agent.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.beijing.agent.R;
import com.example.beijing.agent.activity.BuyRecordActivity;
import com.example.beijing.agent.api.soap.SoapListener;
import com.example.beijing.agent.api.soap.SoapUtil;
import com.example.beijing.agent.entity.BuyRecord;
import com.example.beijing.agent.entity.BuyRecordItemBean;
import com.example.beijing.agent.utils.alert.SweetAlertDialog;

import java.util.ArrayList;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;

public class BuyRecordListview extends LinearLayout {
	private BuyRecordItemBean bean;
	private ListView listView;
	private MyAdapter adapter;
	private Context context;
	private SoapUtil soapUtil;
	private SweetAlertDialog pDialog;
	LayoutInflater inflater;
	View view;
	private SharedPreferences preferences;
	/**
	 * The two record fields are overwritten on each button click, while menberID is set once in
	 * init.
	 */
	private String menberID,shoppingRecordID,logisticStatus;
	BuyRecordActivity buyRecordActivity;

	public BuyRecordListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context =context;
		init();
	}

	public BuyRecordListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context =context;
		init();
	}

	public BuyRecordListview(Context context) {
		super(context);
		this.context =context;
		init();
	}
	/**
	 * Shared setup for all three constructors. The inflated layout is added as this view's only
	 * child, with match-parent width and wrap-content height. The adapter is created here but is
	 * not attached until setData is called.
	 */
	private void init() {
		soapUtil = SoapUtil.getInstance(context);
		soapUtil.setDotNet(true);
		pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
		preferences = context.getSharedPreferences("user_ID_Psw", Context.MODE_PRIVATE);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.buyrecord_list_view, null);
		listView = (ListView) view.findViewById(R.id.buyrecord_list);
		buyRecordActivity= new BuyRecordActivity();
		// Read once, and set to the empty string if no id is stored. A later change to the stored
		// id is therefore not seen by this instance.
		menberID=preferences.getString("id", "");
		addView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		adapter = new MyAdapter();
	}
	
	/**
	 * Both the bean and its record list must be non-null, because the adapter reads them on every
	 * count and row. Setting the adapter again and re-measuring is what refreshes the list for new
	 * data.
	 */
	public void setData(BuyRecordItemBean bean) {
		this.bean = bean;
		listView.setAdapter(adapter);
		setListViewHeightBasedOnChildren(listView);
	}
	 /**
	  * Adds up each row's natural height, measured with unconstrained specs, plus one divider
	  * between each pair of rows. For example, three rows of 120 px and a 2 px divider give 360 +
	  * 2 × 2 = 364 px. A fresh row view is built for every item. The list's layout params must be
	  * LinearLayout.LayoutParams for the cast to work.
	  */
	 public static void setListViewHeightBasedOnChildren(ListView listView) {

	        ListAdapter listAdapter = listView.getAdapter();
	        // With no adapter there is nothing to measure, so the current height is left
	        // unchanged.
	        if (listAdapter == null) {
	            return;
	        }
	        int totalHeight = 0;
	        int len = listAdapter.getCount();
	        for (int i = 0; i < len; i++) {
	            View listItem = listAdapter.getView(i, null, listView);
	            listItem.measure(0, 0);
	            totalHeight += listItem.getMeasuredHeight();
	        }
	        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
	        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	        listView.setLayoutParams(params);

	    }
	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		TextView buyrecord_id, buyrecord_goodname, buyrecord_goodnum, buyrecord_goodprice,
				 buyrecord_jine, buyrecord_fanyong, buyrecord_buypeople, 
				 buyrecord_time, buyrecord_wuliu, buyrecord_danhao,
				 buyrecord_name, buyrecord_address, buyrecord_phone;		
		Button buyrecord_ok,buyrecord_decli;
	}
	
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bean.getBuyrceordlist().size();
		}

		@Override
		public Object getItem(int position) {
			return bean.getBuyrceordlist().get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row's position also serves as its id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// On a row view's first use, inflate it and cache its children; otherwise reuse the
			// holder stored in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.buyrecord_item_order_detail,null);
				holder.buyrecord_id = (TextView) convertView.findViewById(R.id.buyrecord_id);
				holder.buyrecord_goodname = (TextView) convertView.findViewById(R.id.buyrecord_goodname);
				holder.buyrecord_goodnum = (TextView) convertView.findViewById(R.id.buyrecord_goodnum);
				holder.buyrecord_goodprice = (TextView) convertView.findViewById(R.id.buyrecord_goodprice);
				holder.buyrecord_jine = (TextView) convertView.findViewById(R.id.buyrecord_jine);
				holder.buyrecord_fanyong = (TextView) convertView.findViewById(R.id.buyrecord_fanyong);
				holder.buyrecord_buypeople = (TextView) convertView.findViewById(R.id.buyrecord_buypeople);
				holder.buyrecord_time = (TextView) convertView.findViewById(R.id.buyrecord_time);
				holder.buyrecord_wuliu = (TextView) convertView.findViewById(R.id.buyrecord_wuliu);
				holder.buyrecord_danhao = (TextView) convertView.findViewById(R.id.buyrecord_danhao);
				holder.buyrecord_name=(TextView)convertView.findViewById(R.id.buyrecord_username);
				holder.buyrecord_address=(TextView)convertView.findViewById(R.id.buyrecord_userAddress);
				holder.buyrecord_phone=(TextView)convertView.findViewById(R.id.buyrecord_phoneNumber);
				holder.buyrecord_ok=(Button)convertView.findViewById(R.id.buyrecord_ok);
				holder.buyrecord_decli=(Button)convertView.findViewById(R.id.buyrecord_decli);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// All row text is copied straight from the record, while the shopping id is used only
			// by the buttons.
			final ArrayList<BuyRecord> buyrecordlist = bean.getBuyrceordlist();
			holder.buyrecord_id.setText(buyrecordlist.get(position).getBuyrd_id());
			holder.buyrecord_goodname.setText(buyrecordlist.get(position).getBuyrd_goodname());
			holder.buyrecord_goodnum.setText(buyrecordlist.get(position).getBuyrd_goodnum());
			holder.buyrecord_goodprice.setText(buyrecordlist.get(position).getBuyrd_goodprice());
			holder.buyrecord_jine.setText(buyrecordlist.get(position).getBuyrd_jine());
			holder.buyrecord_fanyong.setText(buyrecordlist.get(position).getBuyrd_fanyong());
			holder.buyrecord_buypeople.setText(buyrecordlist.get(position).getBuyrd_buypeople());
			holder.buyrecord_time.setText(buyrecordlist.get(position).getBuyrd_time());
			holder.buyrecord_wuliu.setText(buyrecordlist.get(position).getBuyrd_wuliu());
			holder.buyrecord_danhao.setText(buyrecordlist.get(position).getBuyrd_danhao());
			holder.buyrecord_name.setText(buyrecordlist.get(position).getBuyrd_username());
			holder.buyrecord_phone.setText(buyrecordlist.get(position).getBuyrd_phone());
			holder.buyrecord_address.setText(buyrecordlist.get(position).getBuyrd_address());
			
			// The listeners are replaced on every bind, so a recycled row acts on the record it
			// now shows through the captured final position and list.
			holder.buyrecord_ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					shoppingRecordID=buyrecordlist.get(position).getBuyrd_shoppingID();
					logisticStatus=buyrecordlist.get(position).getBuyrd_wuliu();
					System.out.println("确定收货"+shoppingRecordID+"zz"+logisticStatus+"zz");
					System.out.println(buyrecordlist.get(position).getBuyrd_shoppingID());
					
					// Any of these three status texts blocks the request with an info dialog only;
					// every other status value sends ReceiveGoods with the stored member id.
					if (logisticStatus.equals("申请购买")) {
						showDialog("购买申请中,不能确定收货！");
					}
					else if (logisticStatus.equals("已确认订单")) {
						showDialog("订单确认中,不能确定收货！");
					}
					else if (logisticStatus.equals("已确认收货")) {
						showDialog("货物确认收货了，不可重复确认！");
					}
					else{
						// The loading dialog cannot be cancelled, so it stays up until a listener
						// callback dismisses it.
						showLoading();
						soapUtil.ReceiveGoods(menberID, shoppingRecordID, listener);
					}
					
				}
			});
			
			// Delete has no status check and goes straight to the server with the record's
			// shopping id.
			holder.buyrecord_decli.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					shoppingRecordID=buyrecordlist.get(position).getBuyrd_shoppingID();
					logisticStatus=buyrecordlist.get(position).getBuyrd_wuliu();
					System.out.println("删除"+shoppingRecordID+"记录");
					showLoading();
					soapUtil.DeleteBuyGoodsRecords(shoppingRecordID, DeleteBuyGoodslistener);
				}
			});
			
			return convertView;
		}

	}
	
	/**
	 * Reuses the single progress dialog created in init.
	 */
	public void showLoading() {
		pDialog.getProgressHelper().setBarColor(Color.parseColor("#1F9B92"));
		pDialog.setTitleText("Loading");
		pDialog.setCancelable(false);
		pDialog.show();
	}

	public void dismissLoading() {
		pDialog.dismiss();
	}

	/**
	 * Creates a new dialog on each call, with the alert title and a back button, and sets no click
	 * handler.
	 */
	public void showDialog(String content) {
		new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
				.setTitleText(context.getString(R.string.alert))
				.setCustomImage(R.drawable.message).setContentText(content)
				.setConfirmText(context.getString(R.string.dialog_back)).show();
	}

	/**
	 * Like showDialog, but the given handler runs when the confirm button is clicked.
	 */
	public void showConfirmDialog(String content, SweetAlertDialog.OnSweetClickListener listener) {
		new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
				.setTitleText("提示!").setCustomImage(R.drawable.message)
				.setContentText(content)
				.setConfirmText(context.getString(R.string.dialog_confirm))
				.setConfirmClickListener(listener).show();
	}
	
	/**
	 * Only the exact text "success" counts as confirmed; any other result is shown as a failure.
	 * Both branches of onSuccess and both failures dismiss the loading dialog.
	 */
	SoapListener listener = new SoapListener() {

		@Override
		public void onSuccess(int statusCode, SoapObject object) {
			System.out.println("返回object数据" + object);
			System.out.println("Success---" + statusCode);
			// Only the ReceiveGoodsResult property of the reply is read, and it is compared
			// through its text form.
			String result = object.getProperty("ReceiveGoodsResult").toString();
			System.out.println("result---" + result);
			if (result.equals("success")) {
				// Clicking confirm in this dialog runs Dialoglistener, which starts
				// BuyRecordActivity.
				showConfirmDialog("确认成功！", Dialoglistener);
				dismissLoading();
			} else {
				showDialog("确定失败！");
				dismissLoading();
			}
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			// A transport-level failure shows the no-connection message.
			showDialog(context.getString(R.string.alarm_no_connection));
			dismissLoading();
		}

		@Override
		public void onFailure(int statusCode, SoapFault fault) {
			System.out.println("获取全部商品---" + statusCode);
			showDialog(context.getString(R.string.error_server));
			dismissLoading();
		}
	};

	
	/**
	 * Uses the same exact-"success" rule as listener, but on DeleteBuyGoodsRecordsResult. On
	 * success it starts BuyRecordActivity at once instead of changing this view's data.
	 */
	SoapListener DeleteBuyGoodslistener = new SoapListener() {

		@Override
		public void onSuccess(int statusCode, SoapObject object) {
			System.out.println("返回object数据" + object);
			System.out.println("Success---" + statusCode);
			String DeleteBuyGoodsresult = object.getProperty("DeleteBuyGoodsRecordsResult").toString();
			System.out.println("result---" + DeleteBuyGoodsresult);
			if (DeleteBuyGoodsresult.equals("success")) {
				Intent intent = new Intent(getContext(), BuyRecordActivity.class);
				context.startActivity(intent);
			} else {
				showDialog("删除失败！");
			}
			// Runs after either branch, so the loading dialog closes whether or not the delete
			// succeeded.
			dismissLoading();
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			// Both failure kinds show the same message here.
			showDialog("数据获取错误");
			dismissLoading();
		}

		@Override
		public void onFailure(int statusCode, SoapFault fault) {
			System.out.println("获取全部商品---" + statusCode);
			showDialog("数据获取错误");
			dismissLoading();
		}
	};
	/**
	 * Starts a new BuyRecordActivity from this view's context.
	 */
	SweetAlertDialog.OnSweetClickListener Dialoglistener = new SweetAlertDialog.OnSweetClickListener() {
		@Override
		public void onClick(SweetAlertDialog sweetAlertDialog) {
			Intent intent = new Intent(getContext(), BuyRecordActivity.class);
			context.startActivity(intent);
		}
	};
	
}
