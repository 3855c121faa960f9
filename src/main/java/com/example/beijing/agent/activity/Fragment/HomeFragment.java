/*
 * Shows a product list under an auto-playing image banner, loaded by a SOAP call and reloaded by
 * pull-to-refresh. onCreateView builds the views, then getData shows a progress dialog and sends
 * the request. The shared listener's onSuccess turns each returned row into a RestaurantEntity,
 * fills mlist, installs a new adapter, adds the banner header and closes the dialog. Tapping a row
 * passes that entity's fields to BabyActivity. A refresh waits a second and, while fewer than
 * total rows are counted, removes the header and runs the whole request again.
 */
package com.example.beijing.agent.activity.Fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.beijing.agent.R;
import com.example.beijing.agent.activity.BabyActivity;
import com.example.beijing.agent.adapter.HomePageRestaurantAdapter;
import com.example.beijing.agent.api.soap.SoapListener;
import com.example.beijing.agent.api.soap.SoapUtil;
import com.example.beijing.agent.entity.RestaurantEntity;
import com.example.beijing.agent.utils.alert.SweetAlertDialog;
import com.example.beijing.agent.view.RefreshableListView;
import com.example.beijing.agent.view.abslidingplayview.AbOnItemClickListener;
import com.example.beijing.agent.view.abslidingplayview.AbSlidingPlayView;
import com.example.beijing.agent.view.draglayout.DragLayout;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;

@SuppressLint("NewApi")
public class HomeFragment extends Fragment implements View.OnClickListener {
	/**
	 * Root view inflated in onCreateView; the two layout-param accessors below read and write it,
	 * so they need onCreateView to have run first.
	 */
	private View currentView;
	// 侧拉菜单
	private LinearLayout openMenu;
	// 设置viewpager广告栏
	private AbSlidingPlayView viewPager;
	// 储存图片的集合
	private ArrayList<View> allListView;
	// 设置图片资源ID
	private int[] resId = { R.drawable.menu_viewpager_1,
			R.drawable.menu_viewpager_2, R.drawable.menu_viewpager_3 };
	// 设置listview
	private RefreshableListView mListView;
	// 设置listview头文件添加到listView
	private View listHeaderView;
	private SweetAlertDialog pDialog;

	private HomePageRestaurantAdapter adapter;

	private ImageView head_pic;
	private SoapUtil soapUtil;
	private List<RestaurantEntity> mlist;
	/**
	 * total is the row count at which a refresh stops requesting again; step is added to add on
	 * each refresh that does request again.
	 */
	private int total = 21;
	private int step = 7;
	private int add = step;

	public void setCurrentViewPararms(FrameLayout.LayoutParams layoutParams) {
		currentView.setLayoutParams(layoutParams);
	}

	public FrameLayout.LayoutParams getCurrentViewParams() {
		return (FrameLayout.LayoutParams) currentView.getLayoutParams();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 加载进度样式
		pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
		currentView = inflater.inflate(R.layout.slidingpane_home_layout,
				container, false);
		soapUtil = SoapUtil.getInstance(getActivity());
		soapUtil.setDotNet(true);
		mListView = (RefreshableListView) currentView
				.findViewById(R.id.mineList);
		openMenu = (LinearLayout) currentView
				.findViewById(R.id.linear_above_toHome);
		// Inflated with no parent; it is attached to the list only later, in onSuccess, once an
		// adapter exists.
		listHeaderView = getActivity().getLayoutInflater().inflate(
				R.layout.home_head_view, null);
		openMenu.setOnClickListener(this);

		viewPager = (AbSlidingPlayView) listHeaderView
				.findViewById(R.id.viewPager_menu);
		viewPager.setPlayType(1);
		viewPager.setSleepTime(3000);

		// getData shows the loading dialog, so pDialog must already exist before this call.
		getData();
		initViewPager();
		setListener();
		return currentView;

	}

