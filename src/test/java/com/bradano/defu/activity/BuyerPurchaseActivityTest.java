/*
 * Checks BuyerPurchaseActivity against the local backend started by TestServer. Each test adds a
 * demand row for user 1, logs in as that member, opens the screen, waits for the
 * ExpandableListView adapter, and reads groups and children straight from it. Deleting a child
 * must toast success and install a new adapter.
 */
package com.bradano.defu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;
import com.bradano.defu.bean.MyPurchaseChild;
import com.bradano.defu.bean.MyPurchaseGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class BuyerPurchaseActivityTest {

	/**
	 * Lists group names in adapter order, so tests find a category by name rather than by
	 * position.
	 */
	private static List<String> groups(ExpandableListAdapter adapter) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			names.add(((MyPurchaseGroup) adapter.getGroup(i)).getName());
		}
		return names;
	}

	@Test
	public void myDemandsAreGroupedAndADeleteReloadsTheList() {
		Map<String, Object> demand = new LinkedHashMap<String, Object>();
		demand.put("id", "9001");
		demand.put("userId", "1");
		demand.put("sortId", "9");
		demand.put("sortName", "塑料制品");
		demand.put("title", "求购PE给水管");
		demand.put("price", "12");
		demand.put("addTime", "2026-12-01 08:00:00");
		// userId 1 matches the member TestServer.login signs in, and sortId 9 places the demand
		// under 塑料制品.
		TestServer.start().table("purchase").add(demand);
		TestServer.login();
		Activity activity = Robolectric.buildActivity(BuyerPurchaseActivity.class).setup().get();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.buyer_purchase_expandableListView);
		TestServer.idleUntil(() -> list.getExpandableListAdapter() != null);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Groups from the backend's existing data appear alongside the added one, but only the
		// added demand sits under 塑料制品.
		assertTrue(groups(adapter).containsAll(List.of("塑料原料", "塑料机械", "塑料制品")));
		int made = groups(adapter).indexOf("塑料制品");
		assertEquals(1, adapter.getChildrenCount(made));
		assertEquals("求购PE给水管", ((MyPurchaseChild) adapter.getChild(made, 0)).getTitle());

		int machines = groups(adapter).indexOf("塑料机械");
		list.expandGroup(machines);
		// The group is expanded first so its child has a flat list position; clicking the first
		// machinery child must open the detail screen with id 7.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(machines, 0)), 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(BuyerPurchaseDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("7", started.getStringExtra("id"));

		// Builds the first 塑料制品 child row from the adapter and presses its delete button; a
		// different adapter object marks the finished reload.
		adapter.getChildView(made, 0, true, null, list).findViewById(R.id.item_my_purchase_child_delete).performClick();
		TestServer.idleUntil(() -> list.getExpandableListAdapter() != adapter);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// With its only demand removed, the group is gone from the reloaded list.
		assertTrue(!groups(list.getExpandableListAdapter()).contains("塑料制品"));
	}

	@Test
	public void aOneElementChildReplyIsReadAndAReloadWithoutGroupsEmptiesTheList() {
		Map<String, Object> demand = new LinkedHashMap<String, Object>();
		demand.put("id", "9311");
		demand.put("userId", "1");
		demand.put("sortId", "9");
		demand.put("sortName", "塑料制品");
		demand.put("title", "求购PPR管");
		demand.put("addTime", "2026-12-02 08:00:00");
		Backend backend = TestServer.start();
		backend.table("purchase").add(demand);
		TestServer.login();
		// The canned caigou_list body holds a single child inside nested arrays, and the screen
		// must still read it as the 塑料制品 child.
		backend.replyOnce("getmember.aspx/caigou_list", "{\"menu\":[{\"menulist\":[{\"id\":\"9311\",\"title\":\"求购PPR管\",\"addtime\":\"2026-12-02 08:00:00\"}]}]}");
		Activity activity = Robolectric.buildActivity(BuyerPurchaseActivity.class).setup().get();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.buyer_purchase_expandableListView);
		TestServer.idleUntil(() -> list.getExpandableListAdapter() != null);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		int made = groups(adapter).indexOf("塑料制品");
		assertEquals("求购PPR管", ((MyPurchaseChild) adapter.getChild(made, 0)).getTitle());

		// After the delete, the class reply has no groups, so the reload must bring the list down
		// to zero rows.
		backend.replyOnce("getmember.aspx/caigou_class", "{\"menu\":[]}");
		adapter.getChildView(made, 0, true, null, list).findViewById(R.id.item_my_purchase_child_delete).performClick();
		TestServer.idleUntil(() -> list.getCount() == 0);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}
}
