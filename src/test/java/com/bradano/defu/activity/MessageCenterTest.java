/*
 * Drives the buyer message center through its four pager tabs: received, sent, system and push
 * messages. It runs against TestServer and checks paging in steps of six, keyword search, opening
 * and deleting, and the handling of malformed or failed page loads. Expected counts come from the
 * backend tables through mine and received, which pick rows whose owner column is "1". tab() taps
 * a radio button and forces a layout so the pager creates the page before its fragment is looked
 * up; list, rows and item read that page's ListView, and loadMore and search drive its footer and
 * search bar.
 */
package com.bradano.defu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;
import com.bradano.defu.bean.MessageReceiveBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

	@Test
	public void fourTabsPageSearchAndOpen() {
		Backend backend = TestServer.start();
		TestServer.login();
		List<Map<String, Object>> received = received(backend);
		BuyerMessageCenterActivity center = Robolectric.buildActivity(BuyerMessageCenterActivity.class).setup().get();
		Fragment tab = tab(center, 0);
		ListView list = list(tab);
		TestServer.idleUntil(() -> rows(list) > 0);
		// Pages hold six rows, and the newest received message by addTime, then id, must come
		// first.
		assertEquals(Math.min(6, received.size()), rows(list));
		assertEquals(newest(received).get("id"), item(list, 1).getId());
		loadMore(tab);
		// One load-more appends the second page, giving at most twelve rows.
		assertEquals(Math.min(12, received.size()), rows(list));
		list.performItemClick(null, 1, 1);
		Intent open = shadowOf(tab.getActivity()).getNextStartedActivity();
		// Both extras are joined so one assertion checks the type "toinfomsg" and the newest
		// message's id.
		assertEquals("toinfomsg " + newest(received).get("id"), open.getStringExtra("type") + " " + open.getStringExtra("id"));

		// An empty keyword is refused with a toast.
		search(tab, "");
		assertEquals("请输入内容", Ui.toast());
		search(tab, "镇海");
		long hits = received.stream().filter(m -> String.valueOf(m.get("title")).contains("镇海")).count();
		// The search must narrow the list to exactly the received titles containing the word; the
		// load-more after it finds nothing more and leaves the count.
		TestServer.idleUntil(() -> rows(list) == hits);
		loadMore(tab);
		assertEquals("没有更多内容了", Ui.toast());
		assertEquals(hits, rows(list));

		ListView sent = list(tab(center, 1));
		TestServer.idleUntil(() -> rows(sent) > 0);
		assertEquals(mine(backend, "message", "fromUserId").size(), rows(sent));
		ListView system = list(tab(center, 2));
		TestServer.idleUntil(() -> rows(system) > 0);
		assertEquals(mine(backend, "sysmsg", "userId").size(), rows(system));

		Fragment pushes = tab(center, 3);
		ListView push = list(pushes);
		// The push tab must hold exactly two rows for this user before the search narrows it to
		// one.
		TestServer.idleUntil(() -> rows(push) == 2);
		search(pushes, "制品");
		TestServer.idleUntil(() -> rows(push) == 1);
		assertEquals("塑料制品附近报价推送", item(push, 1).getTitleName());
		push.performItemClick(null, 1, 1);
		open = shadowOf(pushes.getActivity()).getNextStartedActivity();
		assertEquals(Home_MessageCenter_DetailListActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("2", open.getStringExtra("id"));

		center.findViewById(R.id.title_home).performClick();
		open = shadowOf(center).getNextStartedActivity();
		// Component and flags are joined so one check shows MainActivity was started with
		// FLAG_ACTIVITY_CLEAR_TOP as its only flag.
		assertEquals(MainActivity.class.getName() + " " + Intent.FLAG_ACTIVITY_CLEAR_TOP, open.getComponent().getClassName() + " " + open.getFlags());
		assertTrue(center.isFinishing());
	}

	@Test
	public void receivedListReloadsFromPageOneAfterADelete() {
		Backend backend = TestServer.start();
		TestServer.login();
		BuyerMessageCenterActivity center = Robolectric.buildActivity(BuyerMessageCenterActivity.class).setup().get();
		Fragment tab = tab(center, 0);
		ListView list = list(tab);
		TestServer.idleUntil(() -> rows(list) > 0);
		int total = received(backend).size();
		loadMore(tab);
		assertEquals(Math.min(12, total), rows(list));
		list.performItemClick(null, 1, 1);
		Intent open = shadowOf(tab.getActivity()).getNextStartedActivity();
		// Marks the opened message as deleted by its recipient directly in the backend, the same
		// toDel value the detail screen's delete sets, so received() stops counting it.
		received(backend).stream().filter(m -> m.get("id").equals(open.getStringExtra("id"))).findFirst().get().put("toDel", "1");

		// 666 is the result the detail screen sets after a delete; the list must reload from page
		// one without that message.
		shadowOf(tab.getActivity()).receiveResult(open, 666, null);
		TestServer.idleUntil(() -> rows(list) > 0 && !item(list, 1).getId().equals(open.getStringExtra("id")));
		Set<String> ids = new HashSet<>();
		for (int i = 1; i <= rows(list); i++) {
			assertFalse(item(list, i).getId().equals(open.getStringExtra("id")));
			ids.add(item(list, i).getId());
		}
		// Only page one is back, so min(6, total - 1) rows, and the set size proves no id appears
		// twice.
		assertEquals(Math.min(6, total - 1), rows(list));
		assertEquals(rows(list), ids.size());
	}

	@Test
	public void failedOrMalformedLoadMoreAsksForTheSamePageAgainAndFailedSearchSaysSo() {
		Backend backend = TestServer.start();
		TestServer.login();
		BuyerMessageCenterActivity center = Robolectric.buildActivity(BuyerMessageCenterActivity.class).setup().get();
		int[] totals = {received(backend).size(), mine(backend, "message", "fromUserId").size(),
				mine(backend, "sysmsg", "userId").size(), mine(backend, "push", "userId").size()};
		String[] pages = {"tomsg", "frommsg", "sysmsg", "pushmsg"};
		for (int i = 0; i < 4; i++) {
			int total = totals[i];
			// The system tab reports failures with a different toast from the other three.
			String failure = i == 2 ? "抱歉,服务器连接错误" : "网络连接失败，请检查网络";
			Fragment tab = tab(center, i);
			ListView list = list(tab);
			TestServer.idleUntil(() -> rows(list) == Math.min(6, total));
			// Each tab gets one malformed reply and then one request with the network down; the
			// load-more after both must still bring page two, so neither failure moved the page
			// on.
			backend.replyOnce("getmember.aspx/" + pages[i], "<html>error</html>");
			loadMore(tab);
			offline(() -> tab.getView().findViewById(R.id.refresh_footer_hint).performClick(), failure);
			loadMore(tab);
			assertEquals(Math.min(12, total), rows(list));
			offline(() -> search(tab, "镇海"), failure);
		}
	}

	@Test
	public void sentSystemAndPushTabsRetryAMalformedPageKeepTheKeywordAndSentReloadsFromPageOne() {
		Backend backend = TestServer.start();
		TestServer.login();
		String[] tables = {"message", "sysmsg", "push"}, owners = {"fromUserId", "userId", "userId"}, words = {"燕山", "认证", "制品"};
		String[] pages = {"frommsg", "sysmsg", "pushmsg"};
		List<Map<String, Object>> added = new ArrayList<>();
		// Adds eighteen rows for user "1": i / 6 picks table and owner column, so i = 7 goes to
		// sysmsg under userId with id 9208. Six per table means every tab can fill its first page.
		for (int i = 0; i < 18; i++) {
			Map<String, Object> m = new HashMap<>();
			m.put("id", String.valueOf(9201 + i));
			m.put(owners[i / 6], "1");
			m.put("title", "翻页用消息" + i);
			m.put("addTime", "2020-01-01 10:00:00");
			backend.table(tables[i / 6]).add(m);
			added.add(m);
		}
		try {
			BuyerMessageCenterActivity center = Robolectric.buildActivity(BuyerMessageCenterActivity.class).setup().get();
			Fragment sent = tab(center, 1);
			ListView sentList = list(sent);
			TestServer.idleUntil(() -> rows(sentList) == 6);
			loadMore(sent);
			int twoPages = Math.min(12, mine(backend, "message", "fromUserId").size());
			assertEquals(twoPages, rows(sentList));
			sentList.performItemClick(null, 1, 1);
			shadowOf(sent.getActivity()).receiveResult(shadowOf(sent.getActivity()).getNextStartedActivity(), 666, null);
			// Returning 666 from an opened message makes the sent tab reload, dropping from two
			// pages back to six rows.
			TestServer.idleUntil(() -> rows(sentList) != twoPages);
			assertEquals(6, rows(sentList));

			for (int i = 1; i <= 3; i++) {
				String word = words[i - 1];
				long hits = mine(backend, tables[i - 1], owners[i - 1]).stream().filter(m -> String.valueOf(m.get("title")).contains(word)).count();
				Fragment tab = tab(center, i);
				ListView list = list(tab);
				TestServer.idleUntil(() -> rows(list) == 6);
				// A malformed reply and then a good load-more must still give two pages; after
				// that the search, and a load-more following it, keep only titles containing the
				// word.
				backend.replyOnce("getmember.aspx/" + pages[i - 1], "<html>error</html>");
				loadMore(tab);
				loadMore(tab);
				assertEquals(Math.min(12, mine(backend, tables[i - 1], owners[i - 1]).size()), rows(list));
				search(tab, word);
				TestServer.idleUntil(() -> rows(list) == hits);
				loadMore(tab);
				assertEquals(hits, rows(list));
			}
		} finally {
			// Runs even when an assertion fails, removing the added rows from each table.
			for (String table : tables) {
				backend.table(table).removeAll(added);
			}
		}
	}

	/** Does the step with the network down and waits for the failure toast. */
	private static void offline(Runnable step, String failure) {
		// Resetting first stops a toast from an earlier step from ending the wait.
		ShadowToast.reset();
		TestServer.withNetworkDown(() -> step.run(), () -> failure.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Taps the tab's radio button and returns the page the pager shows for it. */
	private static Fragment tab(BuyerMessageCenterActivity center, int index) {
		((RadioGroup) center.findViewById(R.id.buyer_news_center_radioGroup)).getChildAt(index).performClick();
		View root = center.getWindow().getDecorView();
		// Measuring and laying out the decor view at 480x800 gives the ViewPager a size so it
		// creates the page; executePendingTransactions then attaches the fragment before the
		// lookup.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		center.getSupportFragmentManager().executePendingTransactions();
		// FragmentPagerAdapter tags each page with "android:switcher:", the pager's view id and
		// the page index.
		return center.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.buyer_news_center_viewpager + ":" + index);
	}

	private static ListView list(Fragment tab) {
		return (ListView) tab.getView().findViewById(R.id.station_message_listview);
	}

	private static int rows(ListView list) {
		// Counts message rows only, leaving out header and footer views such as the load-more
		// footer.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Callers number messages from 1 up to rows(list), skipping position 0.
	 */
	private static MessageReceiveBean item(ListView list, int position) {
		return (MessageReceiveBean) list.getItemAtPosition(position);
	}

	/**
	 * Waits until the footer shows its idle load-more text again, which marks the request as
	 * finished whether it succeeded or not.
	 */
	private static void loadMore(Fragment tab) {
		TextView footer = (TextView) tab.getView().findViewById(R.id.refresh_footer_hint);
		footer.performClick();
		TestServer.idleUntil(() -> "加载更多".contentEquals(footer.getText()));
	}

	private static void search(Fragment tab, String words) {
		((TextView) tab.getView().findViewById(R.id.nearPushchase_et_search)).setText(words);
		tab.getView().findViewById(R.id.nearPushchase_layout_search).performClick();
	}

	private static List<Map<String, Object>> mine(Backend backend, String table, String side) {
		// "1" is the owner id the stored rows carry for the logged-in user in these tests.
		return backend.table(table).stream().filter(m -> "1".equals(m.get(side))).collect(Collectors.toList());
	}

	private static List<Map<String, Object>> received(Backend backend) {
		// Messages sent to user "1" that the recipient has not deleted.
		return mine(backend, "message", "toUserId").stream().filter(m -> !"1".equals(m.get("toDel"))).collect(Collectors.toList());
	}

	private static Map<String, Object> newest(List<Map<String, Object>> rows) {
		// addTime strings in yyyy-MM-dd HH:mm:ss form sort correctly as text; ties fall back to
		// numeric ids, so for equal times ids "9" and "10" pick 10, where a text compare would
		// pick 9.
		return rows.stream().max((a, b) -> {
			int c = String.valueOf(a.get("addTime")).compareTo(String.valueOf(b.get("addTime")));
			return c != 0 ? c : Long.compare(Long.parseLong(String.valueOf(a.get("id"))), Long.parseLong(String.valueOf(b.get("id"))));
		}).get();
	}
}
