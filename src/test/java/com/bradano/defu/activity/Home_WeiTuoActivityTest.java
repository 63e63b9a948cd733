/*
 * Covers the request-for-goods form: text typed into one field is posted to the backend's
 * findgoods table when commit is clicked. Tests count rows before and after to see whether a
 * submission was stored, and read the latest toast to learn the outcome. Besides success, they
 * cover an HTML error reply, a submission still pending while the screen stops and restarts, blank
 * input, and no network.
 */
package com.bradano.defu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.bradano.defu.R;
import com.bradano.defu.TestServer;
import com.bradano.defu.base.BaseApplication;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class Home_WeiTuoActivityTest {

	@Test
	public void theRequestIsStoredAndTheInputCleared() {
		// stored is the backend's live table list, so its size after the commit already shows the
		// new row.
		List<Map<String, Object>> stored = TestServer.start().table("findgoods");
		int before = stored.size();
		Activity activity = Robolectric.buildActivity(Home_WeiTuoActivity.class).setup().get();
		EditText content = (EditText) activity.findViewById(R.id.weituo_zhaohuo_content);
		// The text includes an ampersand and spaces; the stored copy below shows it is sent
		// unchanged.
		content.setText("找PP T30S 50吨 & 现货");
		activity.findViewById(R.id.weituo_zhaohuo_commit).performClick();
		TestServer.idleUntil(() -> "留言成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

		// A successful submission clears the input field.
		assertEquals("", content.getText().toString());
		assertEquals(before + 1, stored.size());
		assertEquals("找PP T30S 50吨 & 现货", stored.get(before).get("content"));
	}

	@Test
	public void anErrorPageOrLeavingMidwayLeavesNoDialogUp() {
		Backend backend = TestServer.start();
		int before = backend.table("findgoods").size();
		// The next add request gets an HTML page instead of the expected reply. The screen must
		// show the failure toast, close its dialog and keep the text for another try.
		backend.replyOnce("getzhaohuo.aspx/add2", "<html>error</html>");
		ActivityController<Home_WeiTuoActivity> screen = Robolectric.buildActivity(Home_WeiTuoActivity.class).setup();
		EditText content = (EditText) screen.get().findViewById(R.id.weituo_zhaohuo_content);
		content.setText("找PE 20吨");
		screen.get().findViewById(R.id.weituo_zhaohuo_commit).performClick();
		TestServer.idleUntil(() -> "抱歉，留言失败，请稍后重试".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("找PE 20吨", content.getText().toString());

		// Stopping the app's Volley queue holds back the second commit's request, so the screen
		// can stop before that request runs.
		RequestQueue queue = ((BaseApplication) RuntimeEnvironment.getApplication()).getRequestQueue();
		queue.stop(); // the submission waits until the screen has stopped
		screen.get().findViewById(R.id.weituo_zhaohuo_commit).performClick();
		// The reply is then handled around the restart. The checks below show that no dialog is
		// left showing and that the row is stored once.
		screen.pause().stop();
		queue.start();
		screen.restart().start().resume();
		TestServer.idleUntil(() -> "留言成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(before + 1, backend.table("findgoods").size());
	}

	@Test
	public void emptyTextAndOfflineAreRefused() {
		Backend backend = TestServer.start();
		int before = backend.table("findgoods").size();
		Activity activity = Robolectric.buildActivity(Home_WeiTuoActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.weituo_zhaohuo_content)).setText("  ");
		activity.findViewById(R.id.weituo_zhaohuo_commit).performClick();
		TestServer.idleUntil(() -> "请输入内容".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

		((EditText) activity.findViewById(R.id.weituo_zhaohuo_content)).setText("找货");
		// With no active network the commit is refused at once, and the row count stays at before.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		activity.findViewById(R.id.weituo_zhaohuo_commit).performClick();
		assertEquals("网络连接错误，请检查网络设置", ShadowToast.getTextOfLatestToast());
		assertEquals(before, backend.table("findgoods").size());
	}
}
