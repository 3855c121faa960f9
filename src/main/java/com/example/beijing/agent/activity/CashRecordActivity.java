/*
 * Lists the user's withdrawal records in an expandable list. initView creates a progress dialog,
 * shows it, asks SoapUtil.GetCashRecords for the records of the stored user id, then creates the
 * two record lists and finds the list view. The listener turns each returned record into one group
 * row, holding the record number and amount, plus a one-item child list with the full details, and
 * sets a new adapter that reads those shared lists. showLoading and dismissLoading are overridden
 * to use this screen's own dialog, so pDialog must exist before either is called.
 */
package com.example.beijing.agent.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import com.example.beijing.agent.entity.CashReChilds;
import com.example.beijing.agent.entity.Groups;
import com.example.beijing.agent.utils.alert.SweetAlertDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;

/**
 * 提现记录
 * 
 */
public class CashRecordActivity extends BaseActivity implements View.OnClickListener {

	private ImageView billdetails_back;// 返回键
	private SharedPreferences preferences;
	/**
	 * Progress dialog behind the overridden showLoading and dismissLoading; created in initView
	 * just before the first showLoading call.
	 */
	private SweetAlertDialog pDialog;
	private ExpandableListView expandableListView;
	private SoapUtil soapUtil;
	private TextView top_menu;
	private ExpandableListView cashre_expandableListView;

	/**
	 * Parallel lists: group i pairs with child list i, and the adapter indexes both with the same
	 * groupPosition, so they must grow together.
	 */
	private List<Groups> Cashrecord_Group;
	private List<List<CashReChilds>> Cashrecord_Child;
	/**
	 * Replaced with a fresh list for every record, so each child list holds exactly one entry.
	 */
	private List<CashReChilds> Cashrecord_ChildFirst;

	/**
	 * View holder cached with setTag on a group row so recycled rows skip findViewById.
	 */
	class GroupHolder {
		public TextView txt;
		public TextView dengji;

	}

	/**
	 * View holder for a detail row, cached the same way as GroupHolder.
	 */
	class ItemHolder {
		public TextView cashre_id;
		public TextView cashre_type;
		public TextView cashre_time;
		public TextView cashre_jine;
		public TextView cashre_yue;

	}

	/***
	 * 提现记录接口监听
	 */

