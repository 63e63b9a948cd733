/*
 * Robolectric tests for the brand (grade) picker, opened with a category id in the "sid" extra.
 * The screen loads the brands for that category into a refreshable list, lets a sidebar letter
 * jump within the list and a keyword search narrow it, and returns the confirmed pick to its
 * caller. The tests also cover a failed first load, an empty search reply, and leaving the screen
 * while it is loading. names() joins the visible brand names, skipping the header at position 0
 * and the trailing row.
 */
package com.bradano.defu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;
import com.bradano.defu.widget.RefreshMoreListview;
import com.bradano.defu.widget.sidebar.SideBar;
import com.bradano.defu.widget.sidebar.SortModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class Home_FaBuPaiHaoActivityTest {

	private static String names(ListAdapter rows) {
		StringBuilder b = new StringBuilder();
		// Positions 0 and getCount() - 1 are not brands, so only the rows in between are read.
		for (int i = 1; i < rows.getCount() - 1; i++) {
			b.append(((SortModel) rows.getItem(i)).getName()).append(' ');
		}
		return b.toString().trim();
	}

	@Test
	public void brandsAreSortedSearchedAndThePickIsReturned() {
		TestServer.start();
		TestServer.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Home_FaBuPaiHaoActivity.class).putExtra("sid", "111");
		Activity activity = Robolectric.buildActivity(Home_FaBuPaiHaoActivity.class, intent).setup().get();
		RefreshMoreListview list = (RefreshMoreListview) activity.findViewById(R.id.detailLabe_drawer_list);
		// More than 2 rows means at least one brand besides the header and trailing row.
		TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// The brands are expected in the order shown here, which is not alphabetical by grade.
		assertEquals("F401/扬子石化 K8003/燕山石化 T30S/镇海炼化 1100N/神华宁煤", names(list.getAdapter()));

		SideBar sideBar = (SideBar) activity.findViewById(R.id.detailLaber_sidrbar);
		// Giving the sidebar a 270 pixel height makes each of its 27 letter slots 10 pixels tall,
		// so touch positions are predictable.
		sideBar.layout(0, 0, 20, 270);
		long t = SystemClock.uptimeMillis();
		// y = 195 falls in slot 195 / 10 = 19, the letter T, and selects the T30S row.
		sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 195, 0));
		assertEquals("T30S/镇海炼化", ((SortModel) list.getAdapter().getItem(list.getSelectedItemPosition())).getName());

		((EditText) activity.findViewById(R.id.searchlable_et_search)).setText("扬子");
		activity.findViewById(R.id.searchlable_layout_search).performClick();
		// A count of 3 means the search left exactly one brand between the header and the trailing
		// row.
		TestServer.idleUntil(() -> list.getAdapter().getCount() == 3);
		list.performItemClick(list.getChildAt(1), 1, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.idleUntil(activity::isFinishing);

		// The picker returns result code 9001, with the composite brand/maker id and the display
		// name as extras.
		assertEquals(9001, shadowOf(activity).getResultCode());
		assertEquals("b1010/m1010", shadowOf(activity).getResultIntent().getStringExtra("id"));
		assertEquals("F401/扬子石化", shadowOf(activity).getResultIntent().getStringExtra("name"));
	}

	@Test
	public void anEmptyKeywordIsRefusedAndNoMatchKeepsTheList() {
		TestServer.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Home_FaBuPaiHaoActivity.class).putExtra("sid", "112");
		Activity activity = Robolectric.buildActivity(Home_FaBuPaiHaoActivity.class, intent).setup().get();
		RefreshMoreListview list = (RefreshMoreListview) activity.findViewById(R.id.detailLabe_drawer_list);
		TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);

		activity.findViewById(R.id.searchlable_layout_search).performClick();
		TestServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		// Searching with an empty box only shows the EtContent prompt.
		assertEquals(activity.getString(R.string.EtContent), ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.searchlable_et_search)).setText("燕山");
		activity.findViewById(R.id.searchlable_layout_search).performClick();
		TestServer.idleUntil(() -> activity.getString(R.string.NoContent).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// A search with no match shows NoContent and keeps the earlier list for category 112.
		assertEquals("DFDA-7042/茂名石化 7042/扬子石化", names(list.getAdapter()));
	}

	@Test
	public void aBrokenFirstLoadStillLetsASearchFindAndPickABrand() {
		Backend backend = TestServer.start();
		TestServer.login();
		// The first brand load gets an HTML error page once, so the screen shows its empty-result
		// view.
		backend.replyOnce("getzhaohuo.aspx/canshu", "<html>error</html>");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Home_FaBuPaiHaoActivity.class).putExtra("sid", "111");
		Activity activity = Robolectric.buildActivity(Home_FaBuPaiHaoActivity.class, intent).setup().get();
		TestServer.idleUntil(() -> activity.findViewById(R.id.search_result).getVisibility() == View.VISIBLE);

		// The first search gets an empty reply and shows NoContent; the repeated search gets the
		// normal reply and lists one brand.
		backend.replyOnce("getzhaohuo.aspx/paihao", "");
		((EditText) activity.findViewById(R.id.searchlable_et_search)).setText("扬子");
		activity.findViewById(R.id.searchlable_layout_search).performClick();
		TestServer.idleUntil(() -> activity.getString(R.string.NoContent).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		activity.findViewById(R.id.searchlable_layout_search).performClick();
		RefreshMoreListview list = (RefreshMoreListview) activity.findViewById(R.id.detailLabe_drawer_list);
		TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// Position 1 is the only brand in the search result.
		list.performItemClick(null, 1, 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.idleUntil(activity::isFinishing);
		assertEquals("b1010/m1010", shadowOf(activity).getResultIntent().getStringExtra("id"));
	}

	@Test
	public void leavingWhileLoadingStillLoadsOnReturn() {
		TestServer.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Home_FaBuPaiHaoActivity.class).putExtra("sid", "112");
		ActivityController<Home_FaBuPaiHaoActivity> screen = Robolectric.buildActivity(Home_FaBuPaiHaoActivity.class, intent).create().start().resume();
		// The screen is paused and stopped right after resume, before the load can finish, and is
		// then brought back.
		screen.pause().stop();
		screen.restart().start().resume();
		RefreshMoreListview list = (RefreshMoreListview) screen.get().findViewById(R.id.detailLabe_drawer_list);
		TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// After returning, the list must still fill and the loading dialog must be gone.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
