package com.bradano.defu.activity;

import static com.bradano.defu.activity.FollowedLabelsTest.start;
import static com.bradano.defu.activity.OfferListTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;
import com.bradano.defu.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductListTest {

	@Test
	public void productListSearchesAndOpensTheProduct() {
		TestServer.start();
		BaseApplication.user_id = null;
		Activity activity = start(Home_ProductListActivity.class, "id", "9", "name", "全部", "search", "", "tablename", "PlasticZP");
		ListView list = (ListView) activity.findViewById(R.id.prodectlist_listview);
		TestServer.idleUntil(() -> !rows(list).isEmpty());

		activity.findViewById(R.id.nearPushchase_layout_search).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.nearPushchase_et_search)).setText("DN110");
		activity.findViewById(R.id.nearPushchase_layout_search).performClick();
		TestServer.idleUntil(() -> !rows(list).isEmpty() && rows(list).stream().allMatch(o -> o.getName().contains("DN110")));
		String id = rows(list).get(0).getId();

		list.performItemClick(null, 1, 0);
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
		TestServer.login();
		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Home_ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(id, detail.getStringExtra("id"));
		assertEquals("PlasticZP", detail.getStringExtra("tableName"));
		assertEquals("9", detail.getStringExtra("typeID"));
		assertEquals("Productlist", detail.getStringExtra("Type"));
	}

	@Test
	public void anEmptyNextPageStopsTheFooterSoItCanLoadAgain() {
		TestServer.start();
		TestServer.login();
		Activity activity = start(Home_ProductListActivity.class, "id", "9", "name", "全部", "search", "", "tablename", "PlasticZP");
		ListView list = (ListView) activity.findViewById(R.id.prodectlist_listview);
		TestServer.idleUntil(() -> !rows(list).isEmpty());
		int first = rows(list).size();
		assertTrue(first < 12);
		TextView footer = (TextView) activity.findViewById(R.id.refresh_footer_hint);
		footer.performClick();
		TestServer.idleUntil(() -> "加载更多".equals(footer.getText().toString()));
		assertEquals("暂无内容", ShadowToast.getTextOfLatestToast());
		assertEquals(first, rows(list).size());
	}
}