	// 设置viepager显示图片
	private void initViewPager() {
		// Drops any earlier page list so a repeat call starts fresh, with one page per entry of
		// resId, three here.
		if (allListView != null) {
			allListView.clear();
			allListView = null;
		}
		allListView = new ArrayList<View>();
		for (int i = 0; i < resId.length; i++) {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.pic_item, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.pic_item);
			imageView.setImageResource(resId[i]);
			allListView.add(view);
		}
		viewPager.addViews(allListView);
		// 开始轮播
		viewPager.startPlay();
		// 设置轮播监听
		viewPager.setOnItemClickListener(new AbOnItemClickListener() {

			// Banner taps are received but do nothing.
			@Override
			public void onClick(int position) {
			}

		});
	}

	public void setListener() {

		mListView.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {

			@Override
			public void onRefresh(RefreshableListView listView) {
				// Each pull starts a NewDataTask; completeRefreshing is called from that task's
				// onPostExecute, not here.
				new NewDataTask().execute();
			}
		});
		this.mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						Intent intent = new Intent(getActivity(),BabyActivity.class);
						Bundle bundle = new Bundle();
						// Positions are shifted by one because the banner header takes list
						// position 0 once onSuccess adds it, so position p maps to mlist index
						// p-1.
						bundle.putString("goodid",mlist.get(position-1).getId());
						bundle.putString("name",mlist.get(position-1).getName());
						bundle.putString("price",mlist.get(position-1).getPrice());
						bundle.putString("oldprice",mlist.get(position-1).getOldprice());
						bundle.putString("logo",mlist.get(position-1).getLogo());
						bundle.putString("detail",mlist.get(position-1).getDetail());
						bundle.putString("standard",mlist.get(position-1).getStandard());

						System.out.println("===="+mlist.get(position-1));
						System.out.println("7777777"+mlist.get(position-1).getPrice());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
	}

	/*** 侧拉菜单 的监听器 **/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The DragLayout belongs to the hosting activity under id dl, not to this fragment's
			// view.
			case R.id.linear_above_toHome:
				DragLayout dragLayout = (DragLayout) getActivity()
						.findViewById(R.id.dl);
				dragLayout.open();
				break;

		}

	}

	/**
	 * Created with the fragment instance, so it already exists when onCreateView calls getData.
	 * Both failure callbacks only close the dialog and leave the list as it was.
	 */
	SoapListener listener = new SoapListener() {
		@Override
		public void onSuccess(int statusCode, SoapObject object) {

			System.out.println("111111111111"+object);

			System.out.println("Success---" + statusCode);
			SoapObject detail = (SoapObject) object
					.getProperty("ListGoodsBySeriesNameResult");
			System.out.println("detail---" + detail.toString());
			System.out.println("name---" + detail.getPropertyCount());
			// Each reply replaces mlist rather than appending, so after a refresh the list holds
			// only the latest reply's rows.
			mlist = new ArrayList<RestaurantEntity>();
			for (int i = 0; i < detail.getPropertyCount(); i++) {
				SoapObject mstr = (SoapObject) detail.getProperty(i);
				String id = mstr.getProperty("id").toString();
				String name = mstr.getProperty("name").toString();
				String standard = mstr.getProperty("standard").toString();
				String price = mstr.getProperty("price").toString();
				String originPrice = mstr.getProperty("originPrice").toString();
				String imgSrc = mstr.getProperty("imgSrc").toString();
				String imgMiniSrc = mstr.getProperty("imgMiniSrc").toString();
				String time = mstr.getProperty("time").toString();
				mstr.getProperty("remark").toString();
				RestaurantEntity restaurant = new RestaurantEntity();
				restaurant.setId(id);
				// The first two rows get fixed detail image paths on the server; every later row
				// uses its own imgSrc after the same host prefix.
				if(i==0){
					restaurant.setDetail("http://203.0.113.10/img/AndriodImg/qian.jpg" );
				}else if(i==1){
					restaurant.setDetail("http://203.0.113.10/img/AndriodImg/jiaosu.jpg" );
				}else{
					restaurant.setDetail("http://203.0.113.10/" + imgSrc );
				}
				restaurant.setLogo("http://203.0.113.10/" +imgMiniSrc);
				restaurant.setName(name);
				restaurant.setOldprice(originPrice);
				restaurant.setPrice(price);
				restaurant.setStandard(standard);
				mlist.add(restaurant);

				//把商品的id,图片存储
				sharedPreference(id,imgSrc,imgMiniSrc,time);
                
				System.out.println("++++"+imgMiniSrc);
			}
			adapter = new HomePageRestaurantAdapter(getActivity(), mlist);
			mListView.setAdapter(adapter);
			// Added after the adapter; NewDataTask removes it before fetching again so the next
			// reply does not add a second copy.
			mListView.addHeaderView(listHeaderView);
			dismissLoading();
		}

		// 存储商品ID和图片地址
		private void sharedPreference(String goodId, String imgSrc,
									  String imgMiniSrc, String time) {
			// Same preferences file that ManageFragment reads its member id from; only the three
			// keys below are written, and commit writes them synchronously.
			SharedPreferences rememberNameAndpsw = getActivity().getSharedPreferences("user_ID_Psw", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = rememberNameAndpsw.edit();
			editor.putString("goodId", goodId);
			editor.putString("imageSrc", imgSrc);
			editor.putString("imageMiniSrc", imgMiniSrc);
			editor.commit();
		}

		@Override
		public void onFailure(int statusCode, SoapFault fault) {
			System.out.println("获取全部商品---" + statusCode);
			dismissLoading();
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			dismissLoading();
		}
	};

	private void getData() {
		// The dialog stays up until the reply or a failure dismisses it.
		showLoading();
		// The series name is a fixed argument, so every call, refreshes included, asks for the
		// same product list.
		soapUtil.ListGoodsBySeriesName("\u9ece\u9ece\u6781\u598d", listener);
	}

	public void showLoading() {
		// Colour and title are set again before each show, on the one dialog created in
		// onCreateView.
		pDialog.getProgressHelper().setBarColor(Color.parseColor("#1F9B92"));
		pDialog.setTitleText("Loading");
		pDialog.setCancelable(false);
		pDialog.show();
	}

	public void dismissLoading() {
		pDialog.dismiss();
	}

	/**
	 * Sleeps one second on a background thread, then decides in onPostExecute, on the main thread,
	 * whether to fetch again.
	 */
	private class NewDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// No adapter yet (the first load failed) counts as no rows.
			int current = mListView.getAdapter() == null ? 0 : mListView.getAdapter().getCount();
			// Example: after a reply of 7 rows, current is 7, below total 21, so add goes from 7
			// to 14 and the list is fetched again; once 21 or more are counted, a refresh only
			// ends the pull indicator.
			if (current < total) {
				add += step;
				mListView.removeHeaderView(listHeaderView);
				getData();
			}

			// Runs whether or not a new request started, so the pull indicator closes at once
			// while the loading dialog covers any new request.
			mListView.completeRefreshing();
			super.onPostExecute(result);
		}
	}
}
