package com.bradano.defu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class Home_WeiTuoActivityTest {

	@Test
	public void theRequestIsStoredAndTheInputCleared() {
		List<Map<String, Object>> stored = TestServer.start().table("findgoods");
		int before = stored.size();
		Activity activity = Robolectric.buildActivity(Home_WeiTuoActivity.class).setup().get();
		EditText content = (EditText) activity.findViewById(R.id.weituo_zhaohuo_content);
		content.setText("找PP T30S 50吨 & 现货");
		activity.findViewById(R.id.weituo_zhaohuo_commit).performClick();
		TestServer.idleUntil(() -> "留言成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

		assertEquals("", content.getText().toString());
		assertEquals(before + 1, stored.size());
		assertEquals("找PP T30S 50吨 & 现货", stored.get(before).get("content"));
	}

	@Test
	public void emptyTextAndOfflineAreRefused() {
		Backend backend = TestServer.start();
		int before = backend.table("findgoods").size();
		Activity activity = Robolectric.buildActivity(Home_WeiTuoActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.weituo_zhaohuo_content)).setText("  ");
		activity.findViewById(R.id.weituo_zhaohuo_commit).performClick();
		TestServer.idleUntil(() -> "请输入内容".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

		((EditText) activity.findViewById(R.id.weituo_zhaohuo_content)).setText("找货");
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		activity.findViewById(R.id.weituo_zhaohuo_commit).performClick();
		assertEquals("网络连接错误，请检查网络设置", ShadowToast.getTextOfLatestToast());
		assertEquals(before, backend.table("findgoods").size());
	}
}
