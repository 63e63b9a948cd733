/*
 * Tests the main screen. Its bottom tabs show one fragment at a time, the purchase tab opens a
 * separate screen, and on start the screen checks the backend for a newer release and handles a
 * session that is too old. Logs tagged json and Response are scanned to learn when the update
 * check answered and which push alias was set. The update test adds a newer release row, accepts
 * the dialog, runs the download service by hand and checks the install intent. It removes the row
 * in finally so other tests see only the app's own release.
 */
package com.bradano.defu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.service.AppUpgradeService;
import com.bradano.defu.util.ShareUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** True once the update check has been answered with this release. */
	private static boolean checked(String version) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("json")) {
			// The screen logs the server version under the json tag once the check replies, so
			// this exact line means the check finished with that version.
			if (item.msg.equals("Service_version:" + version)) {
				return true;
			}
		}
		return false;
	}

	private static boolean logged(String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Response")) {
			if (item.msg.equals(msg)) {
				return true;
			}
		}
		return false;
	}

	private static boolean shown(MainActivity main, int id) {
		// Tab fragments are hidden rather than removed, so a tab counts as shown when its fragment
		// is not hidden.
		return !main.getSupportFragmentManager().findFragmentById(id).isHidden();
	}

	@Test
	public void opensOnHomeAndTabsSwitch() {
		TestServer.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(main, R.id.fragment_home));
		assertFalse(shown(main, R.id.fragment_supply) || shown(main, R.id.fragment_find) || shown(main, R.id.fragment_me));
		int blue = main.getResources().getColor(R.color.whiteblue);
		// Each pair holds a tab button and its fragment. Home comes last, so the loop ends on the
		// tab the screen started with.
		int[][] tabs = {{R.id.supply_radio, R.id.fragment_supply}, {R.id.find_radio, R.id.fragment_find}, {R.id.me_radio, R.id.fragment_me},
				{R.id.home_radio, R.id.fragment_home}};
		for (int[] tab : tabs) {
			main.findViewById(tab[0]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(shown(main, tab[1]));
			assertEquals(blue, ((ColorDrawable) main.findViewById(tab[0]).getBackground()).getColor());
			for (int[] other : tabs) {
				// Every fragment other than the clicked tab's must be hidden.
				assertTrue(other == tab || !shown(main, other[1]));
			}
		}
		main.findViewById(R.id.me_radio).performClick();
		// ShowOfferFragment switches to the supply tab from code, hiding the me fragment and
		// highlighting the supply button.
		main.ShowOfferFragment();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shown(main, R.id.fragment_me));
		assertTrue(shown(main, R.id.fragment_supply));
		assertEquals(blue, ((ColorDrawable) main.findViewById(R.id.supply_radio).getBackground()).getColor());
		assertFalse(shown(main, R.id.fragment_purchase));
		// Purchase has no fragment of its own; its button starts the nearby purchase screen
		// instead.
		main.findViewById(R.id.purchase_radio).performClick();
		assertEquals(NearbyPurchaseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// the release on the backend is the app's own: no update dialog
		TestServer.idleUntil(() -> checked("1.0"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// TestServer.start returns the backend, which is used here to confirm the update request
		// went over TLS.
		assertTrue(TestServer.start().sawOverTls("update.aspx"));
	}

	@Test
	public void purchaseButtonOfflineIsRefused() {
		TestServer.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the purchase button only shows the network-error toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		main.findViewById(R.id.purchase_radio).performClick();
		assertEquals(main.getString(R.string._net_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void newerReleaseIsDownloadedAndInstalled() throws Exception {
		Backend backend = TestServer.start();
		Map<String, Object> release = new LinkedHashMap<>();
		release.put("version", "1.1");
		// Version 1.1 is newer than the app's 1.0, so the check shows the update dialog. The
		// download URL must end with this file name.
		release.put("file", "defu-1.0.apk");
		List<Map<String, Object>> releases = backend.table("release");
		releases.add(release);
		try {
			// External storage is marked mounted so the download has somewhere to write.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			TestServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(main.getString(R.string.Check_new_version), shadowOf(dialog).getMessage());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent start = shadowOf(main).getNextStartedService();
			assertEquals(AppUpgradeService.class.getName(), start.getComponent().getClassName());
			String download = start.getStringExtra("download");
			assertTrue(download.endsWith("/files/defu-1.0.apk"));

			AppUpgradeService service = Robolectric.buildService(AppUpgradeService.class, start).create().get();
			// onStartCommand is called directly to run the download with the intent the activity
			// sent.
			service.onStartCommand(start, 0, 1);
			NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
			// Notification 0 is the download progress notification, with a ticker text and a
			// custom content view.
			assertEquals("开始下载更新", shadowOf(nm).getNotification(0).tickerText);
			assertNotNull(shadowOf(nm).getNotification(0).contentView);
			// The install intent is started from the application, so the test polls the
			// application's shadow until it appears.
			TestServer.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
			Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			File apk = new File(install.getData().getPath());
			// The file named by the install intent holds the bytes the backend served for the
			// release.
			assertEquals("release package 1.0", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
			// The progress notification is gone once the install has started.
			assertEquals(0, shadowOf(nm).size());
			// a sticky restart after the system killed the service brings no intent
			service.onStartCommand(null, 0, 2);
			// Such a restart must post no notification.
			assertEquals(0, shadowOf(nm).size());
		} finally {
			releases.remove(release);
		}
	}

	@Test
	public void failedUpdateCheckShowsItsToast() {
		TestServer.start();
		// The test relies on HTTPS proxy port 1 to make the update check fail, so the
		// update-failed toast shows and no dialog appears. finally calls TestServer.start to
		// restore normal requests.
		System.setProperty("https.proxyPort", "1");
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			TestServer.idleUntil(() -> ShadowToast.showedToast(main.getString(R.string.Updata_fail)));
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			TestServer.start();
		}
	}

	@Test
	public void sessionOlderThanSevenDaysIsLoggedOut() {
		TestServer.start();
		ShareUtil prefs = new ShareUtil(RuntimeEnvironment.getApplication());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// One day in milliseconds. Login times 6 and 8 days ago fall on either side of the
		// seven-day limit.
		long day = 24 * 60 * 60 * 1000L;

		prefs.SetContent("user_id", "1");
		prefs.SetContent("LoginTime", format.format(new Date(System.currentTimeMillis() - 6 * day)));
		BaseApplication.user_id = "1";
		BaseApplication.username = "defu";
		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", BaseApplication.user_id);
		// A valid session keeps the user and sets the push alias to the user name, which shows up
		// in the Response log.
		assertTrue(logged("resoponse:Alias:defu"));

		prefs.SetContent("LoginTime", format.format(new Date(System.currentTimeMillis() - 8 * day)));
		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// An expired session clears the static user fields and both stored preferences, and the
		// alias is reset to a single space.
		assertNull(BaseApplication.user_id);
		assertNull(BaseApplication.username);
		assertNull(prefs.GetContent("user_id"));
		assertNull(prefs.GetContent("LoginTime"));
		assertTrue(logged("resoponse:Alias: "));
	}
}
