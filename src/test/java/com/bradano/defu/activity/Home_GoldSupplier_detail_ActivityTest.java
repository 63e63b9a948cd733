/*
 * Robolectric tests for the company detail screen. They cover company info, the follow count, the
 * product and dynamics links, what a logged-out user sees, and an empty info reply. Company rows
 * are read straight from the backend's company table, so the follow count can be checked both on
 * screen and in the stored row.
 */
package com.bradano.defu.activity;

import static com.bradano.defu.activity.Home_OfferDetailActivityTest.open;
import static com.bradano.defu.activity.Home_OfferDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;
import com.bradano.defu.base.BaseApplication;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class Home_GoldSupplier_detail_ActivityTest {

	private static Map<String, Object> company(Backend backend, String id) {
		// Returns the backend's own row map for the company, so changes made by the screen and by
		// the test both show there; get() throws if no company has that id.
		return backend.table("company").stream().filter(c -> id.equals(c.get("id"))).findFirst().get();
	}

	private static void follow() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void companyShownFollowedOnceProductsAndDynamicsOpen() {
		Backend backend = TestServer.start();
		TestServer.login();
		Map<String, Object> company = company(backend, "3");
		// The stored count is read through String.valueOf before parsing, so it need not be a
		// String.
		int before = Integer.parseInt(String.valueOf(company.get("guanzhu")));
		Activity a = open(Home_GoldSupplier_detail_Activity.class, "id", "3");
		TestServer.idleUntil(() -> text(a, R.id.goldSupplier_detail_L_ComName).equals("东莞永新塑胶制品厂"));
		assertEquals("0769-22000003", text(a, R.id.goldSupplier_detail_Tel));
		assertEquals("8", text(a, R.id.companydetail_shiti));
		assertEquals(String.valueOf(before), text(a, R.id.companydetail_guanzhu));

		a.findViewById(R.id.companydetail_guanzhu_layout).performClick();
		follow();
		TestServer.idleUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		// A first follow raises the count by one on screen and in the stored row, which then holds
		// the count as a String.
		assertEquals(String.valueOf(before + 1), text(a, R.id.companydetail_guanzhu));
		assertEquals(String.valueOf(before + 1), company.get("guanzhu"));
		a.findViewById(R.id.companydetail_guanzhu_layout).performClick();
		follow();
		// Following again is answered with a different toast and leaves the stored count
		// unchanged.
		TestServer.idleUntil(() -> "已经关注过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(String.valueOf(before + 1), company.get("guanzhu"));

		a.findViewById(R.id.goldSupplier_detail_chanpin).performClick();
		Intent goods = shadowOf(a).getNextStartedActivity();
		assertEquals(Home_GoldSupplier_GoodsActivity.class.getName(), goods.getComponent().getClassName());
		// The products link passes the company id on as cid.
		assertEquals("3", goods.getStringExtra("cid"));
		a.findViewById(R.id.goldSupplier_detail_dynamic).performClick();
		assertEquals(Home_GoldSupplier_DynamicsList.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loggedOutPhoneLockedProductsRefusedZeroYearsHidden() {
		Backend backend = TestServer.start();
		BaseApplication.user_id = null;
		Map<String, Object> company = company(backend, "2");
		// Q_Years is set to 0 on the shared company row to check that the years block is hidden;
		// the finally block puts back 3 so later tests see the row unchanged.
		company.put("Q_Years", "0");
		try {
			Activity a = open(Home_GoldSupplier_detail_Activity.class, "id", "2");
			TestServer.idleUntil(() -> text(a, R.id.goldSupplier_detail_L_ComName).equals("上海华泰化工有限公司"));
			// Logged out, the telephone stays empty, while the other block is still shown.
			assertEquals("", text(a, R.id.goldSupplier_detail_Tel));
			assertEquals(View.GONE, a.findViewById(R.id.companydetail_qiye_lay).getVisibility());
			assertEquals(View.VISIBLE, a.findViewById(R.id.companydetail_shiti_lay).getVisibility());

			a.findViewById(R.id.goldSupplier_detail_chanpin).performClick();
			assertEquals("请登录", ShadowToast.getTextOfLatestToast());
			// The products link refuses with a toast and starts nothing.
			assertNull(shadowOf(a).getNextStartedActivity());
		} finally {
			company.put("Q_Years", "3");
		}
	}

	@Test
	public void noCompanyInfoSaysLoadingFailedAndFollowWaits() {
		// A reply with an empty companyInfo array leaves the screen with no company.
		TestServer.start().replyOnce("getcompany.aspx/info", "{\"companyInfo\":[]}");
		Activity a = open(Home_GoldSupplier_detail_Activity.class, "id", "3");
		TestServer.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(a.getString(R.string.loading_fail), ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.companydetail_guanzhu_layout).performClick();
		// Without company info, a click on the follow layout opens no confirm dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
