/*
 * Shows the shared cart in Data.arrayList_cart as a checkable list, then deletes or buys the
 * checked rows. Check state lives in is_choice, indexed by cart position. The adapter reads it
 * through isChoiced and reports taps through getChoiceData, which sets the flag, adds or subtracts
 * num × goods_price in the shared Data.Allprice_cart, syncs the select-all box and redraws. The
 * button label from the constructor picks the mode: deleting removes checked rows from the end
 * backwards, while buying sends one ApplyBuyGoods SOAP request per checked row, and the SOAP
 * listener turns each reply into a dialog.
 */
package com.example.beijing.agent.activity.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.beijing.agent.R;
import com.example.beijing.agent.activity.BabyActivity;
import com.example.beijing.agent.activity.MainActivity2;
import com.example.beijing.agent.activity.NameAuthenticationActivity;
import com.example.beijing.agent.adapter.Adapter_ListView_cart;
import com.example.beijing.agent.api.soap.SoapListener;
import com.example.beijing.agent.api.soap.SoapUtil;
import com.example.beijing.agent.utils.Data;
import com.example.beijing.agent.utils.IBtnCallListener;
import com.example.beijing.agent.utils.alert.SweetAlertDialog;

import java.util.Arrays;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;

/**
 * Suppresses the lint warning about the non-default constructor; a fragment the framework
 * re-creates goes through the no-arg constructor and so keeps the default label.
 */
@SuppressLint("ValidFragment")
public class AllBabyFragment extends Fragment implements IBtnCallListener,Adapter_ListView_cart.onCheckedChanged,View.OnClickListener {
	private SoapUtil soapUtil;
	private TextView tv_goShop,tv_cart_Allprice, tv_cart_buy_Ordel;
	private ListView listView_cart;
   private LinearLayout ll_cart;
   private EditText car_good_people,car_good_phone,car_good_address;
	private String goodsid,goodNum, isAuthentication, id;
	/**
	 * Button label, which also sets the mode in onClick: exactly "删除" deletes checked rows, and
	 * any other text buys them.
	 */
	private String str_del = "结算";
	
	
	/**
	 * Host activity, cast in onAttach; the go-shop button forwards to its transferMsg.
	 */
	IBtnCallListener btnCallListener;
	public AllBabyFragment() {
	}
	public AllBabyFragment(String del) {
		this.str_del = del;
	}	
	/**
	 * Recipient details, read from the three inputs each time buying starts.
	 */
	private String name, address, phoneNumber;
	private SharedPreferences preferences;
	private CheckBox cb_cart_all;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Supplies the authentication state and user id read in initView.
		preferences = getActivity().getSharedPreferences("user_ID_Psw",
				Activity.MODE_PRIVATE);

