/*
 * Checks the tab strips that sit above a ViewPager. On SyncHorizontalScrollView, a real tab tap
 * checks the tab, moves the pager and calls the listener, while performLabelClick only checks the
 * tab. SyncHorizontalCheckBoxScrollView must build one tab per title and move the pager on a tap
 * with no listener set.
 */
package com.bradano.defu.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bradano.defu.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncHorizontalScrollViewTest {

	@Test
	public void tabTapMovesPagerAndCallsListenerButPerformLabelClickDoesNot() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewPager pager = new ViewPager(activity);
		pager.setAdapter(new AutoScrollViewPagerTest.Pages(3));
		SyncHorizontalScrollView strip = new SyncHorizontalScrollView(activity);
		// The three titles and the count 3 must agree with the pager's three pages.
		strip.setSomeParam(pager, null, null, new String[] { "德富指数", "出厂价格", "原油价格" }, 3, activity);
		final List<Integer> clicked = new ArrayList<Integer>();
		strip.setOnItemClickListener(new SyncHorizontalScrollView.OnCheckedItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				clicked.add(position);
			}
		});
		RadioGroup tabs = (RadioGroup) strip.findViewById(R.id.rg_nav_content);

		// Checks tab 1 programmatically; the asserts require this not to reach the listener.
		strip.performLabelClick(1);
		assertTrue(((RadioButton) tabs.getChildAt(1)).isChecked());
		assertTrue(clicked.isEmpty());

		// A real click on the third radio button must move the pager to page 2 and report position
		// 2.
		tabs.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(((RadioButton) tabs.getChildAt(2)).isChecked());
		assertEquals("[2]", clicked.toString());
	}

	@Test
	public void checkBoxTabTapMovesPagerWithoutAListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewPager pager = new ViewPager(activity);
		pager.setAdapter(new AutoScrollViewPagerTest.Pages(3));
		SyncHorizontalCheckBoxScrollView strip = new SyncHorizontalCheckBoxScrollView(activity);
		strip.setSomeParam(pager, null, null, new String[] { "德富指数", "出厂价格", "原油价格" }, 3, activity);
		RadioGroup tabs = (RadioGroup) strip.findViewById(R.id.rg_nav_content);

		// One tab per title is expected in the group.
		assertEquals(3, tabs.getChildCount());
		// No item listener was ever set, so the tap must still move the pager without a listener.
		tabs.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
	}
}
