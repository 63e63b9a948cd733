/*
 * Exercises the shipping-address list, the add-address screen and the add-address popup against
 * TestServer after logging in, checking both the screens and the backend's address table. mine()
 * keeps the rows whose userId is "1", the logged-in user's, so a count taken before an add indexes
 * the new row afterwards. Dialogs and popups are reached through Robolectric's latest-dialog and
 * latest-popup shadows, so each lookup sees the most recently shown one. The first and last tests
 * remove the rows they add, by swipe delete or straight from the table.
 */
package com.bradano.defu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;
import com.bradano.defu.widget.popwindow.AddShippingAddressPopWindow;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ShippingAddressTest {

	@Test
	public void listHighlightAddWithAreaAndSwipeDelete() {
		Backend backend = TestServer.start();
		TestServer.login();
		BuyerShippingAddressActivity list = Robolectric.buildActivity(BuyerShippingAddressActivity.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.show_shipping_address_listview);
		// The list fills asynchronously; waiting for its first rows makes the count below
		// meaningful.
		TestServer.idleUntil(() -> rows.getAdapter().getCount() > 0);
		int before = rows.getAdapter().getCount();
		assertEquals(before, mine(backend).size());
		// Before any tap, the first row is expected to carry this background; after another row is
		// tapped it is expected to turn white.
		assertEquals(0xFF4C5873, background(Ui.row(rows, 0).findViewById(R.id.shipping_address_layout)));

		list.findViewById(R.id.add_shipping_address).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		// Built from the intent the add button started, so any extras the list passed reach the
		// add screen.
		AddAdressActivity add = Robolectric.buildActivity(AddAdressActivity.class, next).setup().get();
		add.findViewById(R.id.address_choose).performClick();
		// The area dialog appears only after a wait, so it is polled until it is both present and
		// showing.
		TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.select_province_listview)).performItemClick(null, 3, 3);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.select_city_listview)).performItemClick(null, 1, 1);
		// Province position 3 then city position 1 fills the area as the two names joined with no
		// separator; the saved row keeps them in separate columns.
		assertEquals("广东深圳", ((TextView) add.findViewById(R.id.area_selection)).getText().toString());
		((TextView) add.findViewById(R.id.Address_abbreviation)).setText("深圳仓");
		add.findViewById(R.id.add_address_save).performClick();
		// The add screen finishes only when the save succeeded.
		TestServer.idleUntil(add::isFinishing);
		assertEquals("添加成功", Ui.toast());
		// The new row is read at index before, which holds only if it lands after this user's
		// existing rows in table order.
		Map<String, Object> added = mine(backend).get(before);
		assertEquals("深圳仓 广东 深圳", added.get("title") + " " + added.get("province") + " " + added.get("city"));
		// The list reloads after the add, so its count grows by one.
		TestServer.idleUntil(() -> rows.getAdapter().getCount() == before + 1);
		// Tapping the new row moves the highlight off row 0 and shows its check mark, yet the
		// stored row gains no selected value, so the choice lives only on the screen.
		rows.performItemClick(null, before, before);
		assertEquals(0xFFFFFFFF, background(Ui.row(rows, 0).findViewById(R.id.shipping_address_layout)));
		assertEquals(View.VISIBLE, Ui.row(rows, before).findViewById(R.id.shipping_address_seleted).getVisibility());
		assertEquals(null, added.get("selected"));

		Ui.layout(rows);
		// Taps the row's "删除" swipe-menu item; the row must be laid out first so its views exist.
		Ui.swipeDelete(rows, before);
		TestServer.idleUntil(() -> rows.getAdapter().getCount() == before);
		assertEquals("删除成功", Ui.toast());
		// contains compares maps by content, so no row equal to the added one remains.
		assertFalse(backend.table("address").contains(added));
	}

	@Test
	public void emptyTitleRefusedAndDirectCitiesShowTheCityAlone() {
		TestServer.start();
		TestServer.login();
		AddAdressActivity add = Robolectric.buildActivity(AddAdressActivity.class).setup().get();
		// The account field is prefilled with the logged-in user name.
		assertEquals("defu", ((TextView) add.findViewById(R.id.addAdress_zhanghao)).getText().toString());
		((TextView) add.findViewById(R.id.Adress_detail)).setText("外高桥");
		// A detail address alone is refused locally and the screen stays open.
		add.findViewById(R.id.add_address_save).performClick();
		assertEquals("请输入地址!", Ui.toast());
		assertFalse(add.isFinishing());
		add.findViewById(R.id.address_choose).performClick();
		TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.select_province_listview)).performItemClick(null, 1, 1);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.select_city_listview)).performItemClick(null, 2, 2);
		// Province position 1 and city position 2 put the city name alone in the area field.
		assertEquals("浦东新区", ((TextView) add.findViewById(R.id.area_selection)).getText().toString());
	}

	@Test
	public void aFailedSaveClosesItsDialogAndSaysSo() {
		TestServer.start();
		TestServer.login();
		AddAdressActivity add = Robolectric.buildActivity(AddAdressActivity.class).setup().get();
		((TextView) add.findViewById(R.id.Address_abbreviation)).setText("宁波仓");
		// With the network down, the save is run and TestServer waits until its progress dialog
		// closes; the app's network-error string is then the toast and the screen stays open.
		TestServer.withNetworkDown(() -> add.findViewById(R.id.add_address_save).performClick(), () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(add.getString(R.string._net_error), Ui.toast());
		assertFalse(add.isFinishing());
	}

	@Test
	public void addressPopupNeedsAProvinceAndSendsThePhone() {
		Backend backend = TestServer.start();
		TestServer.login();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The first popup is shown with the network down, so it posts the server-failure toast;
		// sending from it is then refused for want of a province.
		TestServer.withNetworkDown(() -> new AddShippingAddressPopWindow(activity).show(activity.getWindow().getDecorView()), () -> "服务器连接失败，请稍后重试！".equals(Ui.toast()));
		assertEquals("请选择省份!", fillAndSend("13800138000"));

		// A second popup with the network up; waiting for its province spinner to fill makes the
		// send go through.
		new AddShippingAddressPopWindow(activity).show(activity.getWindow().getDecorView());
		TestServer.idleUntil(() -> popup().findViewById(R.id.add_shipping_address_province) != null
				&& ((android.widget.Spinner) popup().findViewById(R.id.add_shipping_address_province)).getCount() > 0);
		int before = mine(backend).size();
		fillAndSend("13800138000");
		TestServer.idleUntil(() -> mine(backend).size() == before + 1);
		Map<String, Object> added = mine(backend).get(before);
		assertEquals("13800138000", added.get("phone"));
		// Removes the row the popup added so the table matches its starting state.
		backend.table("address").remove(added);
	}

	/**
	 * Content of the most recently shown popup window, so after the second show it refers to the
	 * second popup.
	 */
	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/**
	 * Fills title, phone and address but picks no province, taps done and returns the toast after
	 * idling.
	 */
	private static String fillAndSend(String phone) {
		((TextView) popup().findViewById(R.id.add_shipping_address_title)).setText("外高桥仓");
		((TextView) popup().findViewById(R.id.add_shipping_address_phone)).setText(phone);
		((TextView) popup().findViewById(R.id.add_shipping_address_address)).setText("上海外高桥");
		popup().findViewById(R.id.add_shipping_address_over).performClick();
		return Ui.toast();
	}

	private static List<Map<String, Object>> mine(Backend backend) {
		// Filters the address table by userId "1", keeping the table's order.
		return backend.table("address").stream().filter(row -> "1".equals(row.get("userId"))).collect(Collectors.toList());
	}

	private static int background(View v) {
		// Fails with a ClassCastException unless the view's background is a plain ColorDrawable.
		return ((ColorDrawable) v.getBackground()).getColor();
	}
}
