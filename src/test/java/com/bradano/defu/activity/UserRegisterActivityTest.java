/*
 * Registers a new member in two steps against TestServer, then logs that account in as buyer and
 * as seller, and separately checks every refusal both registration screens give. Step one takes
 * the mobile number, an SMS code the backend records in its smscode table, the password twice and
 * the agreement; step two takes the account and company details and only then sends everything.
 * Helpers type text, click and idle to read the latest toast, and find the first backend row whose
 * column equals a value. Login success is seen through EventBus strings, BaseApplication statics
 * and ShareUtil preferences.
 */
package com.bradano.defu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.util.MyTime;
import com.bradano.defu.util.ShareUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class UserRegisterActivityTest {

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

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * Idling the main looper runs what the click posted, so the toast exists before it is read.
	 */
	private static String click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Returns the first row whose column equals value, or null when none does; rows missing the
	 * column never match.
	 */
	private static Map<String, Object> row(Backend backend, String table, String key, String value) {
		for (Map<String, Object> r : backend.table(table)) {
			if (value.equals(r.get(key))) {
				return r;
			}
		}
		return null;
	}

	@Test
	public void registerInTwoStepsThenLogInAsBuyerAndAsSeller() {
		Backend backend = TestServer.start();
		// No login first, since the test registers a new user.
		UserRegisterActivity reg = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		type(reg, R.id.user_register_mobile, "13912340001");
		reg.findViewById(R.id.user_sms_verify).performClick();
		TestServer.idleUntil(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		// The SMS code is read from the backend table, because the test has no phone to receive
		// it.
		String code = (String) row(backend, "smscode", "tel", "13912340001").get("code");
		// Right after sending, the button shows a countdown starting at 59 before the re-acquire
		// text.
		assertEquals("59" + reg.getString(R.string.second_re_acquisition),
				((TextView) reg.findViewById(R.id.user_sms_verify)).getText().toString());
		type(reg, R.id.user_sms_verification, code);
		type(reg, R.id.user_register_psd, "abc12345");
		type(reg, R.id.user_ensure_psd, "abc12345");
		((CheckBox) reg.findViewById(R.id.register_agreement)).setChecked(true);
		reg.findViewById(R.id.user_register_next_btn).performClick();

		// Next starts the detail screen; it is built from that intent so step one's values reach
		// step two.
		Intent next = shadowOf(reg).getNextStartedActivity();
		UserRegisterDetailActivity detail = Robolectric.buildActivity(UserRegisterDetailActivity.class, next).setup().get();
		type(detail, R.id.user_account_telephone, "xinhua");
		type(detail, R.id.user_company_name, "宁波新华塑业有限公司");
		type(detail, R.id.user_name, "赵新");
		type(detail, R.id.user_phone, "0574-87000001");
		type(detail, R.id.user_email, "zhaoxin@example.com");
		type(detail, R.id.user_location, "浙江");
		type(detail, R.id.user_address, "宁波江北区1号");
		type(detail, R.id.user_qq, "800001");
		type(detail, R.id.user_fax, "0574-87000002");
		detail.findViewById(R.id.user_commit_register_info).performClick();
		TestServer.idleUntil(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
		// Step two's account name is typed into user_account_telephone, and the new member row is
		// found by that name.
		Map<String, Object> member = row(backend, "member", "userName", "xinhua");
		assertEquals("abc12345", member.get("userPsd"));
		// The backend column is spelled moblie.
		assertEquals("13912340001", member.get("moblie"));
		assertEquals("800001", member.get("QQ"));
		// All three registration paths were seen over TLS.
		assertTrue(backend.sawOverTls("checkcode.aspx") && backend.sawOverTls("getregister.aspx/yi") && backend.sawOverTls("getregister.aspx/er"));
		// The company row is linked to the member by companyId.
		assertEquals("宁波新华塑业有限公司", row(backend, "company", "id", (String) member.get("companyId")).get("L_ComName"));

		EventBus.getDefault().register(this);
		try {
			// Logs in as buyer then seller; each login finishing marks its success before the next
			// starts.
			for (String side : new String[] {"buyer_login", "seller_login"}) {
				Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("user_login", side);
				LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
				type(login, R.id.login_username, "xinhua");
				type(login, R.id.login_password, "abc12345");
				login.findViewById(R.id.login_btn).performClick();
				TestServer.idleUntil(login::isFinishing);
			}
		} finally {
			EventBus.getDefault().unregister(this);
		}
		assertTrue(events.contains("buyer_user_login_success"));
		// Buyer success was posted at some point, and seller success was the last event.
		assertEquals("seller_user_login_success", events.get(events.size() - 1));
		// The statics and preferences hold the account from the last login.
		assertEquals(member.get("id"), BaseApplication.user_id);
		assertEquals("xinhua", BaseApplication.username);
		ShareUtil prefs = new ShareUtil(RuntimeEnvironment.getApplication());
		assertEquals(member.get("id"), prefs.GetContent("user_id"));
		assertEquals("xinhua", prefs.GetContent("username"));
		// The stored login time is within 60 of the current time, both converted by MyTime.
		assertTrue(Math.abs(MyTime.getStringToDate(prefs.GetContent("LoginTime")) - MyTime.getStringToDate(MyTime.getTime())) < 60);
	}

	@Test
	public void eachMissingOrWrongFieldIsRefused() {
		Backend backend = TestServer.start();
		UserRegisterActivity reg = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		// Empty and five-digit numbers are refused both when asking for a code and when going
		// next.
		assertEquals("请输入手机号码", click(reg, R.id.user_sms_verify));
		type(reg, R.id.user_register_mobile, "12345");
		assertEquals("请输入正确的手机号码", click(reg, R.id.user_sms_verify));
		assertEquals("请输入正确的手机号码", click(reg, R.id.user_register_next_btn));
		type(reg, R.id.user_register_mobile, "13912340002");
		assertEquals("请输入短信验证码", click(reg, R.id.user_register_next_btn));
		type(reg, R.id.user_sms_verification, "000000");
		assertEquals("请输入密码", click(reg, R.id.user_register_next_btn));
		type(reg, R.id.user_register_psd, "abc1234");
		// Seven and then 21 characters are both refused, so the accepted length is 8 to 20.
		assertEquals("密码长度为8到20位", click(reg, R.id.user_register_next_btn));
		type(reg, R.id.user_register_psd, "abc123456789012345678");
		// Resetting makes sure the identical toast comes from this click rather than the previous
		// one.
		ShadowToast.reset();
		assertEquals("密码长度为8到20位", click(reg, R.id.user_register_next_btn));
		type(reg, R.id.user_register_psd, "abc12345");
		type(reg, R.id.user_ensure_psd, "abc12346");
		assertEquals("两次输入的密码不一致", click(reg, R.id.user_register_next_btn));
		type(reg, R.id.user_ensure_psd, "abc12345");
		assertEquals("请阅读并同意注册协议", click(reg, R.id.user_register_next_btn));
		// No refusal starts the second step.
		assertNull(shadowOf(reg).getNextStartedActivity());

		// step 2 with a code the backend did not send: each empty field first, then the refused code
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserRegisterDetailActivity.class)
				.putExtra("mobile", "13912340002").putExtra("dxVerification", "000000")
				.putExtra("txtpsd1", "abc12345").putExtra("txtpsd2", "abc12345");
		// Built directly with step one's extras and a code the backend never sent.
		UserRegisterDetailActivity detail = Robolectric.buildActivity(UserRegisterDetailActivity.class, intent).setup().get();
		// Each click is refused for the first empty field, then that field is filled; email gets a
		// valid address, the others x0 to x8.
		int[] fields = {R.id.user_account_telephone, R.id.user_company_name, R.id.user_name, R.id.user_phone,
				R.id.user_email, R.id.user_location, R.id.user_address, R.id.user_qq, R.id.user_fax};
		String[] toasts = {"请输入账号！", "请输入公司名！", "请输入姓名！", "请输入固话！", "请输入正确的邮箱！",
				"请输入所在地！", "请输入地址！", "请输入QQ！", "请输入传真！"};
		for (int i = 0; i < fields.length; i++) {
			assertEquals(toasts[i], click(detail, R.id.user_commit_register_info));
			type(detail, fields[i], fields[i] == R.id.user_email ? "a@example.com" : "x" + i);
		}
		// With every field filled, the send shows a dialog, the backend refuses the code, no
		// member is added and the screen stays open.
		int members = backend.table("member").size();
		detail.findViewById(R.id.user_commit_register_info).performClick();
		assertNotNull(ShadowDialog.getLatestDialog());
		TestServer.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("验证码错误", Ui.toast());
		assertEquals(members, backend.table("member").size());
		assertFalse(detail.isFinishing());
	}
}
