/*
 * Exercises the batch product screen, opened for sortid 71 with an empty search, over the
 * backend's offer rows 1121 to 1124. Rows are found by scanning the list's laid-out children, so a
 * tall screen qualifier keeps every row laid out. press() counts a batch action as done when its
 * toast appears and, except for the nothing-selected refusal, when the list's wrapped adapter has
 * been replaced by a reload. Tests cover shelving, unshelving and deleting checked rows, refusals
 * with nothing checked, pairing edited values with their rows, emptying a search result, edits
 * surviving select-all, load-more and a local delete, and a failed update after a saved one.
 */
package com.bradano.defu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;
import com.bradano.defu.adapter.SellerProductBatchAdapter;
import com.bradano.defu.bean.SellerProductManagement;
import com.bradano.defu.widget.ModityTextDialog;

import java.util.LinkedHashMap;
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
public class SellerProductBatchManageTest {
	private Backend backend;
	private ActivityController<SellerProductBatchManage> controller;
	private SellerProductBatchManage activity;
	private ListView list;

	@Before
	public void open() {
		backend = TestServer.start();
		TestServer.login();
		controller = Robolectric.buildActivity(SellerProductBatchManage.class,
				new Intent().putExtra("sortid", "71").putExtra("search", "")).setup();
		activity = controller.get();
		list = (ListView) activity.findViewById(R.id.batch_product_listview);
		// Setup ends only once row 1121 is laid out.
		TestServer.idleUntil(() -> row("1121") != null);
	}

	@After
	public void close() {
		controller.destroy();
	}

	/**
	 * First backend offer with the id, or null once it has been deleted.
	 */
	private Map<String, Object> offer(String id) {
		return backend.table("offer").stream().filter(o -> id.equals(o.get("id"))).findFirst().orElse(null);
	}

