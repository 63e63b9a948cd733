/*
 * Saves a member's name, avatar and company name through the user info screens against TestServer,
 * checking the backend's member and company rows and the EventBus strings posted. Both screens are
 * started with a UserInfoBean extra that prefills their fields. The avatar path feeds a gallery
 * pick and then a crop result back through ShadowActivity, waits for the upload toast and
 * downloads the stored logo URL. The member and company rows are live maps, copied first and
 * restored in finally, where the bus is also unregistered.
 */
package com.bradano.defu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;
import com.bradano.defu.bean.UserInfoBean;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

	/**
	 * Collects every String posted on the default EventBus while this instance is registered.
	 */
	private final List<String> events = new ArrayList<String>();

	/**
	 * EventBus delivers String events here by this method name.
	 */
	public void onEvent(String event) {
		events.add(event);
	}

	private static TextView field(Activity a, int id) {
		return (TextView) a.findViewById(id);
	}

	/**
	 * Clicks the save button and waits on TestServer until the expected toast shows, so the
	 * backend row is updated before it is checked.
	 */
	private static void save(Activity a, String toast) {
		a.findViewById(R.id.user_info_save).performClick();
		TestServer.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void memberAndCompanyDetailsAndAvatarAreSaved() throws Exception {
		Backend backend = TestServer.start();
		TestServer.login();
		Map<String, Object> member = backend.table("member").get(0);
		Map<String, Object> company = backend.table("company").get(0);
		// Copies taken before any change, so the finally block can put both live rows back as they
		// were.
		Map<String, Object> savedMember = new LinkedHashMap<String, Object>(member);
		Map<String, Object> savedCompany = new LinkedHashMap<String, Object>(company);
		EventBus.getDefault().register(this);
		try {
			UserInfoBean info = new UserInfoBean();
			info.setTrueName("王明");
			info.setCompanyName("宁波德孚塑化有限公司");
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("infoDatas", info);
			// The screen's name field shows the bean's true name.
			UserInfoActivity user = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
			assertEquals("王明", field(user, R.id.user_info_truename).getText().toString());
			field(user, R.id.user_info_truename).setText("王小明");
			save(user, "修改成功");
			assertEquals("王小明", member.get("name"));
			// Saving the name posts exactly one event, username_change.
			assertEquals("[username_change]", events.toString());

			user.findViewById(R.id.user_info_icon).performClick();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			// The photograph item of the avatar popup starts an ACTION_PICK for a result.
			popup.getContentView().findViewById(R.id.photograph).performClick();
			ShadowActivity.IntentForResult pick = shadowOf(user).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
			// Returning an image URI from the pick makes the screen start a crop for a result.
			shadowOf(user).receiveResult(pick.intent, Activity.RESULT_OK,
					new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
			ShadowActivity.IntentForResult crop = shadowOf(user).getNextStartedActivityForResult();
			assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
			// The crop result carries an 8 by 8 bitmap in the data extra, which the screen
			// uploads.
			shadowOf(user).receiveResult(crop.intent, Activity.RESULT_OK,
					new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
			TestServer.idleUntil(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
			// The stored logo URL must serve non-empty content, proving the upload landed.
			try (InputStream logo = new URL((String) member.get("logo")).openStream()) {
				assertTrue(logo.readAllBytes().length > 0);
			}

			intent = new Intent(RuntimeEnvironment.getApplication(), UserCompanyInfoActivity.class).putExtra("info", info);
			UserCompanyInfoActivity com = Robolectric.buildActivity(UserCompanyInfoActivity.class, intent).setup().get();
			assertEquals("宁波德孚塑化有限公司", field(com, R.id.company_info_name).getText().toString());
			field(com, R.id.company_info_name).setText("宁波德孚新材料有限公司");
			save(com, "修改成功");
			assertEquals("宁波德孚新材料有限公司", company.get("L_ComName"));
			// After the company save, three strings have been posted in total, counting
			// username_change.
			assertEquals(3, events.size());
		} finally {
			EventBus.getDefault().unregister(this);
			member.clear();
			member.putAll(savedMember);
			company.clear();
			company.putAll(savedCompany);
		}
	}
}
