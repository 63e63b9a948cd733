/*
 * Builds SelectCityDialog from province JSON parsed by Gson, then checks two-level picking. A
 * province tap refills the city list; a city tap reports both indexes through the two-argument
 * callback and closes the dialog.
 */
package com.bradano.defu.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.ListView;

import com.bradano.defu.R;
import com.bradano.defu.bean.GoodsProvince;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectCityDialogTest {

	@Test
	public void provinceTapFillsCitiesAndCityTapReportsBothIndexes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Two provinces with two cities each, so index (1, 1) is 浙江 / 宁波.
		List<GoodsProvince> provinces = new Gson().fromJson(
				"[{\"name\":\"江苏\",\"list\":[{\"name\":\"苏州\"},{\"name\":\"南京\"}]},"
						+ "{\"name\":\"浙江\",\"list\":[{\"name\":\"杭州\"},{\"name\":\"宁波\"}]}]",
				new TypeToken<List<GoodsProvince>>() {}.getType());
		final List<int[]> picked = new ArrayList<int[]>();
		SelectCityDialog dialog = new SelectCityDialog(activity, new SelectCityDialog.SelectCityListener() {
			@Override
			public void onItemClick(int p, int c) {
				picked.add(new int[] {p, c});
			}

			// The three-index callback is left empty; only the two-level pick is exercised here.
			@Override
			public void onItemClick(int p, int c, int d) {
			}
		}, provinces);
		dialog.show();

		ListView provinceList = (ListView) dialog.findViewById(R.id.select_province_listview);
		ListView cityList = (ListView) dialog.findViewById(R.id.select_city_listview);
		// Item clicks are fired with a null view; only the position 1 (浙江) matters to the dialog.
		provinceList.performItemClick(null, 1, 1);
		// The city list now holds 浙江's cities, so item 1 is 宁波.
		assertEquals("宁波", cityList.getAdapter().getItem(1));

		cityList.performItemClick(null, 1, 1);
		assertEquals(1, picked.size());
		assertEquals(1, picked.get(0)[0]);
		assertEquals(1, picked.get(0)[1]);
		// Picking a city dismisses the dialog.
		assertFalse(dialog.isShowing());
	}
}
