/*
 * Turns a downward drag on a ListView scrolled to its top into one OnRefreshListener call.
 * onTouchEvent tracks the gesture in pulling and startY, widens the top padding as feedback while
 * the finger moves, and on release fires the listener if the finger went past the threshold. The
 * refreshing flag blocks new pulls until completeRefreshing clears it. Every event is still passed
 * on to ListView, so normal scrolling keeps working.
 */
package com.example.beijing.agent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 下拉刷新的ListView：列表在顶部时向下拉过阈值并松手，回调一次onRefresh并进入刷新状态，
 * 刷新中忽略新的下拉，直到调用completeRefreshing()。下拉过程中用顶部padding作提示。
 */
public class RefreshableListView extends ListView {

	/** 触发刷新需要下拉的距离(dp) */
	private static final int PULL_THRESHOLD_DP = 60;

	private OnRefreshListener onRefreshListener;
	private boolean refreshing;
	// 本次手势是否从列表顶部开始下拉
	private boolean pulling;
	private float startY;
	private int threshold;
	private int originalPaddingTop;

	public RefreshableListView(Context context) {
		super(context);
		init();
	}

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Converted to pixels once; at density 2.0 the threshold is 120 px.
		threshold = (int) (PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density);
		// Captured at construction; setPullPadding always adds the pull offset to this value.
		originalPaddingTop = getPaddingTop();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.onRefreshListener = listener;
	}

	/** 结束刷新状态，之后可以再次下拉刷新 */
	public void completeRefreshing() {
		refreshing = false;
		setPullPadding(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pulling = !refreshing && isAtTop();
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (refreshing) {
				break;
			}
			// 手势中途滚动到顶部（例如按下时落在子项上）也从这里开始计算下拉
			if (!pulling && isAtTop()) {
				pulling = true;
				startY = ev.getY();
			}
			if (pulling) {
				float dy = ev.getY() - startY;
				// The padding grows at half the finger distance, capped at the threshold. With a
				// threshold of 120, a 100 px drag adds 50 px and a 300 px drag adds 120 px.
				setPullPadding(dy > 0 ? Math.min((int) dy / 2, threshold) : 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Compares the full finger distance, not the halved padding, so the release must land
			// more than threshold pixels below startY.
			boolean trigger = pulling && !refreshing && ev.getY() - startY > threshold;
			pulling = false;
			setPullPadding(0);
			if (trigger) {
				refreshing = true;
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh(this);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			setPullPadding(0);
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** 第一项可见且贴着顶部（空列表也算在顶部） */
	private boolean isAtTop() {
		// With no children there is nothing to scroll, so an empty list can always be pulled.
		if (getChildCount() == 0) {
			return true;
		}
		View first = getChildAt(0);
		return getFirstVisiblePosition() == 0 && first.getTop() >= getPaddingTop();
	}

	private void setPullPadding(int extra) {
		int top = originalPaddingTop + extra;
		if (getPaddingTop() != top) {
			setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
		}
	}

	public interface OnRefreshListener {
		void onRefresh(RefreshableListView listView);
	}
}
