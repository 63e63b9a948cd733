/*
 * Opens the push detail list for push id "1" after putting a last-known GPS fix into the shadow
 * LocationManager, since what the screen shows depends on that location. Near one fix it loads
 * nearby offers with a price summary, and tapping an offer opens a dialog to leave a message or
 * dial; at another fix it finishes and starts the plain push detail screen instead. Further cases
 * cover no active network and a screen destroyed before any fix exists. The first two tests call
 * locate before open; the third only after destroying the screen.
 */
package com.bradano.defu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SmartPushDetailTest {

	@Test
	public void nearbyOffersWithPricesThenMessageAndCall() {
		Backend backend = TestServer.start();
		TestServer.login();
		// The fix must exist before the screen starts, since it reads the location while setting
		// up.
		locate(29.87, 121.55);
		Home_MessageCenter_DetailListActivity push = open("1").get();
		ListView list = (ListView) push.findViewById(R.id.message_listdetail_pulllistview);
		// The title is filled once loading completes, so it serves as the ready signal.
		TestServer.idleUntil(() -> text(push, R.id.message_listdetail__title).length() > 0);
		assertEquals("通用塑料附近报价推送", text(push, R.id.message_listdetail__title));
		// Lowest, highest and average in one string; 7475 equals (6200 + 8750) / 2, matching the
		// two offers listed.
		assertEquals("6200 8750 7475", text(push, R.id.lowest_price) + " " + text(push, R.id.highest_price) + " " + text(push, R.id.average_price));
		// Counts only data rows by removing header and footer views.
		assertEquals(2, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals("上海华泰化工有限公司", ((TextView) Ui.row(list, 0).findViewById(R.id.item_purchase_info_company)).getText().toString());
		// Tapping the footer asks for more; the backend has none, the screen says so, and the list
		// stays visible.
		list.findViewById(R.id.refresh_footer_hint).performClick();
		TestServer.idleUntil(() -> "没有更多内容了".equals(Ui.toast()));
		assertEquals(View.VISIBLE, list.getVisibility());

		View row = Ui.row(list, 0);
		// Adapter position 1 reaches the first offer with the header ahead of it; the tap shows a
		// choice dialog.
		list.performItemClick(row, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.msgDetail_Message).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((TextView) popup.findViewById(R.id.leave_message_detail)).setText("能否送货到宁波？");
		popup.findViewById(R.id.leave_message_commit).performClick();
		TestServer.idleUntil(() -> "留言成功".equals(Ui.toast()));
		// The message just left is the last row of the message table, sent from user 1 to user 2.
		Map<String, Object> sent = backend.table("message").get(backend.table("message").size() - 1);
		assertEquals("1 2 能否送货到宁波？", sent.get("fromUserId") + " " + sent.get("toUserId") + " " + sent.get("content"));

		// The same row tapped again opens a fresh dialog, this time taking the phone choice.
		list.performItemClick(row, 1, 1);
		Dialog choice = ShadowDialog.getLatestDialog();
		choice.findViewById(R.id.msgDetail_phone).performClick();
		Intent dial = shadowOf(push).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Checked with startsWith so anything after the number in the URI is allowed.
		assertTrue(dial.getData().toString().startsWith("tel:13800000002"));
	}

	@Test
	public void nothingNearFallsBackToThePushAndOfflineIsRefused() {
		TestServer.start();
		TestServer.login();
		// A fix with nothing nearby.
		locate(23.02, 113.75);
		Home_MessageCenter_DetailListActivity push = open("1").get();
		// The screen finishes and forwards to the plain detail screen with type pushinfomsg and
		// the same id.
		TestServer.idleUntil(push::isFinishing);
		Intent detail = shadowOf(push).getNextStartedActivity();
		assertEquals(Home_MessageCenter_detail.class.getName(), detail.getComponent().getClassName());
		assertEquals("pushinfomsg 1", detail.getStringExtra("type") + " " + detail.getStringExtra("id"));

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, opening again shows the location-failure toast and leaves no
		// dialog showing.
		shadowOf(cm).setActiveNetworkInfo(null);
		open("1");
		assertEquals("获取位置失败", Ui.toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void locatingEndsWithTheScreen() throws InterruptedException {
		TestServer.start();
		TestServer.login();
		ActivityController<Home_MessageCenter_DetailListActivity> push = open("1");
		// The screen is destroyed before any fix exists.
		push.pause().stop().destroy();
		locate(29.87, 121.55);
		// Advances the main looper by 100 steps of 100 ms virtual time, about 10 s, with short
		// real sleeps so background work can post; the title staying empty shows a late fix does
		// not update the destroyed screen.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
		assertEquals("", text(push.get(), R.id.message_listdetail__title));
	}

	/**
	 * Sets only the GPS provider's last-known location; other providers are left as they are.
	 */
	private static void locate(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/**
	 * Returns the controller after setup, so callers can either take the activity or drive the
	 * rest of its lifecycle.
	 */
	private static ActivityController<Home_MessageCenter_DetailListActivity> open(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Home_MessageCenter_DetailListActivity.class).putExtra("id", id);
		return Robolectric.buildActivity(Home_MessageCenter_DetailListActivity.class, intent).setup();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
