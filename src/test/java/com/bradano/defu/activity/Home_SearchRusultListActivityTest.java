/*
 * Tests the search result list for company and news searches, opened with search and Type extras.
 * open sets the fields a and list, which every other helper uses, so open must run first. It waits
 * until the wrapped adapter holds the expected row count. loadMore clicks the list footer and
 * waits for the latest dialog to close. The tests check that paging stops with an empty-content
 * toast, that items open their detail screen or ask for a login, and that a failed page can be
 * requested again.
 */
package com.bradano.defu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.widget.RefreshMoreListview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Home_SearchRusultListActivityTest {
	private Activity a;
	private RefreshMoreListview list;

	@Before
	public void setUp() {
		TestServer.start();
		// No user is set, so opening a news item must be refused with the login toast.
		BaseApplication.user_id = null;
	}

	private void open(String search, String type, final int rows) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Home_SearchRusultListActivity.class);
		intent.putExtra("search", search);
		intent.putExtra("Type", type);
		a = Robolectric.buildActivity(Home_SearchRusultListActivity.class, intent).setup().get();
		list = (RefreshMoreListview) a.findViewById(R.id.serarchResult_listview);
		// The adapter is set only after the first response, so the null check must come before
		// counting rows.
		TestServer.idleUntil(() -> list.getAdapter() != null && rows().getCount() == rows);
	}

	private ListAdapter rows() {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private void loadMore() {
		// The footer hint view is the load-more trigger; clicking it asks for the next page.
		list.findViewById(R.id.refresh_footer_hint).performClick();
		TestServer.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void companiesForAKeywordOpenTheirSupplierPage() {
		open("塑胶", "company", 2);
		View row = rows().getView(0, null, list);
		assertEquals("东莞永新塑胶制品厂", ((TextView) row.findViewById(R.id.find_business_companyName)).getText().toString());
		assertEquals("广东", ((TextView) row.findViewById(R.id.find_business_companyAddress)).getText().toString());

		loadMore();
		assertEquals("暂无内容", ShadowToast.getTextOfLatestToast());
		assertEquals(2, rows().getCount());

		list.performItemClick(row, 1, 0);
		Intent supplier = shadowOf(a).getNextStartedActivity();
		assertEquals(Home_GoldSupplier_detail_Activity.class.getName(), supplier.getComponent().getClassName());
		assertEquals("3", supplier.getStringExtra("id"));
	}

	@Test
	public void newsForAKeywordPageFromTheFirstPageOn() {
		// The first page gives 10 news rows. One more page adds 4 to make 14, and a third request
		// finds nothing and leaves the count at 14.
		open("市场", "news", 10);
		loadMore();
		assertEquals(14, rows().getCount());
		// Resetting the toast keeps an older toast from satisfying the empty-content check below.
		ShadowToast.reset();
		loadMore();
		assertEquals("暂无内容", ShadowToast.getTextOfLatestToast());
		assertEquals(14, rows().getCount());

		rows().getView(0, null, list).performClick();
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedLoadMoreIsAskedForAgain() {
		open("市场", "news", 10);
		// The test relies on HTTP proxy port 1 to make the next load-more request fail. The
		// finally block calls TestServer.start so later requests reach the backend again.
		System.setProperty("http.proxyPort", "1");
		try {
			loadMore();
		} finally {
			TestServer.start();
		}
		// After the failure the same page is requested again and still adds the 4 rows, so a
		// failed request did not move the page on.
		loadMore();
		assertEquals(14, rows().getCount());
	}
}
