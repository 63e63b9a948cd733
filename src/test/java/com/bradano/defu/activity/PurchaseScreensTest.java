/*
 * Builds four purchase screens directly with Robolectric, each from its own Intent, and checks
 * what each shows from the test backend: a demand detail by id, an unknown id, the purchase price
 * page with a seeded demand, and the find-goods menu with its two buttons. The detail tests wait
 * on view text or on the progress dialog, because the data arrives asynchronously.
 */
package com.bradano.defu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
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

/** The purchase screens nothing in the tree starts, each from its Intent. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseScreensTest {

	/**
	 * Reads a TextView's text by id from the screen.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void myDemandDetailShowsTheDemandWithCompanyAndContact() {
		TestServer.start();
		TestServer.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyerPurchaseDetailActivity.class).putExtra("id", "5");
		Activity activity = Robolectric.buildActivity(BuyerPurchaseDetailActivity.class, intent).setup().get();
		// The title stays empty until the reply is bound, so non-empty text marks the end of the
		// load.
		TestServer.idleUntil(() -> text(activity, R.id.buyer_purchase_detail_title).length() > 0);
		assertEquals("求购PC 2805", text(activity, R.id.buyer_purchase_detail_title));
		assertEquals("16000元/吨", text(activity, R.id.buyer_purchase_detail_price));
		assertEquals("宁波德孚塑化有限公司", text(activity, R.id.buyer_purchase_detail_c_name));
		assertEquals("13800000001", text(activity, R.id.buyer_purchase_detail_t_moblie));
	}

	@Test
	public void missingDemandLeavesTheDetailEmpty() {
		TestServer.start();
		TestServer.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyerPurchaseDetailActivity.class).putExtra("id", "99999");
		Activity activity = Robolectric.buildActivity(BuyerPurchaseDetailActivity.class, intent).setup().get();
		// No demand has id 99999, so only the dismissed progress dialog shows that the reply was
		// handled; the title stays empty.
		TestServer.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("", text(activity, R.id.buyer_purchase_detail_title));
	}

	@Test
	public void purchasePricesShowTheRangeAndTheDemands() {
		Map<String, Object> demand = new LinkedHashMap<String, Object>();
		demand.put("id", "9002");
		demand.put("userId", "2");
		demand.put("sortId", "2");
		demand.put("title", "求购色母粒");
		demand.put("price", "15000");
		demand.put("cointype", "元/吨");
		demand.put("addTime", "2099-01-01 08:00:00"); // newer than any demand another test adds
		// The demand is added to the purchase table before the screen is built, so its first load
		// includes it.
		TestServer.start().table("purchase").add(demand);
		TestServer.login();
		Activity activity = Robolectric.buildActivity(PurchaseInfoActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.purchase_info_listview);
		// More than two adapter rows means at least one data row besides the header and footer.
		TestServer.idleUntil(() -> list.getAdapter().getCount() > 2);
		// The highest-price field shows 15000, the price of the seeded demand.
		assertEquals("15000", text(activity, R.id.highest_price));
		// getView(1) builds the first row after the header, which is the seeded demand.
		assertEquals("求购色母粒", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.item_purchase_info_company)).getText().toString());

		activity.findViewById(R.id.title_home).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mePurchaseOpensTheDemandFormAndTheFindGoodsRequest() {
		// Built without starting the test server; only the title and the targets of the two
		// buttons are checked.
		Activity activity = Robolectric.buildActivity(Me_PurchaseActivity.class).setup().get();
		assertEquals("我要找货", text(activity, R.id.common_stv_title));
		activity.findViewById(R.id.findgood_fabu).performClick();
		assertEquals(Home_FaBuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.findgood_zhaohuo).performClick();
		assertEquals(Home_WeiTuoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
