/*
 * Robolectric tests for the news screen and the message center, which show the same kinds of news
 * in a ViewPager with one paged list per kind. Most tests loop over both screens in NEWS_SCREENS
 * so each behaviour is checked on each. shown() builds a screen and waits for the first kind's
 * first page of 10, and settle() runs an action and waits for the loading dialog to close. Cases
 * cover paging, returning to a cached kind, a failed load-more, switching kinds before a reply, an
 * empty first kind, and leaving a screen before its replies come.
 */
package com.bradano.defu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.bradano.defu.R;
import com.bradano.defu.TestServer;
import com.bradano.defu.adapter.Home_NewsListAdapter;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.NewsListRequestBean;
import com.bradano.defu.widget.RefreshMoreListview;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Home_NewsActivityTest {

	@Before
	public void setUp() {
		// Each test starts the server logged out; tests that need a user call TestServer.login()
		// themselves.
		TestServer.start();
		BaseApplication.user_id = null;
	}

	private static final List<Class<? extends Activity>> NEWS_SCREENS = Arrays.asList(Home_NewsActivity.class,
			Home_MessageCenterActivity.class);

	private static RefreshMoreListview list(Activity a) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.home_News_viewpager);
		// The list is taken from the pager's first child view.
		return (RefreshMoreListview) pager.getChildAt(0).findViewById(R.id.news_view_listview);
	}

	private static Home_NewsListAdapter rows(Activity a) {
		return (Home_NewsListAdapter) ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
	}

	private static String title(Activity a, int i) {
		// Indexes go to the unwrapped adapter, so 0 is the first news item, with no header to
		// skip.
		return ((NewsListRequestBean.NewsList) rows(a).getItem(i)).getTitle();
	}

	private static Activity shown(Class<? extends Activity> c) {
		final Activity a = Robolectric.buildActivity(c).setup().get();
		// The pager has no children until the kinds arrive, so its child count is checked before
		// rows() reaches for child 0.
		TestServer.idleUntil(() -> ((ViewPager) a.findViewById(R.id.home_News_viewpager)).getChildCount() > 0
				&& rows(a).getCount() == 10);
		return a;
	}

	/** Waits until the loading dialog the last request showed is dismissed. */
	private static void settle(Runnable action) {
		action.run();
		// If the action shows no new dialog, the earlier dismissed one already meets the condition
		// and the wait ends at once.
		TestServer.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void hotNewsListsAKindPagesOnAndOpensAnItemWhenLoggedIn() {
		final Activity a = shown(Home_NewsActivity.class);
		assertEquals("热点资讯", ((TextView) a.findViewById(R.id.common_stv_title)).getText().toString());
		assertEquals("PP拉丝期货夜盘上涨", title(a, 0));
		// Logged out, row 1 hides its content behind a left-hand icon and shows the new mark,
		// while row 2 has no new mark.
		View locked = rows(a).getView(1, null, list(a));
		assertEquals("", ((TextView) locked.findViewById(R.id.newslist_content)).getText().toString());
		assertNotNull(((TextView) locked.findViewById(R.id.newslist_content)).getCompoundDrawables()[0]);
		assertEquals(View.VISIBLE, locked.findViewById(R.id.newslist_isNew).getVisibility());
		assertEquals(View.GONE, rows(a).getView(2, null, list(a)).findViewById(R.id.newslist_isNew).getVisibility());

		list(a).findViewById(R.id.refresh_footer_hint).performClick();
		// The second page adds 2 items, so the first kind has 12.
		TestServer.idleUntil(() -> rows(a).getCount() == 12);
		assertEquals("PS价格小幅回落", title(a, 11));

		rows(a).getView(0, null, list(a)).performClick();
		// Logged out, a row click only shows the "请登录" toast; after login the same row starts the
		// detail with the item's id.
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
		TestServer.login();
		rows(a).getView(0, null, list(a)).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(Home_DetailNewsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("id"));

		final Activity d = Robolectric.buildActivity(Home_DetailNewsActivity.class, detail).setup().get();
		final TextView content = (TextView) d.findViewById(R.id.detailnews_content);
		TestServer.idleUntil(() -> content.getText().length() > 0);
		assertEquals("PP拉丝期货夜盘上涨", ((TextView) d.findViewById(R.id.detailnews_title)).getText().toString());
		// The detail screen shows the title and time of item 1 once its content has arrived.
		assertEquals("2026-12-15 09:00:00", ((TextView) d.findViewById(R.id.detailnews_time)).getText().toString());
	}

	@Test
	public void returningToACachedKindRestartsItsPaging() {
		for (Class<? extends Activity> c : NEWS_SCREENS) {
			final Activity a = shown(c);
			final ViewPager pager = (ViewPager) a.findViewById(R.id.home_News_viewpager);
			settle(() -> pager.setCurrentItem(1));
			// The second kind has 3 items, and a load-more on it adds none.
			assertEquals(3, rows(a).getCount());
			settle(() -> list(a).findViewById(R.id.refresh_footer_hint).performClick());
			assertEquals(3, rows(a).getCount());

			pager.setCurrentItem(0);
			// Going back to the first kind shows its cached 10 at once, with no request waited on.
			assertEquals(10, rows(a).getCount());
			settle(() -> list(a).findViewById(R.id.refresh_footer_hint).performClick());
			// The load-more then asks for the first kind's second page, so item 10 is that page's
			// first item; the second kind's paging must not carry over.
			assertEquals(12, rows(a).getCount());
			assertEquals("改性塑料需求回暖", title(a, 10));
		}
	}

	@Test
	public void aFailedLoadMoreIsAskedForAgain() {
		for (Class<? extends Activity> c : NEWS_SCREENS) {
			final Activity a = shown(c);
			// While http.proxyPort is 1 the load-more fails; the finally block restarts the server
			// before the retry.
			System.setProperty("http.proxyPort", "1");
			try {
				settle(() -> list(a).findViewById(R.id.refresh_footer_hint).performClick());
			} finally {
				TestServer.start();
			}
			settle(() -> list(a).findViewById(R.id.refresh_footer_hint).performClick());
			// The retry brings the second page, 12 items in all, so the failure did not move the
			// page on.
			assertEquals(12, rows(a).getCount());
		}
	}

	@Test
	public void aKindLeftBeforeItsListCameKeepsItsOwnNews() {
		for (Class<? extends Activity> c : NEWS_SCREENS) {
			final Activity a = shown(c);
			final ViewPager pager = (ViewPager) a.findViewById(R.id.home_News_viewpager);
			// The second kind is left before its reply is waited for. That reply must not replace
			// the first kind's news, and its 3 items are there when the second kind is shown
			// again.
			pager.setCurrentItem(1);
			settle(() -> pager.setCurrentItem(0));
			assertEquals(10, rows(a).getCount());
			assertEquals("PP拉丝期货夜盘上涨", title(a, 0));
			pager.setCurrentItem(1);
			assertEquals(3, rows(a).getCount());
		}
	}

	@Test
	public void anEmptyFirstKindStillLetsTheOthersBeShown() {
		for (Class<? extends Activity> c : NEWS_SCREENS) {
			// Only the first list request gets the empty reply, so the first kind is empty while
			// the second still loads its 3 items.
			TestServer.start().replyOnce("getnews.aspx/list", "{\"list\":[]}");
			final Activity a = Robolectric.buildActivity(c).setup().get();
			final ViewPager pager = (ViewPager) a.findViewById(R.id.home_News_viewpager);
			// The pager gets its adapter even though the first kind is empty.
			TestServer.idleUntil(() -> pager.getAdapter() != null);
			settle(() -> pager.setCurrentItem(1));
			assertEquals(3, rows(a).getCount());
		}
	}

	@Test
	public void leavingBeforeTheRepliesAndComingBackShowsThem() {
		for (Class<? extends Activity> c : NEWS_SCREENS) {
			final Activity a = comeBack(Robolectric.buildActivity(c));
			TestServer.idleUntil(() -> ((ViewPager) a.findViewById(R.id.home_News_viewpager)).getChildCount() > 0
					&& rows(a).getCount() == 10);
			// The loading dialog must also be closed once the replies arrive after the return.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		Intent detail = new Intent(RuntimeEnvironment.getApplication(), Home_DetailNewsActivity.class).putExtra("id", "1");
		final Activity d = comeBack(Robolectric.buildActivity(Home_DetailNewsActivity.class, detail));
		TestServer.idleUntil(() -> ((TextView) d.findViewById(R.id.detailnews_content)).getText().length() > 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Leaves the screen before its requests are sent (the queue waits meanwhile), and comes back. */
	private static Activity comeBack(ActivityController<? extends Activity> screen) {
		RequestQueue queue = ((BaseApplication) RuntimeEnvironment.getApplication()).getRequestQueue();
		// The queue starts again only after the screen has been set up, paused and stopped, so no
		// reply can arrive before the screen is stopped.
		queue.stop();
		screen.setup().pause().stop();
		queue.start();
		return screen.restart().start().resume().get();
	}

	@Test
	public void messageCenterShowsTheSameNewsUnderItsOwnTitle() {
		Activity a = shown(Home_MessageCenterActivity.class);
		assertEquals("消息中心", ((TextView) a.findViewById(R.id.common_stv_title)).getText().toString());
		// The message center shows the same first item as the news screen.
		assertEquals("PP拉丝期货夜盘上涨", title(a, 0));
	}
}
