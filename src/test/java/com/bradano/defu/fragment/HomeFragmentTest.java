/*
 * Runs MainActivity's home dashboard against the test backend and checks what it shows and how it
 * reacts. Covered are the stored prices, trend colours and page counts, a pull-to-refresh picking
 * up new rows, and the saved copy when requests fail. Also covered are the unread-message badge,
 * the shortcut buttons and their offline case, and the petrochemical pages, their rows and their
 * restoring with the activity. Tests that change backend tables put the rows back in finally
 * blocks, so later tests see the same data.
 */
package com.bradano.defu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;
import com.bradano.defu.activity.BuyerMessageCenterActivity;
import com.bradano.defu.activity.Home_AllClassifyActivity;
import com.bradano.defu.activity.Home_GoldSupplierActivity;
import com.bradano.defu.activity.Home_NewsActivity;
import com.bradano.defu.activity.Home_SerarchActivity_hx;
import com.bradano.defu.activity.Home_defuQuotation;
import com.bradano.defu.activity.MainActivity;
import com.bradano.defu.activity.Ui;
import com.bradano.defu.activity.NearbyPurchaseActivity;
import com.bradano.defu.adapter.home_shihuaAdapter;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.HomeRequestBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	/**
	 * Set by start() and used by the helpers; a test that rebuilds the activity must reassign both
	 * fields, as the failing-backend tests do.
	 */
	private MainActivity main;
	private View home;

	/** Starts the app and waits for the dashboard. */
	private void start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		home = main.getSupportFragmentManager().findFragmentById(R.id.fragment_home).getView();
		// A non-empty defu index text is taken as the sign that dashboard data has been applied;
		// an empty text means no reply has been shown yet.
		TestServer.idleUntil(() -> text(R.id.home_hangqing_DefuIndex).length() > 0);
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	private int colour(int id) {
		return ((TextView) home.findViewById(id)).getCurrentTextColor();
	}


	/** True when every Volley request of the app has had its reply handled. */
	private static boolean noRequestInFlight() {
		// A one-element array lets the lambda add to the count, which a captured local could not.
		// The filter returns false for every request, so cancelAll cancels nothing and only visits
		// each request still in the queue. With two replies pending, the count is 2 and the method
		// returns false.
		int[] inFlight = {0};
		BaseApplication.getInstance().getRequestQueue().cancelAll(request -> {
			inFlight[0]++;
			return false;
		});
		return inFlight[0] == 0;
	}

	/** Pulls the dashboard down. */
	private void pull() {
		Ui.pullDown(home.findViewById(R.id.home_PullToRefreshView));
	}

	@Test
	public void dashboardShowsTheStoredPricesAndRefreshes() {
		Backend backend = TestServer.start();
		start();
		assertEquals("1049.1", text(R.id.home_hangqing_DefuIndex));
		assertEquals("-3.5", text(R.id.home_hangqing_Td1));
		// The negative change is drawn in the Green colour resource.
		assertEquals(main.getResources().getColor(R.color.Green), colour(R.id.home_hangqing_Td1));
		assertEquals("2026-12-15", text(R.id.home_hangqing_time));
		assertEquals("2026-12-15", text(R.id.home_shihua_time));
		assertEquals(3, ((ViewPager) home.findViewById(R.id.home_viewpager)).getAdapter().getCount());
		assertEquals(2, ((ViewPager) home.findViewById(R.id.home_zhishu_viewpager)).getAdapter().getCount());
		assertEquals(3, ((GridView) home.findViewById(R.id.home_shihua_gridview)).getAdapter().getCount());
		assertEquals("2026-12-15 15:00", text(R.id.home_yuanliao_time));
		assertEquals("70.85", text(R.id.home_youjia_WTI_num));
		assertEquals("-0.35", text(R.id.home_youjia_WTI_up));
		assertEquals("0.22", text(R.id.home_youjia_ICE_up));
		assertEquals("2026-12-15 16:00", text(R.id.home_youjia_time));

		// A row with a later CountTime is added so the pull can show it as the latest index;
		// finally removes it again.
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("id", "3");
		row.put("CountTime", "2026-12-16");
		row.put("DefuIndex", "1060");
		backend.table("defuindex").add(row);
		try {
			pull();
			TestServer.idleUntil(() -> text(R.id.home_hangqing_DefuIndex).equals("1060"));
			// 10.9 is 1060 minus the earlier index 1049.1, so Td1 is the change from the previous
			// index, and a rise turns red.
			assertEquals("10.9", text(R.id.home_hangqing_Td1));
			assertEquals(main.getResources().getColor(R.color.red), colour(R.id.home_hangqing_Td1));
			assertEquals("2026-12-16", text(R.id.home_hangqing_time));
		} finally {
			backend.table("defuindex").remove(row);
		}
	}

	@Test
	public void savedCopyIsShownWhenTheBackendFails() {
		TestServer.start();
		start();
		// From here requests are expected to fail, as the wait for the load-failure toast shows.
		// The rebuilt activity must still show the values saved by the start() above.
		System.setProperty("http.proxyPort", "1");
		try {
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			home = main.getSupportFragmentManager().findFragmentById(R.id.fragment_home).getView();
			TestServer.idleUntil(() -> ShadowToast.showedToast("加载失败"));
			assertEquals("1049.1", text(R.id.home_hangqing_DefuIndex));
			assertEquals("70.85", text(R.id.home_youjia_WTI_num));
		} finally {
			// Runs even when an assertion fails, so the server is started again before the next
			// test.
			TestServer.start();
		}
	}

	@Test
	public void unreadBadgeAndItsTap() {
		Backend backend = TestServer.start();
		start();
		View badge = home.findViewById(R.id.home_title_mesNum);
		home.findViewById(R.id.common_righttv).performClick();
		// Read before idling: the count asked for at resume may still be on its way.
		assertEquals(View.INVISIBLE, badge.getVisibility());
		// While logged out, the tap only shows a toast; idling the looper lets that toast post
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您还未登陆 ", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		// After login, a fresh start() rebuilds the dashboard, and its unread count makes the
		// badge visible.
		TestServer.login();
		start();
		View shown = home.findViewById(R.id.home_title_mesNum);
		TestServer.idleUntil(() -> shown.getVisibility() == View.VISIBLE);
		home.findViewById(R.id.common_righttv).performClick();
		assertEquals(BuyerMessageCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// all read: the count is "0" and the badge goes. The start asked for the count twice; both
		// replies are handled first, so neither comes after the refresh's.
		TestServer.idleUntil(HomeFragmentTest::noRequestInFlight);
		// Marks every unread message addressed to toUserId 1 as read and keeps those maps, so
		// finally can remove the flag and give the table back its unread rows.
		List<Map<String, Object>> unread = new ArrayList<>();
		for (Map<String, Object> m : backend.table("message")) {
			if ("1".equals(m.get("toUserId")) && !"1".equals(m.get("read"))) {
				m.put("read", "1");
				unread.add(m);
			}
		}
		try {
			pull();
			TestServer.idleUntil(() -> shown.getVisibility() == View.GONE);
		} finally {
			for (Map<String, Object> m : unread) {
				m.remove("read");
			}
		}
	}

	@Test
	public void shortcutsOpenTheirScreens() {
		TestServer.start();
		start();
		// Each pair is a view id and the screen its click must start; of these, only home_NewOffer
		// also passes the Type extra home.
		Object[][] shortcuts = {{R.id.common_iv_logo, Home_AllClassifyActivity.class}, {R.id.home_NewOffer, Home_AllClassifyActivity.class},
				{R.id.home_findGoods, NearbyPurchaseActivity.class}, {R.id.home_GoldSupplier, Home_GoldSupplierActivity.class},
				{R.id.home_HotNews, Home_NewsActivity.class}, {R.id.home_defuquotation, Home_defuQuotation.class},
				{R.id.common_stv_title, Home_SerarchActivity_hx.class}};
		for (Object[] s : shortcuts) {
			home.findViewById((Integer) s[0]).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(((Class<?>) s[1]).getName(), next.getComponent().getClassName());
			assertEquals((Integer) s[0] == R.id.home_NewOffer ? "home" : null, next.getStringExtra("Type"));
		}
		home.findViewById(R.id.home_myattention).performClick();
		// The attention shortcut needs a login, so while logged out it only shows a toast.
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());

		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		home.findViewById(R.id.home_HotNews).performClick();
		assertEquals("网络连接错误，请检查网络设置", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void petrochemicalTabsShowWithoutBanners() {
		Backend backend = TestServer.start();
		// The banner rows are copied before clear(), because the held list would otherwise be
		// emptied with the table; finally adds them back.
		List<Map<String, Object>> banners = new ArrayList<>(backend.table("banner"));
		backend.table("banner").clear();
		try {
			start();
			TestServer.idleUntil(() -> ((ViewPager) home.findViewById(R.id.home_zhishu_viewpager)).getAdapter() != null);
			assertEquals(2, ((ViewPager) home.findViewById(R.id.home_zhishu_viewpager)).getAdapter().getCount());
			assertEquals("70.85", text(R.id.home_youjia_WTI_num));
		} finally {
			backend.table("banner").addAll(banners);
		}
	}

	@Test
	public void aFailedRefreshWithNoSavedCopyStopsTheIndicator() {
		TestServer.start();
		// No start() runs first in this test, so nothing has been saved when the requests fail.
		System.setProperty("http.proxyPort", "1");
		try {
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			home = main.getSupportFragmentManager().findFragmentById(R.id.fragment_home).getView();
			TestServer.idleUntil(() -> ShadowToast.showedToast("加载失败"));
			// Resetting the toasts makes the second wait see only a toast from the refresh, not
			// the one from the first load.
			ShadowToast.reset();
			pull();
			// Right after the pull, the header shows its refreshing hint. After the failure it
			// must return to the pull-down text, so a failed refresh with nothing saved still ends
			// the refresh state.
			assertEquals("正在刷新...", text(R.id.refresh_header_hint));
			TestServer.idleUntil(() -> ShadowToast.showedToast("加载失败"));
		} finally {
			TestServer.start();
		}
		assertEquals("下拉刷新", text(R.id.refresh_header_hint));
	}

	/** The price in the first row of the first petrochemical page. */
	private String firstPrice() {
		ViewPager pager = (ViewPager) home.findViewById(R.id.home_zhishu_viewpager);
		ListView list = (ListView) pager.getChildAt(0).findViewById(R.id.home_zhishuListView);
		// getView with no recycled view builds row 0 fresh from the adapter's current data, so the
		// value follows the latest refresh.
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.adapter_shihua_Num)).getText().toString();
	}

	@Test
	public void petrochemicalPricesAndKindsFollowARefresh() {
		Backend backend = TestServer.start();
		start();
		assertEquals("8600", firstPrice());
		// The new row copies index 4 of the price table and changes only ID and price, so all its
		// other fields match that row; after the pull, its price is the one shown first.
		Map<String, Object> row = new LinkedHashMap<>(backend.table("petroprice").get(4));
		row.put("ID", "9");
		row.put("pet_Price", "8650");
		backend.table("petroprice").add(row);
		try {
			pull();
			TestServer.idleUntil(() -> text(R.id.refresh_header_hint).equals("下拉刷新"));
			assertEquals("8650", firstPrice());
		} finally {
			backend.table("petroprice").remove(row);
		}

		// a refresh with no kinds at all leaves the shown pages in place, and they still swipe
		List<Map<String, Object>> prices = new ArrayList<>(backend.table("petroprice"));
		backend.table("petroprice").clear();
		try {
			pull();
			TestServer.idleUntil(() -> text(R.id.refresh_header_hint).equals("下拉刷新"));
		} finally {
			backend.table("petroprice").addAll(prices);
		}
		((ViewPager) home.findViewById(R.id.home_zhishu_viewpager)).setCurrentItem(1);
		assertEquals(2, ((ViewPager) home.findViewById(R.id.home_zhishu_viewpager)).getAdapter().getCount());
	}

	@Test
	public void aRecycledPriceRowWithoutAChangeShowsNoTrend() {
		// Two rows: one with a change of -50 and one with an empty change. Row 0's view is reused
		// for row 1, so the empty texts show the adapter clears the trend label and number instead
		// of keeping the fall shown for row 0.
		List<HomeRequestBean.zhishu> rows = new Gson().fromJson("[{\"Pet_Up\":\"-50\"},{\"Pet_Up\":\"\"}]",
				new TypeToken<List<HomeRequestBean.zhishu>>() {
				}.getType());
		home_shihuaAdapter adapter = new home_shihuaAdapter(RuntimeEnvironment.getApplication(), rows, 0);
		View row = adapter.getView(0, null, null);
		assertEquals("跌", ((TextView) row.findViewById(R.id.adapter_shihua_type)).getText().toString());
		adapter.getView(1, row, null);
		assertEquals("", ((TextView) row.findViewById(R.id.adapter_shihua_type)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.adapter_shihua_type_num)).getText().toString());
	}

	@Test
	public void aPetrochemicalPageIsRestoredWithItsActivity() {
		// The fragment is added under a tag with an empty list and page 0. recreate() tears the
		// activity down and rebuilds it from saved state, so finding the tag afterwards shows the
		// fragment manager could create the fragment again.
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		controller.get().getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new ShiHuaFragment(new ArrayList<HomeRequestBean.shihua>(), 0), "page").commit();
		controller.get().getSupportFragmentManager().executePendingTransactions();
		controller.recreate();
		assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("page"));
	}
}
