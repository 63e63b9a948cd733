/*
 * Robolectric test of the gold-supplier screen. It compares the grid and the banner against counts
 * computed from the backend's company table, so the expected numbers follow whatever seed data the
 * backend holds.
 */
package com.bradano.defu.activity;

import static com.bradano.defu.activity.FollowedLabelsTest.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;
import com.bradano.defu.bean.GoldSupplierRequestBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class GoldSupplierTest {

	@Test
	public void bannerGridLoadMoreOnceAndTapOpensTheSupplier() {
		Backend backend = TestServer.start();
		// gold counts companies flagged gold; recommended counts those that are also flagged
		// tuijian.
		long gold = backend.table("company").stream().filter(c -> "1".equals(c.get("gold"))).count();
		long recommended = backend.table("company").stream().filter(c -> "1".equals(c.get("gold")) && "1".equals(c.get("tuijian"))).count();
		Activity activity = start(Home_GoldSupplierActivity.class);
		GridView grid = (GridView) activity.findViewById(R.id.goldsupplier_gridview);
		TestServer.idleUntil(() -> grid.getAdapter() != null);
		// The first load shows at most 6 gold companies; with 10 in the table the grid starts at
		// 6.
		assertEquals(Math.min(6, gold), grid.getAdapter().getCount());
		ViewPager banner = (ViewPager) activity.findViewById(R.id.goldsupplier_viewpager);
		// The banner shows three companies per page, so (recommended + 2) / 3 rounds up; 7
		// recommended gives 9 / 3 = 3 pages.
		assertEquals((recommended + 2) / 3, banner.getAdapter().getCount());
		View page = banner.getChildAt(0);
		assertEquals("宁波德孚塑化有限公司", ((TextView) page.findViewById(R.id.adapter_home_goldsupplier_name)).getText().toString());
		page.findViewById(R.id.adapter_home_goldsupplier_img).performClick();
		assertEquals("1", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));

		TextView more = (TextView) activity.findViewById(R.id.goldsupplier_loadMore);
		more.performClick();
		// A single load-more must bring the grid up to every gold company and then hide the
		// load-more button.
		TestServer.idleUntil(() -> grid.getAdapter().getCount() == gold);
		assertEquals(View.GONE, more.getVisibility());
		int last = (int) gold - 1;
		grid.performItemClick(null, last, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Home_GoldSupplier_detail_Activity.class.getName(), detail.getComponent().getClassName());
		// The started detail screen gets the id of the company at the tapped grid position.
		assertEquals(((GoldSupplierRequestBean.tuijian) grid.getAdapter().getItem(last)).getId(), detail.getStringExtra("id"));
	}
}
