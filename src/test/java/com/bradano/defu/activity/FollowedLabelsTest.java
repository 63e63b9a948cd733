package com.bradano.defu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.widget.sidebar.SortModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class FollowedLabelsTest {

	static <T extends Activity> T start(Class<T> c, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Names shown by a label list (row 0 is the list's header). */
	static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getCount() - 1; i++) {
			out.add(((SortModel) list.getAdapter().getItem(i)).getName());
		}
		return out;
	}

	static void tapRow(ListView list, String name) {
		int row = names(list).indexOf(name) + 1;
		assertTrue(name, row > 0);
		list.performItemClick(null, row, 0);
	}

	static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void myFollowsListAndDeleteUntilEmpty() {
		Backend backend = TestServer.start();
		BaseApplication.user_id = "h9-user";
		for (String name : new String[] {"PVC", "ABS"}) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("id", name.equals("PVC") ? "9001" : "9002");
			row.put("userId", "h9-user");
			row.put("pid", name.equals("PVC") ? "113" : "121");
			row.put("name", name);
			row.put("types", "PlasticTY");
			backend.table("follow").add(row);
		}
		Activity activity = start(Home_AttentionActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.detailLabe_drawer_list);
		TestServer.idleUntil(() -> names(list).size() == 2);
		assertEquals("[ABS, PVC]", names(list).toString());

		tapRow(list, "ABS");
		confirm();
		TestServer.idleUntil(() -> names(list).size() == 1);
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
		tapRow(list, "PVC");
		confirm();
		TestServer.idleUntil(() -> names(list).isEmpty());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.search_result).getVisibility());
		assertTrue(backend.table("follow").stream().noneMatch(r -> "h9-user".equals(r.get("userId"))));
	}

	@Test
	public void labelSearchListsMatchesOrSaysNone() {
		TestServer.start();
		Activity found = start(Home_SearchLabeActivity.class, "content", "pe");
		ListView list = (ListView) found.findViewById(R.id.detailLabe_drawer_list);
		TestServer.idleUntil(() -> !names(list).isEmpty());
		assertEquals("[PE, PE给水管]", names(list).toString());

		Activity none = start(Home_SearchLabeActivity.class, "content", "xyz");
		TestServer.idleUntil(() -> none.findViewById(R.id.search_result).getVisibility() == View.VISIBLE);
	}

	@Test
	public void labelCategoriesHaveAPagePerGroup() {
		TestServer.start();
		Activity activity = start(Home_DetailLabelingActivity.class);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.detaillabeling_viewpager);
		TestServer.idleUntil(() -> pager.getAdapter() != null);
		assertEquals(4, pager.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idle();
		ListView first = (ListView) pager.getChildAt(0).findViewById(R.id.detailLabe_drawer_list);
		assertEquals("[ABS, 工程塑料, PP, PE, PVC, PC, 通用塑料]", names(first).toString());
	}
}
