package com.bradano.defu.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

/** Lays a list out so its rows exist, taps a row's swipe-menu "删除", pulls a view down, reads the toast once posted. */
public final class Ui {

	static String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	static void layout(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
	}

	static View row(ListView list, int position) {
		layout(list);
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** Sends one touch event at (20, y). */
	public static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(t, t, action, 20, y, 0);
		v.dispatchTouchEvent(ev);
		ev.recycle();
	}

	/** Pulls the view down past a refresh header's threshold and lets go, which refreshes it. */
	public static void pullDown(View v) {
		touch(v, MotionEvent.ACTION_DOWN, 20);
		for (int y = 60; y <= 420; y += 40) {
			touch(v, MotionEvent.ACTION_MOVE, y);
		}
		touch(v, MotionEvent.ACTION_UP, 420);
	}

	static void swipeDelete(ListView list, int position) {
		find(row(list, position), "删除").performClick();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
