/*
 * Robolectric tests for a company's goods screen, which shows three tabs in a ViewPager, each a
 * list fragment with its own paging. Helpers reach a tab's fragment view through the pager's
 * adapter and allow for a view that is not made yet, since the pager creates fragments as tabs
 * come near. Tests cover paging, the empty text on empty or error replies, refusing rows when
 * logged out, and the screen each tab's rows open.
 */
package com.bradano.defu.activity;

import static com.bradano.defu.activity.Home_OfferDetailActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;
import com.bradano.defu.adapter.ViewPagerAdapter;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.CompanyProductBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class Home_GoldSupplier_GoodsActivityTest {

	/** The view of tab i (0 原料, 1 机械, 2 制品), once its fragment has been created. */
	private static View tab(Activity a, int i) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.seller_news_center_viewpager);
		// getView() is null until the fragment's view exists, so callers that may run earlier go
		// through rows() or empty(), which check for null.
		return ((ViewPagerAdapter) pager.getAdapter()).getItem(i).getView();
	}

	private static ListView list(Activity a, int i) {
		return (ListView) tab(a, i).findViewById(R.id.news_view_listview);
	}

	private static int rows(Activity a, int i) {
		View t = tab(a, i);
		ListView l = t == null ? null : (ListView) t.findViewById(R.id.news_view_listview);
		// Returns 0 while the tab, its list or its adapter is missing, so idleUntil can poll it
		// from the start.
		return l == null || l.getAdapter() == null ? 0 : ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getCount();
	}

	private static boolean empty(Activity a, int i) {
		View t = tab(a, i);
		// False while the tab's view is not made yet.
		return t != null && t.findViewById(R.id.news_view_textview).getVisibility() == View.VISIBLE;
	}

	private static CompanyProductBean row(Activity a, int i, int position) {
		// Positions include the list's header row, so position 1 is the first product.
		return (CompanyProductBean) list(a, i).getItemAtPosition(position);
	}

	@Test
	public void tabsPageCompanyGoodsAndOpenDetails() {
		TestServer.start();
		TestServer.login();
		Activity a = open(Home_GoldSupplier_GoodsActivity.class, "cid", "1");
		// Company 1 has 3 goods in the first tab and 1 in the second; the second tab loads because
		// the pager also prepares the neighbour of the shown tab.
		TestServer.idleUntil(() -> rows(a, 0) == 3 && rows(a, 1) == 1);
		assertEquals("0215A/吉林石化", row(a, 0, 1).getName());
		assertEquals("洗衣机面板注塑模具", row(a, 1, 1).getName());

		tab(a, 0).findViewById(R.id.refresh_footer_hint).performClick();
		// With fewer rows than a page, load-more answers with the No_MoreContent toast and leaves
		// the 3 rows as they are.
		TestServer.idleUntil(() -> a.getString(R.string.No_MoreContent).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, rows(a, 0));

		list(a, 0).performItemClick(null, 1, 1);
		Intent offer = shadowOf(a).getNextStartedActivity();
		assertEquals(Home_OfferDetailActivity.class.getName(), offer.getComponent().getClassName());
		assertEquals("1003", offer.getStringExtra("id"));
		// Rows of the first tab open the offer detail with the key TableName, while rows of the
		// third tab open the product detail with the lowercase key tableName.
		assertEquals("PlasticTY", offer.getStringExtra("TableName"));

		RadioGroup tabs = (RadioGroup) a.findViewById(R.id.seller_news_center_radioGroup);
		// Checking the third radio button moves the pager to the third tab, which loads its goods
		// only then.
		tabs.check(tabs.getChildAt(2).getId());
		TestServer.idleUntil(() -> rows(a, 2) == 1);
		list(a, 2).performItemClick(null, 1, 1);
		Intent product = shadowOf(a).getNextStartedActivity();
		assertEquals(Home_ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("1011", product.getStringExtra("id"));
		assertEquals("PlasticZP", product.getStringExtra("tableName"));
	}

	@Test
	public void emptyTabSaysSoAndLoggedOutRowRefused() {
		TestServer.start();
		TestServer.login();
		// Company 3 has no goods of the first kind, so that tab shows its empty text.
		Activity a = open(Home_GoldSupplier_GoodsActivity.class, "cid", "3");
		TestServer.idleUntil(() -> tab(a, 0).findViewById(R.id.news_view_textview).getVisibility() == View.VISIBLE && rows(a, 1) == 1);
		assertEquals(0, rows(a, 0));

		// Logging out after the rows are shown makes a row click show the pleaseLogin toast and
		// start nothing.
		BaseApplication.user_id = null;
		list(a, 1).performItemClick(null, 1, 1);
		TestServer.idleUntil(() -> a.getString(R.string.pleaseLogin).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void errorPageForTheFirstPageShowsTheEmptyText() {
		Backend backend = TestServer.start();
		TestServer.login();
		// The first tab reads getbaojialist.aspx and the picture tabs read getbaojialistpic.aspx;
		// an HTML page in place of the expected reply must leave each tab on its empty text.
		backend.replyOnce("getbaojialist.aspx", "<html>error</html>");
		backend.replyOnce("getbaojialistpic.aspx", "<html>error</html>");
		Activity a = open(Home_GoldSupplier_GoodsActivity.class, "cid", "1");
		TestServer.idleUntil(() -> empty(a, 0) && empty(a, 1));
		// A second error reply is queued for the third tab's own first request, since the earlier
		// one went to the second tab.
		backend.replyOnce("getbaojialistpic.aspx", "<html>error</html>");
		RadioGroup tabs = (RadioGroup) a.findViewById(R.id.seller_news_center_radioGroup);
		tabs.check(tabs.getChildAt(2).getId());
		TestServer.idleUntil(() -> empty(a, 2));
	}

	@Test
	public void failedOrMalformedLoadMoreStopsAndAsksForTheSamePageAgain() {
		Backend backend = TestServer.start();
		TestServer.login();
		List<Map<String, Object>> added = new ArrayList<>();
		String[] tables = {"PlasticTY", "PlasticMJ", "PlasticZP"}, kinds = {"1", "8", "9"};
		// Adds 39 offers for company 901, 13 per kind, with i / 13 picking table and kind. For
		// example, i = 25 gives 1, so PlasticMJ with sortId 8. Each tab thus has a full first page
		// of 12 and one row on its second page.
		for (int i = 0; i < 39; i++) {
			Map<String, Object> o = new HashMap<>();
			o.put("id", String.valueOf(90100 + i));
			o.put("tablename", tables[i / 13]);
			o.put("sortId", kinds[i / 13]);
			o.put("companyId", "901");
			o.put("modTime", String.format("2026-01-01 10:%02d:00", i));
			added.add(o);
		}
		// The rows are removed again in the finally block, so they do not stay in the backend's
		// table after this test.
		backend.table("offer").addAll(added);
		try {
			Activity a = open(Home_GoldSupplier_GoodsActivity.class, "cid", "901");
			RadioGroup tabs = (RadioGroup) a.findViewById(R.id.seller_news_center_radioGroup);
			for (int i = 0; i < 3; i++) {
				int t = i;
				tabs.check(tabs.getChildAt(t).getId());
				// The pager has also made the next tab, which loads its own first page: it must be in before the network goes down.
				TestServer.idleUntil(() -> rows(a, t) == 12 && (t == 2 || rows(a, t + 1) == 12));
				TextView footer = (TextView) tab(a, t).findViewById(R.id.refresh_footer_hint);
				ShadowToast.reset();
				// With the network down the load-more fails with the "加载失败" toast; resetting
				// toasts first keeps an earlier toast from ending the wait.
				TestServer.withNetworkDown(() -> footer.performClick(), () -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
				assertEquals("加载更多", footer.getText().toString());
				// An HTML error page stands for the malformed reply; the footer must again return
				// to "加载更多".
				backend.replyOnce(t == 0 ? "getbaojialist.aspx" : "getbaojialistpic.aspx", "<html>error</html>");
				footer.performClick();
				TestServer.idleUntil(() -> "加载更多".contentEquals(footer.getText()));
				footer.performClick();
				TestServer.idleUntil(() -> "加载更多".contentEquals(footer.getText()));
				// The last load-more brings the one row of the second page, 13 in all, so neither
				// failure advanced the page.
				assertEquals(13, rows(a, t));
			}
		} finally {
			backend.table("offer").removeAll(added);
		}
	}
}
