/*
 * Opens the find tab of MainActivity and checks its hot list and shortcuts. Once the server
 * answers, the list holds four rows. A recycled row hides its second label. Each row, the search
 * bar and each shortcut start their own screen. With no active network, a row shows the
 * network-error toast and starts nothing.
 */
package com.bradano.defu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;
import com.bradano.defu.activity.Find_JinpaiActivity;
import com.bradano.defu.activity.Find_SellerActivity;
import com.bradano.defu.activity.Find_logisticsActivity;
import com.bradano.defu.activity.Home_AllClassifyActivity;
import com.bradano.defu.activity.Home_GoldSupplierActivity;
import com.bradano.defu.activity.Home_NewsActivity;
import com.bradano.defu.activity.Home_SerarchActivity_hx;
import com.bradano.defu.activity.MainActivity;
import com.bradano.defu.activity.NearbyPurchaseActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

	/**
	 * Takes the next started intent off the shadow, so each call checks exactly one click; a click
	 * that started nothing would make this throw a NullPointerException.
	 */
	private static String next(MainActivity main) {
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void hotRowsSearchAndShortcutPagesOpenTheirScreens() {
		TestServer.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.find_radio).performClick();
		// Running the main looper for 100 ms lets the tab switch show the find fragment before its
		// view is looked up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View find = main.getSupportFragmentManager().findFragmentById(R.id.fragment_find).getView();
		ListView hot = (ListView) find.findViewById(R.id.find_Hotlist);
		TestServer.idleUntil(() -> hot.getAdapter() != null);
		assertEquals(4, hot.getAdapter().getCount());
		// Row 0 is built fresh and its view is then reused for row 1, so the GONE check shows that
		// row 1 ends with that label hidden even in a view first filled for row 0.
		View row = hot.getAdapter().getView(0, null, hot);
		hot.getAdapter().getView(1, row, hot);
		assertEquals(View.GONE, row.findViewById(R.id.adapter_find_hotlist_label2).getVisibility());
		Class<?>[] rows = {Home_AllClassifyActivity.class, NearbyPurchaseActivity.class, Home_NewsActivity.class, Home_GoldSupplierActivity.class};
		for (int i = 0; i < rows.length; i++) {
			hot.performItemClick(null, i, i);
			assertEquals(rows[i].getName(), next(main));
		}

		find.findViewById(R.id.find_search_layout).performClick();
		assertEquals(Home_SerarchActivity_hx.class.getName(), next(main));
		Object[][] pages = {{R.id.find_nearbyPurchase, NearbyPurchaseActivity.class}, {R.id.find_SellerActivity, Find_SellerActivity.class},
				{R.id.find_logisticsActivity, Find_logisticsActivity.class}, {R.id.find_jinpai, Find_JinpaiActivity.class}};
		for (Object[] page : pages) {
			TextView shortcut = (TextView) find.findViewById((Integer) page[0]);
			shortcut.performClick();
			assertEquals(((Class<?>) page[1]).getName(), next(main));
		}

		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network makes the click take the offline path: a toast and no new
		// screen.
		shadowOf(cm).setActiveNetworkInfo(null);
		hot.performItemClick(null, 2, 2);
		assertEquals(main.getString(R.string._net_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
