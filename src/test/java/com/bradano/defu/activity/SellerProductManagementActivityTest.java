/*
 * Tests the seller's stock screen for category id 2 of the logged-in user. Setup waits for the
 * product list and the contact list, because the edit dialogs pick from those contacts. stock()
 * counts that user's offers in the category on the backend, the figure the heading shows and
 * paging must reach. Tests cover paging to the end, searching and the hand-off to batch mode,
 * saving an edited row, deleting a row after a swipe, and a search after a failed load-more.
 */
package com.bradano.defu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;
import com.bradano.defu.bean.SellerProductManagement;
import com.bradano.defu.widget.ModityTextDialog;
import com.bradano.defu.widget.SilderListView;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class SellerProductManagementActivityTest {
	private Backend backend;
	private ActivityController<SellerProductManagementActivity> controller;
	private SellerProductManagementActivity activity;
	private SilderListView list;

	@Before
	public void open() {
		backend = TestServer.start();
		TestServer.login();
		controller = Robolectric.buildActivity(SellerProductManagementActivity.class,
				new Intent().putExtra("id", "2")).setup();
		activity = controller.get();
		list = (SilderListView) activity.findViewById(R.id.seller_product_management_listview);
		TestServer.idleUntil(() -> activity.productList.size() > 0 && !activity.getLinkManList().isEmpty());
	}

	@After
	public void close() {
		controller.destroy();
	}

	/**
	 * Offers with userId 1 and sortId2 2, read straight from the backend table.
	 */
	private long stock() {
		return backend.table("offer").stream().filter(o -> "1".equals(o.get("userId")) && "2".equals(o.get("sortId2"))).count();
	}

	private View row(String id) {
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
			if (item instanceof SellerProductManagement && ((SellerProductManagement) item).getId().equals(id)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private void search(String key) {
		((EditText) activity.findViewById(R.id.seller_management_et_search)).setText(key);
		activity.findViewById(R.id.seller_management_layout_search).performClick();
	}

	@Test
	public void stockListSearchesAndLoadsMore() {
		// The first page holds 12 items, while the heading shows the full backend count.
		assertEquals(12, activity.productList.size());
		assertEquals(String.valueOf(stock()), ((TextView) activity.findViewById(R.id.seller_product_management_content)).getText().toString());

		activity.findViewById(R.id.refresh_footer_hint).performClick();
		TestServer.idleUntil(() -> activity.productList.size() > 12);
		assertEquals(stock(), activity.productList.size());
		// Once everything is loaded, another load-more only toasts that there is nothing more, and
		// the size stays the same.
		activity.findViewById(R.id.refresh_footer_hint).performClick();
		TestServer.idleUntil(() -> "无更多内容".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(stock(), activity.productList.size());

		// A blank key is refused with a toast, without a request.
		search(" ");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		search("燕山");
		TestServer.idleUntil(() -> activity.productList.size() == 2);
		assertEquals("S1003/燕山石化", text(row("1101"), R.id.product_management_typename));

		activity.findViewById(R.id.title_batch_work).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SellerProductBatchManage.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("sortid"));
		// The search key reaches the batch screen percent-encoded, together with the same sortid.
		assertEquals("%E7%87%95%E5%B1%B1", next.getStringExtra("search"));
	}

	@Test
	public void editedQuantityPriceAndContactAreSavedAndShownAfterReload() {
		row("1112").findViewById(R.id.product_management_quantity).performClick();
		ModityTextDialog dialog = (ModityTextDialog) ShadowDialog.getLatestDialog();
		EditText input = (EditText) dialog.findViewById(R.id.modify_text_dialog_input);
		// Confirming empty input is refused with a toast and the dialog stays open, so the same
		// input then takes 66.
		input.setText("");
		dialog.findViewById(R.id.modify_text_dialog_confirm).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		input.setText("66");
		dialog.findViewById(R.id.modify_text_dialog_confirm).performClick();
		row("1112").findViewById(R.id.product_management_unitprice).performClick();
		dialog = (ModityTextDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.modify_text_dialog_input)).setText("7777");
		dialog.findViewById(R.id.modify_text_dialog_confirm).performClick();
		row("1112").findViewById(R.id.product_management_linkman).performClick();
		ListView contacts = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.modify_listview_dialog_list);
		shadowOf(contacts).performItemClick(0);

		// A new adapter object marks the reload that follows a successful save.
		Object before = activity.productAdapter;
		row("1112").findViewById(R.id.product_management_update).performClick();
		TestServer.idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()) && activity.productAdapter != before);
		View row = row("1112");
		assertEquals("66", text(row, R.id.product_management_quantity));
		assertEquals("7777", text(row, R.id.product_management_unitprice));
		assertEquals("王明", text(row, R.id.product_management_linkman));
		Map<String, Object> saved = backend.table("offer").stream().filter(o -> "1112".equals(o.get("id"))).findFirst().get();
		assertEquals("66 7777 王明", saved.get("quantity") + " " + saved.get("unitPrice") + " " + saved.get("linkMan"));
	}

	@Test
	public void swipedRowIsDeleted() {
		View row = row("1113");
		// Swipes left across the row's vertical middle, from x 300 to 60, all at one timestamp.
		// The row must then be scrolled by exactly the width of its hidden holder view, the delete
		// button.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		for (float[] step : new float[][] {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_MOVE, 150},
				{MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_UP, 60}}) {
			MotionEvent ev = MotionEvent.obtain(t, t, (int) step[0], step[1], y, 0);
			list.dispatchTouchEvent(ev);
			ev.recycle();
		}
		assertTrue(row.getScrollX() > 0);
		assertEquals(row.findViewById(R.id.holder).getWidth(), row.getScrollX());

		row.findViewById(R.id.holder).performClick();
		TestServer.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// After the delete the list holds 12 items again, and row 1113 is gone from both the
		// screen and the backend.
		TestServer.idleUntil(() -> row("1113") == null && activity.productList.size() == 12);
		assertEquals(0, backend.table("offer").stream().filter(o -> "1113".equals(o.get("id"))).count());
	}

	@Test
	public void failedLoadMoreLetsTheNextSearchStartAtTheFirstPage() {
		TextView footer = (TextView) activity.findViewById(R.id.refresh_footer_hint);
		// A load-more that fails must not move the paging on; the search afterwards must return
		// exactly its 2 matches.
		TestServer.withNetworkDown(() -> footer.performClick(), () -> "加载更多".equals(footer.getText().toString()));
		search("燕山");
		TestServer.idleUntil(() -> activity.productList.size() == 2);
	}
}
