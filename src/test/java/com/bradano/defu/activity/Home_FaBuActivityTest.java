/*
 * Robolectric tests for the demand-posting form. open() starts the backend, logs in and waits
 * until the unit spinner has its server-loaded entries, because submitting depends on them. The
 * tests cover a full post that then appears in the nearby purchase hall, a post refused for blank
 * fields, and a post refused because the units never loaded. The last two check that no row was
 * added to the backend purchase table.
 */
package com.bradano.defu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;
import com.bradano.defu.bean.PurchaseList;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Home_FaBuActivityTest {

	private static Activity open() {
		TestServer.start();
		TestServer.login();
		Activity activity = Robolectric.buildActivity(Home_FaBuActivity.class).setup().get();
		// The form is usable only after the spinner has been filled from the server.
		TestServer.idleUntil(() -> ((Spinner) activity.findViewById(R.id.fabu_price_unit)).getCount() > 0);
		return activity;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void aDemandWithItsCategoryIsStoredAndListedInTheHall() {
		Activity activity = open();
		activity.findViewById(R.id.buyer_fabu_type_layout).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals("buyer_fubu", pick.getStringExtra("Type"));
		// Simulates the category picker returning with request code 888 and three category levels.
		// Only the third level's name is shown in the variety field.
		shadowOf(activity).receiveResult(pick, 888, new Intent().putExtra("sortId", "1").putExtra("sortName", "塑料原料")
				.putExtra("sortId2", "2").putExtra("sortName2", "通用塑料").putExtra("sortId3", "112").putExtra("sortName3", "PE"));
		assertEquals("PE", ((EditText) activity.findViewById(R.id.fabu_pinzhong)).getText().toString());
		type(activity, R.id.fabu_paihao, "2426H");
		type(activity, R.id.fabu_changjia, "大庆石化");
		type(activity, R.id.fabu_quantity, "25");
		type(activity, R.id.fabu_price, "9400");
		type(activity, R.id.fabu_Address, "宁波");
		activity.findViewById(R.id.fabu_commit).performClick();
		// A successful post finishes the screen, so isFinishing marks the end of the request.
		TestServer.idleUntil(activity::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		Activity hall = Robolectric.buildActivity(NearbyPurchaseActivity.class).setup().get();
		ListView list = (ListView) hall.findViewById(R.id.nearPushchase_list);
		TestServer.idleUntil(() -> list.getAdapter() != null);
		// Position 0 of the hall list is a header, so position 1 is the newest demand.
		PurchaseList newest = (PurchaseList) list.getAdapter().getItem(1);
		// The hall title is built from the variety, the grade and the maker, as "PE 2426H/大庆石化".
		assertEquals("PE 2426H/大庆石化", newest.getTitle());
		assertEquals("宁波", newest.getTradePlace());
	}

	@Test
	public void blankFieldsAreMarkedAndNothingIsSent() {
		// The purchase table is captured before any action, so its size can be compared
		// afterwards.
		List<Map<String, Object>> purchases = TestServer.start().table("purchase");
		int before = purchases.size();
		Activity activity = open();
		type(activity, R.id.fabu_paihao, "2426H");
		type(activity, R.id.fabu_quantity, "25");
		activity.findViewById(R.id.fabu_commit).performClick();
		TestServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals(activity.getString(R.string.EmptyContent), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// The empty maker field is flagged with the red background drawable.
		assertEquals(R.drawable.red_et_bg, shadowOf(activity.findViewById(R.id.fabu_changjia).getBackground()).getCreatedFromResId());
		assertEquals(before, purchases.size());
	}

	@Test
	public void sendingWithoutTheUnitsIsRefused() {
		List<Map<String, Object>> purchases = TestServer.start().table("purchase");
		int before = purchases.size();
		// With the proxy port at 1 the unit list fails to load. The finally block restarts
		// TestServer so later tests reach the backend again.
		System.setProperty("http.proxyPort", "1");
		try {
			Activity activity = Robolectric.buildActivity(Home_FaBuActivity.class).setup().get();
			TestServer.idleUntil(() -> "服务器连接失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
			type(activity, R.id.fabu_paihao, "2426H");
			type(activity, R.id.fabu_changjia, "大庆石化");
			type(activity, R.id.fabu_quantity, "25");
			type(activity, R.id.fabu_price, "9400");
			type(activity, R.id.fabu_Address, "宁波");
			activity.findViewById(R.id.fabu_commit).performClick();
			// Even with every text field filled, submitting without loaded units gives the same
			// empty-content refusal and the screen stays open.
			TestServer.idleUntil(() -> activity.getString(R.string.EmptyContent).equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(activity.isFinishing());
		} finally {
			TestServer.start();
		}
		assertEquals(before, purchases.size());
	}
}
