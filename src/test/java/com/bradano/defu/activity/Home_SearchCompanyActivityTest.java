/*
 * Checks the company search screen, which is opened with a search extra and lists the matching
 * products. The open helper builds the activity and waits until the latest dialog has closed, so
 * every assertion runs after the load finished. Rows are read through getWrappedAdapter because
 * the list view holds a header wrapper around the real adapter.
 */
package com.bradano.defu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Home_SearchCompanyActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	private static Activity open(String search) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Home_SearchCompanyActivity.class);
		intent.putExtra("search", search);
		Activity a = Robolectric.buildActivity(Home_SearchCompanyActivity.class, intent).setup().get();
		// Waiting for the dialog to close, rather than for rows, also covers searches that return
		// nothing.
		TestServer.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return a;
	}

	@Test
	public void productsForAKeywordOpenTheirCompanyAndNoneIsSaid() {
		Activity a = open("T30S");
		ListView list = (ListView) a.findViewById(R.id.prodectlist_listview);
		// A count of 1 means exactly one product matched the keyword.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(1, rows.getCount());
		View row = rows.getView(0, null, list);
		assertEquals("T30S/镇海炼化", ((TextView) row.findViewById(R.id.Searchlist_title)).getText().toString());
		assertEquals("8600元/吨", ((TextView) row.findViewById(R.id.Searchlist_price)).getText().toString());
		// The company button inside a row opens the supplier detail screen with that product's
		// company id, 1.
		row.findViewById(R.id.SearchList_company_btn).performClick();
		Intent supplier = shadowOf(a).getNextStartedActivity();
		assertEquals(Home_GoldSupplier_detail_Activity.class.getName(), supplier.getComponent().getClassName());
		assertEquals("1", supplier.getStringExtra("id"));

		// A keyword with no match yields the empty-content toast instead of rows.
		open("none");
		assertEquals("暂无内容", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aChineseKeywordFindsItsProducts() {
		// A Chinese keyword goes through the same request path; getting the expected row shows the
		// text reaches the backend intact.
		ListView list = (ListView) open("镇海炼化").findViewById(R.id.prodectlist_listview);
		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		assertEquals("T30S/镇海炼化", ((TextView) row.findViewById(R.id.Searchlist_title)).getText().toString());
	}
}
