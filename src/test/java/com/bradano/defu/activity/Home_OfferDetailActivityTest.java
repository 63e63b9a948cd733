/*
 * Robolectric tests for the offer detail screen. They cover the shown fields, leaving a message
 * for the seller, dialing from the call dialog and the link to the company. They also cover the
 * screen logged out, before the offer has loaded and when a send fails. open() and text() are also
 * used by the other screen tests in this package, and leaveMessage() drives the message popup.
 */
package com.bradano.defu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;
import com.bradano.defu.base.BaseApplication;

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
public class Home_OfferDetailActivityTest {

	/**
	 * Extras come in name/value pairs; open(c, "id", "1004", "TableName", "PlasticTY") puts two
	 * extras, while an odd count throws ArrayIndexOutOfBoundsException on the last name. setup()
	 * takes the activity through create, start and resume before it is returned.
	 */
	static Activity open(Class<? extends Activity> c, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	static String text(Activity a, int id) {
		// Throws ClassCastException if the view is not a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the leave-message popup and commits the given text (null keeps the prefilled text). */
	static void leaveMessage(Activity a, String content) {
		a.findViewById(R.id.leave_message).performClick();
		// The popup is taken as the application's most recent popup window, so it must be the one
		// the click just opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (content != null) {
			((EditText) popup.getContentView().findViewById(R.id.leave_message_detail)).setText(content);
		}
		popup.getContentView().findViewById(R.id.leave_message_commit).performClick();
	}

	@Test
	public void offerShowsMessageReachesSellerAndCallDials() {
		Backend backend = TestServer.start();
		TestServer.login();
		Activity a = open(Home_OfferDetailActivity.class, "id", "1004", "TableName", "PlasticTY", "Type", "offerlist");
		TestServer.idleUntil(() -> text(a, R.id.buyer_purchase_detail_title).equals("K8003/燕山石化"));
		assertEquals("8750元/吨", text(a, R.id.buyer_purchase_detail_price));
		assertEquals("上海华泰化工有限公司", text(a, R.id.buyer_purchase_detail_c_name));
		assertEquals("13800000002", text(a, R.id.buyer_purchase_detail_t_moblie));
		// The remark is shown with two leading spaces.
		assertEquals("  共聚注塑", text(a, R.id.productdetail_remark));

		leaveMessage(a, null);
		TestServer.idleUntil(() -> "留言成功".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> msg = backend.table("message").get(backend.table("message").size() - 1);
		// The message goes from the logged-in user 1 to the offer's seller, user 2, and carries
		// the offer id, the kind and the price without its unit.
		assertEquals("1", msg.get("fromUserId"));
		assertEquals("2", msg.get("toUserId"));
		assertEquals("1004", msg.get("pid"));
		assertEquals("offer", msg.get("kind"));
		assertEquals("8750", msg.get("price"));
		// The prefilled text names the offer's product.
		assertTrue(String.valueOf(msg.get("content")).contains("K8003/燕山石化这批货有意向"));

		a.findViewById(R.id.call_telephone).performClick();
		Dialog calls = ShadowDialog.getLatestDialog();
		ListView list = (ListView) calls.findViewById(R.id.modify_listview_dialog_list);
		// Picking position 1 of the call dialog's list starts ACTION_DIAL with the mobile number,
		// which only opens the dialer.
		list.performItemClick(null, 1, 1);
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000002", dial.getDataString());

		a.findViewById(R.id.buyer_purchase_detail_c_name).performClick();
		Intent company = shadowOf(a).getNextStartedActivity();
		assertEquals(Home_GoldSupplier_detail_Activity.class.getName(), company.getComponent().getClassName());
		// The company name opens the seller's company by its id, 2.
		assertEquals("2", company.getStringExtra("id"));
	}

	@Test
	public void loggedOutPriceHiddenEmptyMessageRefusedNoTypeNoCompanyLink() {
		Backend backend = TestServer.start();
		BaseApplication.user_id = null;
		// No Type extra is passed, and the user is logged out.
		Activity a = open(Home_OfferDetailActivity.class, "id", "1011", "TableName", "PlasticZP");
		TestServer.idleUntil(() -> text(a, R.id.buyer_purchase_detail_title).equals("PE80燃气管 DN63"));
		// The price is replaced by the please_login text, and this offer's remark field shows
		// No_productInfo.
		assertEquals(a.getString(R.string.please_login), text(a, R.id.buyer_purchase_detail_price));
		assertEquals(a.getString(R.string.No_productInfo), text(a, R.id.productdetail_remark));

		int stored = backend.table("message").size();
		leaveMessage(a, "  ");
		// Blank content is refused with a toast, and nothing is stored.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertEquals(stored, backend.table("message").size());

		a.findViewById(R.id.buyer_purchase_detail_c_name).performClick();
		// Here a click on the company name starts nothing.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void telephoneAndMobileRowsOfferTheNumbersToDial() {
		TestServer.start();
		TestServer.login();
		Activity a = open(Home_OfferDetailActivity.class, "id", "1004", "TableName", "PlasticTY", "Type", "offerlist");
		TestServer.idleUntil(() -> text(a, R.id.buyer_purchase_detail_t_moblie).equals("13800000002"));
		// Both the telephone row and the mobile row open the call dialog, and position 1 dials the
		// same mobile number from either.
		for (int row : new int[] { R.id.gooddetail_tel_lin, R.id.gooddetail_phone_lin }) {
			a.findViewById(row).performClick();
			Dialog calls = ShadowDialog.getLatestDialog();
			assertTrue(calls.isShowing());
			((ListView) calls.findViewById(R.id.modify_listview_dialog_list)).performItemClick(null, 1, 1);
			Intent dial = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals("tel:13800000002", dial.getDataString());
		}
	}

	@Test
	public void leaveMessageWaitsForTheOfferAndAFailedSendIsReported() {
		Backend backend = TestServer.start();
		TestServer.login();
		// An empty body for the offer request leaves this screen without an offer.
		backend.replyOnce("getbaojiaview.aspx", "");
		Activity empty = open(Home_OfferDetailActivity.class, "id", "1004", "TableName", "PlasticTY", "Type", "offerlist");
		// The first click comes while the request is still pending and the second after its dialog
		// is gone; neither may open the popup.
		empty.findViewById(R.id.leave_message).performClick();
		TestServer.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		empty.findViewById(R.id.leave_message).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

		Activity a = open(Home_OfferDetailActivity.class, "id", "1004", "TableName", "PlasticTY", "Type", "offerlist");
		TestServer.idleUntil(() -> text(a, R.id.buyer_purchase_detail_title).equals("K8003/燕山石化"));
		int stored = backend.table("message").size();
		// withNetworkDown runs the send with the network down and waits for the _net_error toast.
		TestServer.withNetworkDown(() -> leaveMessage(a, null), () -> a.getString(R.string._net_error).equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the loading dialog is closed and no message is stored.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(stored, backend.table("message").size());
	}
}
