/*
 * Opens Find_DetailNearbyActivity for a demand id and waits until its title is filled. It then
 * checks the shown fields and the message form against the backend's message table. When logged
 * in, a sent message is stored with sender, receiver, text and kind, and the input is cleared.
 * When logged out, the price is hidden and sending is refused, with empty text checked before
 * login.
 */
package com.bradano.defu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Find_DetailNearbyActivityTest {

	/**
	 * A non-empty title is taken as the sign that the detail reply has been applied.
	 */
	private static Activity open(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Find_DetailNearbyActivity.class);
		intent.putExtra("id", id);
		Activity activity = Robolectric.buildActivity(Find_DetailNearbyActivity.class, intent).setup().get();
		TestServer.idleUntil(() -> text(activity, R.id.detailpurchare_title).length() > 0);
		return activity;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void theDemandIsShownAndAMessageReachesTheBuyer() {
		// The table list is kept so the stored message can be read from it after the send.
		List<Map<String, Object>> messages = TestServer.start().table("message");
		TestServer.login();
		Activity activity = open("1");
		assertEquals("求购PP拉丝料 T30S", text(activity, R.id.detailpurchare_title));
		assertEquals("李女士", text(activity, R.id.detailpurchase_name));
		assertEquals("8500元/吨", text(activity, R.id.detailpurchase_price));
		assertEquals("50吨", text(activity, R.id.detailpurchase_Quantity));
		assertEquals(activity.getString(R.string.isTalking), text(activity, R.id.detailpurchase_type));

		((EditText) activity.findViewById(R.id.detailpurchas_et_content)).setText("现货50吨，8450可谈");
		activity.findViewById(R.id.detailpurchas_btn_commit).performClick();
		TestServer.idleUntil(() -> "留言成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals("", text(activity, R.id.detailpurchas_et_content));
		// The newest entry is the one just sent, from member 1 to the demand's owner, member 2.
		Map<String, Object> message = messages.get(messages.size() - 1);
		assertEquals("1", message.get("fromUserId"));
		assertEquals("2", message.get("toUserId"));
		assertEquals("现货50吨，8450可谈", message.get("content"));
		assertEquals("purchase", message.get("kind"));
	}

	@Test
	public void loggedOutThePriceIsHiddenAndMessagesNeedText() {
		List<Map<String, Object>> messages = TestServer.start().table("message");
		// The count is taken before the attempts, so the test can show that neither refused send
		// added a row.
		int before = messages.size();
		Activity activity = open("2");
		assertEquals(activity.getString(R.string.please_login), text(activity, R.id.detailpurchase_price));

		// With empty text, the EtContent toast comes first, even though nobody is logged in.
		activity.findViewById(R.id.detailpurchas_btn_commit).performClick();
		assertEquals(activity.getString(R.string.EtContent), ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.detailpurchas_et_content)).setText("有货");
		activity.findViewById(R.id.detailpurchas_btn_commit).performClick();
		assertEquals(activity.getString(R.string.pleaseLogin), ShadowToast.getTextOfLatestToast());
		assertEquals(before, messages.size());
	}

	@Test
	public void aDemandWithoutContactNameShowsAndAFailedMessageSaysSo() {
		// The canned info reply has an empty T_TrueName, so the name line shows only the T_sex
		// value.
		TestServer.start().replyOnce("getcaigou.aspx/info", "[{\"Title\":\"求购PE\",\"T_TrueName\":\"\",\"T_sex\":\"先生\",\"ModTime\":\"2026/12/0100:00:00\"}]");
		TestServer.login();
		Activity activity = open("1");
		assertEquals("先生", text(activity, R.id.detailpurchase_name));
		// The loading dialog must be closed once this reply is shown.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		((EditText) activity.findViewById(R.id.detailpurchas_et_content)).setText("有货");
		// With the HTTP proxy pointed at a closed port, the send fails and must toast _net_error;
		// withNetworkDown restarts the backend afterwards.
		TestServer.withNetworkDown(() -> activity.findViewById(R.id.detailpurchas_btn_commit).performClick(), () -> activity.getString(R.string._net_error).equals(ShadowToast.getTextOfLatestToast()));
	}
}
