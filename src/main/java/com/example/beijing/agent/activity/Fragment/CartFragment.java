/*
 * Hosts the cart list in cart_content and switches it between checkout mode and delete mode from
 * the top-right label.
 */
package com.example.beijing.agent.activity.Fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.beijing.agent.R;

/**
 * 购物车页：顶部"编辑/完成"切换结算模式与删除模式，内容为AllBabyFragment
 */
public class CartFragment extends Fragment implements View.OnClickListener {

	private TextView tv_top_edit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cart, container, false);
		((TextView) view.findViewById(R.id.top_menu_title)).setText("购物车");
		tv_top_edit = (TextView) view.findViewById(R.id.tv_top_edit);
		tv_top_edit.setText("编辑");
		tv_top_edit.setOnClickListener(this);
		getChildFragmentManager().beginTransaction()
				.replace(R.id.cart_content, new AllBabyFragment()).commit();
		return view;
	}

	@Override
	public void onClick(View v) {
		// 编辑：删除模式；完成：回到结算模式
		boolean edit = tv_top_edit.getText().toString().equals("编辑");
		// The label text is the only mode state: each tap reads it, flips it and replaces the
		// child with a fresh AllBabyFragment, so label and fragment always change together.
		tv_top_edit.setText(edit ? "完成" : "编辑");
		getChildFragmentManager().beginTransaction()
				.replace(R.id.cart_content, edit ? new AllBabyFragment("删除") : new AllBabyFragment()).commit();
	}
}
