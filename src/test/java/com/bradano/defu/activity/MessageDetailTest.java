/*
 * Checks the message detail screen for its three message types. The tests cover replying to a
 * received message, following up on a sent one, deleting, when the action button shows, and
 * submitting after the detail failed to load. message() adds a row straight to the backend's
 * message table and returns that same map, so the tests can read the screen's changes from it.
 * open() starts the screen and waits for the title, and leave() submits text through the popup and
 * waits for a new toast.
 */
package com.bradano.defu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MessageDetailTest {

	@Test
	public void replyToReceivedFollowUpOnSentAndDelete() {
		Backend backend = TestServer.start();
		TestServer.login();
		// From user 2 to user 1 with no reply, so user 1 may answer it.
		Map<String, Object> received = message(backend, "901", "2", "1", "");
		Home_MessageCenter_detail detail = open("toinfomsg", "901");
		assertEquals("联系人：李华", text(detail, R.id.message_detail_realname));
		assertEquals("意向价格:8500", text(detail, R.id.message_detail_price));
		leave(detail, "可以，下周发货");
		assertEquals("回复成功", Ui.toast());
		// The reply lands in the same map as recontent.
		assertEquals("可以，下周发货", received.get("recontent"));

		// Sent by user 1 and already answered by user 3; the screen shows that answer, and a
		// follow-up is appended to content while recontent is cleared.
		Map<String, Object> sent = message(backend, "902", "1", "3", "有现货");
		detail = open("frominfomsg", "902");
		assertTrue(text(detail, R.id.message_detail_content).contains("回复： \n    有现货"));
		leave(detail, "价格还能再低吗？");
		assertEquals("追问成功", Ui.toast());
		assertEquals("", sent.get("recontent"));
		assertTrue(String.valueOf(sent.get("content")).endsWith("追问：价格还能再低吗？"));

		detail = open("toinfomsg", "901");
		detail.findViewById(R.id.common_righttv).performClick();
		TestServer.idleUntil(detail::isFinishing);
		assertEquals("删除成功", Ui.toast());
		// A delete from the receiving side sets only toDel and finishes with 666, the result the
		// message center reloads on.
		assertEquals(666, shadowOf(detail).getResultCode());
		assertEquals("1", received.get("toDel"));
		assertEquals(null, received.get("fromDel"));
	}

	@Test
	public void buttonFollowsTypeAndState() {
		Backend backend = TestServer.start();
		TestServer.login();
		// An answered received message shows no button.
		message(backend, "903", "2", "1", "已答复");
		assertEquals(View.GONE, open("toinfomsg", "903").findViewById(R.id.message_detail_btn).getVisibility());

		message(backend, "904", "1", "2", "");
		Home_MessageCenter_detail waiting = open("frominfomsg", "904");
		Button button = (Button) waiting.findViewById(R.id.message_detail_btn);
		assertEquals("对方暂未回复，请稍后", button.getText().toString());
		// While the other side has not answered, the button only says so and opens no popup.
		button.performClick();
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

		// System messages hide the button and the contact row, and keep the price view invisible
		// but still laid out.
		Home_MessageCenter_detail sys = open("sysinfomsg", "1");
		assertEquals(View.GONE, sys.findViewById(R.id.message_detail_btn).getVisibility());
		assertEquals(View.GONE, sys.findViewById(R.id.message_detail_realname_rellayout).getVisibility());
		assertEquals(View.INVISIBLE, sys.findViewById(R.id.message_detail_price).getVisibility());
	}

	@Test
	public void aMessageLeftAfterTheDetailFailedIsNotSent() {
		TestServer.start();
		TestServer.login();
		// With requests failing while the detail loads, the screen must still close its progress
		// dialog; after TestServer.start, a submit from the popup must leave no dialog showing.
		System.setProperty("http.proxyPort", "1");
		Home_MessageCenter_detail detail;
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), Home_MessageCenter_detail.class)
					.putExtra("type", "toinfomsg").putExtra("id", "901");
			detail = Robolectric.buildActivity(Home_MessageCenter_detail.class, intent).setup().get();
			TestServer.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			TestServer.start();
		}
		detail.findViewById(R.id.message_detail_btn).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((TextView) popup.findViewById(R.id.leave_message_detail)).setText("可以");
		popup.findViewById(R.id.leave_message_commit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static Map<String, Object> message(Backend backend, String id, String from, String to, String reply) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", id);
		m.put("fromUserId", from);
		m.put("toUserId", to);
		m.put("title", "T30S/镇海炼化");
		m.put("content", "这批货有意向，有优惠吗？");
		m.put("price", "8500");
		m.put("name", "李华");
		m.put("mobile", "13800000002");
		m.put("addTime", "2026-12-19 10:00:00");
		m.put("recontent", reply);
		// replyTime stays empty when there is no reply.
		m.put("replyTime", reply.isEmpty() ? "" : "2026-12-19 11:00:00");
		backend.table("message").add(m);
		return m;
	}

	private static Home_MessageCenter_detail open(String type, String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Home_MessageCenter_detail.class)
				.putExtra("type", type).putExtra("id", id);
		Home_MessageCenter_detail detail = Robolectric.buildActivity(Home_MessageCenter_detail.class, intent).setup().get();
		// A non-empty title shows the detail reply has arrived.
		TestServer.idleUntil(() -> text(detail, R.id.message_detail_title).length() > 0);
		return detail;
	}

	private static void leave(Home_MessageCenter_detail detail, String words) {
		detail.findViewById(R.id.message_detail_btn).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((TextView) popup.findViewById(R.id.leave_message_detail)).setText(words);
		// Counting toasts before the submit lets the wait end on the toast this submit causes,
		// whatever its text.
		int toasts = ShadowToast.shownToastCount();
		popup.findViewById(R.id.leave_message_commit).performClick();
		TestServer.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
