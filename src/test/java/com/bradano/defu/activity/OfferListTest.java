/*
 * Exercises Home_OfferListActivity against TestServer: search, switching kind, opening an offer,
 * paging through a network failure, the date, sort and city filters, attribute tabs, and empty
 * backend replies. Screens are launched with FollowedLabelsTest.start from key/value extras. The
 * static helpers are also used by ProductListTest: rows strips the header and footer, idle drains
 * the main looper, pickInPopup picks from the most recent popup window, and shelved counts the
 * offers the list should reach. Tests that add offer rows remove them in a finally block, so the
 * rows never outlive the test.
 */
package com.bradano.defu.activity;

import static com.bradano.defu.activity.FollowedLabelsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.ProductList;
import com.bradano.defu.widget.SelectCityDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class OfferListTest {

	/** Rows of a RefreshMoreListview (header and footer left out). */
	static List<ProductList> rows(ListView list) {
		List<ProductList> out = new ArrayList<ProductList>();
		// Starts at 1 and stops one short of the end to skip the header and footer; the null check
		// gives an empty list until an adapter is set.
		for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getCount() - 1; i++) {
			out.add((ProductList) list.getAdapter().getItem(i));
		}
		return out;
	}

	static void idle() {
		// Runs the queued main-looper tasks, so toasts and work posted by a click happen before
		// the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a row of the list popup the screen opened last. */
	static void pickInPopup(int row) {
		// Takes the popup opened by the last tab or filter click and clicks its list at the given
		// position with a null view.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) popup.findViewById(R.id.weindow_tuanlist)).performItemClick(null, row, 0);
		idle();
	}

	static long shelved(Backend backend, String table) {
		// Counts the offers of one tablename whose shelf is anything but "0", a missing shelf
		// included, because "0".equals(null) is false.
		return backend.table("offer").stream().filter(o -> table.equals(o.get("tablename")) && !"0".equals(o.get("shelf"))).count();
	}

	@Test
	public void offerListSearchesSwitchesKindAndOpensTheOffer() {
		TestServer.start();
		TestServer.login();
		Activity activity = start(Home_OfferListActivity.class, "id", "1", "name", "全部", "tablename", "PlasticTY");
		ListView list = (ListView) activity.findViewById(R.id.offer_detail_listview);
		// Waits until the first reply has filled at least one row.
		TestServer.idleUntil(() -> !rows(list).isEmpty());

		activity.findViewById(R.id.nearPushchase_layout_search).performClick();
		idle();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.nearPushchase_et_search)).setText("T30S");
		activity.findViewById(R.id.nearPushchase_layout_search).performClick();
		// Waits until every row matches the keyword, not merely until rows exist, because the
		// unfiltered rows are still shown until the reply arrives.
		TestServer.idleUntil(() -> !rows(list).isEmpty() && rows(list).stream().allMatch(o -> o.getName().contains("T30S")));

		activity.findViewById(R.id.common_righttv).performClick();
		Intent kinds = shadowOf(activity).getNextStartedActivity();
		assertEquals(Home_OffListKindsActivity.class.getName(), kinds.getComponent().getClassName());
		// The kinds picker is given the current kind id as "sid".
		assertEquals("1", kinds.getStringExtra("sid"));
		// Returns kind "3" with request code 9001; the screen reloads and takes the returned name
		// as its title.
		shadowOf(activity).receiveResult(kinds, 9001, new Intent().putExtra("id", "3").putExtra("name", "工程塑料"));
		// Waits until the T30S rows are gone; an empty list also counts as reloaded.
		TestServer.idleUntil(() -> rows(list).isEmpty() || !rows(list).get(0).getName().startsWith("T30S"));
		assertEquals("工程塑料", ((TextView) activity.findViewById(R.id.common_stv_title)).getText().toString());

		((EditText) activity.findViewById(R.id.nearPushchase_et_search)).setText("0215A");
		activity.findViewById(R.id.nearPushchase_layout_search).performClick();
		TestServer.idleUntil(() -> rows(list).size() == 1 && rows(list).get(0).getId().equals("1003"));
		// Child 1 and position 1 are the first data row after the header.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Home_OfferDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1003", detail.getStringExtra("id"));
		assertEquals("PlasticTY", detail.getStringExtra("TableName"));
		assertEquals("offerlist", detail.getStringExtra("Type"));

		// Clearing user_id logs the user out without restarting the screen, so the same click now
		// toasts instead of opening the offer.
		BaseApplication.user_id = null;
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// A fresh logged-out screen for kind 121: its price cells are empty but still have a
		// background drawn.
		Activity locked = start(Home_OfferListActivity.class, "id", "121", "name", "ABS", "tablename", "PlasticTY");
		ListView lockedList = (ListView) locked.findViewById(R.id.offer_detail_listview);
		// More than two children means at least one data row between the header and footer.
		TestServer.idleUntil(() -> lockedList.getChildCount() > 2);
		TextView price = (TextView) lockedList.getChildAt(1).findViewById(R.id.Purchase_Price);
		assertEquals("", price.getText().toString());
		assertNotEquals(null, price.getBackground());
	}

	/** Every row no dearer than the next: the time-sorted page is not, so this waits for the sorted reply. */
	static boolean cheapestFirst(List<ProductList> rows) {
		for (int i = 1; i < rows.size(); i++) {
			// Strips everything but digits and dots before parsing, so "16000元/吨" compares as
			// 16000.
			if (Double.parseDouble(rows.get(i - 1).getPrice().replaceAll("[^0-9.]", ""))
					> Double.parseDouble(rows.get(i).getPrice().replaceAll("[^0-9.]", ""))) {
				return false;
			}
		}
		// With fewer than two rows it returns false, so the wait goes on until there are rows in
		// order to compare.
		return rows.size() > 1;
	}

	@Test
	public void loadMoreAppendsFiltersRestartAtPageOneAndAttributesCombine() {
		Backend backend = TestServer.start();
		TestServer.login();
		List<Map<String, Object>> extra = new ArrayList<Map<String, Object>>();
		for (int i = 1; i <= 7; i++) {
			// Copies offer row 1 seven times with ids 1901 to 1907, so PlasticTY has more than one
			// page of 12.
			Map<String, Object> copy = new LinkedHashMap<String, Object>(backend.table("offer").get(1));
			copy.put("id", String.valueOf(1900 + i));
			extra.add(copy);
		}
		backend.table("offer").addAll(extra);
		try {
			// The assertions sit in a separate method so the finally block removes the copies even
			// when one of them fails.
			filters(backend);
		} finally {
			backend.table("offer").removeAll(extra);
		}
	}

	private void filters(Backend backend) {
		// The number of rows the list should hold once every page is loaded.
		long total = shelved(backend, "PlasticTY");
		assertTrue("needs more than one page of offers", total > 12);
		Activity activity = start(Home_OfferListActivity.class, "id", "1", "name", "全部", "tablename", "PlasticTY");
		ListView list = (ListView) activity.findViewById(R.id.offer_detail_listview);
		// The first page is 12 rows.
		TestServer.idleUntil(() -> rows(list).size() == 12);
		TextView footer = (TextView) activity.findViewById(R.id.refresh_footer_hint);
		// A load-more made with the network down toasts the connection failure and restores the
		// footer label; the next click must then bring the list to total.
		TestServer.withNetworkDown(() -> footer.performClick(), () -> "加载更多".equals(footer.getText().toString()));
		assertEquals("服务器连接失败", ShadowToast.getTextOfLatestToast());
		footer.performClick();
		TestServer.idleUntil(() -> rows(list).size() == total);
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);

		activity.findViewById(R.id.offer_detail_date).performClick();
		// Popup row 4 sets the validity label to unlimited, and the list reloads from page one,
		// back to 12 rows.
		pickInPopup(4);
		assertEquals("有效期：不限", ((TextView) activity.findViewById(R.id.offer_detail_date)).getText().toString());
		TestServer.idleUntil(() -> rows(list).size() == 12);
		activity.findViewById(R.id.offer_detail_default_sort).performClick();
		// The sort click reorders by price; the wait ends only when the rows are in ascending
		// order.
		TestServer.idleUntil(() -> cheapestFirst(rows(list)));
		activity.findViewById(R.id.offer_detail_all_location).performClick();
		TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SelectCityDialog);
		Dialog city = ShadowDialog.getLatestDialog();
		((ListView) city.findViewById(R.id.select_province_listview)).performItemClick(null, 5, 0);
		((ListView) city.findViewById(R.id.select_city_listview)).performItemClick(null, 1, 0);
		TestServer.idleUntil(() -> !rows(list).isEmpty() && rows(list).stream().allMatch(o -> o.getAddress().contains("宁波")));

		Activity pp = start(Home_OfferListActivity.class, "id", "111", "name", "PP", "tablename", "PlasticTY");
		ListView ppList = (ListView) pp.findViewById(R.id.offer_detail_listview);
		// The tab RadioGroup exists only after this kind's attributes have arrived, so the wait
		// checks for it and for rows.
		TestServer.idleUntil(() -> pp.findViewById(R.id.rg_nav_content) != null && !rows(ppList).isEmpty());
		RadioGroup tabs = (RadioGroup) pp.findViewById(R.id.rg_nav_content);
		// The second tab shows its attribute name before any value is picked.
		assertEquals("产地", ((TextView) tabs.getChildAt(1)).getText().toString());
		tabs.getChildAt(1).performClick();
		pickInPopup(0);
		// Picking the first value of the second tab leaves two offers.
		TestServer.idleUntil(() -> rows(ppList).size() == 2);
		tabs.getChildAt(0).performClick();
		pickInPopup(0);
		// A value picked in the first tab narrows the same two rows to one, so the two attributes
		// combine; the second tab then shows the picked value "国产" instead of its name.
		TestServer.idleUntil(() -> rows(ppList).size() == 1);
		assertEquals("1001", rows(ppList).get(0).getId());
		assertEquals("国产", ((TextView) tabs.getChildAt(1)).getText().toString());
		tabs.getChildAt(0).performClick();
		pickInPopup(1);
		// Picking another value in the first tab replaces the earlier one, which yields 1004
		// instead of 1001.
		TestServer.idleUntil(() -> rows(ppList).size() == 1 && rows(ppList).get(0).getId().equals("1004"));
	}

	@Test
	public void emptyRepliesLeaveAListThatLoadsMoreAndSearchesAgain() {
		Backend backend = TestServer.start();
		TestServer.login();
		// replyOnce makes the next call to each path answer with an empty body, here both the
		// first list page and the attributes.
		backend.replyOnce("getbaojialist.aspx", "");
		backend.replyOnce("getbaojia.aspx/attributes", "");
		Activity activity = start(Home_OfferListActivity.class, "id", "1", "name", "全部", "tablename", "PlasticTY");
		ListView list = (ListView) activity.findViewById(R.id.offer_detail_listview);
		// With both replies empty the screen toasts NoContent instead of failing.
		TestServer.idleUntil(() -> activity.getString(R.string.NoContent).equals(ShadowToast.getTextOfLatestToast()));
		TextView footer = (TextView) activity.findViewById(R.id.refresh_footer_hint);
		footer.performClick();
		TestServer.idleUntil(() -> "加载更多".equals(footer.getText().toString()));
		// Loading more from the empty list toasts the no-more message and restores the footer
		// label.
		assertEquals("无更多内容", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.nearPushchase_et_search)).setText("T30S");
		activity.findViewById(R.id.nearPushchase_layout_search).performClick();
		// A search after the empty start still fills the list.
		TestServer.idleUntil(() -> !rows(list).isEmpty() && rows(list).stream().allMatch(o -> o.getName().contains("T30S")));
		// The area list answers empty, yet the city dialog must still open.
		backend.replyOnce("getbaojia.aspx/area", "");
		activity.findViewById(R.id.offer_detail_all_location).performClick();
		TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SelectCityDialog);
	}
}
