/*
 * Declares the hooks an activity supplies: its layout resource id, view setup, business startup
 * given a Context, resume and resource release.
 */
package com.example.beijing.agent.base;

import android.content.Context;
import android.view.View;

public interface IBaseActivity {

	/**
	 * 绑定布局文件
	 *
	 * @return
	 */
	public int bindLayout();

	/**
	 * 初始化界面
	 *
	 * @param contentView
	 */
	public void initView(View contentView);

	/**
	 * 初始化业务
	 */
	public void doBusiness(Context mContext);

	/**
	 * 回收资源
	 */
	public void destroy();
	public void resume();

}
