package com.example.beijing.agent.view.abslidingplayview;

/**
 * 轮播页点击监听
 */
public interface AbOnItemClickListener {

	/**
	 * @param position 被点击页在轮播中的位置，从0开始
	 */
	void onClick(int position);
}
