/*
 * Shows the logged-in member's purchase records as a stack of record views. initView reads the
 * member id from the "user_ID_Psw" preferences, shows the loading indicator and requests the
 * purchase records with listener as callback. onSuccess parses each entry, normalises its
 * logistics fields, saves the record id and status to the same preferences and passes everything
 * to getdata, which appends one BuyRecordItemBean to buyrecordorders. Once all entries are read,
 * one BuyRecordListview per bean is added to record_allorder. Both the back button and the
 * hardware back key open MainActivity2 and close this screen.
 */
package com.example.beijing.agent.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.beijing.agent.AppContext;
import com.example.beijing.agent.R;
import com.example.beijing.agent.api.soap.SoapListener;
import com.example.beijing.agent.api.soap.SoapUtil;
import com.example.beijing.agent.base.BaseActivity;
import com.example.beijing.agent.entity.BuyRecord;
import com.example.beijing.agent.entity.BuyRecordItemBean;
import com.example.beijing.agent.utils.LogUtil;
import com.example.beijing.agent.view.BuyRecordListview;

import java.util.ArrayList;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;

public class BuyRecordActivity extends BaseActivity implements View.OnClickListener{

	private static final String LOGTAG = LogUtil.makeLogTag(OrderActivity.class);
	
	private AppContext appContext;
	private TextView buy_record_top_menu_title;
	private SharedPreferences preferences;
	private String menberID;
	private SoapUtil soapUtil;
	/**
	 * Collected records in reply order; filled by getdata and read once to build the views.
	 */
	private ArrayList<BuyRecordItemBean> buyrecordorders;
	BuyRecord buyRecord;						                //一个商品
	private LinearLayout record_allorder;             		//存放全部购买记录的布局
	/**
	 * Holds the last record id read in onSuccess.
	 */
	private String shoppingRecordID;
	
	private ImageView buy_record_backBtn;
	
	public BuyRecordActivity() {
		buyrecordorders = new ArrayList<BuyRecordItemBean>();
	}
	
	@Override
	public int bindLayout() {
		return R.layout.activity_buy_record;
	}

	@Override
	public void initView(final View view) {
		
		appContext = (AppContext) getApplication();
		preferences = getSharedPreferences("user_ID_Psw", Context.MODE_PRIVATE);
		soapUtil = SoapUtil.getInstance(this);
		soapUtil.setDotNet(true);

		buy_record_top_menu_title = (TextView)findViewById(R.id.tv_top_title);
		buy_record_top_menu_title.setText("购买记录");
		
		buy_record_backBtn = (ImageView) findViewById(R.id.iv_back);
		
		record_allorder = (LinearLayout) findViewById(R.id.record_allorder);
		
		
		buy_record_backBtn.setOnClickListener(this);
		menberID = preferences.getString("id", "");
		showLoading();
		soapUtil.GetBuyGoodsRecords(menberID, listener);
	}
	

	/**
	 * Handles the purchase-records reply; all three callbacks end by hiding the loading indicator.
	 */
	SoapListener listener = new SoapListener() {
		
		
		@Override
		public void onSuccess(int statusCode, SoapObject object) {
			System.out.println("返回object数据"+object);
			System.out.println("Success---"+statusCode);
			SoapObject detail = (SoapObject) object.getProperty("GetBuyGoodsRecordsResult");
			System.out.println("detail---"+detail.toString());
			System.out.println("name---"+detail.getPropertyCount());
			
			if(detail.getPropertyCount() != 0){
				for (int i = 0; i < detail.getPropertyCount(); i++) {
					try {
						
							// A missing property or a non-numeric price makes this entry throw;
							// the catch logs it and skips the entry, so later entries are still
							// shown.
							SoapObject mstr = (SoapObject) detail.getProperty(i);
							String remark=mstr.getProperty("remark").toString();
							
							shoppingRecordID = mstr.getProperty("shoppingRecordID").toString();
							String orderNumber = mstr.getProperty("orderNumber").toString();
							String goodsName = mstr.getProperty("goodsName").toString();
							String singlePrice = mstr.getProperty("singlePrice").toString();
							String goodsNum = mstr.getProperty("goodsNum").toString();
							String totalPrice = mstr.getProperty("totalPrice").toString();
							String memberName = mstr.getProperty("memberName").toString();
							String backCommision = mstr.getProperty("backCommision").toString();
							String time = mstr.getProperty("time").toString();
							String date = mstr.getProperty("date").toString();
							String logisticStatus = mstr.getProperty("logisticStatus").toString();
							String logisticNO = mstr.getProperty("logisticNO").toString();
	
							String username =  mstr.getProperty("username").toString();
							String userphone =  mstr.getProperty("phoneNumber").toString();
							String useraddress =  mstr.getProperty("userAddress").toString();
							
							// "anyType{}" is matched as the empty-value text and replaced with the
							// no-logistics label.
							if(logisticStatus.equals("anyType{}"))
							{
								logisticStatus = "无物流";
							}else{
								
								logisticStatus = mstr.getProperty("logisticStatus").toString();
							}
							
							// A tracking number of "0" or the empty-value text is shown as a
							// single space.
							if(logisticNO.equals("0") || logisticNO.equals("anyType{}"))
							{
								logisticNO = " ";
							}else
							{
								logisticNO = mstr.getProperty("logisticNO").toString();
							}
							System.out.println("------"+memberName);
							System.out.println("------"+shoppingRecordID);
							
							// Called for each entry, so after the loop the preferences hold the
							// values of the last entry that got this far.
							sharedPreference(shoppingRecordID,logisticStatus);
							
					
			 				getdata(orderNumber,goodsName,goodsNum,singlePrice,
			 						totalPrice,memberName,backCommision,time,date, logisticStatus,logisticNO,shoppingRecordID,username,userphone,useraddress);
			 				

					}catch (Exception e) {
						Log.e("BuyRecordActivity", "获取数据失败失败");
						e.printStackTrace();
					}
				
				}
	
				
				// Views are built only after the whole reply is parsed, one per bean, each 15
				// pixels below the previous one.
				for (BuyRecordItemBean order : buyrecordorders) {

					BuyRecordListview buyrecordListview = new BuyRecordListview(
							BuyRecordActivity.this);
					buyrecordListview.setData(order);

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 15, 0, 0);

					record_allorder.addView(buyrecordListview, params);
					System.out.println("次数");
				}			
					
				
			}else{
				//没有购买记录
				
				showDialog("没有购物哦！");
				dismissLoading();
				
			}
			// Also runs after the no-records branch, which already hid the indicator.
			dismissLoading();	
					
			
			
					
		}

