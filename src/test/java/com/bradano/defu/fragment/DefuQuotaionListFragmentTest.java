/*
 * Hosts DefuQuotaionListFragment in a bare FragmentActivity and feeds its gethangqing defu request
 * an HTML error page instead of data. On the first load no tab pages are built. On a
 * pull-to-refresh, the three tabs already built stay in place.
 */
package com.bradano.defu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;
import com.bradano.defu.activity.Ui;
import com.bradano.defu.widget.RefreshMoreListview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** No screen of the app hosts DefuQuotaionListFragment, so a bare FragmentActivity does. */
@RunWith(RobolectricTestRunner.class)
public class DefuQuotaionListFragmentTest {

	/**
	 * executePendingTransactions applies the commit at once, so getView() is no longer null when
	 * the pager is looked up.
	 */
	private static ViewPager open() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		DefuQuotaionListFragment list = new DefuQuotaionListFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		return (ViewPager) list.getView().findViewById(R.id.defulist_viewpager);
	}

	@Test
	public void errorPageForTheFirstPageBuildsNoTabs() {
		TestServer.start().replyOnce("gethangqing.aspx/defu", "<html>error</html>");
		ViewPager pager = open();
		// The loading dialog closing marks that the reply was handled, so the adapter check does
		// not run before the error page arrives.
		TestServer.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(pager.getAdapter());
	}

	@Test
	public void errorPageOnRefreshKeepsTheTabs() {
		Backend backend = TestServer.start();
		ViewPager pager = open();
		TestServer.idleUntil(() -> pager.getAdapter() != null);
		View root = pager.getRootView();
		// Measuring and laying out the root at 480 by 800 makes the pager create its first page,
		// so getChildAt(0) has a list to pull down.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		RefreshMoreListview list = (RefreshMoreListview) pager.getChildAt(0).findViewById(R.id.news_view_listview);

		backend.replyOnce("gethangqing.aspx/defu", "<html>error</html>");
		Ui.pullDown(list);
		TestServer.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(3, pager.getAdapter().getCount());
	}
}
