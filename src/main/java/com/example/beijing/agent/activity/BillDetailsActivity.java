/*
 * Shows the logged-in member's commission records as an expandable list. initView reads the member
 * id stored under "id" in the "user_ID_Psw" preferences, shows the loading indicator and sends a
 * commission-records request whose reply goes to listener. On success each returned entry becomes
 * one Groups header (record number and formatted amount) plus a one-item BillChilds list, and a
 * new MyExpandableListViewAdapter is attached that reads bill_Group and bill_Child by the same
 * index. Those two lists must therefore grow together, one element each per record, so group i and
 * its children stay paired.
 */
package com.example.beijing.agent.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.beijing.agent.R;
import com.example.beijing.agent.api.soap.SoapListener;
import com.example.beijing.agent.api.soap.SoapUtil;
import com.example.beijing.agent.base.BaseActivity;
import com.example.beijing.agent.entity.BillChilds;
import com.example.beijing.agent.entity.Groups;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;

public class BillDetailsActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView billdetails_back;
	private TextView top_menu;
	private SharedPreferences preferences;
	private String menberID;
	private SoapUtil soapUtil;
	
	/**
	 * Group headers, one per shown record, at the same index as its child list in bill_Child.
	 */
	private List<Groups> bill_Group;
	private List<BillChilds> bill_ChildFirst;
	/**
	 * Child rows per group; every inner list built here holds exactly one BillChilds.
	 */
	private List<List<BillChilds>> bill_Child;
	private ExpandableListView expandableListView;
	private ExpandableListView bill_expandableListView;
	
	
	@Override
	public int bindLayout() {
		return R.layout.activity_bill_details;
	}
 
	@Override
	public void initView(View view) {
		preferences = getSharedPreferences("user_ID_Psw", Context.MODE_PRIVATE);
		soapUtil = SoapUtil.getInstance(this);
		soapUtil.setDotNet(true);
		
		billdetails_back = (ImageView) findViewById(R.id.iv_back);
		top_menu = (TextView) findViewById(R.id.tv_top_title);
		billdetails_back.setOnClickListener(this);
		top_menu.setText("返佣记录");
		
		menberID = preferences.getString("id", "");
		showLoading();
		// The reply arrives through listener, whose onSuccess appends to bill_Group and
		// bill_Child, so those lists and expandableListView must be assigned before the reply is
		// handled.
		soapUtil.GetCommisionRecords(menberID, listener);
		
		bill_Group = new ArrayList<Groups>();
		bill_Child = new ArrayList<List<BillChilds>>();
		expandableListView = (ExpandableListView) view.findViewById(R.id.bill_expandable_list);
		// The bill_cart view is shown while the adapter reports no groups, including before any
		// reply.
		expandableListView.setEmptyView(view.findViewById(R.id.bill_cart));
	}
	
	/**
	 * Handles the commission request: failures show an error dialog, success turns each entry of
	 * GetCommisionRecordsResult into list rows; every path ends by hiding the loading indicator.
	 */
	SoapListener listener = new SoapListener() {
		@Override
		public void onSuccess(int statusCode, SoapObject object) {
			System.out.println("返回object数据"+object);
			System.out.println("Success---"+statusCode);
			SoapObject detail = (SoapObject) object.getProperty("GetCommisionRecordsResult");
			System.out.println("detail---"+detail.toString());
			System.out.println("name---"+detail.getPropertyCount());
		
			
			// An empty result and an entry whose remark is "none" both show the same no-commission
			// dialog, and neither adds a row.
			if(detail.getPropertyCount() != 0){
				for (int i = 0; i < detail.getPropertyCount(); i++) {
					try {
						
							// getProperty throws if the entry lacks a requested property; the
							// catch below logs it and moves to the next entry, so a bad entry is
							// skipped while earlier ones stay shown.
							SoapObject mstr = (SoapObject) detail.getProperty(i);
							String remark=mstr.getProperty("remark").toString();
							
							if(remark.equals("none"))
							{
								showDialog("没有返佣哦！");
								dismissLoading();
								
							}else{
							
							// The id and memberID values are read but not kept.
							mstr.getProperty("id").toString();
							mstr.getProperty("memberID").toString();
							String shoppingRecordNO = mstr.getProperty("shoppingRecordNO").toString();
							String buyCommision = mstr.getProperty("buyCommision").toString();
							String time = mstr.getProperty("time").toString();
							String date = mstr.getProperty("date").toString();
							
							
							DecimalFormat df=new DecimalFormat("0.00");//设置保留位数
							
						 	Groups	bill_group = new Groups();
						 	bill_group.setHuiyuan_id(shoppingRecordNO);
						 	// buyCommision is in hundredths and is shown with two decimals: "1234"
						 	// gives 1234/100f = 12.34, formatted as "￥12.34"; "5" gives "￥0.05".
						 	bill_group.setHuiyuan_dengji("￥"+df.format(new BigDecimal(String.valueOf(Float.parseFloat(buyCommision)/100f))));
							bill_Group.add(bill_group);
							
							BillChilds bill_childs = new BillChilds();
							bill_childs.setBill_id(shoppingRecordNO);
							// Date and time are joined with no separator.
							bill_childs.setBill_time(date+time);
							bill_childs.setBill_money("￥"+df.format(new BigDecimal(String.valueOf(Float.parseFloat(buyCommision)/100f))));
							
							// A fresh one-item list per record, so each group expands to a single
							// child.
							bill_ChildFirst = new ArrayList<BillChilds>();
							bill_ChildFirst.add(bill_childs);
							bill_Child.add(bill_ChildFirst);
							
							// The adapter reads the shared lists directly, so setting a new one
							// after each record refreshes the list with every row added so far.
							MyExpandableListViewAdapter adapter = new MyExpandableListViewAdapter(
									getContext());
							expandableListView.setAdapter(adapter);
							System.out.println("++++");
							
							dismissLoading();
						
							}
					} catch (Exception e) {
						Log.e("BuyRecordActivity", "获取数据失败失败");
						e.printStackTrace();
					}
					// Runs after every entry, whether it was shown, skipped or failed.
					dismissLoading();
				}
			}else{
				showDialog("没有返佣哦！");
				dismissLoading();
			}
		}
		@Override
		public void onFailure(int statusCode, SoapFault fault) {
			System.out.println("获取全部商品---"+statusCode);
			showErrorDialog(R.string.error_server);
			dismissLoading();
		}
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			showErrorDialog(R.string.alarm_no_connection);
			dismissLoading();
		}
	};
	
	
	
	private void getdata(String menberID,String buyCommision,String time,String date){}
	class ItemHolder {

		public TextView bill_id;
		public TextView bill_time;
		public TextView bill_money;
		
	}

	/*
	 * 一级节点的holder
	 */
	class GroupHolder {

		public TextView txt;
		public TextView dengji;
	}

	@Override
	public void doBusiness(Context context) {
		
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
	 * Adapter over the activity's bill_Group and bill_Child lists; it keeps no copy, so its counts
	 * follow those lists as they grow.
	 */
	class MyExpandableListViewAdapter extends BaseExpandableListAdapter {

		private Context context;

		public MyExpandableListViewAdapter(Context context) {
			super();
			this.context = context;

		}

		@Override
		public int getGroupCount() {
			return bill_Group.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			// With the lists built in onSuccess this is 1 for every group.
			return bill_Child.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return bill_Group.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return bill_Child.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {

			// Positions double as ids; hasStableIds returns true on that basis.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ItemHolder itemHolder = null;

			// Inflates the row once and caches its three TextViews in the tag; recycled views
			// reuse them and are then refilled below.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.bill_childs, null);
				itemHolder = new ItemHolder();
				itemHolder.bill_id = (TextView) convertView
						.findViewById(R.id.bill_childs_id);
				itemHolder.bill_time = (TextView) convertView
						.findViewById(R.id.bill_childs_time);
				itemHolder.bill_money = (TextView) convertView
						.findViewById(R.id.bill_childs_money);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}			
			itemHolder.bill_id.setText(bill_Child.get(groupPosition).get(childPosition).getBill_id());
			itemHolder.bill_money.setText(bill_Child.get(groupPosition).get(childPosition).getBill_money());
			itemHolder.bill_time.setText(bill_Child.get(groupPosition).get(childPosition).getBill_time());
			return convertView;

		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder groupHolder = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.groups, null);
				groupHolder = new GroupHolder();
				groupHolder.txt = (TextView) convertView
						.findViewById(R.id.textGroup);				
				groupHolder.dengji = (TextView) convertView
						.findViewById(R.id.Group_dengji);

				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}

			// The header shows the record number and, in the dengji view, the formatted commission
			// amount.
			groupHolder.txt.setText(bill_Group.get(groupPosition).getHuiyuan_id());

			groupHolder.dengji.setText(bill_Group.get(groupPosition).getHuiyuan_dengji());

			return convertView;
		}

		
	}

}
