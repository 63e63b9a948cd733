/*
 * Covers the contact-index sidebar pieces. CharacterParser turns names into pinyin, and
 * PinyinComparator orders the sort letters taken from that pinyin. SideBar maps touch heights to
 * letters, reports them and shows them in a bubble TextView. The letter test builds sort letters
 * the way the comment below describes, and the touch test lays the bar out so each letter is
 * exactly 10 px tall.
 */
package com.bradano.defu.widget.sidebar;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SideBarTest {

	@Test
	public void chineseNamesGiveTheirPinyin() {
		CharacterParser parser = CharacterParser.getInstance();
		// Pinyin comes out lowercase, with no tones or spaces between syllables.
		assertEquals("suliao", parser.getSelling("塑料"));
		assertEquals("juyixi", parser.getSelling("聚乙烯"));
		// Latin letters and digits pass through unchanged, so only 树脂 is converted.
		assertEquals("ABSshuzhi5", parser.getSelling("ABS树脂5"));
	}

	@Test
	public void lettersSortAToZWithHashLast() {
		List<SortModel> list = new ArrayList<SortModel>();
		// The first letters work out to S, 5, J, A, D and #. "5" and "#" both fail [A-Z] and
		// become "#", giving A D J S # # once sorted.
		for (String name : new String[] { "塑料", "5号料", "聚乙烯", "ABS", "德富", "#料" }) {
			// as the callers do: the first letter of the pinyin, anything but A-Z is "#"
			String letter = CharacterParser.getInstance().getSelling(name).substring(0, 1).toUpperCase();
			SortModel model = new SortModel();
			model.setName(name);
			model.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
			list.add(model);
		}
		// "#" must sort after every letter.
		Collections.sort(list, new PinyinComparator());
		StringBuilder letters = new StringBuilder();
		for (SortModel model : list) {
			letters.append(model.getSortLetters());
		}
		assertEquals("ADJS##", letters.toString());
	}

	@Test
	public void touchReportsTheLetterEvenWhenATouchListenerConsumesIt() {
		SideBar sideBar = new SideBar(RuntimeEnvironment.getApplication());
		// The layout sets the height to 270 px, so the letter index is y / 10.
		sideBar.layout(0, 0, 20, 270); // 27 letters, 10 px each
		TextView bubble = new TextView(RuntimeEnvironment.getApplication());
		sideBar.setTextView(bubble);
		final List<String> letters = new ArrayList<String>();
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				letters.add(s);
			}
		});
		// This listener consumes every event, yet the asserts below require the letters to be
		// reported anyway.
		sideBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		long t = SystemClock.uptimeMillis();
		// y = 35 gives index 3, which is D after A, B and C.
		sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 35, 0));
		// y = 265 gives index 26, the last entry, "#".
		sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 265, 0));
		assertEquals("[D, #]", letters.toString());
		assertEquals("#", bubble.getText().toString());
		assertEquals(View.VISIBLE, bubble.getVisibility());
		// Lifting the finger hides the bubble with INVISIBLE, not GONE.
		sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 265, 0));
		assertEquals(View.INVISIBLE, bubble.getVisibility());
	}
}
