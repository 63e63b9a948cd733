/*
 * Drives NearbyPurchaseActivity under Robolectric against the in-process TestServer and checks
 * several behaviours: footer paging, prices and row clicks when logged in and when logged out,
 * picking a kind through an activity result, keyword search, a failed load-more, and a search
 * reply that arrives after the screen was stopped. Each test starts the server and builds the
 * screen, then polls with TestServer.idleUntil until the list reaches an expected size before
 * acting. The three helpers read the list's adapter, which wraps the data with one header and one
 * footer row, so data indices in assertions are zero-based while adapter and click positions are
 * one higher.
 */
package com.bradano.defu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;
import com.bradano.defu.bean.PurchaseList;
import com.bradano.defu.widget.RefreshMoreListview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NearbyPurchaseActivityTest {

	/**
	 * Returns the wrapping adapter of the list, which may still be null before the first reply has
	 * filled it.
	 */
	private static ListAdapter rows(Activity a) {
		return ((RefreshMoreListview) a.findViewById(R.id.nearPushchase_list)).getAdapter();
	}

	/**
	 * Takes the header and footer off the adapter count, so 7 adapter rows give 5 data rows; while
	 * there is no adapter it returns -1, which keeps conditions like == 5 false instead of
	 * throwing.
	 */
	private static int count(Activity a) {
		return rows(a) == null ? -1 : rows(a).getCount() - 2;
	}

	/**
	 * Adds one to skip the header, so title(a, 0) reads adapter item 1.
	 */
	private static String title(Activity a, int row) {
		return ((PurchaseList) rows(a).getItem(row + 1)).getTitle();
	}

	@Test
	public void theHallPagesAndARowOpensTheDemandWhenLoggedIn() {
		TestServer.start();
		TestServer.login();
		Activity activity = Robolectric.buildActivity(NearbyPurchaseActivity.class).setup().get();
		// The first page holds five demands; later steps compare their counts against this size.
		TestServer.idleUntil(() -> count(activity) == 5);
		RefreshMoreListview list = (RefreshMoreListview) activity.findViewById(R.id.nearPushchase_list);
		View row = rows(activity).getView(1, null, list);
		PurchaseList first = (PurchaseList) rows(activity).getItem(1);
		// Logged in, the price cell joins price and coin type with no separator between them.
		assertEquals(first.getPrice() + first.getCoinType(), ((TextView) row.findViewById(R.id.Purchase_Price)).getText().toString());

		// Clicking the footer hint asks for the next page, and a count above five shows that it
		// was appended rather than replacing the rows.
		activity.findViewById(R.id.refresh_footer_hint).performClick();
		TestServer.idleUntil(() -> count(activity) > 5);
		// count - 1 is the last data row, which must be the final demand that page two delivers.
		assertEquals("求购PP拉丝料 T30S", title(activity, count(activity) - 1));

		// The position passed is 2 although the view is the first row, and the id is checked
		// against adapter item 2, so the id sent follows the position, not the view.
		list.performItemClick(row, 2, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Find_DetailNearbyActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(((PurchaseList) rows(activity).getItem(2)).getID(), started.getStringExtra("id"));
	}

	@Test
	public void loggedOutPricesAreLockedAndAKindStartsFromPageOne() {
		TestServer.start();
		Activity activity = Robolectric.buildActivity(NearbyPurchaseActivity.class).setup().get();
		TestServer.idleUntil(() -> count(activity) == 5);
		RefreshMoreListview list = (RefreshMoreListview) activity.findViewById(R.id.nearPushchase_list);
		View row = rows(activity).getView(1, null, list);
		// Logged out, the price cell is left empty.
		assertEquals("", ((TextView) row.findViewById(R.id.Purchase_Price)).getText().toString());
		// A logged-out row click only toasts the login message; no detail screen is started.
		list.performItemClick(row, 1, 0);
		assertEquals(activity.getString(R.string.pleaseLogin), ShadowToast.getTextOfLatestToast());
		// Loads page two first, so a kind pick can be seen to restart from page one instead of
		// appending.
		activity.findViewById(R.id.refresh_footer_hint).performClick();
		TestServer.idleUntil(() -> count(activity) > 5);

		// The title bar's right text opens a picker, and its Intent carries Type "NearyPurchase",
		// spelled as the screen sends it.
		activity.findViewById(R.id.common_righttv).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals("NearyPurchase", pick.getStringExtra("Type"));
		// Answers the picker with request code 333 and kind id "7"; the rows are replaced, so the
		// count drops from over five to exactly one.
		shadowOf(activity).receiveResult(pick, 333, new Intent().putExtra("id", "7"));
		TestServer.idleUntil(() -> count(activity) < 5);
		assertEquals(1, count(activity));
		assertEquals("求购注塑机 HTF250", title(activity, 0));
	}

	@Test
	public void aSearchStartsFromPageOneAndNeedsAKeyword() {
		TestServer.start();
		Activity activity = Robolectric.buildActivity(NearbyPurchaseActivity.class).setup().get();
		TestServer.idleUntil(() -> count(activity) == 5);
		activity.findViewById(R.id.refresh_footer_hint).performClick();
		TestServer.idleUntil(() -> count(activity) > 5);

		// Searching with an empty field toasts the EtContent string instead of sending a query.
		activity.findViewById(R.id.nearPushchase_layout_search).performClick();
		TestServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.EtContent), ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.nearPushchase_et_search)).setText("PP K8003");
		// With a keyword, the search replaces the two paged-in pages with its single match.
		activity.findViewById(R.id.nearPushchase_layout_search).performClick();
		TestServer.idleUntil(() -> count(activity) == 1);
		assertEquals("求购PP K8003", title(activity, 0));
	}

	@Test
	public void aKindPickedAfterASearchPagesWithoutTheKeyword() {
		TestServer.start();
		Activity activity = Robolectric.buildActivity(NearbyPurchaseActivity.class).setup().get();
		TestServer.idleUntil(() -> count(activity) == 5);
		((EditText) activity.findViewById(R.id.nearPushchase_et_search)).setText("PP");
		// The "PP" search leaves two rows, which is less than one full page.
		activity.findViewById(R.id.nearPushchase_layout_search).performClick();
		TestServer.idleUntil(() -> count(activity) == 2);
		activity.findViewById(R.id.common_righttv).performClick();
		// Picking kind "1" after the search reloads the screen with the kind's first page of five.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 333, new Intent().putExtra("id", "1"));
		TestServer.idleUntil(() -> count(activity) == 5);
		TextView footer = (TextView) activity.findViewById(R.id.refresh_footer_hint);
		footer.performClick();
		// The footer's text returning to this label marks the end of the load, whether it
		// succeeded or failed.
		TestServer.idleUntil(() -> footer.getText().toString().equals("加载更多"));
		// page two of the kind, not of the old "PP" search (which has no page two)
		assertTrue(count(activity) > 5);
	}

	@Test
	public void aFailedLoadMoreKeepsTheRowsAndStopsTheFooter() {
		TestServer.start();
		Activity activity = Robolectric.buildActivity(NearbyPurchaseActivity.class).setup().get();
		TestServer.idleUntil(() -> count(activity) == 5);
		TextView footer = (TextView) activity.findViewById(R.id.refresh_footer_hint);
		footer.performClick();
		TestServer.idleUntil(() -> count(activity) > 5);
		int rows = count(activity);
		// Runs the click while the backend is unreachable and waits for the _net_error toast;
		// afterwards the rows must be unchanged and the footer label restored, so the footer can
		// be clicked again.
		TestServer.withNetworkDown(() -> footer.performClick(), () -> activity.getString(R.string._net_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(rows, count(activity));
		assertEquals("加载更多", footer.getText().toString());
	}

	@Test
	public void aSearchAnsweredAfterTheScreenStoppedStillShows() {
		TestServer.start();
		// Keeps the controller so the lifecycle can be driven after the search request has been
		// sent.
		ActivityController<NearbyPurchaseActivity> controller = Robolectric.buildActivity(NearbyPurchaseActivity.class).setup();
		Activity activity = controller.get();
		TestServer.idleUntil(() -> count(activity) == 5);
		((EditText) activity.findViewById(R.id.nearPushchase_et_search)).setText("PP K8003");
		activity.findViewById(R.id.nearPushchase_layout_search).performClick();
		// Pauses and stops the screen while the search request is still in flight, then brings it
		// back before the reply is processed.
		controller.pause().stop();
		controller.restart().start().resume();
		TestServer.idleUntil(() -> count(activity) == 1);
		// The progress dialog opened for the search must be dismissed once the late reply has been
		// shown.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
