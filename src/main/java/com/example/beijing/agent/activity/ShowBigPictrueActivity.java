/*
 * Full-screen image viewer that loads the URL passed as the good_biglogo extra into big_picture
 * through the shared ImageLoader. A back button finishes the activity. It keeps no state, and its
 * lifecycle hooks are empty.
 */
package com.example.beijing.agent.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.beijing.agent.R;
import com.example.beijing.agent.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/***
 * 查看大图：显示good_biglogo地址的图片
 */
public class ShowBigPictrueActivity extends BaseActivity {

	@Override
	public int bindLayout() {
		return R.layout.activity_show_big_pictrue;
	}

	@Override
	public void initView(View view) {
		((TextView) findViewById(R.id.tv_top_title)).setText("查看大图");
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("good_biglogo"),
				(ImageView) findViewById(R.id.big_picture));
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
}