	/**
	 * The list wraps its adapter in a HeaderViewListAdapter. The inner adapter's identity is what
	 * changes on a reload.
	 */
	private Object adapter() {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Idles first so pending layout runs, then maps each child index to its adapter position
	 * through the first visible position. It returns null for a row that is absent or not laid
	 * out.
	 */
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

	/** Presses a batch button and waits for the toast and, on success, the reload. */
	private void press(int button, String toast) {
		Object before = adapter();
		ShadowToast.reset();
		activity.findViewById(button).performClick();
		// A refusal reloads nothing, so for it the toast alone ends the wait.
		TestServer.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()) && (toast.equals("请选择产品") || adapter() != before));
	}

	/**
	 * Opens the cell's edit dialog, types the value and confirms it, changing the row locally
	 * until a batch update sends it.
	 */
	private void type(View cell, String value) {
		cell.performClick();
		ModityTextDialog dialog = (ModityTextDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.modify_text_dialog_input)).setText(value);
		dialog.findViewById(R.id.modify_text_dialog_confirm).performClick();
	}

	@Test
	public void selectedRowsAreShelvedUnshelvedAndDeleted() {
		// Select-all is pressed again before unshelving; that press must check every row of the
		// reloaded list for all three to change.
		activity.findViewById(R.id.batch_select_all).performClick();
		press(R.id.batch_shelve, "上架成功");
		assertEquals("1 1 1", offer("1121").get("shelf") + " " + offer("1122").get("shelf") + " " + offer("1123").get("shelf"));
		activity.findViewById(R.id.batch_select_all).performClick();
		press(R.id.batch_unshelve, "下架成功");
		assertEquals("0 0 0", offer("1121").get("shelf") + " " + offer("1122").get("shelf") + " " + offer("1123").get("shelf"));

		row("1124").findViewById(R.id.item_batch_product_checkbox).performClick();
		press(R.id.batch_delete, "删除成功");
		assertNull(offer("1124"));
		assertNull(row("1124"));
		// Deleting only checked row 1124 must leave 1122's shelf state alone.
		assertEquals("0", offer("1122").get("shelf"));
	}

	@Test
	public void nothingSelectedIsRefused() {
		// Each of the four batch buttons is refused when no row is checked.
		for (int button : new int[] {R.id.batch_update, R.id.batch_delete, R.id.batch_shelve, R.id.batch_unshelve}) {
			press(button, "请选择产品");
		}
		activity.findViewById(R.id.batch_select_all).performClick();
		// A second press toggles select-all back off, so the row must end unchecked.
		activity.findViewById(R.id.batch_select_all).performClick();
		assertEquals(false, ((CheckBox) row("1121").findViewById(R.id.item_batch_product_checkbox)).isChecked());
		press(R.id.batch_delete, "请选择产品");
		CheckBox box = (CheckBox) row("1122").findViewById(R.id.item_batch_product_checkbox);
		box.performClick();
		// Checking and unchecking one box must also leave nothing selected.
		box.performClick();
		press(R.id.batch_delete, "请选择产品");
		assertEquals("1121", offer("1121").get("id"));
	}

	@Test
	public void batchUpdatePairsEachValueWithItsRow() {
		// Rows are checked in the order 1123 then 1121, and edited in another order, so values
		// must follow their rows. 1121 gets quantity 11, keeps price 150000 and takes contact item
		// 1 with id 2; 1123 gets 22 and 99 and keeps contact id 1. Unchecked 1122 keeps quantity
		// 3.
		row("1123").findViewById(R.id.item_batch_product_checkbox).performClick();
		row("1121").findViewById(R.id.item_batch_product_checkbox).performClick();
		type(row("1121").findViewById(R.id.item_batch_product_quantity), "11");
		type(row("1123").findViewById(R.id.item_batch_product_quantity), "22");
		type(row("1123").findViewById(R.id.item_batch_product_unitprice), "99");
		row("1121").findViewById(R.id.item_batch_product_linkman).performClick();
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.modify_listview_dialog_list)).performItemClick(1);

		press(R.id.batch_update, "修改成功");
		Map<String, Object> a = offer("1121"), b = offer("1123");
		assertEquals("11 150000 陈丽 2", a.get("quantity") + " " + a.get("unitPrice") + " " + a.get("linkMan") + " " + a.get("linkManId"));
		assertEquals("22 99 王明 1", b.get("quantity") + " " + b.get("unitPrice") + " " + b.get("linkMan") + " " + b.get("linkManId"));
		assertEquals("3", offer("1122").get("quantity"));
		assertEquals("22", ((TextView) row("1123").findViewById(R.id.item_batch_product_quantity)).getText().toString());
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void deletingEveryListedProductEmptiesTheList() {
		// A copy of 1121 with a new id and title is the only match for the search; deleting it
		// must leave the adapter with no items.
		Map<String, Object> o = new LinkedHashMap<String, Object>(offer("1121"));
		o.put("id", "1191");
		o.put("productTitle", "海天HTF999X注塑机");
		backend.table("offer").add(o);
		((EditText) activity.findViewById(R.id.seller_management_et_search)).setText("HTF999X");
		activity.findViewById(R.id.seller_management_layout_search).performClick();
		TestServer.idleUntil(() -> row("1191") != null && row("1121") == null);
		row("1191").findViewById(R.id.item_batch_product_checkbox).performClick();
		press(R.id.batch_delete, "删除成功");
		assertNull(offer("1191"));
		assertEquals(0, ((SellerProductBatchAdapter) adapter()).getCount());
	}

	@Test
	public void editsAndChecksFollowSelectAllLoadMoreAndALocalDelete() {
		// Rebuilt for sortid 2, whose first page holds 12 items. An edit to row b must survive a
		// select-all toggle, a failed and then a successful load-more, and a local
		// deleteAllSelected. That delete removes a without a request, moves b to index 0 and
		// leaves nothing checked.
		controller.destroy();
		controller = Robolectric.buildActivity(SellerProductBatchManage.class, new Intent().putExtra("sortid", "2").putExtra("search", "")).setup();
		activity = controller.get();
		list = (ListView) activity.findViewById(R.id.batch_product_listview);
		TestServer.idleUntil(() -> ((SellerProductBatchAdapter) adapter()).getCount() == 12);
		SellerProductBatchAdapter batch = (SellerProductBatchAdapter) adapter();
		String a = ((SellerProductManagement) batch.getItem(0)).getId(), b = ((SellerProductManagement) batch.getItem(1)).getId();
		type(row(b).findViewById(R.id.item_batch_product_quantity), "77");
		activity.findViewById(R.id.batch_select_all).performClick();
		activity.findViewById(R.id.batch_select_all).performClick();
		assertEquals("77", text(row(b), R.id.item_batch_product_quantity));

		TextView footer = (TextView) activity.findViewById(R.id.refresh_footer_hint);
		TestServer.withNetworkDown(() -> footer.performClick(), () -> "加载更多".equals(footer.getText().toString()));
		footer.performClick();
		TestServer.idleUntil(() -> batch.getCount() > 12);
		assertEquals("加载更多", footer.getText().toString());
		assertEquals("77", text(row(b), R.id.item_batch_product_quantity));

		row(a).findViewById(R.id.item_batch_product_checkbox).performClick();
		batch.deleteAllSelected();
		assertNull(row(a));
		assertEquals(b, ((SellerProductManagement) batch.getItem(0)).getId());
		assertEquals("77", text(row(b), R.id.item_batch_product_quantity));
		press(R.id.batch_delete, "请选择产品");
	}

	@Test
	public void failedUpdateAfterASavedOneIsNotShownAsSaved() {
		row("1122").findViewById(R.id.item_batch_product_checkbox).performClick();
		press(R.id.batch_update, "修改成功");
		row("1122").findViewById(R.id.item_batch_product_checkbox).performClick();
		// The update after a saved one is made to fail this way; it must toast loading-fail, and
		// TestServer.start in finally restores the server.
		System.setProperty("http.proxyPort", "1");
		try {
			ShadowToast.reset();
			activity.findViewById(R.id.batch_update).performClick();
			TestServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		} finally {
			TestServer.start();
		}
		assertEquals(activity.getString(R.string.loading_fail), ShadowToast.getTextOfLatestToast());
	}
}
