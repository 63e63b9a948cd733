/*
 * Exercises the search screen with its hot-word grid, type picker, live suggestions and search
 * button. setUp builds the activity and waits until the grid has an adapter, which means the hot
 * words have arrived. word reads one grid item. pickType opens the type popup and clicks a row.
 * search types text and returns the intent the search button started, or null. The tests show that
 * the chosen type decides both the hot words shown and which screen a search opens, along with its
 * extras.
 */
package com.bradano.defu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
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
public class Home_SerarchActivity_hxTest {
	private Activity a;
	private GridView grid;

	@Before
	public void setUp() {
		TestServer.start();
		a = Robolectric.buildActivity(Home_SerarchActivity_hx.class).setup().get();
		grid = (GridView) a.findViewById(R.id.serarch_Hotlist);
		// The grid adapter is filled from the hot-word response, so every test waits for it before
		// reading words.
		TestServer.idleUntil(() -> grid.getAdapter() != null);
	}

	private String word(int i) {
		return (String) grid.getAdapter().getItem(i);
	}

	private void pickType(int position) {
		a.findViewById(R.id.serarch_spinner).performClick();
		// The type list lives in the latest popup window, not in the activity's view tree. A null
		// view is enough for its item listener.
		ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.home_myattation_type_list);
		types.performItemClick(null, position, 0);
		// Idling lets the type change, and any grid refresh it posts, finish before assertions
		// read the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent search(String text) {
		((EditText) a.findViewById(R.id.home_search_et_search)).setText(text);
		a.findViewById(R.id.home_search_layout_search).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void hotWordsTypesSuggestionsAndASearch() {
		assertEquals("T30S", word(0));
		// Change replaces the grid with the next set of hot words.
		a.findViewById(R.id.serarch_change).performClick();
		assertEquals("PE给水管", word(0));

		// Position 4 is the news type; both the spinner label and the hot words switch to it.
		pickType(4);
		assertEquals("资讯", ((TextView) a.findViewById(R.id.serarch_spinner)).getText().toString());
		assertEquals("PP", word(0));

		((EditText) a.findViewById(R.id.home_search_et_search)).setText("行情");
		final ListView suggestions = (ListView) a.findViewById(R.id.home_search_listview);
		// Suggestions are fetched as the text changes, so the test waits until 3 entries have
		// arrived.
		TestServer.idleUntil(() -> suggestions.getAdapter().getCount() == 3);
		// Clicking a suggestion searches the full suggestion text as news.
		suggestions.performItemClick(null, 0, 0);
		Intent results = shadowOf(a).getNextStartedActivity();
		assertEquals(Home_SearchRusultListActivity.class.getName(), results.getComponent().getClassName());
		assertEquals("12月中旬塑料市场行情汇总", results.getStringExtra("search"));
		assertEquals("news", results.getStringExtra("Type"));

		ShadowToast.reset();
		// Whitespace-only input is refused: no screen starts and the please-enter-content toast
		// shows.
		assertEquals(null, search("  "));
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theTypeChoosesTheScreenASearchOpens() {
		// The default type searches offers, opening the offer list with type id 1, its table name
		// and the search text.
		Intent offers = search("T30S");
		assertEquals(Home_OfferListActivity.class.getName(), offers.getComponent().getClassName());
		assertEquals("1", offers.getStringExtra("id"));
		assertEquals("PlasticTY", offers.getStringExtra("tablename"));
		assertEquals("T30S", offers.getStringExtra("search"));

		// With type 2, clicking a hot word opens the product list with id 7 and its table.
		pickType(2);
		grid.performItemClick(null, 0, 0);
		Intent products = shadowOf(a).getNextStartedActivity();
		assertEquals(Home_ProductListActivity.class.getName(), products.getComponent().getClassName());
		assertEquals("7", products.getStringExtra("id"));
		assertEquals("PlasticJX", products.getStringExtra("tablename"));

		// Type 3 shows company hot words, and a search then opens the result list in company mode.
		pickType(3);
		assertEquals("德孚", word(0));
		Intent companies = search("塑");
		assertEquals(Home_SearchRusultListActivity.class.getName(), companies.getComponent().getClassName());
		assertEquals("company", companies.getStringExtra("Type"));
	}

	@Test
	public void aTypeWithoutHotWordsCanStillBePicked() {
		// The screen is built with the network down, so no hot words load. Picking a type must
		// still work, and a search must still carry that type.
		TestServer.withNetworkDown(() -> a = Robolectric.buildActivity(Home_SerarchActivity_hx.class).setup().get(), () -> !ShadowDialog.getLatestDialog().isShowing());
		pickType(4);
		assertEquals("news", search("行情").getStringExtra("Type"));

		// The one-off hot-word reply gives a list for the first and last types but empty objects
		// for the two in between, so picking the company type is tested when other types lack a
		// list.
		TestServer.start().replyOnce("getsearch.aspx/hot", "[{\"list\":[{\"kwds\":[\"T30S\"]}]},{},{},{\"list\":[{\"name\":\"热门企业\"}]}]");
		a = Robolectric.buildActivity(Home_SerarchActivity_hx.class).setup().get();
		TestServer.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		pickType(3);
		assertEquals("company", search("塑").getStringExtra("Type"));
	}

	@Test
	public void changeComesBackToTheFirstSetAfterTheLast() {
		// Starting from the first set, four clicks run through three sets. The fourth click
		// returns to the set shown after the first click.
		for (String first : new String[] {"PE给水管", "镇海炼化", "T30S", "PE给水管"}) {
			a.findViewById(R.id.serarch_change).performClick();
			assertEquals(first, word(0));
		}
	}
}
