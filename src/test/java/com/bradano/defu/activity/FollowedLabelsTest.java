/*
 * Robolectric tests for following product labels: the my-follows list, the hot-label cloud, label
 * search, the category pager and its sidebar. They share static helpers that other test classes
 * reuse: start() launches an activity with string extras, names() reads the label names between a
 * list's header and trailing row, tapRow() clicks a label by name, and confirm() accepts the
 * latest alert dialog. Each follow or unfollow goes through a confirmation dialog and is checked
 * directly in the backend's follow table.
 */
package com.bradano.defu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class FollowedLabelsTest {
	/**
	 * Name of the backend table that holds follow rows, each with userId, pid, name and types.
	 */
	static final String FOLLOWS = "guanzhu";

	/**
	 * Extras come as key/value pairs, so the array length must be even; an odd length makes
	 * extras[i + 1] throw.
	 */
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
		// Adding 1 turns the index in names() back into an adapter position. A name that is not
		// shown gives -1 + 1 = 0, which the assertion rejects.
		int row = names(list).indexOf(name) + 1;
		assertTrue(name, row > 0);
		// The row view is passed as null; only the position is needed to open the confirmation
		// dialog.
		list.performItemClick(null, row, 0);
	}

	static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void myFollowsListAndDeleteUntilEmpty() {
		Backend backend = TestServer.start();
		// Sets the user id directly instead of logging in, so that only the two seeded rows belong
		// to this user.
		BaseApplication.user_id = "h9-user";
		for (String name : new String[] {"PVC", "ABS"}) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("id", name.equals("PVC") ? "9001" : "9002");
			row.put("userId", "h9-user");
			row.put("pid", name.equals("PVC") ? "113" : "121");
			row.put("name", name);
			row.put("types", "PlasticTY");
			backend.table(FOLLOWS).add(row);
		}
		Activity activity = start(Home_AttentionActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.detailLabe_drawer_list);
		TestServer.idleUntil(() -> names(list).size() == 2);
		// The rows were inserted as PVC then ABS but are shown as ABS, PVC, so the screen sorts by
		// name.
		assertEquals("[ABS, PVC]", names(list).toString());

		tapRow(list, "ABS");
		confirm();
		TestServer.idleUntil(() -> names(list).size() == 1);
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
		tapRow(list, "PVC");
		confirm();
		TestServer.idleUntil(() -> names(list).isEmpty());
		// Once the last follow is removed the empty-result view becomes visible, and the backend
		// holds no rows for the user.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.search_result).getVisibility());
		assertTrue(backend.table(FOLLOWS).stream().noneMatch(r -> "h9-user".equals(r.get("userId"))));
	}

	/**
	 * Checks the backend table for a follow by user, label id and label type.
	 */
	static boolean follows(Backend backend, String user, String pid, String types) {
		return backend.table(FOLLOWS).stream().anyMatch(r -> user.equals(r.get("userId")) && pid.equals(r.get("pid")) && types.equals(r.get("types")));
	}

	@Test
	public void hotLabelsCloudFollowsATappedLabelAndLeadsOn() {
		Backend backend = TestServer.start();
		TestServer.login();
		Activity activity = start(Home_MyAttentionActivity.class);
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.myattention_container);
		TestServer.idleUntil(() -> container.getChildCount() > 0);
		ViewGroup cloud = (ViewGroup) container.getChildAt(0);
		// The first label in the cloud is expected to be PP.
		assertEquals("PP", ((TextView) cloud.getChildAt(0)).getText().toString());
		for (int i = 0; i < cloud.getChildCount(); i++) {
			if (((TextView) cloud.getChildAt(i)).getText().toString().equals("注塑机")) {
				cloud.getChildAt(i).performClick();
			}
		}
		// Idling lets the tap's confirmation dialog appear before confirm() looks for it.
		shadowOf(Looper.getMainLooper()).idle();
		confirm();
		// The logged-in test user is id 1. The tapped machine label must be stored with pid 71 and
		// type PlasticJX.
		TestServer.idleUntil(() -> follows(backend, "1", "71", "PlasticJX"));

		activity.findViewById(R.id.myattention_layout_search).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Searching with an empty box only shows a prompt toast; no screen is started.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.myattention_et_search)).setText("PE");
		activity.findViewById(R.id.myattention_layout_search).performClick();
		assertEquals("PE", shadowOf(activity).getNextStartedActivity().getStringExtra("content"));
		activity.findViewById(R.id.common_righttv).performClick();
		assertEquals(Home_AttentionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.myattention_more).performClick();
		assertEquals(Home_DetailLabelingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Clearing the user id simulates being logged out. The my-follows button must then show
		// the login-required toast instead of opening the list.
		BaseApplication.user_id = null;
		activity.findViewById(R.id.common_righttv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("登录后可见", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void labelSearchListsMatchesOrSaysNone() {
		Backend backend = TestServer.start();
		TestServer.login();
		// A lowercase keyword still matches the uppercase PE labels.
		Activity found = start(Home_SearchLabeActivity.class, "content", "pe");
		ListView list = (ListView) found.findViewById(R.id.detailLabe_drawer_list);
		TestServer.idleUntil(() -> !names(list).isEmpty());
		assertEquals("[PE, PE给水管]", names(list).toString());
		// Counted before the tap, because the table may already hold rows for pid 112; the wait
		// then expects exactly one more.
		long before = backend.table(FOLLOWS).stream().filter(r -> "112".equals(r.get("pid"))).count();
		tapRow(list, "PE");
		confirm();
		TestServer.idleUntil(() -> backend.table(FOLLOWS).stream().filter(r -> "112".equals(r.get("pid"))).count() == before + 1);
		assertTrue(backend.table(FOLLOWS).stream().anyMatch(r -> "1".equals(r.get("userId")) && "112".equals(r.get("pid"))));

		Activity none = start(Home_SearchLabeActivity.class, "content", "xyz");
		// A keyword with no match shows the empty-result view instead of an empty list.
		TestServer.idleUntil(() -> none.findViewById(R.id.search_result).getVisibility() == View.VISIBLE);
		ListView pipes = (ListView) start(Home_SearchLabeActivity.class, "content", "给水").findViewById(R.id.detailLabe_drawer_list);
		TestServer.idleUntil(() -> !names(pipes).isEmpty());
		assertEquals("[PE给水管]", names(pipes).toString());
	}

	@Test
	public void labelCategoriesHaveAPagePerGroupAndFollowWithTheirType() {
		Backend backend = TestServer.start();
		TestServer.login();
		Activity activity = start(Home_DetailLabelingActivity.class);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.detaillabeling_viewpager);
		TestServer.idleUntil(() -> pager.getAdapter() != null);
		// One page per label group, four in all.
		assertEquals(4, pager.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idle();
		ListView first = (ListView) pager.getChildAt(0).findViewById(R.id.detailLabe_drawer_list);
		// The first page lists the labels in the order shown here, which is not alphabetical.
		assertEquals("[ABS, 工程塑料, PP, PE, PVC, PC, 通用塑料]", names(first).toString());
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		ListView moulds = null;
		// The pager's children are found by page title rather than by index, because after
		// setCurrentItem(2) the kept child views need not follow page order.
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView title = (TextView) pager.getChildAt(i).findViewById(R.id.detaillabeling_page_title);
			if (title.getText().toString().equals("塑料模具")) {
				moulds = (ListView) pager.getChildAt(i).findViewById(R.id.detailLabe_drawer_list);
			}
		}
		tapRow(moulds, "注塑模具");
		confirm();
		// The follow must carry the mould group's type PlasticMJ together with the label's pid and
		// name.
		TestServer.idleUntil(() -> backend.table(FOLLOWS).stream().anyMatch(r -> "1".equals(r.get("userId")) && "81".equals(r.get("pid"))
				&& "PlasticMJ".equals(r.get("types")) && "注塑模具".equals(r.get("name"))));
	}

	@Test
	public void hotLabelsSurviveAnEmptyFollowReplyAndAnErrorPage() {
		Backend backend = TestServer.start();
		TestServer.login();
		Activity activity = start(Home_MyAttentionActivity.class);
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.myattention_container);
		TestServer.idleUntil(() -> container.getChildCount() > 0);
		((ViewGroup) container.getChildAt(0)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// An empty reply to the add request must be reported with the network-error toast.
		backend.replyOnce("getguanzhu.aspx/add", "");
		confirm();
		String failed = activity.getString(R.string._net_error);
		TestServer.idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));

		// The toast is reset so the next wait cannot be satisfied by the toast just shown.
		ShadowToast.reset();
		// An HTML error page in place of the hot-label JSON must also give the network-error toast
		// and dismiss the loading dialog.
		backend.replyOnce("getguanzhu.aspx/remen", "<html>error</html>");
		start(Home_MyAttentionActivity.class);
		TestServer.idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aSidebarLetterMovesItsOwnPagesList() {
		TestServer.start();
		TestServer.login();
		Activity activity = start(Home_DetailLabelingActivity.class);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.detaillabeling_viewpager);
		TestServer.idleUntil(() -> pager.getAdapter() != null);
		shadowOf(Looper.getMainLooper()).idle();
		ListView first = (ListView) pager.getChildAt(0).findViewById(R.id.detailLabe_drawer_list);
		View bar = pager.getChildAt(0).findViewById(R.id.detailLaber_sidrbar);
		long t = SystemClock.uptimeMillis();
		// the letter T (通用塑料), which only the first page has
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 19.5f / 27, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// Touching the letter must scroll the list on the same page away from the top.
		assertTrue(first.getFirstVisiblePosition() > 0);
	}
}
