/*
 * Logs in, hosts SystemPushFragment in a bare FragmentActivity and checks the station-message
 * list. The list holds one data row per row of the backend's station table, and the first message
 * is the newest. Clicking that message starts WebViewActivity_hx with the message-centre title and
 * the message's url. A second test answers the msg_list request with a status object instead of a
 * list and checks that no adapter is set.
 */
package com.bradano.defu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;
import com.bradano.defu.activity.WebViewActivity_hx;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.StationMessage;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** No screen of the app hosts SystemPushFragment, so a bare FragmentActivity does. */
@RunWith(RobolectricTestRunner.class)
public class SystemPushFragmentTest {

	@Test
	public void stationPushesListNewestFirstAndOpenInTheWebViewer() {
		Backend backend = TestServer.start();
		TestServer.login();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		SystemPushFragment tab = new SystemPushFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		ListView list = (ListView) tab.getView().findViewById(R.id.station_message_listview);
		// Only data rows are counted, without header and footer views, so the wait ends once
		// messages are shown; position 1 below is then read as the first message, after a header
		// at position 0.
		TestServer.idleUntil(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 0);
		assertEquals(backend.table("station").size(), list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		StationMessage newest = (StationMessage) list.getItemAtPosition(1);
		assertEquals("平台春节放假通知", newest.getTitleName());

		list.performItemClick(null, 1, 1);
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(WebViewActivity_hx.class.getName(), open.getComponent().getClassName());
		assertEquals("消息中心 " + newest.getUrl(), open.getStringExtra("title") + " " + open.getStringExtra("url"));
	}

	@Test
	public void errorReplyThatIsNoListLeavesTheTabEmpty() {
		Backend backend = TestServer.start();
		TestServer.login();
		backend.replyOnce("getmember.aspx/msg_list", "{\"status\":\"0\",\"info\":\"error\"}");
		// A request-finished listener sets the flag. compareAndSet(false, ...) only changes it
		// while it is false, so once the msg_list request has finished the flag stays true even as
		// requests for other urls finish later.
		AtomicBoolean answered = new AtomicBoolean();
		((BaseApplication) RuntimeEnvironment.getApplication()).getRequestQueue()
				.addRequestFinishedListener(r -> answered.compareAndSet(false, r.getUrl().contains("msg_list")));
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		SystemPushFragment tab = new SystemPushFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		// Waiting for that request to finish, rather than for the list to change, lets the test
		// check that the error reply left the adapter null.
		TestServer.idleUntil(answered::get);
		assertNull(((ListView) tab.getView().findViewById(R.id.station_message_listview)).getAdapter());
	}
}
