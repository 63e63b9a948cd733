/*
 * Covers Home_ProductListActivity with the same helpers as OfferListTest: the empty-search toast,
 * the login check before opening a product and the extras passed to it, the footer after an empty
 * or a failed next page, a tab value replacing the previous one, and empty replies. Every screen
 * is launched through FollowedLabelsTest.start with an empty "search" extra and waits for its
 * first rows before acting.
 */
package com.bradano.defu.activity;

import static com.bradano.defu.activity.FollowedLabelsTest.start;
import static com.bradano.defu.activity.OfferListTest.pickInPopup;
import static com.bradano.defu.activity.OfferListTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;
import com.bradano.defu.base.BaseApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ProductListTest {

	@Test
	public void productListSearchesAndOpensTheProduct() {
		TestServer.start();
		// Logs out before the screen starts, so the first item click is refused.
		BaseApplication.user_id = null;
		Activity activity = start(Home_ProductListActivity.class, "id", "9", "name", "全部", "search", "", "tablename", "PlasticZP");
		ListView list = (ListView) activity.findViewById(R.id.prodectlist_listview);
		TestServer.idleUntil(() -> !rows(list).isEmpty());

		activity.findViewById(R.id.nearPushchase_layout_search).performClick();
		// Drains the main looper so the toast from the empty search has been shown.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.nearPushchase_et_search)).setText("DN110");
		activity.findViewById(R.id.nearPushchase_layout_search).performClick();
		TestServer.idleUntil(() -> !rows(list).isEmpty() && rows(list).stream().allMatch(o -> o.getName().contains("DN110")));
		String id = rows(list).get(0).getId();

		// Position 1 is the first data row; logged out, the toast is "请登录", a different text from
		// the offer list's.
		list.performItemClick(null, 1, 0);
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
		// Logging in without restarting the screen is enough for the next click to open the
		// product.
		TestServer.login();
		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Home_ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(id, detail.getStringExtra("id"));
		assertEquals("PlasticZP", detail.getStringExtra("tableName"));
		assertEquals("9", detail.getStringExtra("typeID"));
		// The detail Intent carries the row id, the tableName and typeID from the launch extras,
		// and Type "Productlist".
		assertEquals("Productlist", detail.getStringExtra("Type"));
	}

	@Test
	public void anEmptyNextPageStopsTheFooterSoItCanLoadAgain() {
		TestServer.start();
		TestServer.login();
		Activity activity = start(Home_ProductListActivity.class, "id", "9", "name", "全部", "search", "", "tablename", "PlasticZP");
		ListView list = (ListView) activity.findViewById(R.id.prodectlist_listview);
		TestServer.idleUntil(() -> !rows(list).isEmpty());
		int first = rows(list).size();
		// This kind returns fewer than 12 rows, a partial page, so the next page comes back empty.
		assertTrue(first < 12);
		TextView footer = (TextView) activity.findViewById(R.id.refresh_footer_hint);
		footer.performClick();
		TestServer.idleUntil(() -> "加载更多".equals(footer.getText().toString()));
		assertEquals("暂无内容", ShadowToast.getTextOfLatestToast());
		// The empty page toasts, the footer label comes back, and the rows stay as they were.
		assertEquals(first, rows(list).size());
	}

	@Test
	public void aFailedNextPageStopsTheFooterAndTheSamePageIsAskedAgain() {
		Backend backend = TestServer.start();
		TestServer.login();
		List<Map<String, Object>> extra = new ArrayList<Map<String, Object>>();
		for (int i = 1; i <= 11; i++) {
			// Copies offer row 7 eleven times with ids 1951 to 1961, so the first page fills to 12
			// with a row left over for page two.
			Map<String, Object> copy = new LinkedHashMap<String, Object>(backend.table("offer").get(7));
			copy.put("id", String.valueOf(1950 + i));
			extra.add(copy);
		}
		backend.table("offer").addAll(extra);
		try {
			Activity activity = start(Home_ProductListActivity.class, "id", "9", "name", "全部", "search", "", "tablename", "PlasticZP");
			ListView list = (ListView) activity.findViewById(R.id.prodectlist_listview);
			TestServer.idleUntil(() -> rows(list).size() == 12);
			TextView footer = (TextView) activity.findViewById(R.id.refresh_footer_hint);
			TestServer.withNetworkDown(() -> footer.performClick(), () -> "加载更多".equals(footer.getText().toString()));
			assertEquals("加载失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
			footer.performClick();
			// Reaching 13 rows means the retry fetched page two's remaining row, so the failed
			// attempt did not move on to a later page.
			TestServer.idleUntil(() -> rows(list).size() == 13);
		} finally {
			backend.table("offer").removeAll(extra);
		}
	}

	@Test
	public void aSecondValueInATabReplacesTheFirst() {
		TestServer.start();
		TestServer.login();
		Activity activity = start(Home_ProductListActivity.class, "id", "111", "name", "PP", "search", "", "tablename", "PlasticTY");
		ListView list = (ListView) activity.findViewById(R.id.prodectlist_listview);
		TestServer.idleUntil(() -> activity.findViewById(R.id.rg_nav_content) != null && !rows(list).isEmpty());
		RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.rg_nav_content);
		tabs.getChildAt(0).performClick();
		pickInPopup(0);
		// Picking the first value of the first tab leaves offer 1001.
		TestServer.idleUntil(() -> rows(list).size() == 1 && rows(list).get(0).getId().equals("1001"));
		tabs.getChildAt(0).performClick();
		pickInPopup(1);
		// A second value picked in the same tab replaces the first and leaves 1004, and the tab
		// label shows the new value.
		TestServer.idleUntil(() -> rows(list).size() == 1 && rows(list).get(0).getId().equals("1004"));
		assertEquals("注塑", ((TextView) tabs.getChildAt(0)).getText().toString());
	}

	@Test
	public void emptyRepliesShowNoContentInsteadOfCrashing() {
		Backend backend = TestServer.start();
		// An empty attributes reply must not stop the list from loading.
		backend.replyOnce("getbaojia.aspx/attributes", "");
		Activity activity = start(Home_ProductListActivity.class, "id", "9", "name", "全部", "search", "", "tablename", "PlasticZP");
		ListView list = (ListView) activity.findViewById(R.id.prodectlist_listview);
		TestServer.idleUntil(() -> !rows(list).isEmpty());
		// The next product-list call answers empty, so the search ends with no rows and a toast
		// instead of a crash.
		backend.replyOnce("getbaojialistpic.aspx", "");
		((EditText) activity.findViewById(R.id.nearPushchase_et_search)).setText("DN110");
		activity.findViewById(R.id.nearPushchase_layout_search).performClick();
		TestServer.idleUntil(() -> rows(list).isEmpty());
		assertEquals("暂无内容", ShadowToast.getTextOfLatestToast());
	}
}
