/*
 * Checks ImageBrowserAcitvity's "page/total" counter, both on launch and as the pager moves. Also
 * checks the path from a tapped home banner, through the intent Home_AutoPagerAdapter starts, to
 * the browser opening at the tapped image.
 */
package com.bradano.defu.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.activity.ImageBrowserAcitvity;
import com.bradano.defu.adapter.Home_AutoPagerAdapter;
import com.bradano.defu.bean.HomeRequestBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageBrowserAcitvityTest {

	/**
	 * One local drawable string is used for every page, so each page loads the same image.
	 */
	private static final String IMG = "drawable://" + R.drawable.logo;

	@Test
	public void counterShowsPageOfTotalAndFollowsThePager() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageBrowserAcitvity.class);
		// The image list is passed as a String array under the "imgUrl" extra.
		intent.putExtra("imgUrl", new String[] {IMG, IMG, IMG});
		Activity activity = Robolectric.buildActivity(ImageBrowserAcitvity.class, intent).setup().get();
		TextView counter = (TextView) activity.findViewById(R.id.imgpage_text);
		// The counter is 1-based: page index 0 of 3 shows "1/3".
		assertEquals("1/3", counter.getText().toString());

		((ViewPager) activity.findViewById(R.id.imagebrowser_page)).setCurrentItem(2);
		// Moving the pager directly, without any tap, must update the counter.
		assertEquals("3/3", counter.getText().toString());
	}

	@Test
	public void tappedBannerOpensTheBrowserAtThatImage() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		List<HomeRequestBean.banner> banners = new ArrayList<HomeRequestBean.banner>();
		for (int i = 0; i < 3; i++) {
			HomeRequestBean.banner banner = new HomeRequestBean.banner();
			banner.setPic(IMG);
			banners.add(banner);
		}
		// Builds only the banner page at position 2 inside a bare FrameLayout, so its click
		// handler can be fired without a real pager.
		View page = (View) new Home_AutoPagerAdapter(host, banners, true)
				.instantiateItem(new FrameLayout(host), 2);
		page.performClick();

		// Robolectric records the intent rather than launching it, so the test reads it back and
		// starts the browser with it.
		Intent started = shadowOf(host).getNextStartedActivity();
		Activity browser = Robolectric.buildActivity(ImageBrowserAcitvity.class, started).setup().get();
		// "3/3" shows that the intent carried index 2 along with all three pictures.
		assertEquals("3/3", ((TextView) browser.findViewById(R.id.imgpage_text)).getText().toString());
	}
}
