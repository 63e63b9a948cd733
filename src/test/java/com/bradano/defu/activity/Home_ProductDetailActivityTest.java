/*
 * Drives the product detail screen under Robolectric against the in-process test backend. Each
 * test opens the activity with intent extras through the shared open helper, then waits with
 * TestServer.idleUntil until the product name has arrived. It then clicks views and checks toasts,
 * started intents and the backend's tables. The first test covers the image banner, favouriting
 * twice, leaving a message and the company link with a logged-in user. The second covers a product
 * without a description or images, and the refusals when no user is set or the network is gone.
 */
package com.bradano.defu.activity;

import static com.bradano.defu.activity.Home_OfferDetailActivityTest.leaveMessage;
import static com.bradano.defu.activity.Home_OfferDetailActivityTest.open;
import static com.bradano.defu.activity.Home_OfferDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;
import com.bradano.defu.base.BaseApplication;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class Home_ProductDetailActivityTest {

	/**
	 * Counts the backend's favourite rows for product 1010 and the given user, so the double-click
	 * check can show that the second click stored no extra row.
	 */
	private static long favourites(Backend backend, String user) {
		return backend.table("favorite").stream().filter(f -> user.equals(f.get("userId")) && "1010".equals(f.get("pid"))).count();
	}

	@Test
	public void bannerCollectMessageAndCompanyLink() {
		Backend backend = TestServer.start();
		// The static user id is set before the screen opens, so the screen sees a logged-in user
		// with id 2.
		BaseApplication.user_id = "2";
		Activity a = open(Home_ProductDetailActivity.class, "id", "1010", "tableName", "PlasticMJ", "typeID", "8", "Type", "Productlist");
		TestServer.idleUntil(() -> text(a, R.id.productdetail_name).equals("洗衣机面板注塑模具"));
		assertEquals(a.getString(R.string.Bargain), text(a, R.id.productdetail_price));
		assertEquals("  718H钢，一模两腔", text(a, R.id.productdetail_remark));

		ViewPager banner = (ViewPager) a.findViewById(R.id.productDetail_viewpager);
		assertEquals(2, banner.getAdapter().getCount());
		// The pager's pages are laid out only once the main looper runs, so it is idled before the
		// first page is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		banner.getChildAt(0).performClick();
		Intent browse = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageBrowserAcitvity.class.getName(), browse.getComponent().getClassName());
		assertTrue(browse.getStringArrayExtra("imgUrl")[1].endsWith("/files/mj1010b.jpg"));

		// The first collect click should succeed; the second is answered with the
		// already-collected toast, and the count below proves that only one row exists.
		a.findViewById(R.id.productdetail_collect).performClick();
		TestServer.idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.productdetail_collect).performClick();
		TestServer.idleUntil(() -> "已经收藏过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, favourites(backend, "2"));

		leaveMessage(a, "模具几周交货？");
		TestServer.idleUntil(() -> "留言成功".equals(ShadowToast.getTextOfLatestToast()));
		// The newest message is the last row of the table. Its fields show it went to user 1 and
		// company 1 and is marked as a product message.
		Map<String, Object> msg = backend.table("message").get(backend.table("message").size() - 1);
		assertEquals("模具几周交货？", msg.get("content"));
		assertEquals("1", msg.get("toUserId"));
		assertEquals("1", msg.get("cid"));
		assertEquals("product", msg.get("kind"));

		// The company name link starts a screen carrying company id 1.
		a.findViewById(R.id.buyer_purchase_detail_c_name).performClick();
		assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void collectNeedsNetworkAndLoginAndNoImageHidesBanner() {
		Backend backend = TestServer.start();
		// With no user set, the collect button further down must ask for a login before doing
		// anything else.
		BaseApplication.user_id = null;
		Activity a = open(Home_ProductDetailActivity.class, "id", "1011", "tableName", "PlasticZP", "typeID", "9");
		TestServer.idleUntil(() -> text(a, R.id.productdetail_name).equals("PE80燃气管 DN63"));
		// A product without a remark shows the placeholder string instead.
		assertEquals(a.getString(R.string.No_product_desorption), text(a, R.id.productdetail_remark));

		Activity noImage = open(Home_ProductDetailActivity.class, "id", "1007", "tableName", "PlasticMJ", "typeID", "8");
		TestServer.idleUntil(() -> text(noImage, R.id.productdetail_name).equals("空调面板注塑模具"));
		// Product 1007 has no images, so the screen toasts that fact and hides the whole banner
		// layout.
		assertEquals(noImage.getString(R.string.NO_Image), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, noImage.findViewById(R.id.productDetail_banner_layout).getVisibility());

		int favs = backend.table("favorite").size();
		a.findViewById(R.id.productdetail_collect).performClick();
		// The refusal is immediate, so no idling is needed before reading the toast.
		assertEquals(a.getString(R.string.pleaseLogin), ShadowToast.getTextOfLatestToast());
		TestServer.login();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network info makes the screen see no connection. The logged-in
		// collect must then fail with the network error and leave the favourite count at favs.
		shadowOf(cm).setActiveNetworkInfo(null);
		a.findViewById(R.id.productdetail_collect).performClick();
		TestServer.idleUntil(() -> a.getString(R.string._net_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(favs, backend.table("favorite").size());

		// Unlike product 1010, clicking the company link on this product starts no screen.
		a.findViewById(R.id.buyer_purchase_detail_c_name).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
