/*
 * Shows page views one at a time inside a ViewAnimator and advances them with a main-thread
 * Handler timer. startPlay arms playRunnable, which moves to the next page and reposts itself
 * every sleepTime ms. Detaching from the window removes the pending callback, and attaching again
 * reposts it if play had been started. Pages added through addViews share one click listener,
 * which reports the clicked page's index.
 */
package com.example.beijing.agent.view.abslidingplayview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import java.util.ArrayList;

/**
 * 广告轮播：每次显示一页，startPlay后每隔sleepTime自动翻到下一页，最后一页之后回到第一页。
 * 点击当前页会把它的位置回调给AbOnItemClickListener。离开窗口时停止计时，重新显示时继续。
 */
public class AbSlidingPlayView extends LinearLayout {

	/** 向前循环播放 */
	private static final int PLAY_TYPE_LOOP = 1;

	private ViewAnimator pages;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AbOnItemClickListener onItemClickListener;
	private int playType = PLAY_TYPE_LOOP;
	private int sleepTime = 3000;
	// 是否已调用startPlay
	private boolean playing;
	// 离开窗口时暂停了计时，重新attach后恢复
	private boolean paused;

	private final Runnable playRunnable = new Runnable() {
		@Override
		public void run() {
			// With zero or one page, or a play type other than PLAY_TYPE_LOOP, no page moves but
			// the timer keeps rescheduling. Pages added later therefore start cycling without
			// another startPlay.
			if (playType == PLAY_TYPE_LOOP && pages.getChildCount() > 1) {
				// ViewAnimator在越过最后一页时自动回到第一页
				pages.showNext();
			}
			handler.postDelayed(this, sleepTime);
		}
	};

	private final OnClickListener pageClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (onItemClickListener != null) {
				// The index is the page's position among the animator's children, which follows
				// the order addViews appended them in.
				onItemClickListener.onClick(pages.indexOfChild(v));
			}
		}
	};

	public AbSlidingPlayView(Context context) {
		super(context);
		init(context);
	}

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		pages = new ViewAnimator(context);
		addView(pages, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** 播放方式，目前只支持PLAY_TYPE_LOOP(1)：向前循环；其他值不自动翻页 */
	public void setPlayType(int playType) {
		this.playType = playType;
	}

	/** 每页停留的时间(毫秒) */
	public void setSleepTime(int sleepTime) {
		this.sleepTime = sleepTime;
	}

	/** 依次追加轮播页，第一页先显示 */
	public void addViews(ArrayList<View> views) {
		for (View view : views) {
			view.setOnClickListener(pageClickListener);
			pages.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public void startPlay() {
		playing = true;
		paused = false;
		// Removing the callback first keeps repeated startPlay calls from stacking several timers
		// that would each advance the page.
		handler.removeCallbacks(playRunnable);
		handler.postDelayed(playRunnable, sleepTime);
	}

	public void setOnItemClickListener(AbOnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// paused is set on every detach, so checking playing keeps a view that was never started
		// from cycling after it is attached.
		if (playing && paused) {
			paused = false;
			handler.postDelayed(playRunnable, sleepTime);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(playRunnable);
		paused = true;
		super.onDetachedFromWindow();
	}
}