	SoapListener listener = new SoapListener() {

		@Override
		public void onSuccess(int statusCode, SoapObject object) {
			// Formats every amount with exactly two decimals, e.g. 12.5 becomes "12.50".
			DecimalFormat format = new DecimalFormat("0.00");

			System.out.println("返回object数据" + object);
			// The result is expected to be a SoapObject whose properties are the individual
			// records.
			SoapObject detail = (SoapObject) object.getProperty("GetCashRecordsResult");

			System.out.println("detail---" + detail.toString());
			System.out.println("Count---" + detail.getPropertyCount());

			// An empty result shows a message and closes the progress dialog; no adapter is set,
			// so the list's empty view stays.
			if (detail.getPropertyCount() == 0) {
				showDialog("没有提现记录哦！");
				dismissLoading();
			} else {
				for (int i = 0; i < detail.getPropertyCount(); i++) {
					try {
						// Each property is one record; its fields are read by name and all come
						// back as strings.
						SoapObject mstr = (SoapObject) detail.getProperty(i);
						String cashRecordNO = mstr.getProperty(
								"cashRecordNO").toString();
						String getCash = mstr.getProperty("getCash")
								.toString();
						String date = mstr.getProperty("date").toString();
						String status = mstr.getProperty("status")
								.toString();
						String commision = mstr.getProperty("commision")
								.toString();
						String time = mstr.getProperty("time").toString();

						// 分组：流水号和提现金额
						Groups group = new Groups();
						group.setHuiyuan_id(cashRecordNO);
						// getCash is taken as fen and divided by 100 as a float, e.g. "1250" gives
						// 12.5, then "12.5", then BigDecimal, and finally "￥12.50".
						group.setHuiyuan_dengji("￥" + format.format(
								new BigDecimal(String.valueOf(Float.parseFloat(getCash) / 100))));

						// 子项：提现明细
						CashReChilds cashrechilds = new CashReChilds();
						cashrechilds.setCashrecord_id(cashRecordNO);
						cashrechilds.setCashrecord_type("提现");
						// Date and time are joined with no separator between them.
						cashrechilds.setCashrecord_time(date+time);
						cashrechilds.setCashrecord_jine(format.format(
								new BigDecimal(String.valueOf(Float
										.parseFloat(getCash) / 100))));
						// The balance comes from the record's "commision" field, converted from
						// fen to yuan the same way as the amount.
						cashrechilds.setCashrecord_yue(format.format(
								new BigDecimal(String.valueOf(Float
										.parseFloat(commision) / 100))));

						Cashrecord_ChildFirst = new ArrayList<CashReChilds>();
						Cashrecord_ChildFirst.add(cashrechilds);
						// Group and child are added one after the other, only after every field
						// has parsed, so a failing record adds to neither list and the indexes
						// stay aligned.
						Cashrecord_Group.add(group);
						Cashrecord_Child.add(Cashrecord_ChildFirst);

						System.out.println("++++");

						// A new adapter is set after each record, so the list reflects all records
						// once the loop ends.
						expandableListView
								.setAdapter(new MyExpandableListViewAdapter(
										CashRecordActivity.this));
						dismissLoading();
					} catch (Exception e) {
						// A record that fails to read or parse is logged and skipped; the loop
						// goes on with the next one.
						Log.e("ManageFragment", "获取数据失败" + "失败");
						e.printStackTrace();
					}
				}
				// Closes the dialog even when every record failed and the dismiss inside the loop
				// never ran.
				dismissLoading();
			}
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			// Both failure paths show an error and close the progress dialog, so the screen is not
			// left blocked.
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
	public int bindLayout() {
		return R.layout.activity_cash_record;
	}

	@Override
	public void initView(View view) {
		preferences = getSharedPreferences("user_ID_Psw",
				Context.MODE_PRIVATE);
		soapUtil = SoapUtil.getInstance(CashRecordActivity.this);
		soapUtil.setDotNet(true);
		billdetails_back = (ImageView) findViewById(R.id.iv_back);
		top_menu = (TextView) findViewById(R.id.tv_top_title);
		billdetails_back.setOnClickListener(this);
		top_menu.setText("提现记录");

		// 进度对话框
		pDialog = new SweetAlertDialog(CashRecordActivity.this, SweetAlertDialog.PROGRESS_TYPE);
		// Must follow the creation of pDialog, since the overridden showLoading uses it directly.
		showLoading();
		String Id = preferences.getString("id", "");
		// 获取提现记录
		soapUtil.GetCashRecords(Id, listener);

		// The lists and the list view are assigned after the request is issued; the listener
		// writes into them, so its callback must not run before initView returns.
		Cashrecord_Group = new ArrayList<Groups>();
		Cashrecord_Child = new ArrayList<List<CashReChilds>>();

		expandableListView = (ExpandableListView) view
				.findViewById(R.id.cash_record_list);
		// The ll_cart view is shown in place of the list while the adapter reports no groups.
		expandableListView.setEmptyView(view.findViewById(R.id.ll_cart));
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
		}
	}

	@Override
	public void showLoading() {
		// The dialog cannot be cancelled, so it stays up until a listener path calls
		// dismissLoading.
		pDialog.getProgressHelper().setBarColor(Color.parseColor("#1F9B92"));
		pDialog.setTitleText("Loading");
		pDialog.setCancelable(false);
		pDialog.show();
	}

	@Override
	public void dismissLoading() {
		pDialog.dismiss();
	}

	class MyExpandableListViewAdapter extends BaseExpandableListAdapter {

		private Context context;

		/**
		 * Keeps the context only for inflating row layouts; all data is read from the activity's
		 * lists.
		 */
		public MyExpandableListViewAdapter(Context context) {
			super();
			this.context = context;
		}

		@Override
		public int getGroupCount() {
			return Cashrecord_Group.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// As the lists are built, this is always 1.
			return Cashrecord_Child.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return Cashrecord_Group.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return Cashrecord_Child.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are just the row positions.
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
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			GroupHolder groupHolder = null;
			// Inflates and caches a holder only for a new row; a recycled row reuses the holder
			// stored in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.groups, null);
				groupHolder = new GroupHolder();

				// 流水号
				groupHolder.txt = (TextView) convertView
						.findViewById(R.id.textGroup);
				// 提现金额
				groupHolder.dengji = (TextView) convertView
						.findViewById(R.id.Group_dengji);
				convertView.setTag(groupHolder);

			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}
			// 流水号
			groupHolder.txt.setText(Cashrecord_Group.get(groupPosition)
					.getHuiyuan_id());
			// 提现金额
			groupHolder.dengji.setText(Cashrecord_Group.get(groupPosition)
					.getHuiyuan_dengji());

			// The group row shows the record number and the formatted amount.
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {

			ItemHolder itemHolder = null;
			if (convertView == null) {
				// Inflated without a parent, so the layout's own root layout parameters are not
				// applied against the list.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.cashrecord_childs, null);
				itemHolder = new ItemHolder();

				// 流水号
				itemHolder.cashre_id = (TextView) convertView
						.findViewById(R.id.cashre_childs_id);
				// 类型
				itemHolder.cashre_type = (TextView) convertView
						.findViewById(R.id.cashre_childs_type);
				// 时间
				itemHolder.cashre_time = (TextView) convertView
						.findViewById(R.id.cashre_childs_time);
				// 金额
				itemHolder.cashre_jine = (TextView) convertView
						.findViewById(R.id.cashre_childs_jine);
				// 余额
				itemHolder.cashre_yue = (TextView) convertView
						.findViewById(R.id.cashre_childs_yue);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();

			}

			// 流水号
			itemHolder.cashre_id.setText(Cashrecord_Child.get(groupPosition)
					.get(childPosition).getCashrecord_id());
			// 类型
			itemHolder.cashre_type.setText(Cashrecord_Child.get(groupPosition)
					.get(childPosition).getCashrecord_type());
			// 时间
			itemHolder.cashre_time.setText(Cashrecord_Child.get(groupPosition)
					.get(childPosition).getCashrecord_time());
			// 金额
			itemHolder.cashre_jine.setText(Cashrecord_Child.get(groupPosition)
					.get(childPosition).getCashrecord_jine());
			// 余额
			itemHolder.cashre_yue.setText(Cashrecord_Child.get(groupPosition)
					.get(childPosition).getCashrecord_yue());

			// Every field comes from the single child entry built for this group.
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Detail rows accept selection, though no click handling is attached here.
			return true;
		}

	}

}
