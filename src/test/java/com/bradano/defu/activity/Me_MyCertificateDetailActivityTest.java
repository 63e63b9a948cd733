/*
 * Exercises the certificate detail screen, opened with id "1", against TestServer. The tests check
 * what the screen shows when kinds are empty, the order of its empty-field refusals, a send that
 * fails and is repeated, and the picture dialog with a gallery pick and crop. Gallery is a content
 * provider that answers with one fixed row naming a JPEG written by picture(); the list test
 * reuses it.
 */
package com.bradano.defu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class Me_MyCertificateDetailActivityTest {

	/** A gallery whose rows hold the picture's path in the _data column, not in column 1. */
	public static class Gallery extends SellerFastReleaseActivityTest.MediaProvider {
		/**
		 * Authority the provider is registered under; picture() returns this Uri as the picked
		 * image.
		 */
		static final Uri PICTURE = Uri.parse("content://com.bradano.defu.test.gallery/images/1");
		/**
		 * Static so that query, run on the provider instance Robolectric creates, sees the path
		 * that picture() recorded; picture() must run before any query.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "description", "_data"});
			cursor.addRow(new Object[] {1, null, path});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		/**
		 * Writes a 600x400 JPEG at quality 90 to a temp file, records its path, then registers the
		 * provider under PICTURE's authority so resolver queries on that Uri reach it.
		 */
		static Uri picture() throws Exception {
			File jpeg = File.createTempFile("gallery", ".jpg");
			try (FileOutputStream out = new FileOutputStream(jpeg)) {
				Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			path = jpeg.getPath();
			Robolectric.setupContentProvider(Gallery.class, PICTURE.getAuthority());
			return PICTURE;
		}
	}

	/**
	 * setup() takes the activity through create, start and resume before it is returned.
	 */
	private static Activity detail() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Me_MyCertificateDetailActivity.class).putExtra("id", "1");
		return Robolectric.buildActivity(Me_MyCertificateDetailActivity.class, intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void runFromItsIntentItOnlyLogsTheCertificateAndRefusesAnEmptyName() {
		TestServer.start().replyOnce("getpicture.aspx/kind", "");
		TestServer.login();
		Activity detail = detail();
		// The only sign that the certificate loaded is a Response log line holding one of its
		// values; the title still reads Add_Certificate and the name stays empty.
		TestServer.idleUntil(() -> ShadowLog.getLogsForTag("Response").stream().anyMatch(l -> l.msg.contains("国税地税合一")));
		detail.findViewById(R.id.Product_class).performClick();
		assertEquals(detail.getString(R.string.Add_Certificate), ((TextView) detail.findViewById(R.id.common_stv_title)).getText().toString());
		assertEquals("", ((EditText) detail.findViewById(R.id.et_certificate_name)).getText().toString());

		// An empty name must be refused with no progress dialog left open; once a name is typed,
		// the refusal moves on to the awarding authority.
		detail.findViewById(R.id.common_righttv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(detail.getString(R.string.plsease_et_Certificate_description), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		type(detail, R.id.et_certificate_name, "排污许可证");
		detail.findViewById(R.id.common_righttv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(detail.getString(R.string.plsease_et_Award_mechanism), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTypeTakesItsLoadedKindAndAFailedSendCanBeSentAgain() {
		Backend backend = TestServer.start();
		TestServer.login();
		Activity detail = detail();
		// Waits through the private typelist field for all five kinds, so Product_class can map to
		// a loaded kind.
		TestServer.idleUntil(() -> ((List<?>) ReflectionHelpers.getField(detail, "typelist")).size() == 5);
		type(detail, R.id.et_certificate_name, "排污许可证");
		type(detail, R.id.et_Award_mechanism, "宁波市生态环境局");
		type(detail, R.id.et_date_of_issue, "2017-03-01");
		detail.findViewById(R.id.Product_class).performClick();

		// Requests fail while http.proxyPort is 1; after the net-error toast the dialog must be
		// closed, and after TestServer.start the same button sends successfully.
		System.setProperty("http.proxyPort", "1");
		try {
			detail.findViewById(R.id.common_righttv).performClick();
			TestServer.idleUntil(() -> detail.getString(R.string._net_error).equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			TestServer.start();
		}
		detail.findViewById(R.id.common_righttv).performClick();
		TestServer.idleUntil(detail::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Map<String, Object> stored = backend.table("certificate").get(backend.table("certificate").size() - 1);
		// The row is removed before the check, so the table loses it again whether or not the
		// assertion passes.
		backend.table("certificate").remove(stored);
		// Name and type are joined so a failure shows both values together.
		assertEquals("排污许可证 产品类证书", stored.get("name") + " " + stored.get("type"));
	}

	@Test
	public void pickerOpensAgainAfterBackingOutAndCropsAGalleryPicture() throws Exception {
		TestServer.start();
		TestServer.login();
		Activity detail = detail();
		detail.findViewById(R.id.write_Certificate_image).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// Cancelling the dialog, and later a RESULT_CANCELED from the picker, must each leave the
		// button able to show a fresh dialog.
		picker.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		detail.findViewById(R.id.write_Certificate_image).performClick();
		assertNotSame(picker, picker = ShadowAlertDialog.getLatestAlertDialog());
		shadowOf(picker).clickOnItem(0);
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		detail.findViewById(R.id.write_Certificate_image).performClick();
		assertNotSame(picker, picker = ShadowAlertDialog.getLatestAlertDialog());

		shadowOf(picker).clickOnItem(0);
		Uri picture = Gallery.picture();
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picture));
		Intent crop = shadowOf(detail).getNextStartedActivity();
		assertEquals(picture, crop.getData());
		shadowOf(detail).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(340, 340, Bitmap.Config.ARGB_8888)));
		// The cropped bitmap must be written to defu/Certificate.jpg under external storage; its
		// existence is the only check on it.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "defu/Certificate.jpg").isFile());
	}
}
