/*
 * Robolectric tests for a company's dynamics list, its publish screen and its detail/edit screen,
 * run against TestServer's backend. Each test starts the server and sets or clears the logged-in
 * user. It then drives the screens with clicks and typed text and waits with TestServer.idleUntil
 * until a screen or the backend's firmnews table shows the expected state. The publish and detail
 * screens are built as separate activities, so the list learns of a publish only when published()
 * hands it the result.
 */
package com.bradano.defu.activity;

import static com.bradano.defu.activity.Home_OfferDetailActivityTest.open;
import static com.bradano.defu.activity.Home_OfferDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.DynamicsBean;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class Home_GoldSupplier_DynamicsListTest {

	/**
	 * Counts only the dynamics held by the wrapped adapter, leaving out the list's header and
	 * footer rows; before any adapter is set the count is 0.
	 */
	private static int rows(Activity a) {
		ListView l = (ListView) a.findViewById(R.id.home_dynamics_list);
		return l.getAdapter() == null ? 0 : ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getCount();
	}

	private static DynamicsBean first(Activity a) {
		// Position 1 is read as the first dynamic because position 0 of the list is taken by a
		// header row.
		return (DynamicsBean) ((ListView) a.findViewById(R.id.home_dynamics_list)).getItemAtPosition(1);
	}

	private static long mine(Backend backend) {
		// Counts the logged-in user's rows in the backend table; user_id must be set before this
		// runs, since equals is called on it.
		return backend.table("firmnews").stream().filter(n -> BaseApplication.user_id.equals(n.get("userId"))).count();
	}

	private static void type(Activity a, String title, String content) {
		((EditText) a.findViewById(R.id.detail_title)).setText(title);
		((EditText) a.findViewById(R.id.Dynamicsdetail_et_content)).setText(content);
		// The same right-hand title button submits on both the publish screen and the detail
		// screen, so this helper serves both. On the detail screen the first click of that button
		// switches editing on, so callers click it once before typing.
		a.findViewById(R.id.common_righttv).performClick();
	}

	/** "+" on the list opens the publish screen; it is started once its kinds have come. */
	private static Activity publishScreen(Activity list) {
		list.findViewById(R.id.common_righttv).performClick();
		Intent plus = shadowOf(list).getNextStartedActivity();
		Activity send = Robolectric.buildActivity(Home_GoldSupplier_SendDynamics.class, plus).setup().get();
		// The publish screen holds its chosen kind in sortId; waiting until it is non-null keeps a
		// publish from being refused for missing kinds, as publishBeforeTheKindsCameIsRefused
		// shows happens otherwise.
		TestServer.idleUntil(() -> ReflectionHelpers.getField(send, "sortId") != null);
		return send;
	}

	private static void published(Activity list, Activity send) {
		TestServer.idleUntil(send::isFinishing);
		assertEquals(9001, shadowOf(send).getResultCode());
		// The two activities are built independently, so the publish screen's result does not
		// reach the list by itself; receiveResult replays it on the list with the same 9001 code.
		shadowOf(list).receiveResult(new Intent(list, Home_GoldSupplier_SendDynamics.class), 9001, null);
	}

	@Test
	public void listPagesNewDynamicIsListedThenEdited() {
		Backend backend = TestServer.start();
		TestServer.login();
		Activity list = open(Home_GoldSupplier_DynamicsList.class, "cid", "1");
		// The first page holds 12 dynamics. The footer click asks for the second page, so the
		// count becomes 24 or all of the user's dynamics if fewer; with 15 stored it would be 15.
		TestServer.idleUntil(() -> rows(list) == 12);
		list.findViewById(R.id.refresh_footer_hint).performClick();
		TestServer.idleUntil(() -> rows(list) == Math.min(24, mine(backend)));

		Activity send = publishScreen(list);
		type(send, "新品发布会", "德孚将于下月发布新牌号");
		published(list, send);
		// After a publish the list reloads from its first page, so it drops back to 12 rows with
		// the new dynamic on top.
		TestServer.idleUntil(() -> rows(list) == 12 && "新品发布会".equals(first(list).getTitleName()));

		((ListView) list.findViewById(R.id.home_dynamics_list)).performItemClick(null, 1, 1);
		Intent open = shadowOf(list).getNextStartedActivity();
		// The detail screen is opened with the id of the row at position 1, the first dynamic.
		assertEquals(first(list).getId(), open.getStringExtra("id"));
		Activity detail = Robolectric.buildActivity(Home_GoldSupplier_DynamicsDetail.class, open).setup().get();
		// Waiting for sortId as well keeps the save from being tried before the detail screen has
		// its kind.
		TestServer.idleUntil(() -> text(detail, R.id.detail_title).equals("新品发布会") && ReflectionHelpers.getField(detail, "sortId") != null);
		// The title starts read-only; the right-hand button makes it editable, and the next click
		// of that button, inside type(), saves.
		assertFalse(detail.findViewById(R.id.detail_title).isFocusable());
		detail.findViewById(R.id.common_righttv).performClick();
		assertTrue(detail.findViewById(R.id.detail_title).isFocusable());
		type(detail, "新品发布会改期", "发布会改到月底");
		TestServer.idleUntil(detail::isFinishing);
		assertEquals(9001, shadowOf(detail).getResultCode());
		// The saved row is found by the listed dynamic's id and must carry the new title and
		// content.
		Map<String, Object> row = backend.table("firmnews").stream().filter(n -> first(list).getId().equals(n.get("id"))).findFirst().get();
		assertEquals("新品发布会改期", row.get("titleName"));
		assertEquals("发布会改到月底", row.get("detail"));
	}

	@Test
	public void emptyListShowsNoContentEmptyFieldsRefusedFirstDynamicShowsList() {
		Backend backend = TestServer.start();
		// User 3 has no dynamics in the backend, so the list shows its no-content view and hides
		// the list itself.
		BaseApplication.user_id = "3";
		Activity list = open(Home_GoldSupplier_DynamicsList.class);
		TestServer.idleUntil(() -> list.findViewById(R.id.noContent).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.findViewById(R.id.home_dynamics_list).getVisibility());

		Activity send = publishScreen(list);
		// An empty title and then a blank content are each refused with their own toast. The
		// single space shows the content is checked after trimming, and the count below proves
		// neither attempt stored a row.
		type(send, "", "内容");
		TestServer.idleUntil(() -> send.getString(R.string.please_et_dynamics_title).equals(ShadowToast.getTextOfLatestToast()));
		type(send, "标题", " ");
		TestServer.idleUntil(() -> send.getString(R.string.please_et_content).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, mine(backend));

		type(send, "永新开业", "东莞新厂开业");
		published(list, send);
		TestServer.idleUntil(() -> rows(list) == 1);
		assertEquals(View.VISIBLE, list.findViewById(R.id.home_dynamics_list).getVisibility());
		// The newest row in the table is the one just published, and it stores the kind name taken
		// for it.
		assertEquals("公司新闻", backend.table("firmnews").get(backend.table("firmnews").size() - 1).get("name"));
	}

	@Test
	public void editKeepsTheDynamicsOwnKind() {
		Backend backend = TestServer.start();
		TestServer.login();
		Activity detail = open(Home_GoldSupplier_DynamicsDetail.class, "id", "2");
		// Waiting also for the kind list to fill makes the save run while the kinds are present.
		TestServer.idleUntil(() -> text(detail, R.id.detail_title).equals("德孚动态2") && !((List<?>) ReflectionHelpers.getField(detail, "typelist")).isEmpty());
		// The first click switches editing on and the second saves without changing any text. The
		// row must keep kind 2 and its own kind name rather than take another kind.
		detail.findViewById(R.id.common_righttv).performClick();
		detail.findViewById(R.id.common_righttv).performClick();
		TestServer.idleUntil(detail::isFinishing);
		Map<String, Object> row = backend.table("firmnews").stream().filter(n -> "2".equals(n.get("id"))).findFirst().get();
		assertEquals("2", row.get("sortId"));
		assertEquals("行业动态", row.get("name"));
	}

	@Test
	public void publishBeforeTheKindsCameIsRefused() {
		Backend backend = TestServer.start();
		TestServer.login();
		// An empty body for the kinds request leaves the publish screen with no kind, so a publish
		// is answered with the loading_fail toast and no row is added.
		backend.replyOnce("getfirmnews.aspx/kind", "");
		Activity send = Robolectric.buildActivity(Home_GoldSupplier_SendDynamics.class).setup().get();
		long before = mine(backend);
		type(send, "标题", "内容");
		TestServer.idleUntil(() -> send.getString(R.string.loading_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before, mine(backend));
	}

	@Test
	public void failedLoadMoreStopsAndTheSamePageComesNext() {
		Backend backend = TestServer.start();
		TestServer.login();
		Activity list = open(Home_GoldSupplier_DynamicsList.class);
		TestServer.idleUntil(() -> rows(list) == 12);
		TextView footer = (TextView) list.findViewById(R.id.refresh_footer_hint);
		// While http.proxyPort is 1 the load-more request fails. The footer text going back to
		// "加载更多" shows the list is ready to try again.
		System.setProperty("http.proxyPort", "1");
		try {
			footer.performClick();
			TestServer.idleUntil(() -> "加载更多".contentEquals(footer.getText()));
			assertEquals(list.getString(R.string.loading_fail), ShadowToast.getTextOfLatestToast());
		} finally {
			// The finally block restarts the server, so the retry below runs against a started
			// server even when an assertion fails.
			TestServer.start();
		}
		footer.performClick();
		// The retry expects the same total a first successful load-more gives, so the failed
		// attempt must not have moved the page on.
		TestServer.idleUntil(() -> rows(list) == Math.min(24, mine(backend)));
	}
}
