/*
 * Drives the certificate list screen and the add/edit screen it opens, using Robolectric against
 * the TestServer backend. The tests cover loading, editing, adding with a gallery pick and crop,
 * field refusals, empty pages and failed requests. The helpers build an activity and then block in
 * TestServer.idleUntil until the asynchronous load they depend on has arrived, so each test starts
 * from a filled screen. Screens are chained by hand: the intent the list starts is read from its
 * shadow and used to build the second screen, and that screen's result code is handed back to the
 * list with receiveResult, after which the list is expected to show the change.
 */
package com.bradano.defu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.CertificateBean;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class Me_MyCertificateActivityTest {
	/**
	 * Returned by TestServer.start; the add test reads its certificate table to check what the
	 * screen stored.
	 */
	private Backend backend;

	@Before
	public void setUp() {
		backend = TestServer.start();
		// Logging in before each test is why the stored row in the add test carries userId "1".
		TestServer.login();
	}

	/**
	 * Waits until the adapter reports more than two items, so that position 1, which every test
	 * reads as the first certificate, is filled.
	 */
	private static Activity loadedList() {
		Activity list = Robolectric.buildActivity(Me_MyCertificateActivity.class).setup().get();
		TestServer.idleUntil(() -> listView(list).getAdapter() != null && listView(list).getAdapter().getCount() > 2);
		return list;
	}

	private static ListView listView(Activity a) {
		return (ListView) a.findViewById(R.id.home_dynamics_list);
	}

	private static CertificateBean row(Activity list, int position) {
		return (CertificateBean) listView(list).getItemAtPosition(position);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Reads the private typelist field by reflection and waits until five certificate kinds have
	 * loaded before the test touches the type radio buttons.
	 */
	private static Activity sendScreen(Intent intent) {
		Activity send = Robolectric.buildActivity(Me_SendCertificateActivity.class, intent).setup().get();
		TestServer.idleUntil(() -> ((List<?>) ReflectionHelpers.getField(send, "typelist")).size() == 5);
		return send;
	}

	@Test
	public void listOpensACertificateWhoseEditIsSavedAndShown() {
		Activity list = loadedList();
		CertificateBean first = row(list, 1);

		// Clicking position 1 must start the edit screen with that row's id as the "id" extra.
		listView(list).performItemClick(null, 1, 1);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(first.getId(), open.getStringExtra("id"));
		Activity edit = sendScreen(open);
		// The edit screen loads asynchronously; a name matching row 1 shows its fields came from
		// that certificate, and the right title button must then read as save.
		TestServer.idleUntil(() -> ((EditText) edit.findViewById(R.id.et_certificate_name)).getText().toString().equals(first.getName()));
		assertEquals(edit.getString(R.string.save), ((android.widget.TextView) edit.findViewById(R.id.common_righttv)).getText().toString());

		// Only the awarding authority changes, so the type check at the end shows the rest of the
		// row survives the edit.
		type(edit, R.id.et_Award_mechanism, "浙江省市场监督管理局");
		edit.findViewById(R.id.common_righttv).performClick();
		TestServer.idleUntil(edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The list receives this same result code below.
		assertEquals(9002, shadowOf(edit).getResultCode());

		// Handing back the start intent with the result makes the list reload; row 1 must then
		// show the new authority and keep its old type.
		shadowOf(list).receiveResult(open, 9002, null);
		TestServer.idleUntil(() -> "浙江省市场监督管理局".equals(row(list, 1).getAuthority()));
		assertEquals(first.getType(), row(list, 1).getType());
	}

	@Test
	public void addedCertificateWithCroppedPictureIsListed() throws Exception {
		Activity list = loadedList();
		list.findViewById(R.id.common_righttv).performClick();
		Intent add = shadowOf(list).getNextStartedActivity();
		Activity send = sendScreen(add);

		type(send, R.id.et_certificate_name, "塑料制品生产许可证");
		type(send, R.id.et_Award_mechanism, "浙江省质监局");
		type(send, R.id.et_date_of_issue, "2016-05-20");
		send.findViewById(R.id.Product_class).performClick();
		assertTrue(((RadioButton) send.findViewById(R.id.Product_class)).isChecked());

		// Writes a 600x400 JPEG to a temp file; its file Uri is what the gallery pick returns.
		File jpeg = File.createTempFile("photo", ".jpg");
		try (FileOutputStream out = new FileOutputStream(jpeg)) {
			Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		send.findViewById(R.id.write_Certificate_image).performClick();
		// Item 0 of the picture dialog is the gallery choice, and it must start ACTION_PICK on the
		// external images Uri.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(send).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// Returning the picked file makes the screen start a crop asking for an output width of
		// 340; the crop result is a 340x340 bitmap in the "data" extra.
		shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
		Intent crop = shadowOf(send).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(340, crop.getIntExtra("outputX", 0));
		shadowOf(send).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(340, 340, Bitmap.Config.ARGB_8888)));

		send.findViewById(R.id.common_righttv).performClick();
		TestServer.idleUntil(send::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// The newest certificate is the last row of the table, hence index size - 1.
		Map<String, Object> stored = backend.table("certificate").get(backend.table("certificate").size() - 1);
		assertEquals("塑料制品生产许可证", stored.get("name"));
		// Choosing the Product_class radio button is what this stored type must come from.
		assertEquals("产品类证书", stored.get("type"));
		assertEquals("1", stored.get("userId"));
		// Fetches the uploaded picture with Proxy.NO_PROXY so JVM proxy properties do not apply,
		// then checks for the JPEG start-of-image bytes 0xFF 0xD8.
		byte[] pic = new URL(String.valueOf(stored.get("pic"))).openConnection(java.net.Proxy.NO_PROXY).getInputStream().readAllBytes();
		assertEquals(0xFF, pic[0] & 0xFF);
		assertEquals(0xD8, pic[1] & 0xFF);

		// The list gets whatever result code the add screen set, and after reloading shows the new
		// certificate at row 1.
		shadowOf(list).receiveResult(add, shadowOf(send).getResultCode(), null);
		TestServer.idleUntil(() -> "塑料制品生产许可证".equals(row(list, 1).getName()));
	}

	@Test
	public void emptyFieldsAreRefusedInOrder() {
		Activity send = sendScreen(new Intent(RuntimeEnvironment.getApplication(), Me_SendCertificateActivity.class));
		View add = send.findViewById(R.id.common_righttv);
		String[] refusals = {send.getString(R.string.plsease_et_Certificate_description), send.getString(R.string.plsease_et_Award_mechanism),
				send.getString(R.string.plsease_et_date_of_issue), send.getString(R.string.plsease_choose_Certificatetype)};
		int[] fields = {R.id.et_certificate_name, R.id.et_Award_mechanism, R.id.et_date_of_issue};
		// Each pass clicks save, drains the main looper so the toast appears, checks the refusal
		// and fills only the field just refused. Pass 0 refuses the name and fills it, passes 1
		// and 2 do the same for authority and date, and pass 3 has no field left in fields, so it
		// must refuse the missing type.
		for (int i = 0; i < refusals.length; i++) {
			add.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
			if (i < fields.length) {
				type(send, fields[i], "x");
			}
		}
		// No refusal may close the screen.
		assertTrue(!send.isFinishing());
	}

	@Test
	public void emptyFirstPageShowsNoContentAndAnEmptyNextPageSaysSo() {
		// User "3" is set directly before the screen loads, so the first page is expected to come
		// back empty and the noContent view replaces the list.
		BaseApplication.user_id = "3";
		Activity empty = Robolectric.buildActivity(Me_MyCertificateActivity.class).setup().get();
		TestServer.idleUntil(() -> empty.findViewById(R.id.noContent).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, listView(empty).getVisibility());

		TestServer.login();
		Activity list = loadedList();
		int count = listView(list).getAdapter().getCount();
		// Loading past the end of the normal user's list must toast No_MoreContent and leave the
		// row count unchanged.
		list.findViewById(R.id.refresh_footer_hint).performClick();
		TestServer.idleUntil(() -> list.getString(R.string.No_MoreContent).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(count, listView(list).getAdapter().getCount());
	}

	@Test
	public void failedRefreshAndLoadMoreStopTheirIndicatorsAndKeepThePage() {
		Activity list = loadedList();
		TextView header = (TextView) list.findViewById(R.id.refresh_header_hint);
		TextView footer = (TextView) list.findViewById(R.id.refresh_footer_hint);
		// The tests rely on requests failing while http.proxyPort is 1; the finally block calls
		// TestServer.start again so later steps reach the server.
		System.setProperty("http.proxyPort", "1");
		try {
			// The header must switch to its refreshing text at once and, after the failed request,
			// back to its idle text; the footer likewise returns to its load-more text.
			Ui.pullDown(listView(list));
			assertEquals("正在刷新...", header.getText().toString());
			TestServer.idleUntil(() -> "下拉刷新".equals(header.getText().toString()));
			footer.performClick();
			TestServer.idleUntil(() -> "加载更多".equals(footer.getText().toString()));
			// pageindex still being 1 shows that neither failed request advanced the page.
			assertEquals(1, (int) ReflectionHelpers.getField(list, "pageindex"));
		} finally {
			TestServer.start();
		}
	}

	@Test
	public void aTypeTappedWithoutKindsKeepsTheScreenAndAFailedSaveCanBeSavedAgain() {
		// An empty reply to the next kind request leaves the screen with no kinds when
		// Tax_registration is tapped.
		backend.replyOnce("getpicture.aspx/kind", "");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Me_SendCertificateActivity.class).putExtra("id", "1");
		Activity edit = Robolectric.buildActivity(Me_SendCertificateActivity.class, intent).setup().get();
		// Id "1" loads an existing certificate; a non-empty name shows its data arrived before the
		// type is tapped.
		TestServer.idleUntil(() -> ((EditText) edit.findViewById(R.id.et_certificate_name)).length() > 0);
		edit.findViewById(R.id.Tax_registration).performClick();
		System.setProperty("http.proxyPort", "1");
		try {
			edit.findViewById(R.id.common_righttv).performClick();
			TestServer.idleUntil(() -> edit.getString(R.string._net_error).equals(ShadowToast.getTextOfLatestToast()));
			// After the failed save the progress dialog must be closed, and once the server is
			// back the same button saves and reports an edit success.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			TestServer.start();
		}
		edit.findViewById(R.id.common_righttv).performClick();
		TestServer.idleUntil(edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pickerOpensAgainAfterBackAndCropsAGalleryPicture() throws Exception {
		Activity send = sendScreen(new Intent(RuntimeEnvironment.getApplication(), Me_SendCertificateActivity.class));
		send.findViewById(R.id.write_Certificate_image).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		picker.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		send.findViewById(R.id.write_Certificate_image).performClick();
		// Java evaluates the first argument before the assignment in the second, so this compares
		// the cancelled dialog with the newly shown one and leaves the new one in picker.
		assertNotSame(picker, picker = ShadowAlertDialog.getLatestAlertDialog());
		shadowOf(picker).clickOnItem(0);
		// The detail test's Gallery provider supplies a content Uri; the crop intent started next
		// must carry that same Uri.
		Uri picture = Me_MyCertificateDetailActivityTest.Gallery.picture();
		shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picture));
		assertEquals(picture, shadowOf(send).getNextStartedActivity().getData());
	}
}
