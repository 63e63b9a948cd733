/*
 * Builds a TagCloudView with two tags and taps the second. The tag's label fields must go out as
 * the last app broadcast, with the Add_Labeling action.
 */
package com.bradano.defu.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TagCloudViewTest {

	@Test
	public void tagTapBroadcastsItsLabel() {
		Application app = RuntimeEnvironment.getApplication();
		// The Tag constructor arguments map to extras as follows: the first is "name", the second
		// is "type" and the fourth is "id".
		TagCloudView cloud = new TagCloudView(app, 480, 400,
				Arrays.asList(new Tag("PP", "1", 0, "11"), new Tag("聚乙烯", "2", 0, "12")), 0, -40);
		// Child 1 is the second tag, 聚乙烯.
		cloud.getChildAt(1).performClick();

		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Only the most recent broadcast is checked, so earlier ones from setup don't matter.
		Intent intent = sent.get(sent.size() - 1);
		assertEquals("com.bradano.defu.Add_Labeling", intent.getAction());
		assertEquals("12", intent.getStringExtra("id"));
		assertEquals("聚乙烯", intent.getStringExtra("name"));
		assertEquals("2", intent.getStringExtra("type"));
	}
}
