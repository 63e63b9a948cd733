/*
 * Tests the quotation screen: index, oil and raw-material figures, a pager of web pages for the
 * quote tabs, and a title button that swaps the chart layout for the list layout. pageLoaded scans
 * the pager's current children, each a WebView, for one whose last loaded URL matches. A second
 * test checks that a quote list which fails to load leaves no loading dialog behind.
 */
package com.bradano.defu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Home_defuQuotationTest {

	private static String text(Home_defuQuotation a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean pageLoaded(ViewGroup pager, String url) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Every pager child is cast to WebView, so this helper relies on the pager holding
			// nothing else.
			if (url.equals(shadowOf((WebView) pager.getChildAt(i)).getLastLoadedUrl())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aFailedQuoteListLeavesNoLoadingDialog() {
		TestServer.start();
		// withNetworkDown builds the screen, then waits for the connection-failed toast before the
		// dialog is checked.
		TestServer.withNetworkDown(() -> Robolectric.buildActivity(Home_defuQuotation.class).setup(), () -> ShadowToast.showedToast("网络连接失败，请检查网络"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void quotationsShowIndexOilRawMaterialsAndQuoteTabs() {
		TestServer.start();
		Home_defuQuotation q = Robolectric.buildActivity(Home_defuQuotation.class).setup().get();
		ViewPager pager = (ViewPager) q.findViewById(R.id.defulist_viewpager);
		// The index text and the pager adapter come from separate responses, so the test waits for
		// both.
		TestServer.idleUntil(() -> text(q, R.id.home_hangqing_DefuIndex).length() > 0 && pager.getAdapter() != null);
		assertEquals("1049.1", text(q, R.id.home_hangqing_DefuIndex));
		assertEquals("-3.5", text(q, R.id.home_hangqing_Td1));
		// A negative change such as -3.5 is shown in the green colour.
		assertEquals(q.getResources().getColor(R.color.Green), ((TextView) q.findViewById(R.id.home_hangqing_Td1)).getCurrentTextColor());
		assertEquals("12-15 16:00", text(q, R.id.home_youjia_time));
		assertEquals("12-15 15:00", text(q, R.id.home_yuanliao_time));
		assertEquals("70.85", text(q, R.id.home_youjia_WTI_num));
		assertEquals(3, pager.getAdapter().getCount());

		// chart/list switch
		View chart = q.findViewById(R.id.defuquotation_chartlayout);
		View list = q.findViewById(R.id.defuquotation_listlayout);
		// The right title button toggles the two layouts; the first click shows the list.
		q.findViewById(R.id.common_righttv).performClick();
		assertEquals(View.GONE, chart.getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
		// The first tab's page loads after a delay, so the looper is advanced by 100 ms before
		// looking for its kind 1 URL.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(pageLoaded(pager, "http://www.quote-center.example/n_app/app/quote.aspx?kind=1&userId="));

		// a quote tab with sub-kinds opens their popup; a picked one loads into that tab
		ViewGroup tabs = (ViewGroup) q.findViewById(R.id.rg_nav_content);
		assertEquals("通用塑料", ((TextView) tabs.getChildAt(0)).getText().toString());
		// The first tab has sub-kinds, so clicking it opens a popup that lists two of them.
		tabs.getChildAt(0).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView kinds = (ListView) popup.getContentView().findViewById(R.id.weindow_tuanlist);
		assertEquals(2, kinds.getAdapter().getCount());
		// Picking the second sub-kind loads its kind 12 page into that tab.
		kinds.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pageLoaded(pager, "http://www.quote-center.example/n_app/app/quote.aspx?kind=12&userId=null"));

		// A second click on the same button brings the chart layout back.
		q.findViewById(R.id.common_righttv).performClick();
		assertEquals(View.VISIBLE, chart.getVisibility());
		assertEquals(View.GONE, list.getVisibility());
	}
}
