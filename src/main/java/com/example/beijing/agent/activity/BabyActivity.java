/*
 * Shows one product from the Intent extras and lets the user pick a quantity. From there the user
 * either adds a row to the shared cart list or opens BuynowActivity. The extras bundle read in
 * initView is kept in a field so onClick can copy the same values later. num is the only state
 * that changes, and it is written back to baby_num after each change. Prices arrive in hundredths
 * of a yuan and are converted by yuan for display and for the buy-now price, while the cart row
 * keeps the raw values.
 */
package com.example.beijing.agent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.beijing.agent.R;
import com.example.beijing.agent.base.BaseActivity;
import com.example.beijing.agent.utils.Data;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

/***
 * 商品详情：加入购物车、立即购买
 */
public class BabyActivity extends BaseActivity implements View.OnClickListener {

	private TextView baby_num;
	private Bundle bundle;
	/**
	 * The quantity chosen on this screen starts at 1, and the reduce button never takes it below
	 * 1.
	 */
	private int num = 1;

	@Override
	public int bindLayout() {
		return R.layout.activity_baby;
	}

	@Override
	public void initView(View view) {
		bundle = getIntent().getExtras();
		((TextView) findViewById(R.id.tv_top_title)).setText("商品详情");
		((TextView) findViewById(R.id.baby_name)).setText(bundle.getString("name"));
		// 价格以分为单位
		((TextView) findViewById(R.id.baby_price)).setText("￥" + yuan(bundle.getString("price")));
		((TextView) findViewById(R.id.baby_oldprice)).setText("原价：￥" + yuan(bundle.getString("oldprice")));
		((TextView) findViewById(R.id.baby_standard)).setText(bundle.getString("standard"));
		ImageLoader.getInstance().displayImage(bundle.getString("logo"), (ImageView) findViewById(R.id.baby_logo));
		ImageLoader.getInstance().displayImage(bundle.getString("detail"), (ImageView) findViewById(R.id.baby_detail));
		baby_num = (TextView) findViewById(R.id.baby_num);
		baby_num.setText(String.valueOf(num));
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.baby_reduce).setOnClickListener(this);
		findViewById(R.id.baby_add).setOnClickListener(this);
		findViewById(R.id.baby_add_cart).setOnClickListener(this);
		findViewById(R.id.baby_buy_now).setOnClickListener(this);
	}

	/**
	 * Divides the hundredths price string by 100 as a float, so "1990" becomes "19.9" and "500"
	 * becomes "5.0".
	 */
	private String yuan(String price) {
		return String.valueOf(Float.parseFloat(price) / 100);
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
		case R.id.baby_reduce:
			if (num > 1) {
				num--;
			}
			baby_num.setText(String.valueOf(num));
			break;
		case R.id.baby_add:
			num++;
			baby_num.setText(String.valueOf(num));
			break;
		case R.id.baby_add_cart:
			// 购物车的一行，键名与购物车读取的一致
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("goods_id", bundle.getString("goodid"));
			hashMap.put("goods_name", bundle.getString("name"));
			hashMap.put("goods_price", bundle.getString("price"));
			hashMap.put("goods_oldprice", bundle.getString("oldprice"));
			hashMap.put("goods_logouri", bundle.getString("logo"));
			hashMap.put("goods_detailuri", bundle.getString("detail"));
			hashMap.put("goods_standard", bundle.getString("standard"));
			hashMap.put("num", String.valueOf(num));
			// The row keeps price and oldprice in hundredths as received and stores num as text.
			// Each tap appends a new row, so adding the same goods twice gives two separate rows.
			Data.arrayList_cart.add(hashMap);
			showDialog("已加入购物车！");
			break;
		case R.id.baby_buy_now:
			Intent intent = new Intent(this, BuynowActivity.class);
			intent.putExtra("goodId", bundle.getString("goodid"));
			intent.putExtra("buyname", bundle.getString("name"));
			intent.putExtra("buystandard", bundle.getString("standard"));
			// Unlike the cart row, buy-now passes the price already converted to yuan.
			intent.putExtra("buyprice", yuan(bundle.getString("price")));
			intent.putExtra("buynum", String.valueOf(num));
			intent.putExtra("logminStr", bundle.getString("logo"));
			startActivity(intent);
			break;
		}
	}
}
