package com.bradano.defu.activity;

import static com.bradano.defu.activity.FollowedLabelsTest.names;
import static com.bradano.defu.activity.FollowedLabelsTest.start;
import static com.bradano.defu.activity.FollowedLabelsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

	@Test
	public void kindSwitcherReturnsThePickedKind() {
		TestServer.start();
		Activity activity = start(Home_OffListKindsActivity.class, "sid", "11");
		ListView list = (ListView) activity.findViewById(R.id.detailLabe_drawer_list);
		TestServer.idleUntil(() -> !names(list).isEmpty());
		assertEquals("[PP, PE, PVC]", names(list).toString());

		tapRow(list, "PE");
		ShadowActivity shadow = shadowOf(activity);
		assertEquals(9001, shadow.getResultCode());
		assertEquals("112", shadow.getResultIntent().getStringExtra("id"));
		assertEquals("PE", shadow.getResultIntent().getStringExtra("name"));
	}
}
