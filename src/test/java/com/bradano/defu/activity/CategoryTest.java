/*
 * Walks the category screens against the local backend. Home_AllClassifyActivity lists top
 * categories, Home_NewOfferActivity lists subcategories, and Home_OffListKindsActivity lists
 * kinds. Each screen loads asynchronously, so the tests idle until an adapter or rows appear. The
 * Type, back and tablename extras decide what a tap does: open an offer, product or management
 * list, return a result, or post a SortModel on EventBus.
 */
package com.bradano.defu.activity;

import static com.bradano.defu.activity.FollowedLabelsTest.names;
import static com.bradano.defu.activity.FollowedLabelsTest.start;
import static com.bradano.defu.activity.FollowedLabelsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;
import com.bradano.defu.bean.DetailLabelingRequestBean;
import com.bradano.defu.widget.sidebar.SortModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

	/**
	 * Takes the next started intent from the activity's shadow and fails unless it targets class
	 * c.
	 */
	static Intent next(Activity a, Class<?> c) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * Waits until the list has an adapter, which these tests treat as the sign that the reply has
	 * been shown.
	 */
	static ListView loaded(Activity a, int id) {
		ListView list = (ListView) a.findViewById(id);
		TestServer.idleUntil(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void categoriesLeadToOfferAndProductLists() {
		TestServer.start();
		Activity all = start(Home_AllClassifyActivity.class);
		ListView kinds = loaded(all, R.id.allclassity_listview);
		assertEquals("塑料原料", ((DetailLabelingRequestBean) kinds.getAdapter().getItem(0)).getNodeName());
		// Tapping the first top category opens the subcategory screen for id 1, with Type home
		// carried through.
		kinds.performItemClick(null, 0, 0);
		Intent sub = next(all, Home_NewOfferActivity.class);
		assertEquals("1", sub.getStringExtra("id"));
		assertEquals("home", sub.getStringExtra("Type"));

		Activity offers = Robolectric.buildActivity(Home_NewOfferActivity.class, sub).setup().get();
		ListView subKinds = loaded(offers, R.id.newoffer_list);
		// The second subcategory row opens the offer list with its id, name and table name.
		subKinds.performItemClick(null, 1, 0);
		Intent list = next(offers, Home_OfferListActivity.class);
		assertEquals("3", list.getStringExtra("id"));
		assertEquals("工程塑料", list.getStringExtra("name"));
		assertEquals("PlasticTY", list.getStringExtra("tablename"));
		// The title bar's right text opens the same list for the whole parent category, named 全部.
		offers.findViewById(R.id.common_righttv).performClick();
		list = next(offers, Home_OfferListActivity.class);
		assertEquals("1", list.getStringExtra("id"));
		assertEquals("全部", list.getStringExtra("name"));

		// With table PlasticZP, the tap opens the product list instead, with an empty search.
		Activity products = start(Home_NewOfferActivity.class, "id", "9", "tablename", "PlasticZP", "Type", "home");
		loaded(products, R.id.newoffer_list).performItemClick(null, 0, 0);
		list = next(products, Home_ProductListActivity.class);
		assertEquals("91", list.getStringExtra("id"));
		assertEquals("", list.getStringExtra("search"));
	}

	@Test
	public void pickersReturnTheChosenCategories() {
		TestServer.start();
		// Type buyer_fubu turns the screens into a picker, and the subcategory intent carries the
		// chosen top category's name.
		Activity all = start(Home_AllClassifyActivity.class, "Type", "buyer_fubu");
		loaded(all, R.id.allclassity_listview).performItemClick(null, 0, 0);
		Intent sub = next(all, Home_NewOfferActivity.class);
		assertEquals("塑料原料", sub.getStringExtra("sortName"));
		Activity pick = Robolectric.buildActivity(Home_NewOfferActivity.class, sub).setup().get();
		loaded(pick, R.id.newoffer_list).performItemClick(null, 0, 0);
		// Tapping a subcategory here fills a drawer list of kinds instead of starting a screen.
		ListView drawer = loaded(pick, R.id.newoffer_drawer_list);
		assertEquals("PE", ((SortModel) drawer.getAdapter().getItem(1)).getName());
		drawer.performItemClick(null, 1, 0);
		Intent picked = shadowOf(pick).getResultIntent();
		assertEquals(888, shadowOf(pick).getResultCode());
		// Result code 888 carries all three levels of the pick as id and name pairs, checked in
		// one joined string.
		assertEquals("1/塑料原料/2/通用塑料/112/PE", picked.getStringExtra("sortId") + "/" + picked.getStringExtra("sortName") + "/"
				+ picked.getStringExtra("sortId2") + "/" + picked.getStringExtra("sortName2") + "/"
				+ picked.getStringExtra("sortId3") + "/" + picked.getStringExtra("sortName3"));

		// With NearyPurchase, the top list returns its pick directly under result code 333.
		Activity near = start(Home_AllClassifyActivity.class, "Type", "NearyPurchase");
		loaded(near, R.id.allclassity_listview).performItemClick(null, 1, 0);
		assertEquals(333, shadowOf(near).getResultCode());
		assertEquals("7", shadowOf(near).getResultIntent().getStringExtra("id"));

		// SellerProductManagement sends the subcategory tap to the seller's product management
		// screen.
		Activity stock = start(Home_NewOfferActivity.class, "id", "1", "tablename", "PlasticTY", "Type", "SellerProductManagement");
		loaded(stock, R.id.newoffer_list).performItemClick(null, 1, 0);
		assertEquals("3", next(stock, SellerProductManagementActivity.class).getStringExtra("id"));
	}

	@Test
	public void kindSwitcherReturnsThePickedKind() {
		TestServer.start();
		Activity activity = start(Home_OffListKindsActivity.class, "sid", "2");
		ListView list = (ListView) activity.findViewById(R.id.detailLabe_drawer_list);
		TestServer.idleUntil(() -> !names(list).isEmpty());
		assertEquals("[PP, PE, PVC]", names(list).toString());

		// Picking a kind sets result 9001 with that kind's id and name.
		tapRow(list, "PE");
		ShadowActivity shadow = shadowOf(activity);
		assertEquals(9001, shadow.getResultCode());
		assertEquals("112", shadow.getResultIntent().getStringExtra("id"));
		assertEquals("PE", shadow.getResultIntent().getStringExtra("name"));
	}

	/** Receives what the category screens post for the quick release screen. */
	public static class Picks {
		/**
		 * Every SortModel posted while this receiver is registered, in arrival order.
		 */
		final List<SortModel> got = new ArrayList<SortModel>();

		/**
		 * EventBus finds this handler by its onEvent name and its SortModel parameter.
		 */
		public void onEvent(SortModel pick) {
			got.add(pick);
		}
	}

	@Test
	public void quickReleasePicksFromTheMainListPostThatKind() {
		TestServer.start();
		Picks picks = new Picks();
		// Registered before the screen starts and unregistered in finally, so a failed assertion
		// does not leave the receiver on the default bus for later tests.
		EventBus.getDefault().register(picks);
		try {
			// back_seller_fast_release makes a subcategory tap post the pick and finish the screen
			// instead of opening a list.
			Activity kinds = start(Home_NewOfferActivity.class, "id", "1", "tablename", "PlasticTY", "back", "back_seller_fast_release");
			loaded(kinds, R.id.newoffer_list).performItemClick(null, 1, 0);
			assertEquals("3/工程塑料", picks.got.get(0).getId() + "/" + picks.got.get(0).getName());
			assertTrue(kinds.isFinishing());
		} finally {
			EventBus.getDefault().unregister(picks);
		}
	}

	@Test
	public void emptyOrBrokenKindRepliesShowNoContent() {
		Backend backend = TestServer.start();
		Activity pick = start(Home_NewOfferActivity.class, "id", "1", "sortName", "塑料原料", "Type", "buyer_fubu");
		// An empty kind array must end in the No_MoreContent toast.
		backend.replyOnce("getbaojia.aspx/kinds", "[]");
		loaded(pick, R.id.newoffer_list).performItemClick(null, 0, 0);
		TestServer.idleUntil(() -> pick.getString(R.string.No_MoreContent).equals(ShadowToast.getTextOfLatestToast()));

		// A reply that is not JSON must toast NoContent and leave no loading dialog showing.
		backend.replyOnce("getbaojia.aspx/kinds", "<html>error</html>");
		Activity kinds = start(Home_OffListKindsActivity.class, "sid", "2");
		TestServer.idleUntil(() -> kinds.getString(R.string.NoContent).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void kindSwitcherLeftWhileLoadingLoadsOnReturn() {
		TestServer.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Home_OffListKindsActivity.class).putExtra("sid", "2");
		// Drives the lifecycle by hand: the screen is stopped and restarted right after resuming,
		// while its first load may still be in flight, and it must still fill the list and close
		// its dialog.
		ActivityController<Home_OffListKindsActivity> screen = Robolectric.buildActivity(Home_OffListKindsActivity.class, intent).create().start().resume();
		screen.pause().stop();
		screen.restart().start().resume();
		ListView list = (ListView) screen.get().findViewById(R.id.detailLabe_drawer_list);
		TestServer.idleUntil(() -> !names(list).isEmpty());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("[PP, PE, PVC]", names(list).toString());
	}
}