		soapUtil = SoapUtil.getInstance(getActivity());
		soapUtil.setDotNet(true);
		// Holds one flag per cart position, sized to the cart when the view is created. It is
		// set in getChoiceData, and the adapter shows each row's check box from it (rows off
		// screen have no view). Every row starts unchecked, so the total starts at 0.
		is_choice = new boolean[Data.arrayList_cart.size()];
		Data.Allprice_cart = 0;

		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.cart_all_f, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
	    tv_goShop=(TextView)view.findViewById(R.id.tv_goShop);
		tv_cart_Allprice = (TextView) view
				.findViewById(R.id.tv_cart_Allprice);
		tv_cart_buy_Ordel = (TextView) view
				.findViewById(R.id.tv_cart_buy_or_del);
		tv_cart_buy_Ordel.setText(str_del);
		cb_cart_all = (CheckBox) view.findViewById(R.id.cb_cart_all);
		car_good_people=(EditText)view.findViewById(R.id.car_good_people);
		car_good_phone=(EditText)view.findViewById(R.id.car_good_phone);
		car_good_address=(EditText)view.findViewById(R.id.car_good_address);
		// With the "" default, none of the state branches in onClick match, so buying only
		// unchecks the rows and sends nothing.
		isAuthentication=preferences.getString("isAuthentication", "");
		id =preferences.getString("id", "");
		// One progress dialog, reused by showLoading and dismissLoading.
		pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);	
		
		cb_cart_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					System.out.println("22222"+Data.arrayList_cart.size()+"--"+Data.arrayList_cart);
					// Rows are reached by position through is_choice, whether laid out or not.
					for (int i = 0; i < Data.arrayList_cart.size(); i++) {
						
							if (!is_choice[i]) getChoiceData(i, true);
							
						}
					
				} else {
					// setChecked(false) in getChoiceData fires this branch when a single row is
					// unchecked; the all-checked test below keeps that from clearing every other
					// row.
					int num_remove_cb = 0;
					for (int i = 0; i < Data.arrayList_cart.size(); i++) {
						if (is_choice[i]) {
							num_remove_cb++;
						}
					}
					// only clear the items when all of them were checked
					if (num_remove_cb == Data.arrayList_cart.size()) {
						for (int i = 0; i < Data.arrayList_cart.size(); i++) {
							getChoiceData(i, false);
						}
					}
				}
			}
		});
		ll_cart = (LinearLayout) view.findViewById(R.id.ll_cart);
		listView_cart = (ListView) view.findViewById(R.id.listView_cart);
		// An empty cart shows the empty-state layout and leaves adapter null, which onResume
		// checks for.
		if(Data.arrayList_cart==null||Data.arrayList_cart.size()==0){
			ll_cart.setVisibility(View.VISIBLE);
		}else{
		adapter = new Adapter_ListView_cart(getActivity(), Data.arrayList_cart);
			 adapter.setOnCheckedChanged(this);
		listView_cart.setAdapter(adapter);
		ll_cart.setVisibility(View.GONE);
		}
		listView_cart.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("===="
						+ Data.arrayList_cart.get(position) + "--"
						+ position);
				Intent intent = new Intent(getActivity(),
						BabyActivity.class);
				Bundle bundle = new Bundle();
				// Every key read below must be present in the row's map, or toString on the
				// missing value throws.
				bundle.putString("goodid", Data.arrayList_cart.get(position).get("goods_id").toString());
				bundle.putString("name", Data.arrayList_cart.get(position)
						.get("goods_name").toString());
				bundle.putString("oldprice", Data.arrayList_cart.get(position)
						.get("goods_oldprice").toString());
				bundle.putString("price", Data.arrayList_cart.get(position)
						.get("goods_price").toString());
				bundle.putString("logo", Data.arrayList_cart.get(position)
						.get("goods_logouri").toString());
				bundle.putString("detail", Data.arrayList_cart.get(position)
						.get("goods_detailuri").toString());
				bundle.putString("standard", Data.arrayList_cart.get(position)
						.get("goods_standard").toString());
				System.out.println("===="
						+ Data.arrayList_cart.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			    }
		});
		tv_cart_buy_Ordel.setOnClickListener(this);
		tv_goShop.setOnClickListener(this);
	}

	private Adapter_ListView_cart adapter;

	@Override
	public void onResume() {
		super.onResume();
		// Rows added on the product screen meanwhile get their own unchecked flag and are shown.
		if (adapter != null && is_choice.length != Data.arrayList_cart.size()) {
			// copyOf pads with false when the cart grew and truncates when it shrank, e.g. 3 flags
			// and 5 rows give 5 flags with the last two false.
			is_choice = Arrays.copyOf(is_choice, Data.arrayList_cart.size());
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	// 此方法的执行要比onCreate要早
	public void onAttach(Activity activity) {
		// Throws ClassCastException if the host does not implement IBtnCallListener.
		btnCallListener = (IBtnCallListener) activity;
		super.onAttach(activity);
	}

	// 实现该接口
	@Override
	public void transferMsg() {
		System.out.println("由Activity中传送来的消息");
	}

	@Override
	public boolean isChoiced(int position) {
		// a row the flags don't reach yet (added to the cart since they were sized) shows unchecked
		return position < is_choice.length && is_choice[position];
	}

	@Override
	public void getChoiceData(int position, boolean isChoiced) {
		// The total moves by num × goods_price, e.g. num "2" and price "150" change it by 300,
		// which the label shows as 3.0.
		String price=Data.arrayList_cart.get(position).get("goods_price").toString();
		is_choice[position] = isChoiced;
		if (isChoiced) {
			if(Data.arrayList_cart.size()!=0){
			Data.Allprice_cart += Float.valueOf(Data.arrayList_cart.get(position)
					.get("num").toString()) * Float.valueOf(price);
			}
		} else {
			// Unchecking a row subtracts that row from the total.
			if(Data.arrayList_cart.size()!=0){
			Data.Allprice_cart -= Float.valueOf(Data.arrayList_cart.get(position)
					.get("num").toString()) * Float.valueOf(price);
					System.out.println("!!!!!!"+Data.arrayList_cart.get(position).get("num").toString());
					System.out.println("!!!!!!!!"+Data.Allprice_cart);
	
			}
		}
		// Counts checked rows to keep the select-all box in step; setChecked(true) re-enters the
		// select-all listener, whose loop skips rows already checked, so nothing is counted twice.
		int num_choice = 0;
		for (int i = 0; i < Data.arrayList_cart.size(); i++) {
			if (is_choice[i]) {
				num_choice++;
			}
		}
		if (num_choice == Data.arrayList_cart.size()) {
			cb_cart_all.setChecked(true);
		} else {
			cb_cart_all.setChecked(false);
		}
		// The label shows the running total divided by 100.
		tv_cart_Allprice.setText("合计：￥"
				+ (Data.Allprice_cart / 100));
		// the rows on screen show the flags again
		adapter.notifyDataSetChanged();

		System.out.println("选择的位置--->" + position);
	}

	

	private boolean[] is_choice;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_goShop:
			btnCallListener.transferMsg();
			break;

		case R.id.tv_cart_buy_or_del:
			// Starts as the same array as is_choice, so getChoiceData's writes show through it.
			boolean[] is_choice_copy = is_choice;
			if (tv_cart_buy_Ordel.getText().toString().equals("删除")) {
				if (Data.arrayList_cart.size() == 0) {
				} else {
					// Walking from the last index keeps the positions of rows not yet visited
					// valid after each removal.
					for (int i = is_choice_copy.length - 1; i >= 0; i--) {
						if (is_choice_copy[i]) {
							// Must run before remove, because it reads this row's num and price to
							// subtract them from the total.
							getChoiceData(i, false);
							Data.arrayList_cart.remove(i);
							// Entries below i keep their positions in the shortened array, and
							// only those are read in later passes.
							is_choice_copy = deleteByIndex(is_choice, i);
						}
					}
				}
			    if(Data.arrayList_cart.size()==0){
			    	ll_cart.setVisibility(View.VISIBLE);
			    	// no row is drawn to save the cart, so the saved cart is emptied here
			    	getActivity().getSharedPreferences("SAVE_CART", Activity.MODE_PRIVATE).edit().putInt("ArrayCart_size", 0).apply();
			    }
				if (adapter != null) adapter.notifyDataSetChanged();
				// All remaining rows restart unchecked; each deleted row was already taken out of
				// the total above.
				is_choice = new boolean[Data.arrayList_cart.size()];
				System.out.println("此时的长度---->"+is_choice.length);
			} else {
				// Trimmed values go unchecked into every request, so empty fields are sent as
				// empty strings.
				name = car_good_people.getText().toString().trim();
				address = car_good_address.getText().toString().trim();
				phoneNumber = car_good_phone.getText().toString().trim();
				if (Data.arrayList_cart.size() == 0) {
				} else {
					// Each checked row is unchecked, taking it out of the total, but stays in the
					// cart, and each one gets its own request or dialog.
					for (int i = is_choice_copy.length - 1; i >= 0; i--) {
						if (is_choice_copy[i]) {
							getChoiceData(i, false);
							Data.arrayList_cart.get(i).get("goods_id");
							System.out.println("1234------"+Data.arrayList_cart.get(i).get("goods_id"));
							goodsid=Data.arrayList_cart.get(i).get("goods_id").toString();
							goodNum=Data.arrayList_cart.get(i).get("num").toString();
							// buying requires a completed real-name authentication
							if (isAuthentication.equals("none")
									|| isAuthentication == null) {
								showConfirmDialog("您还没有进行实名认证！",Dialoglistener);
							} else if (isAuthentication.equals("apply")) {
								showDialog("您已进行实名认证，正在处理，请等待！");
							} else if (isAuthentication.equals("reject")) {
								showDialog("实名认证被拒绝，不可购物！");
							} else if (isAuthentication.equals("done")) {
								showLoading();
								soapUtil.ApplyBuyGoods(id, goodsid, goodNum, name, phoneNumber, address, listener);
							}
						}
					}
				}
			}
			break;
		}

	}
	/**
	 * Confirming opens the authentication screen and closes the host activity.
	 */
	SweetAlertDialog.OnSweetClickListener Dialoglistener = new SweetAlertDialog.OnSweetClickListener() {

		@Override
		public void onClick(SweetAlertDialog sweetAlertDialog) {
			Intent forwardintent = new Intent(getActivity(),
					NameAuthenticationActivity.class);
			startActivity(forwardintent);
			getActivity().finish();

		}
	};
	/**
	 * Confirming a purchase returns to MainActivity2 and closes the host activity.
	 */
	SweetAlertDialog.OnSweetClickListener buylistener = new SweetAlertDialog.OnSweetClickListener() {

		@Override
		public void onClick(SweetAlertDialog sweetAlertDialog) {
			Intent forwardintent = new Intent(getActivity(),
					MainActivity2.class);
			startActivity(forwardintent);
			getActivity().finish();

		}
	};
	/**
	 * Callbacks for ApplyBuyGoods: onStart and onFinish bracket the request with the shared
	 * progress dialog.
	 */
	SoapListener listener=new SoapListener(){

		@Override
		public void onStart() {
			showLoading();
		}

		@Override
		public void onFinish() {
			dismissLoading();	}

		@Override
		public void onSuccess(int statusCode, SoapObject object) {
			System.out.println("==========="+object);
			// The reply is expected under ApplyBuyGoodsResult; any text other than "success" is
			// shown to the user as it came back.
			String result = object.getProperty("ApplyBuyGoodsResult").toString();
			if(result.equals("success")){
				showConfirmDialog("购买成功哦！", buylistener);
			}else{
				showDialog(result);
			}
		}

		@Override
		public void onFailure(int statusCode, SoapFault fault) {
			// A SOAP fault shows the server-error text; the overload below covers connection
			// failures.
			showErrorDialog(R.string.error_server);		
		}
        
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			showErrorDialog(R.string.alarm_no_connection);
		}
		
	};

	private SweetAlertDialog pDialog;

	/**
	 * Not cancelable, so it stays until dismissLoading runs from the listener's onFinish.
	 */
	public void showLoading() {
		pDialog.getProgressHelper().setBarColor(Color.parseColor("#1F9B92"));
		pDialog.setTitleText("Loading");
		pDialog.setCancelable(false);
		pDialog.show();
	}

	/**
	 * The confirm button runs the given listener, which decides where the user goes next.
	 */
	public void showConfirmDialog(String content,SweetAlertDialog.OnSweetClickListener listener) {
		new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE)
				.setTitleText("提示!")
				.setCustomImage(R.drawable.message)
				.setContentText(content)
				.setConfirmText(getString(R.string.dialog_confirm))
				.setConfirmClickListener(listener)
				.show();
	}



	/**
	 * Returns a copy one shorter with the given index left out, e.g. [a,b,c] at index 1 gives
	 * [a,c]; an empty array throws NegativeArraySizeException.
	 */
	public static boolean[] deleteByIndex(boolean[] array, int index) {
		boolean[] newArray = new boolean[array.length - 1];
		for (int i = 0; i < newArray.length; i++) {
			if (i < index) {
				newArray[i] = array[i];
			} else
				newArray[i] = array[i + 1];
		}
		return newArray;
	}

	/**
	 * Takes a string resource id, unlike showDialog, which shows raw text.
	 */
	public void showErrorDialog(int contentId) {
		new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE)
				.setTitleText(getString(R.string.error))
				.setCustomImage(R.drawable.message)
				.setContentText(getString(contentId))
				.setConfirmText(getString(R.string.dialog_back)).show();
	}
	public void showDialog(String content) {
		new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE)
				.setTitleText(getString(R.string.alert))
				.setCustomImage(R.drawable.message).setContentText(content)
				.setConfirmText(getString(R.string.dialog_back)).show();
	}
	public void dismissLoading() {
		pDialog.dismiss();
	}
}
