/*
 * Drives the seller's fast-release form under Robolectric against the test backend that
 * TestServer.start returns, working each picker screen by hand. The pattern is: click, take the
 * intent that was started, build that child activity, act in it, then hand the child's result back
 * with receiveResult. Setup waits for the address and price-unit spinners to fill, so tests start
 * after the server's lists have arrived. Tests read the backend's upload and offer tables and the
 * toasts to check what was stored, uploaded or refused. They cover the five-photo limit, and
 * contacts and addresses added from sub-screens reaching the spinners.
 */
package com.bradano.defu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;
import com.bradano.defu.bean.SellerProductManagement;
import com.bradano.defu.widget.popwindow.CameraPopWindow;
import com.bradano.defu.widget.sidebar.SortModel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SellerFastReleaseActivityTest {
	/**
	 * Server-side rows, read by table name as lists of maps; replyOnce swaps in the reply for the
	 * next request to a path.
	 */
	private Backend backend;
	/**
	 * Kept so close() can destroy the activity; tests that rebuild the activity replace it here.
	 */
	private ActivityController<SellerFastReleaseActivity> controller;
	/**
	 * The activity under test; every helper looks its views up here.
	 */
	private Activity release;

	/** Android's media provider, asked about the camera's file: Uri (targetSdk below 30); it knows no file. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Answers every provider call with an empty bundle rather than null.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			return new Bundle();
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * A null cursor, so no query finds a row for the camera's Uri.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void open() {
		// Registered before setup(), which runs create, start and resume in one go, so the
		// provider exists for any MediaStore lookup from the start.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		backend = TestServer.start();
		TestServer.login();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		controller = Robolectric.buildActivity(SellerFastReleaseActivity.class).setup();
		release = controller.get();
		// Both lists come from the server; waiting on both keeps a test from reading a half-filled
		// form.
		TestServer.idleUntil(() -> spinner(R.id.deliver_address).getCount() > 0 && spinner(R.id.release_product_price_unit_spinner).getCount() > 0);
	}

	@After
	public void close() {
		controller.destroy();
	}

	private Spinner spinner(int id) {
		return (Spinner) release.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) release.findViewById(id)).getText().toString();
	}

	/**
	 * Only the main looper is idled, not the backend wait, so this suits refusals the form raises
	 * locally; a refusal is the latest toast.
	 */
	private String commitToast() {
		release.findViewById(R.id.fast_release_commit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Picks the category through the chooser's screens: the group and the sub-kind by row, the kind by name. */
	private void chooseCategory(int group, int sub, String name) {
		release.findViewById(R.id.release_product_choose_type).performClick();
		// The started intent must target the category chooser, with Type extra buyer_fubu.
		Intent choose = CategoryTest.next(release, Home_AllClassifyActivity.class);
		assertEquals("buyer_fubu", choose.getStringExtra("Type"));
		Activity all = Robolectric.buildActivity(Home_AllClassifyActivity.class, choose).setup().get();
		// Clicks the group row by position once the list has loaded; the kind screen it opens is
		// then built from its own intent.
		CategoryTest.loaded(all, R.id.allclassity_listview).performItemClick(null, group, 0);
		Intent open = CategoryTest.next(all, Home_NewOfferActivity.class);
		Activity kinds = Robolectric.buildActivity(Home_NewOfferActivity.class, open).setup().get();
		CategoryTest.loaded(kinds, R.id.newoffer_list).performItemClick(null, sub, 0);
		ListView drawer = CategoryTest.loaded(kinds, R.id.newoffer_drawer_list);
		// Clicks every drawer row whose name matches; if none matches, the assertion at the end
		// fails.
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			if (((SortModel) drawer.getAdapter().getItem(i)).getName().equals(name)) {
				drawer.performItemClick(null, i, 0);
			}
		}
		// Results go back inward. The kinds screen answers the chooser first, and only then does
		// the chooser have a result to pass to the form, so the two steps can't swap.
		shadowOf(all).receiveResult(open, shadowOf(kinds).getResultCode(), shadowOf(kinds).getResultIntent());
		shadowOf(release).receiveResult(choose, shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());
		assertEquals(name, text(R.id.release_product_choose_type));
	}

	private void typeBrand(String brand, String manu) {
		// Used for machinery, where tapping the title opens a two-field dialog instead of the
		// brand list. The title then shows both inputs joined by a slash, so "A" and "B" give
		// "A/B".
		release.findViewById(R.id.release_title).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.modify_2et_dialog_et)).setText(brand);
		((EditText) dialog.findViewById(R.id.modify_2et_dialog_et2)).setText(manu);
		dialog.findViewById(R.id.modify_text_dialog_confirm).performClick();
		assertEquals(brand + "/" + manu, text(R.id.release_title));
	}

	/** Takes the brand through the brand list, as a user picks the first row there. */
	private void pickBrand(String sid, String name) {
		release.findViewById(R.id.release_title).performClick();
		// The sid extra carries the chosen category's id; the first test expects "111".
		Intent open = CategoryTest.next(release, Home_FaBuPaiHaoActivity.class);
		assertEquals(sid, open.getStringExtra("sid"));
		Activity brands = Robolectric.buildActivity(Home_FaBuPaiHaoActivity.class, open).setup().get();
		ListView list = (ListView) brands.findViewById(R.id.detailLabe_drawer_list);
		// The brand list fills from the server; more than two rows must be present before row 1 is
		// clicked with its own view.
		TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		list.performItemClick(list.getChildAt(1), 1, 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The brand screen sets its result as it finishes, so its result is read only after
		// isFinishing turns true.
		TestServer.idleUntil(brands::isFinishing);
		shadowOf(release).receiveResult(open, shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
		assertEquals(name, text(R.id.release_title));
	}

	/**
	 * Writes a real 800x600 JPEG at quality 90, so code that decodes or uploads the photo gets
	 * real image bytes.
	 */
	private static File jpeg() throws Exception {
		File f = File.createTempFile("photo", ".jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/** Opens the photo sheet and taps one of its buttons; returns the sheet's content. */
	private View sheet() {
		// The sheet is a popup, reached through the application's latest popup window.
		release.findViewById(R.id.title_camera).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private void takePhoto() throws Exception {
		sheet().findViewById(R.id.take_picture).performClick();
		Intent camera = shadowOf(release).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Puts a JPEG at CameraPopWindow.upload_image_url, where the camera intent would write,
		// then reports RESULT_OK with no data intent.
		java.nio.file.Files.copy(jpeg().toPath(), new File(CameraPopWindow.upload_image_url).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		shadowOf(release).receiveResult(camera, Activity.RESULT_OK, null);
	}

	private void pickPhoto() throws Exception {
		sheet().findViewById(R.id.photograph).performClick();
		Intent pick = shadowOf(release).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The gallery pick returns a file Uri. The form then starts a crop, and the crop's "data"
		// extra supplies the final 300x300 bitmap.
		shadowOf(release).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg())));
		Intent crop = shadowOf(release).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(release).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
	}

	private GridView grid() {
		return (GridView) release.findViewById(R.id.fast_release_products_gridview);
	}

	/**
	 * Two photos, one from the camera and one from the gallery, must be uploaded before the offer
	 * is stored. The offer's imageName must list the uploaded names in upload order, joined by
	 * commas.
	 */
	@Test
	public void offerWithPhotosIsUploadedFirstThenStoredAndListed() throws Exception {
		chooseCategory(0, 0, "PP");
		LinearLayout attrs = (LinearLayout) release.findViewById(R.id.fast_release_attr_layout);
		// The chosen kind brings two attribute rows. The first row's spinner opens on the
		// please-choose prompt at position 0, and position 2 is picked.
		TestServer.idleUntil(() -> attrs.getChildCount() == 2);
		Spinner use = (Spinner) attrs.getChildAt(0).findViewById(R.id.view_fabu_content);
		assertEquals(release.getString(R.string.palease_chose), use.getItemAtPosition(0));
		use.setSelection(2);
		pickBrand("111", "F401/扬子石化");
		((EditText) release.findViewById(R.id.release_supply_num)).setText("50");
		((EditText) release.findViewById(R.id.release_product_price)).setText("8800");
		spinner(R.id.release_contact_people).setSelection(1);
		release.findViewById(R.id.futures_radiobtn).performClick();
		takePhoto();
		pickPhoto();
		assertEquals(2, grid().getAdapter().getCount());
		// Lets pending photo work finish before the upload baseline is taken.
		shadowOf(Looper.getMainLooper()).idle();

		// Baseline count, so only the uploads made by this commit are compared.
		int uploads = backend.table("upload").size();
		release.findViewById(R.id.fast_release_commit).performClick();
		TestServer.idleUntil(release::isFinishing);
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		List<Map<String, Object>> sent = backend.table("upload").subList(uploads, backend.table("upload").size());
		assertEquals(2, sent.size());
		Map<String, Object> offer = backend.table("offer").get(backend.table("offer").size() - 1);
		// Uploads named "x" and "y" must give an imageName of "x,y".
		assertEquals(sent.stream().map(u -> String.valueOf(u.get("name"))).collect(Collectors.joining(",")), offer.get("imageName"));
		assertEquals("F401/扬子石化", offer.get("productTitle"));
		assertEquals("b1010/m1010", offer.get("brandId") + "/" + offer.get("manuId"));
		assertEquals("1", offer.get("userId"));
		assertEquals("PlasticTY", offer.get("tablename"));
		assertEquals("8800", offer.get("unitPrice"));
		assertEquals("50", offer.get("quantity"));
		assertEquals("陈丽", offer.get("linkMan"));
		assertEquals("期货", offer.get("tradeMode"));
		assertEquals("11102", offer.get("attrs"));
		assertEquals("1", offer.get("shelf"));

		// Opens the stock screen for category id 2; the new offer must be the item at list
		// position 1.
		SellerProductManagementActivity stock = Robolectric.buildActivity(SellerProductManagementActivity.class,
				new Intent().putExtra("id", "2")).setup().get();
		ListView list = (ListView) stock.findViewById(R.id.seller_product_management_listview);
		TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		SellerProductManagement first = (SellerProductManagement) list.getItemAtPosition(1);
		assertEquals(offer.get("id"), first.getId());
		assertEquals("F401/扬子石化", first.getProductTitle());
	}

	@Test
	public void fivePhotosAtMostAndARemovedOneFreesAPlace() throws Exception {
		for (int i = 0; i < 5; i++) {
			pickPhoto();
		}
		assertEquals(5, grid().getAdapter().getCount());
		release.findViewById(R.id.title_camera).performClick();
		assertEquals("产品照片只能上传5张", ShadowToast.getTextOfLatestToast());

		// getView is called afresh after each change, so the cell reflects the adapter's current
		// state rather than a stale view.
		View cell = grid().getAdapter().getView(0, null, grid());
		assertEquals(View.GONE, cell.findViewById(R.id.delete_markView).getVisibility());
		cell.findViewById(R.id.img).performClick();
		cell = grid().getAdapter().getView(0, null, grid());
		assertEquals(View.VISIBLE, cell.findViewById(R.id.delete_markView).getVisibility());
		cell.findViewById(R.id.delete_markView).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(release.getString(R.string.delete_img_success), ShadowToast.getTextOfLatestToast());
		assertEquals(4, grid().getAdapter().getCount());
		View sheet = sheet();
		assertEquals("你还可以上传", ((TextView) sheet.findViewById(R.id.picture_num_text1)).getText().toString());
		assertEquals("1", ((TextView) sheet.findViewById(R.id.picture_num)).getText().toString());
	}

	@Test
	public void eachMissingPieceIsRefusedAndMachineryTypesItsBrand() {
		release.findViewById(R.id.release_title).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(release.getString(R.string.Chose_class), ShadowToast.getTextOfLatestToast());
		assertEquals(release.getString(R.string.Chose_type), commitToast());
		chooseCategory(1, 0, "卧式注塑机");
		assertEquals(release.getString(R.string.ChosePaiHao), commitToast());
		typeBrand("HTF160", "海天");
		assertEquals(release.getString(R.string.Et_gongying), commitToast());
		((EditText) release.findViewById(R.id.release_supply_num)).setText("10");
		assertEquals(release.getString(R.string.Et_danjia), commitToast());
	}

	@Test
	public void contactAndAddressAddedFromHereReachTheSpinners() {
		// The count is taken first; the new contact must land at that index, that is, be appended
		// last.
		int contacts = spinner(R.id.release_contact_people).getCount();
		release.findViewById(R.id.release_add_contacts).performClick();
		Activity add = Robolectric.buildActivity(AddContactsActivity.class, shadowOf(release).getNextStartedActivity()).setup().get();
		// Each pair is a view id written as text, and the value to type into that field.
		String[][] fields = {{"" + R.id.add_contact_name, "赵敏"}, {"" + R.id.add_contact_job, "采购"}, {"" + R.id.add_contact_mobile, "13900000009"},
				{"" + R.id.add_contact_email, "zhaomin@example.com"}};
		for (String[] f : fields) {
			((EditText) add.findViewById(Integer.parseInt(f[0]))).setText(f[1]);
		}
		add.findViewById(R.id.add_contact_commit).performClick();
		TestServer.idleUntil(() -> spinner(R.id.release_contact_people).getCount() == contacts + 1);
		assertEquals("赵敏", spinner(R.id.release_contact_people).getItemAtPosition(contacts));

		int places = spinner(R.id.deliver_address).getCount();
		release.findViewById(R.id.release_add_address).performClick();
		// An address is added two screens deep, through the address list and then its add screen;
		// each screen is built from the intent the previous one started.
		Activity addresses = Robolectric.buildActivity(BuyerShippingAddressActivity.class, shadowOf(release).getNextStartedActivity()).setup().get();
		addresses.findViewById(R.id.add_shipping_address).performClick();
		Activity address = Robolectric.buildActivity(AddAdressActivity.class, shadowOf(addresses).getNextStartedActivity()).setup().get();
		((EditText) address.findViewById(R.id.Address_abbreviation)).setText("镇海仓库");
		((EditText) address.findViewById(R.id.Adress_detail)).setText("镇海区化工路1号");
		address.findViewById(R.id.add_address_save).performClick();
		TestServer.idleUntil(() -> spinner(R.id.deliver_address).getCount() == places + 1);
		assertTrue(((String) spinner(R.id.deliver_address).getItemAtPosition(places)).contains("镇海仓库"));
	}

	/**
	 * Fills just enough for a machinery offer to pass every local check, with no photos.
	 */
	private void fillMachine() {
		chooseCategory(1, 0, "卧式注塑机");
		typeBrand("HTF160", "海天");
		((EditText) release.findViewById(R.id.release_supply_num)).setText("10");
		((EditText) release.findViewById(R.id.release_product_price)).setText("300000");
	}

	/** Submits and waits until the loading dialog is gone and a toast tells why. */
	private String failedCommit() {
		// Clears old toasts, so one from an earlier step can't satisfy the wait.
		ShadowToast.reset();
		release.findViewById(R.id.fast_release_commit).performClick();
		// Waits for both the toast and the loading dialog closing, since the test name requires
		// the dialog to end on each failure.
		TestServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null && !ShadowDialog.getLatestDialog().isShowing());
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void offerIsSentBeforeItsListsAndAttributesHaveCome() {
		controller.destroy();
		backend.replyOnce("getmember.aspx/canshu", "[{\"lianxiren\":[]},{\"jiaohuodidian\":[]},{\"quantityPar\":[]},{\"pricePar\":[]}]");
		controller = Robolectric.buildActivity(SellerFastReleaseActivity.class).setup();
		release = controller.get();
		fillMachine();
		release.findViewById(R.id.fast_release_commit).performClick();
		TestServer.idleUntil(release::isFinishing);
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		Map<String, Object> offer = backend.table("offer").remove(backend.table("offer").size() - 1);
		assertEquals("HTF160/海天", offer.get("productTitle"));
		assertEquals("||||", offer.get("quantityUnit") + "|" + offer.get("priceUnit") + "|" + offer.get("linkMan") + "|" + offer.get("shipTo") + "|" + offer.get("attrs"));
	}

	@Test
	public void failedSendsAndUploadsEndTheDialogWithAMessage() throws Exception {
		fillMachine();
		int offers = backend.table("offer").size();
		// The send is made to fail this way, expecting the network-error toast. TestServer.start
		// runs in finally so later steps reach the server even if the assertion fails.
		System.setProperty("http.proxyPort", "1");
		try {
			assertEquals(release.getString(R.string._net_error), failedCommit());
		} finally {
			TestServer.start();
		}
		// An HTML reply to the offer send gives the loading-fail toast, and no offer row is added.
		backend.replyOnce("getzhaohuo.aspx/add1", "<html>error</html>");
		assertEquals(release.getString(R.string.loading_fail), failedCommit());
		assertEquals(offers, backend.table("offer").size());

		// With a photo attached the upload comes first. A status 0 reply shows its info text, HTML
		// gives loading-fail, and an empty body gives the network error. The offer count stays
		// unchanged each time.
		pickPhoto();
		backend.replyOnce("upload.aspx", "{\"status\":\"0\",\"info\":\"图片太大\",\"img\":\"\"}");
		assertEquals("图片太大", failedCommit());
		backend.replyOnce("upload.aspx", "<html>error</html>");
		assertEquals(release.getString(R.string.loading_fail), failedCommit());
		backend.replyOnce("upload.aspx", "");
		assertEquals(release.getString(R.string._net_error), failedCommit());
		assertEquals(offers, backend.table("offer").size());
	}
}
