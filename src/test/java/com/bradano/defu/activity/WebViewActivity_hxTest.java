/*
 * Launches WebViewActivity_hx under Robolectric with a url and a title extra, then checks four
 * things: the title bar shows the title, the WebView loaded the url, JavaScript is on, and an
 * alert from a page script becomes an AlertDialog with the expected title and the alert text as
 * its message.
 */
package com.bradano.defu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.bradano.defu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivity_hxTest {

	@Test
	public void loadsTheUrlUnderTheTitleAndShowsScriptAlerts() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity_hx.class);
		intent.putExtra("url", "http://www.quote-center.example/n_app/app/chart_index.aspx");
		intent.putExtra("title", "消息中心");
		// setup() takes the activity through create, start and resume, so the extras have been
		// read and the load issued before any assertion runs.
		Activity a = Robolectric.buildActivity(WebViewActivity_hx.class, intent).setup().get();
		WebView web = (WebView) a.findViewById(R.id.goodswebview);
		assertEquals("消息中心", ((TextView) a.findViewById(R.id.common_stv_title)).getText().toString());
		assertEquals("http://www.quote-center.example/n_app/app/chart_index.aspx", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());

		// onJsAlert is called directly on the chrome client the activity installed, with no
		// JsResult; returning true means the client handled the alert itself rather than leaving
		// it to the WebView.
		assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, "", "已收藏", null));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Defu", shadowOf(alert).getTitle().toString());
		assertEquals("已收藏", shadowOf(alert).getMessage().toString());
	}
}
