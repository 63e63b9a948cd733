/*
 * Drives AutoScrollViewPager on Robolectric's paused main looper to show that pages only advance
 * after startAutoScroll. Wrapping from the last page back to the first happens only once cycling
 * is on. Time is advanced in whole seconds against a 1000 ms interval, so each idle(n) allows at
 * most n page moves.
 */
package com.bradano.defu.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bradano.defu.autoscrollviewpager.AutoScrollViewPager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoScrollViewPagerTest {

	@Test
	public void movesOnlyAfterStartAndWrapsOnlyWithCycle() {
		AutoScrollViewPager pager = new AutoScrollViewPager(RuntimeEnvironment.getApplication());
		pager.setAdapter(new Pages(3));
		pager.setInterval(1000);
		// Five seconds pass before startAutoScroll is called, and the page must still be 0.
		idle(5);
		assertEquals(0, pager.getCurrentItem());

		pager.startAutoScroll();
		idle(1);
		assertEquals(1, pager.getCurrentItem());
		// Three more ticks would go past page 2 with only three pages, so staying at 2 shows the
		// scroll stops at the end.
		idle(3);
		assertEquals(2, pager.getCurrentItem()); // cycle off: stays on the last page

		pager.setCycle(true);
		// startAutoScroll is called again after setCycle(true); the next tick wraps from page 2 to
		// page 0.
		pager.startAutoScroll();
		idle(1);
		assertEquals(0, pager.getCurrentItem());
	}

	/**
	 * Runs every main-looper task due within the given span, including the pager's delayed scroll
	 * messages.
	 */
	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * A minimal adapter whose pages are empty Views; SyncHorizontalScrollViewTest reuses it to
	 * give its pagers three pages.
	 */
	static class Pages extends PagerAdapter {
		private final int count;

		Pages(int count) {
			this.count = count;
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = new View(container.getContext());
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
