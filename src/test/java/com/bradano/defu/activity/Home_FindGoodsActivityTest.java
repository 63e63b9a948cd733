/*
 * Robolectric tests for the find-goods hub and its quick-release form. The hub test follows both
 * hub buttons and then drives the quick-release screen from the intent the hub started, checking
 * the stored purchase row. The second test checks that a missing title is refused and nothing is
 * stored.
 */
package com.bradano.defu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Home_FindGoodsActivityTest {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void theHubOpensQuickReleaseWhichPostsADemand() {
		// The purchase table is captured first, so the row added by the post can be read back
		// afterwards.
		List<Map<String, Object>> purchases = TestServer.start().table("purchase");
		TestServer.login();
		Activity hub = Robolectric.buildActivity(Home_FindGoodsActivity.class).setup().get();
		hub.findViewById(R.id.findgood_zhaohuo).performClick();
		assertEquals(Home_WeiTuoActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		hub.findViewById(R.id.findgood_fabu).performClick();
		Intent started = shadowOf(hub).getNextStartedActivity();
		assertEquals(Home_QuickFabuAcitvity.class.getName(), started.getComponent().getClassName());

		// The release form is built from the intent the hub started, as if the user had tapped
		// through.
		Activity release = Robolectric.buildActivity(Home_QuickFabuAcitvity.class, started).setup().get();
		type(release, R.id.release_title, "快速求购HDPE");
		type(release, R.id.release_paihao, "5000S");
		type(release, R.id.release_cangjia, "大庆石化");
		type(release, R.id.release_supply_num, "12");
		type(release, R.id.release_product_price, "9300");
		release.findViewById(R.id.fast_release_commit).performClick();
		TestServer.idleUntil(release::isFinishing);

		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// The new demand is the last row in the table.
		Map<String, Object> row = purchases.get(purchases.size() - 1);
		assertEquals("快速求购HDPE", row.get("title"));
		// The row belongs to the logged-in test user, id 1.
		assertEquals("1", row.get("userId"));
		// No unit was chosen, yet the stored quantity unit is 吨.
		assertEquals("吨", row.get("qunit"));
		assertEquals("9300", row.get("price"));
	}

	@Test
	public void quickReleaseRefusesABlankField() {
		List<Map<String, Object>> purchases = TestServer.start().table("purchase");
		int before = purchases.size();
		TestServer.login();
		Activity release = Robolectric.buildActivity(Home_QuickFabuAcitvity.class).setup().get();
		type(release, R.id.release_paihao, "5000S");
		type(release, R.id.release_cangjia, "大庆石化");
		type(release, R.id.release_supply_num, "12");
		// The title and price are left blank, so the commit must be refused.
		release.findViewById(R.id.fast_release_commit).performClick();
		TestServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals(release.getString(R.string.EmptyContent), ShadowToast.getTextOfLatestToast());
		assertTrue(!release.isFinishing());
		assertEquals(before, purchases.size());
	}
}
