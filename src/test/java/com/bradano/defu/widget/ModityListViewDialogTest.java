/*
 * Shows ModityListViewDialog with two contact maps and taps the second row. The listener must get
 * back that same map, and the dialog must stay open afterwards.
 */
package com.bradano.defu.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradano.defu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModityListViewDialogTest {

	@Test
	public void tappedRowHandsBackItsMap() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<Map<String, String>> contacts = new ArrayList<Map<String, String>>();
		// Each row is a map with an "id" and the "name" that the row displays.
		for (String[] c : new String[][] {{"1", "张三"}, {"2", "李四"}}) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", c[0]);
			map.put("name", c[1]);
			contacts.add(map);
		}
		final List<Map<String, String>> picked = new ArrayList<Map<String, String>>();
		ModityListViewDialog dialog = new ModityListViewDialog(activity,
				new ModityListViewDialog.ModityListItmeListener() {
					@Override
					public void onClick(Map<String, String> data) {
						picked.add(data);
					}
				}, "请选择联系人", contacts);
		dialog.show();

		ListView list = (ListView) dialog.findViewById(R.id.modify_listview_dialog_list);
		// Builds row 1's view straight from the adapter; its text must be the map's name.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("李四", ((TextView) row).getText().toString());
		// The position passed here is what picks the map; the tap goes to row 1, so the listener
		// must receive the map with id "2".
		list.performItemClick(row, 1, 1);

		assertEquals(1, picked.size());
		assertEquals("2", picked.get(0).get("id"));
		// The dialog stays showing after a pick; SelectCityDialog instead dismisses after its
		// pick.
		assertTrue(dialog.isShowing());
	}
}
