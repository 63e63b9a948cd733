/*
 * Robolectric tests for the nearby-seller and nearby-logistics screens, run against the local
 * TestServer backend. Each test starts the backend, optionally logs in, fakes the device position
 * with locate(), builds the activity and then idles the main looper until the asynchronous load
 * has filled the list. The tests cover listing order, opening a company, following it, paging,
 * failing loads, an empty refresh, the offline case, and the recommended-company adapter used on
 * its own. The text() and rows() helpers read row labels and count data rows without headers or
 * footers.
 */
package com.bradano.defu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.bradano.defu.R;
import com.bradano.defu.TestServer;
import com.bradano.defu.adapter.Find_SellerListAapter;
import com.bradano.defu.bean.GoldSupplierRequestBean;
import com.bradano.defu.bean.SellerBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class Find_SellerActivityTest {

	/** The device's GPS fix in Ningbo's Beilun district. */
	private static void locate() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(121.83);
		fix.setLatitude(29.91);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The fix is stored as the last known GPS location, so it must be set before the activity
		// is built (or, for the logistics screen, before the looper is idled) for the screen to
		// read it.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/**
	 * Reads the visible text of a child view in an inflated row, for example the company name
	 * label.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Unwraps the header/footer adapter so that only data rows are counted. This lets the
	 * empty-refresh check expect 0 even though the refresh header and footer are still attached.
	 */
	private static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}


	@Test
	public void nearbyCompaniesAreListedNearestFirstAndCanBeFollowed() {
		TestServer.start();
		TestServer.login();
		locate();
		Activity activity = Robolectric.buildActivity(Find_SellerActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.find_seller_list);
		// The adapter is only set once the first network load has finished, so a non-null adapter
		// marks the end of loading.
		TestServer.idleUntil(() -> list.getAdapter() != null);

		// The count comes from the header-wrapping adapter, so it includes the list's header
		// views; position 0 is a header and position 1 is the nearest company.
		assertEquals(5, list.getAdapter().getCount());
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("宁波德孚塑化有限公司", text(first, R.id.find_business_companyName));
		assertEquals("0574-86000001", text(first, R.id.find_business_companyPhone));
		// Distances are numeric strings. Parsing them checks that item 2 is further away than item
		// 1, which confirms the rows are ordered nearest first.
		assertEquals("Shanghai is further than Ningbo", true,
				Long.parseLong(((SellerBean) list.getAdapter().getItem(2)).getDistance()) > Long.parseLong(((SellerBean) list.getAdapter().getItem(1)).getDistance()));

		// Clicking the first company row must start the supplier detail screen, with that
		// company's id passed as the "id" extra.
		list.performItemClick(first, 1, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Home_GoldSupplier_detail_Activity.class.getName(), started.getComponent().getClassName());
		assertEquals("1", started.getStringExtra("id"));

		View second = list.getAdapter().getView(2, null, list);
		second.findViewById(R.id.find_business_attention).performClick();
		// The follow button on a row triggers a request. Success is seen only through the toast,
		// so the test waits for the success text.
		TestServer.idleUntil(() -> "关注成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

		activity.findViewById(R.id.refresh_footer_hint).performClick();
		// The footer click asks for the next page; with nothing left the screen shows
		// No_MoreContent and the row count stays at 5.
		TestServer.idleUntil(() -> activity.getString(R.string.No_MoreContent).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals(5, list.getAdapter().getCount());
	}

	@Test
	public void logisticsOfTheAddressCityAreListedAndARowOpensItsCompanyAndFollowsIt() throws Exception {
		TestServer.start();
		TestServer.login();
		Activity activity = Robolectric.buildActivity(Find_logisticsActivity.class).setup().get();
		// The geocoder lives inside the activity's location client and is reached by reflection,
		// so the reverse-geocoded address can be stubbed before any location is delivered.
		Field client = Find_logisticsActivity.class.getDeclaredField("mLocationClient");
		client.setAccessible(true);
		Field geocoder = LocationClient.class.getDeclaredField("geocoder");
		geocoder.setAccessible(true);
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, "浙江省宁波市北仑区临港路8号");
		// Every reverse lookup now returns this single Ningbo address, so the logistics query is
		// made for that city.
		shadowOf((Geocoder) geocoder.get(client.get(activity))).setFromLocation(Collections.singletonList(address));
		locate();
		// Idling one second of looper time lets the location client deliver the fix and start the
		// query.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView list = (ListView) activity.findViewById(R.id.find_logistics_list);
		TestServer.idleUntil(() -> list.getAdapter() != null);

		// Unlike the seller list, this list has no header at position 0: getCount is 3 and the
		// first company sits at position 0.
		assertEquals(3, list.getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("甬江快运", text(first, R.id.find_business_companyName));
		list.performItemClick(first, 0, 0);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals("2002", page.getStringExtra("id"));
		Activity company = Robolectric.buildActivity(Home_GoldSupplier_detail_Activity.class, page).setup().get();
		// The detail screen loads asynchronously, so the test waits for the company name before
		// checking the contact line.
		TestServer.idleUntil(() -> Home_OfferDetailActivityTest.text(company, R.id.goldSupplier_detail_L_ComName).equals("甬江快运"));
		assertEquals("周涛 0574-87200002", Home_OfferDetailActivityTest.text(company, R.id.goldSupplier_detail_TrueName) + " "
				+ Home_OfferDetailActivityTest.text(company, R.id.goldSupplier_detail_Tel));

		// The order matters: the first tap must store the follow and show the success toast. The
		// second tap on the same row must get the already-followed reply.
		for (String answer : new String[] {"关注成功", "已经关注过了"}) {
			first.findViewById(R.id.find_business_attention).performClick();
			TestServer.idleUntil(() -> answer.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		}
	}

	@Test
	public void failedLoadsStopTheirIndicatorsAndAnEmptyRefreshEmptiesTheList() {
		// No login here; the list still loads for an anonymous user.
		Backend backend = TestServer.start();
		locate();
		Activity activity = Robolectric.buildActivity(Find_SellerActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.find_seller_list);
		TestServer.idleUntil(() -> list.getAdapter() != null);
		TextView footer = (TextView) activity.findViewById(R.id.refresh_footer_hint);
		TextView header = (TextView) activity.findViewById(R.id.refresh_header_hint);
		// While the proxy port is 1 the requests below are expected to fail. The finally block
		// calls TestServer.start again so the rest of the test and later tests reach the backend.
		System.setProperty("http.proxyPort", "1");
		try {
			footer.performClick();
			// A failed load-more has to reset the footer text to its idle label rather than leave
			// it stuck on loading.
			TestServer.idleUntil(() -> "加载更多".contentEquals(footer.getText()));
			// The page index must stay at 1 after the failed load-more, so that a later retry asks
			// for page 2 again instead of skipping it.
			assertEquals(1, (int) ReflectionHelpers.getField(activity, "pageindex"));
			Ui.pullDown(list);
			// A failed pull-down refresh must likewise restore the header label and show the
			// loading_fail toast.
			TestServer.idleUntil(() -> "下拉刷新".contentEquals(header.getText()));
			assertEquals(activity.getString(R.string.loading_fail), ShadowToast.getTextOfLatestToast());
		} finally {
			TestServer.start();
		}

		// A single empty contents array from the map endpoint must clear the old rows rather than
		// keep them.
		backend.replyOnce("getnmaps.aspx", "{\"contents\":[]}");
		Ui.pullDown(list);
		TestServer.idleUntil(() -> rows(list) == 0);
	}

	@Test
	public void offlineTheNearbyScreensDropTheirLoadingDialog() {
		// Both nearby screens are checked the same way. The network is cleared before each one
		// because each build reads the connectivity state.
		for (Class<? extends Activity> screen : Arrays.asList(Find_SellerActivity.class, Find_logisticsActivity.class)) {
			shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			Robolectric.buildActivity(screen).setup();
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Get_Address_fail), ShadowToast.getTextOfLatestToast());
			// The loading dialog must be dismissed even though no request was sent.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void recommendedCompaniesAreListed() {
		// Builds one recommended company from JSON, so the adapter is tested without any activity
		// or network.
		List<GoldSupplierRequestBean.tuijian> companies = new Gson().fromJson("[{\"id\":\"1\",\"L_ComName\":\"宁波德孚塑化有限公司\",\"TradeZone\":\"宁波\"}]",
				new TypeToken<List<GoldSupplierRequestBean.tuijian>>() {}.getType());
		// The adapter is given only the recommended list; the third argument is null and the flag
		// is false.
		Find_SellerListAapter adapter = new Find_SellerListAapter(RuntimeEnvironment.getApplication(), companies, null, false);
		assertEquals(1, adapter.getCount());
		View row = adapter.getView(0, null, null);
		assertEquals("宁波德孚塑化有限公司", text(row, R.id.find_business_companyName));
		// For this list the address field shows the company's TradeZone value.
		assertEquals("宁波", text(row, R.id.find_business_companyAddress));
	}
}
