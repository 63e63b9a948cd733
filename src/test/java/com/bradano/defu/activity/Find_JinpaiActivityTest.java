/*
 * Opens Find_JinpaiActivity against the local backend and waits for its list adapter. It checks
 * that three rows are built through the adapter's getView: the first shows rank 1 and its entry,
 * and the last shows the third entry.
 */
package com.bradano.defu.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Find_JinpaiActivityTest {

	@Test
	public void goldLogisticsAreListedByRank() {
		TestServer.start();
		Activity activity = Robolectric.buildActivity(Find_JinpaiActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.find_jinpai_list);
		TestServer.idleUntil(() -> list.getAdapter() != null);

		assertEquals(3, list.getAdapter().getCount());
		// Rows are built straight from the adapter with no convert view, so no layout pass of the
		// list is needed.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("1", ((TextView) first.findViewById(R.id.adapter_find_logistics_paiming)).getText().toString());
		assertEquals("北仑物流园A12", ((TextView) first.findViewById(R.id.adapter_find_logistics_ruzhu)).getText().toString());
		View last = list.getAdapter().getView(2, null, list);
		assertEquals("外高桥物流园D8", ((TextView) last.findViewById(R.id.adapter_find_logistics_ruzhu)).getText().toString());
	}
}
