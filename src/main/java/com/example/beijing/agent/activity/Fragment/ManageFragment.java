/*
 * Shows the current user's attached members in an expandable list: each member is a group row with
 * name and level, and its one child row shows registration date and time plus how many members are
 * attached to it. onCreateView shows a progress dialog, reads the member id saved in the
 * user_ID_Psw preferences, sends MemberManage, and then initView creates the Group and Child lists
 * and finds the list view. The listener's onSuccess parses each returned row into one Groups entry
 * and a one-element Childs list at the same index. The inner adapter reads both lists by group
 * position.
 */
package com.example.beijing.agent.activity.Fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.beijing.agent.R;
import com.example.beijing.agent.api.soap.SoapListener;
import com.example.beijing.agent.api.soap.SoapUtil;
import com.example.beijing.agent.entity.Childs;
import com.example.beijing.agent.entity.Groups;
import com.example.beijing.agent.utils.alert.SweetAlertDialog;
import com.example.beijing.agent.view.draglayout.DragLayout;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;

public class ManageFragment extends Fragment implements View.OnClickListener{
	// 侧拉菜单
	private LinearLayout ll_cart;
	private ImageView openMenu;
	private ExpandableListView expandableListView;
	/**
	 * Group and Child are parallel lists: Child.get(i) holds the child rows of Group.get(i), and
	 * the adapter needs both to have the same size.
	 */
	private List<Groups> Group;
	private List<List<Childs>> Child;
	/**
	 * Rebuilt for each parsed row, so it only ever holds one Childs.
	 */
	private List<Childs> ChildThird;
	private List<List<Integer>> ChildPicture;
	private TextView bt_manage_edit;
	private SweetAlertDialog pDialog;
	private SoapUtil soapUtil;
	private SharedPreferences preferences;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.manage_fragment, container,
				false);
		preferences = getActivity().getSharedPreferences("user_ID_Psw", Context.MODE_PRIVATE);
		soapUtil = SoapUtil.getInstance(getActivity());
		soapUtil.setDotNet(true);

		ll_cart = (LinearLayout) view.findViewById(R.id.ll_cart);

		openMenu = (ImageView) view.findViewById(R.id.top_menu_back);
		openMenu.setOnClickListener(this);

		// 加载进度样式
		pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);

		showLoading();
		// An empty string is sent when no id has been saved.
		String id=preferences.getString("id","");
		System.out.println("id为："+id);
		soapUtil.MemberManage(id,listener);

		
		// Runs after the request is sent; the listener appends to the Group and Child lists
		// created here, so they must exist before a reply is handled.
		initView(view);
		return view;
	}
	SoapListener listener=new SoapListener() {
		// Closes the loading dialog after every reply, a failure or an empty list included.
		@Override
		public void onFinish() {
			dismissLoading();
		}
		// Nothing is added on failure, so the empty view ll_cart stays in place of the list.
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			
		}
		@Override
		public void onFailure(int statusCode, SoapFault fault) {
			System.out.println("获取全部商品---"+statusCode);
		}

		@Override
		public void onSuccess(int statusCode, SoapObject object) {
			System.out.println("返回object数据"+object);
			System.out.println("Success---" + statusCode);
			SoapObject detail = (SoapObject) object.getProperty("MemberManageResult");
			System.out.println("detail---" + detail.toString());
			System.out.println("name---" + detail.getPropertyCount());

			// Each property of the result is one member row; an exception while reading a row is
			// logged and the loop goes on with the next row.
			for (int i = 0; i < detail.getPropertyCount(); i++) {
				try {
					SoapObject mstr = (SoapObject) detail.getProperty(i);
					String remark=mstr.getProperty("remark").toString();
					// A row whose remark is noAttachMember only shows a notice dialog and adds no
					// group.
					if (remark.equals("noAttachMember")){
						showDialog("还没有发展会员哦！");
					}else{
					String numberId=mstr.getProperty("memberID").toString();
					String name = mstr.getProperty("name").toString();
					String theLevel = mstr.getProperty("theLevel").toString();
					String attachMember = mstr.getProperty("attachMember").toString();
					// The member count is the number of comma-separated parts. "a,b,c" gives 3,
					// and an empty value (anyType{}) gives 0.
					String[] menber = attachMember.equals("anyType{}") ? new String[0] : attachMember.split(",");
					mstr.getProperty("balance").toString();
					mstr.getProperty("commision").toString();
					String time = mstr.getProperty("time").toString();
					String date = mstr.getProperty("date").toString();
					if (!numberId.equals("anyType{}")){
						mstr.getProperty("memberID").toString();
					}
					// Empty name, time and date values are replaced with a fixed placeholder text,
					// so these fields never show the raw anyType{}.
					if (name.equals("anyType{}")){
						name="为空";
					}else {
						name = mstr.getProperty("name").toString();
					}
					if (time.equals("anyType{}")){
						time="为空";
					}else {
						time = mstr.getProperty("time").toString();
					}
					if (date.equals("anyType{}")){
						date="为空";
					}else {
						date = mstr.getProperty("date").toString();
					}
					Groups group = new Groups();
					group.setHuiyuan_dengji(theLevel);
					// The display name is stored through setHuiyuan_id, which getGroupView shows
					// in textGroup; theLevel goes to Group_dengji.
					group.setHuiyuan_id(name);
					Group.add(group);
					Childs childs = new Childs();
					// Date and time are joined with no separator, e.g. date D and time T give DT;
					// a missing part contributes the placeholder instead.
					childs.setRegistTime(date+time);
					childs.setPeopleNum(menber.length);
					ChildThird = new ArrayList<Childs>();
					ChildThird.add(childs);
					Child.add(ChildThird);
					System.out.println("++++");
					// A new adapter is set after every added row, so the list shows the rows
					// parsed so far.
					expandableListView.setAdapter(new MyExpandableListViewAdapter(
							getActivity()));
					}
					dismissLoading();
				}catch (Exception e){
					Log.e("ManageFragment", "获取数据失败失败");
					e.printStackTrace();
				}
				dismissLoading();
			}

		}

		
	};
	private void initView(View view) {

		TextView tv_manage_title = (TextView) view
				.findViewById(R.id.top_menu_title);
		tv_manage_title.setText("会员管理");
		bt_manage_edit = (TextView) view.findViewById(R.id.tv_top_edit);
		bt_manage_edit.setText("");

		Group = new ArrayList<Groups>();
		Child = new ArrayList<List<Childs>>();

		expandableListView = (ExpandableListView) view
				.findViewById(R.id.expandable_list);
		// ll_cart is shown in place of the list while it has no groups, e.g. before a reply or
		// when no row was parsed.
		expandableListView.setEmptyView(view.findViewById(R.id.ll_cart));

	}

	/** 侧拉菜单 的监听器 **/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_menu_back:
			DragLayout dragLayout = (DragLayout) getActivity().findViewById(
					R.id.dl);
			dragLayout.open();
			break;
		}

	}

	// 自定义的Adapter继承BaseExpandableListAdaper
	class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
		private Context context;

		public MyExpandableListViewAdapter(Context context) {
			this.context = context;

		}

		// 得到子item需要关联的数据
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return Child.get(groupPosition).get(childPosition);
		}

		// 得到子item的ID
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		// 设置子item的组件，也可以在此对组件赋值
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			// Views are recycled through the tag: the childs layout is inflated only when
			// convertView is null, and its ItemHolder keeps the two TextViews.
			ItemHolder hodler = null;
			if (convertView == null) {
				getActivity().getLayoutInflater();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.childs, null);
				hodler = new ItemHolder();

				hodler.regesttime = (TextView) convertView
						.findViewById(R.id.childs_registTime);
				hodler.peoplenumber = (TextView) convertView
						.findViewById(R.id.childs_peopleNumb);
			
				convertView.setTag(hodler);
			} else {
				hodler = (ItemHolder) convertView.getTag();
			}
			hodler.regesttime.setText(Child.get(groupPosition)
					.get(childPosition).getRegistTime());
			// getPeopleNum gives an int, so it goes through String.valueOf; passing an int to
			// setText would be read as a string resource id.
			hodler.peoplenumber.setText(String.valueOf(Child.get(groupPosition)
					.get(childPosition).getPeopleNum()));
		
			return convertView;
		}

		// 获取当前父item下的子item的个数
		@Override
		public int getChildrenCount(int groupPosition) {
			return Child.get(groupPosition).size();
		}

		// 获取当前父item的数据
		@Override
		public Object getGroup(int groupPosition) {
			return Group.get(groupPosition);
		}

		// 得到父item的ID
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		// 设置父item组件，也可以在此对组件进行赋值操作
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder holder = null;
			if (convertView == null) {
				getActivity().getLayoutInflater();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.groups, null);
				holder = new GroupHolder();
				holder.txt = (TextView) convertView
						.findViewById(R.id.textGroup);
				holder.dengji=(TextView)convertView
						.findViewById(R.id.Group_dengji);
				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}
			holder.txt.setText(Group.get(groupPosition).getHuiyuan_id());
			holder.dengji.setText(Group.get(groupPosition).getHuiyuan_dengji());
			return convertView;
		}

		// 子item是都可以被选择,true 可选，false不可选
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		// 判断父item或子item的ID是否稳定，即ID对应的子view是否会变
		@Override
		public boolean hasStableIds() {
			// Ids are plain positions, declared stable here.
			return true;
		}

		@Override
		public int getGroupCount() {
			return Group.size();
		}

	}

	class ItemHolder {
		public TextView regesttime;
		public TextView peoplenumber;

	}

	class GroupHolder {
		public TextView txt;
		public TextView dengji;
	}

	/**
	 * Builds a new dialog on each call; in onSuccess one appears for each noAttachMember row.
	 */
	public void showDialog(String content) {
	    	// 自定义图片样式
	    	new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE)
    		.setTitleText(getString(R.string.alert))
    		.setCustomImage(R.drawable.message)
    		.setContentText(content)
    		.setConfirmText(getString(R.string.dialog_back))
    		.show();
		}
		/**
		 * Reuses the single pDialog created in onCreateView, so it must run after that dialog
		 * exists.
		 */
		public void showLoading(){
			pDialog.getProgressHelper().setBarColor(Color.parseColor("#1F9B92"));
			pDialog.setTitleText("Loading");
			pDialog.setCancelable(false);
			pDialog.show();
		}
		public void dismissLoading(){
			pDialog.dismiss();
		}

}
