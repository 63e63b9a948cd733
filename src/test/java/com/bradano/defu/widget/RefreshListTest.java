/*
 * Tests RefreshMoreListview, a list with a header row and a footer. Item clicks report positions
 * that count the header, and pull-to-refresh and load-more fire only while enabled. A second
 * load-more is refused until stopLoadMore is called. Each test builds a fresh activity and list
 * through shownList.
 */
package com.bradano.defu.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.activity.Ui;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RefreshListTest {

	/**
	 * Sets the list as content and idles the main looper so layout runs and child views exist for
	 * getChildAt and touches.
	 */
	private RefreshMoreListview shownList() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RefreshMoreListview list = new RefreshMoreListview(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}


	@Test
	public void headerIsRowZeroSoAdapterRowIIsPositionIPlusOne() {
		RefreshMoreListview list = shownList();
		final List<Integer> clicked = new ArrayList<Integer>();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked.add(position);
			}
		});
		// Child 0 is the header and child 1 is "a", so child 2 is "b".
		View rowB = list.getChildAt(2);
		assertEquals("b", ((TextView) rowB).getText().toString());
		// Touches the vertical middle of row "b", so the hit lands inside that row.
		float y = rowB.getTop() + rowB.getHeight() / 2f;
		Ui.touch(list, MotionEvent.ACTION_DOWN, y);
		Ui.touch(list, MotionEvent.ACTION_UP, y);
		// Idling lets the tap that the touch sequence posts reach the click listener.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// Adapter row 1 ("b") is reported as position 2, so callers must use getItemAtPosition
		// rather than indexing the adapter.
		assertEquals("[2]", clicked.toString());
		assertEquals("b", list.getItemAtPosition(2));
	}

	@Test
	public void pullAndFooterFireOnlyWhenEnabled() {
		RefreshMoreListview list = shownList();
		// calls[0] counts onRefresh and calls[1] counts onLoadMore.
		final int[] calls = new int[2];
		list.setXListViewListener(new RefreshMoreListview.IXListViewListener() {
			@Override
			public void onRefresh() {
				calls[0]++;
			}

			@Override
			public void onLoadMore() {
				calls[1]++;
			}
		});
		TextView footer = (TextView) list.findViewById(R.id.refresh_footer_hint);

		list.setPullRefreshEnable(false);
		Ui.pullDown(list);
		list.setPullLoadEnable(false);
		footer.performClick();
		assertEquals("[0, 0]", Arrays.toString(calls));
		// With load disabled, the footer hint is GONE as well as ignoring clicks.
		assertEquals(View.GONE, footer.getVisibility());

		list.setPullRefreshEnable(true);
		Ui.pullDown(list);
		// stopRefresh ends the refresh, so the counts below come only from footer clicks.
		list.stopRefresh();
		list.setPullLoadEnable(true);
		footer.performClick();
		// The second click comes while the first load is still running, so it must not fire again
		// and the count stays at 1.
		footer.performClick(); // 加载中不再触发
		assertEquals("[1, 1]", Arrays.toString(calls));

		list.stopLoadMore();
		// stopLoadMore ends the load, so the next footer click fires again.
		footer.performClick();
		assertEquals("[1, 2]", Arrays.toString(calls));
	}
}
