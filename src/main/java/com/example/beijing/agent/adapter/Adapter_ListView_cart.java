/*
 * Binds shopping-cart rows to a recycled row layout. Each row is a map with string keys such as
 * goods_name, goods_price and num, and shows a picture, name, price, choice checkbox and
 * plus/minus quantity buttons. Selection state lives outside the adapter, behind the
 * onCheckedChanged interface, which getView queries and notifies, so setOnCheckedChanged must be
 * called before the list is shown. The plus and minus buttons go through ClickListener into addNum
 * or cutNum, which rewrite the row's num string and redraw the list. Every bound row also rewrites
 * the whole shared cart into SharedPreferences.
 */
package com.example.beijing.agent.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.beijing.agent.R;
import com.example.beijing.agent.utils.Data;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

public class Adapter_ListView_cart extends BaseAdapter{
	/**
	 * Rows are read by index and changed in place; the two-argument constructor keeps the caller's
	 * list object itself, so quantity changes made here are visible to its owner.
	 */
	private ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String,Object>>();
	private Context context;
	private final int ADDORREDUCE = 1;
	private onCheckedChanged listener;
	public Adapter_ListView_cart(Context context){
		this.context = context;
	}
	public Adapter_ListView_cart(Context context, ArrayList<HashMap<String, Object>> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}
	
	public class HolderView{
		private ImageView iv_pic;
		private TextView tv_name;
		private TextView tv_price;
		private CheckBox cb_choice;
		private TextView adapter_add;
		private TextView adapter_num;
		private TextView adapter_reduce;
	}
	/**
	 * Holds the holder of the row currently being bound; getView reassigns it on every call, so it
	 * only means something inside that call.
	 */
	HolderView holderView = null;
	@Override
	public int getCount() {
		if(arrayList != null && arrayList.size() == 0){
			return 0;
		}
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout once and caches its views in a HolderView tag; a recycled
		// row just reads that tag back.
		if(convertView == null){
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_listview_cart, null);
			holderView.iv_pic = (ImageView) convertView.findViewById(R.id.iv_adapter_list_pic);
			holderView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holderView.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holderView.cb_choice = (CheckBox) convertView.findViewById(R.id.cb_choice);
			holderView.adapter_add = (TextView) convertView.findViewById(R.id.adapter_add);
			holderView.adapter_num = (TextView) convertView.findViewById(R.id.adapter_num);
			holderView.adapter_reduce = (TextView) convertView.findViewById(R.id.adapter_reduce);
			convertView.setTag(holderView);
		}else{
			holderView = (HolderView) convertView.getTag();
		}
		
