/*
 * Drives the settings screen and the screens its rows start, as Robolectric activities against a
 * TestServer backend that each test starts and logs into. The first test walks one user through
 * changing the password, logging in with it, requesting a new one by phone, sending feedback and
 * logging out, and checks the backend tables and TLS path records along the way. The second test
 * feeds each failing input in turn and reads the toast each refusal posts. Helpers either click
 * and idle the main looper for local checks, or click and wait on TestServer until an expected
 * toast appears for server round trips.
 */
package com.bradano.defu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.util.ShareUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	/**
	 * Collects every String posted on the default EventBus while this instance is registered; only
	 * the logout step registers it.
	 */
	private final List<String> events = new ArrayList<String>();

	/**
	 * EventBus delivers String events to this method by its name, so it must stay public and keep
	 * this signature.
	 */
	public void onEvent(String event) {
		events.add(event);
	}

	/**
	 * Writes text straight into the view, so the screen's checks see it on the next click.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * For checks answered without the server: idling the main looper runs what the click posted,
	 * so the toast exists before it is read. If the click posts no toast, the previous one is
	 * returned.
	 */
	private static String click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * For actions that reach the backend: TestServer keeps running until the latest toast equals
	 * the expected text, so the caller continues only after the reply was handled.
	 */
	private static void await(Activity a, int id, String toast) {
		a.findViewById(id).performClick();
		TestServer.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opens the screen the settings row starts. */
	private static <T extends Activity> T open(SettingActivity settings, int row, Class<T> type) {
		// getNextStartedActivity consumes the intent the row started; the activity is then built
		// from that same intent so any extras carry over.
		settings.findViewById(row).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	@Test
	public void changeResetFeedbackAndLogOut() {
		Backend backend = TestServer.start();
		TestServer.login();
		// member is the live row in the backend table, so password changes made through the app
		// show up in it; the copy is restored in the finally block so other tests still find the
		// original password.
		Map<String, Object> member = backend.table("member").get(0);
		Map<String, Object> saved = new LinkedHashMap<String, Object>(member);
		try {
			SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
			Setting_ChangePsdActivity change = open(settings, R.id.setting_change_password, Setting_ChangePsdActivity.class);
			type(change, R.id.reset_password_now_edt, "123456");
			type(change, R.id.reset_password_new_edt, "newpass88");
			type(change, R.id.reset_password_ensure_edt, "newpass88");
			// "123456" is the stored password that the other test also treats as correct.
			await(change, R.id.reset_password_save, "密码修改成功");
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			type(login, R.id.login_username, "defu");
			type(login, R.id.login_password, "newpass88");
			// A fresh login with the new password proves the change reached the backend; finishing
			// the login screen is the success signal.
			login.findViewById(R.id.login_btn).performClick();
			TestServer.idleUntil(login::isFinishing);

			Setting_FrogetPsdActivity forget = open(settings, R.id.setting_forget_password, Setting_FrogetPsdActivity.class);
			type(forget, R.id.forget_password_etPhone, "13800000001");
			await(forget, R.id.forget_password_save, "新密码已发送到您的手机");
			// After the phone reset the stored password is no longer the one set above.
			assertNotEquals("newpass88", member.get("userPsd"));
			assertTrue(backend.sawOverTls("getmember.aspx/modpwd") && backend.sawOverTls("getlogin.aspx/pwd"));

			FeedBackActivity feedback = open(settings, R.id.setting_feedback, FeedBackActivity.class);
			type(feedback, R.id.feedback_title_edt, "报价更新慢");
			type(feedback, R.id.feedback_name_edt, "王明");
			// radio1 is expected to store "女士" as the sex, checked below.
			feedback.findViewById(R.id.feedback_radio1).performClick();
			type(feedback, R.id.feedback_phone_edt, "13800000001");
			type(feedback, R.id.feedback_email_edt, "wangming@example.com");
			type(feedback, R.id.feedback_content_edt, "希望每天更新两次");
			await(feedback, R.id.feedback_commit, "提交成功，感谢您的反馈");
			// The last row of the feedback table is the one just sent.
			List<Map<String, Object>> sent = backend.table("feedback");
			assertEquals("报价更新慢", sent.get(sent.size() - 1).get("title"));
			assertEquals("女士", sent.get(sent.size() - 1).get("sex"));

			// Registered only around the exit click and unregistered in finally, so a failure
			// cannot leave this instance on the process-wide bus for later tests.
			EventBus.getDefault().register(this);
			try {
				settings.findViewById(R.id.setting_exit).performClick();
			} finally {
				EventBus.getDefault().unregister(this);
			}
			// Exactly one event, user_safe_exit, is posted by logging out.
			assertEquals("[user_safe_exit]", events.toString());
			assertNull(BaseApplication.user_id);
			assertNull(new ShareUtil(settings).GetContent("user_id"));
			assertTrue(settings.isFinishing());
		} finally {
			// Restored in place with clear and putAll because member is the map the backend table
			// holds; replacing the reference would not undo the changes.
			member.clear();
			member.putAll(saved);
		}
	}

	@Test
	public void eachCheckIsRefusedInTurn() {
		Backend backend = TestServer.start();
		TestServer.login();
		Setting_ChangePsdActivity change = Robolectric.buildActivity(Setting_ChangePsdActivity.class).setup().get();
		// Empty fields are refused in order: current password, new password, confirmation, one
		// toast per click.
		assertEquals("请输入原密码", click(change, R.id.reset_password_save));
		type(change, R.id.reset_password_now_edt, "000000");
		assertEquals("请输入新密码", click(change, R.id.reset_password_save));
		type(change, R.id.reset_password_new_edt, "newpass88");
		assertEquals("请再次输入新密码", click(change, R.id.reset_password_save));
		type(change, R.id.reset_password_ensure_edt, "newpass99");
		// With both a wrong current password and mismatched new ones, the wrong current password
		// is what is reported, and only after a server round trip.
		await(change, R.id.reset_password_save, "原密码错误");
		type(change, R.id.reset_password_now_edt, "123456");
		// With the current password right, the mismatch between the two new passwords is reported
		// next.
		await(change, R.id.reset_password_save, "两次输入的新密码不一致");
		// Neither refused attempt changed the stored password.
		assertEquals("123456", backend.table("member").get(0).get("userPsd"));

		Setting_FrogetPsdActivity forget = Robolectric.buildActivity(Setting_FrogetPsdActivity.class).setup().get();
		// Empty, then a seven-digit number, are refused locally; a well-formed but unregistered
		// number needs the backend to refuse it.
		assertEquals("请输入手机号！", click(forget, R.id.forget_password_save));
		type(forget, R.id.forget_password_etPhone, "1380000");
		assertEquals("请输入正确的手机号！", click(forget, R.id.forget_password_save));
		type(forget, R.id.forget_password_etPhone, "13999999999");
		await(forget, R.id.forget_password_save, "该手机号未注册");

		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		// fields, values and toasts run in parallel: step i clicks commit, expects toasts[i], then
		// types values[i] into fields[i]. Phone and email each appear twice, first with a
		// malformed value whose format refusal is expected next, then a valid one. toasts has one
		// more entry than values, so the seventh click, with every field but the content filled,
		// expects the content refusal and types nothing.
		int[] fields = {R.id.feedback_title_edt, R.id.feedback_name_edt, R.id.feedback_phone_edt, R.id.feedback_phone_edt,
				R.id.feedback_email_edt, R.id.feedback_email_edt};
		String[] values = {"标题", "王明", "1380000", "13800000001", "wangming", "wangming@example.com"};
		String[] toasts = {"请输入标题", "请输入姓名", "请输入电话", "请输入正确的手机号码", "请输入邮箱", "请输入正确的邮箱", "请输入内容"};
		for (int i = 0; i < toasts.length; i++) {
			assertEquals(toasts[i], click(feedback, R.id.feedback_commit));
			if (i < values.length) {
				type(feedback, fields[i], values[i]);
			}
		}
		// The clear button empties the form, checked here on the title and email fields.
		feedback.findViewById(R.id.feedback_clear).performClick();
		assertEquals("", ((TextView) feedback.findViewById(R.id.feedback_title_edt)).getText().toString());
		assertEquals("", ((TextView) feedback.findViewById(R.id.feedback_email_edt)).getText().toString());
	}
}
