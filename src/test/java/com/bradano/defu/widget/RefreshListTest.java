package com.bradano.defu.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bradano.defu.R;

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

	private RefreshMoreListview shownList() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RefreshMoreListview list = new RefreshMoreListview(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(t, t, action, 20, y, 0);
		v.dispatchTouchEvent(ev);
		ev.recycle();
	}

	private static void pullDown(View v) {
		touch(v, MotionEvent.ACTION_DOWN, 20);
		for (int y = 60; y <= 420; y += 40) {
			touch(v, MotionEvent.ACTION_MOVE, y);
		}
		touch(v, MotionEvent.ACTION_UP, 420);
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
		View rowB = list.getChildAt(2);
		assertEquals("b", ((TextView) rowB).getText().toString());
		float y = rowB.getTop() + rowB.getHeight() / 2f;
		touch(list, MotionEvent.ACTION_DOWN, y);
		touch(list, MotionEvent.ACTION_UP, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertEquals("[2]", clicked.toString());
		assertEquals("b", list.getItemAtPosition(2));
	}

	@Test
	public void pullAndFooterFireOnlyWhenEnabled() {
		RefreshMoreListview list = shownList();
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
		pullDown(list);
		list.setPullLoadEnable(false);
		footer.performClick();
		assertEquals("[0, 0]", Arrays.toString(calls));
		assertEquals(View.GONE, footer.getVisibility());

		list.setPullRefreshEnable(true);
		pullDown(list);
		list.stopRefresh();
		list.setPullLoadEnable(true);
		footer.performClick();
		footer.performClick(); // 加载中不再触发
		assertEquals("[1, 1]", Arrays.toString(calls));

		list.stopLoadMore();
		footer.performClick();
		assertEquals("[1, 2]", Arrays.toString(calls));
	}
}