		if(arrayList.size() != 0){
			holderView.adapter_num.setText(arrayList.get(position).get("num").toString());
			holderView.tv_name.setText(arrayList.get(position).get("goods_name").toString());
			// Prices are kept in hundredths: a goods_price of "1999" shows as ￥19.99, and "1000"
			// shows as ￥10.0 because the float is printed unformatted.
			holderView.tv_price.setText("￥" + (Float.parseFloat(arrayList.get(position).get("goods_price").toString())/100));
			// 图片异步加载，回调时需使用当前行的ImageView；displayImage丢弃行已复用给别的商品后才到的图片
			final ImageView iv_pic = holderView.iv_pic;
			ImageLoader.getInstance().displayImage(arrayList.get(position).get("goods_logouri").toString(), iv_pic, new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri,View view,Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					iv_pic.setImageBitmap(loadedImage);
				}
			});
			
			// 复用的行按本行的选中状态显示，设置时不通知
			holderView.cb_choice.setOnCheckedChangeListener(null);
			holderView.cb_choice.setChecked(listener.isChoiced(position));
			holderView.cb_choice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Carries the position this view was bound to, which is why a new listener
					// replaces the old one on every bind.
					listener.getChoiceData(position, isChecked);
				}
			});
			
			// Each button gets its own ClickListener holding the bound position; onClick tells
			// minus from plus by view id, so one class serves both.
			holderView.adapter_reduce.setOnClickListener(new ClickListener(position));
			holderView.adapter_add.setOnClickListener(new ClickListener(position));
			// Runs on every row bind, so scrolling and each quantity change rewrite the whole
			// saved cart.
			setSaveData();
		}
		
		return convertView;
	}
	
	private class ClickListener implements View.OnClickListener{
		int mPosition;
		HolderView mViewHolder;
		public ClickListener(int position){
			mPosition = position;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.adapter_reduce:
				cutNum(mPosition);
				break;
			case R.id.adapter_add:
				addNum(mPosition);
			default:
				break;
			}
		}
	}
	public void addNum(int position){
		// num is stored as a string, so it is parsed, incremented and stored back as text: "3"
		// becomes "4".
		String addnums = "" + (Integer.valueOf(arrayList.get(position).get("num").toString()) + 1);
		System.out.println("addnums---" + addnums);
		// 已选中的行按新数量重新计入合计
		boolean choiced = listener.isChoiced(position);
		if (choiced) listener.getChoiceData(position, false);
		// The deselect comes before this put and the reselect after it, so the listener sees the
		// row first with its old count and then with its new one.
		arrayList.get(position).put("num", addnums);
		if (choiced) listener.getChoiceData(position, true);
		System.out.println("111111111111111111111");
		System.out.println(arrayList);
		// Redraws visible rows, which rebinds them through getView and so saves the cart again.
		notifyDataSetChanged();
	}
	
	public void cutNum(int position){
		// The floor is a string comparison with "1": at "1" the count stays and a toast is shown;
		// "2" steps down to "1" with the same deselect, update, reselect order as addNum.
		if(!arrayList.get(position).get("num").toString().equals("1")){
			String cutnums = "" + (Integer.valueOf(arrayList.get(position).get("num").toString()) - 1);
			System.out.println("cutNum---" + cutnums);
			boolean choiced = listener.isChoiced(position);
			if (choiced) listener.getChoiceData(position, false);
			arrayList.get(position).put("num", cutnums);
			if (choiced) listener.getChoiceData(position, true);
			System.out.println(arrayList);
		}else{
			Toast.makeText(context, "购买数量不能低于1件", Toast.LENGTH_SHORT).show();
		}
		
		notifyDataSetChanged();
	}
	
	// 将购物车数据保存到SharedPreferences
	private void setSaveData(){
		// Saves the shared Data.arrayList_cart, not this adapter's list, to the SAVE_CART file as
		// a size plus eight indexed string keys per item; apply writes the batch in the
		// background.
		SharedPreferences sp = context.getSharedPreferences("SAVE_CART", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("ArrayCart_size", Data.arrayList_cart.size());
		// Item i goes under keys ending in i, so the first item's name is ArrayCart_name_0; every
		// map must hold all eight keys with non-null values, or toString throws.
		for(int i=0;i<Data.arrayList_cart.size();i++){
			editor.remove("ArrayCart_price_" + i);
			editor.remove("ArrayCart_name_" + i);
			editor.remove("ArrayCart_num_" + i);
			editor.remove("ArrayCart_logouri_" + i);
			editor.putString("ArrayCart_logouri_" + i, Data.arrayList_cart.get(i).get("goods_logouri").toString());
			editor.putString("ArrayCart_name_" + i, Data.arrayList_cart.get(i).get("goods_name").toString());
			editor.putString("ArrayCart_price_" + i, Data.arrayList_cart.get(i).get("goods_price").toString());
			editor.putString("ArrayCart_num_" + i, Data.arrayList_cart.get(i).get("num").toString());
			editor.putString("ArrayCart_id_" + i, Data.arrayList_cart.get(i).get("goods_id").toString());
			editor.putString("ArrayCart_oldprice_" + i, Data.arrayList_cart.get(i).get("goods_oldprice").toString());
			editor.putString("ArrayCart_detailuri_" + i, Data.arrayList_cart.get(i).get("goods_detailuri").toString());
			editor.putString("ArrayCart_standard_" + i, Data.arrayList_cart.get(i).get("goods_standard").toString());
		}
		editor.apply();
	}
	/**
	 * 获取是否选中的内容,设置监听接口处理相关事件
	 * @param listener
	 */
	public void setOnCheckedChanged(onCheckedChanged listener){
		this.listener =listener;
	}
	
	/**
	 * getChoiceData reports a position being selected or deselected, and isChoiced answers its
	 * current state; addNum and cutNum also call both to count a selected row again.
	 */
	public interface onCheckedChanged{
		public void getChoiceData(int position,boolean isChecked);
		public boolean isChoiced(int position);
	}
}
