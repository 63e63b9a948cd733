/*
 * Advances pages with a main-thread Handler that reposts one Runnable after each step.
 * startAutoScroll arms the Runnable, while setInterval and setCycle change how it behaves on its
 * next run.
 */
package com.bradano.defu.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动翻页的ViewPager: startAutoScroll()之后每隔interval毫秒翻到下一页;
 * cycle为true时最后一页之后回到第一页, 否则停在最后一页
 */
public class AutoScrollViewPager extends ViewPager {
	private long interval = 3000;
	private boolean cycle;
	/**
	 * Bound to the main looper, so page changes run on the UI thread whichever thread starts
	 * scrolling.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			// With no adapter or no pages, the task keeps polling at the interval, so scrolling
			// begins by itself once pages appear.
			if (getAdapter() == null || getAdapter().getCount() == 0) {
				handler.postDelayed(this, interval);
				return;
			}
			int next = getCurrentItem() + 1;
			if (next < getAdapter().getCount()) {
				setCurrentItem(next);
			} else if (cycle) {
				setCurrentItem(0, false);
			} else {
				// Returning without posting again ends the loop, and only another startAutoScroll
				// call restarts it.
				return;
			}
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	public void startAutoScroll() {
		// Removing any pending run first stops repeated calls from running several scroll chains
		// at once.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}
}