		@Override
		public void onFailure(int statusCode, SoapFault fault) {
			showDialog("获取数据失败失败");
			dismissLoading();
			
		}
	

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			showDialog("获取数据失败失败");
			dismissLoading();
			
		}
		
	};
	/**
	 * Wraps one reply entry in a BuyRecord and then in a BuyRecordItemBean whose list holds only
	 * that record.
	 */
	private void getdata(String orderNumber,String goodsName,String goodsNum,
			String singlePrice,String totalPrice,String memberName,String backCommision,
			String time,String date,String logisticStatus,String logisticNO,
			String getshoppingRecordID,String username,String userPhone,String userAddress){
			System.out.println(memberName);
				buyRecord = new BuyRecord();
				buyRecord.setBuyrd_id(orderNumber);
				buyRecord.setBuyrd_goodname(goodsName);
				buyRecord.setBuyrd_goodnum(goodsNum);
				// Prices and commission arrive in hundredths and are divided by 100 with no fixed
				// decimals: "1999" gives "19.99" and "500" gives "5.0". A non-numeric value throws
				// NumberFormatException up to the caller's catch.
				buyRecord.setBuyrd_goodprice(String.valueOf(Float.valueOf(singlePrice)/100f));
				buyRecord.setBuyrd_jine(String.valueOf(Float.valueOf(totalPrice)/100f));
				buyRecord.setBuyrd_fanyong(String.valueOf(Float.valueOf(backCommision)/100f));
				buyRecord.setBuyrd_buypeople(memberName);
				// Date and time are joined with no separator.
				buyRecord.setBuyrd_time(date+time);
				buyRecord.setBuyrd_wuliu(logisticStatus);
				buyRecord.setBuyrd_danhao(logisticNO);
				buyRecord.setBuyrd_shoppingID(getshoppingRecordID);
				
				buyRecord.setBuyrd_username(username);
				buyRecord.setBuyrd_phone(userPhone);
				buyRecord.setBuyrd_address(userAddress);
				
				ArrayList<BuyRecord> buyRecords = new ArrayList<BuyRecord>();
				buyRecords.add(buyRecord);
			
				BuyRecordItemBean buyrecordOrderItemBean = new BuyRecordItemBean();          //一个订单
				buyrecordOrderItemBean.setBuyrceordlist(buyRecords);
		
				buyrecordorders.add(buyrecordOrderItemBean);
					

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
	
	//事件监听
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.iv_back:
			Intent intent = new Intent(BuyRecordActivity.this, MainActivity2.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	
	//将订单编号和物流状态保存到sharedPreferences
	private void sharedPreference(String shoppingRecordID,String logisticStatus)
	{
		SharedPreferences rememberNameAndpsw = getSharedPreferences("user_ID_Psw",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = rememberNameAndpsw.edit();
		editor.putString("shoppingRecordID", shoppingRecordID);//以键值对的形式将订单编号保存到SharedPreferences
		editor.putString("logisticStatus", logisticStatus);//以键值对的形式将物流状态保存到SharedPreferences
		// commit writes synchronously on the calling thread and returns whether it succeeded; the
		// result is ignored.
		editor.commit();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Only the first back event is taken over; repeats of a held key go to the default
		 // handling.
		 if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
			 Intent intent = new Intent(BuyRecordActivity.this, MainActivity2.class);
			 startActivity(intent);
			 finish();
			 return true;
		} else {
		 return super.onKeyDown(keyCode, event);
		}
	}
}
