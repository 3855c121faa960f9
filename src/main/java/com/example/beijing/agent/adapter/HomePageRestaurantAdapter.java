package com.example.beijing.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.beijing.agent.R;
import com.example.beijing.agent.entity.RestaurantEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Home page goods list: one row per RestaurantEntity with its logo, name and price. The price is
 * received in hundredths and shown in yuan, e.g. "1990" as "￥19.9".
 */
public class HomePageRestaurantAdapter extends BaseAdapter {
	private Context context;
	private List<RestaurantEntity> list;

	public HomePageRestaurantAdapter(Context context, List<RestaurantEntity> list) {
		this.context = context;
		this.list = list;
	}

	public class HolderView {
		private ImageView iv_logo;
		private TextView tv_name;
		private TextView tv_price;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.home_goods_item, parent, false);
			holderView.iv_logo = (ImageView) convertView.findViewById(R.id.home_goods_logo);
			holderView.tv_name = (TextView) convertView.findViewById(R.id.home_goods_name);
			holderView.tv_price = (TextView) convertView.findViewById(R.id.home_goods_price);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		RestaurantEntity restaurant = list.get(position);
		holderView.tv_name.setText(restaurant.getName());
		holderView.tv_price.setText("￥" + (Float.parseFloat(restaurant.getPrice()) / 100));
		// displayImage binds the request to this ImageView, so a recycled row drops the load started
		// for its previous item.
		ImageLoader.getInstance().displayImage(restaurant.getLogo(), holderView.iv_logo);

		return convertView;
	}
}
