/*
 * Checks that the buyer login screen refuses a missing username, then a missing password, then a
 * wrong password. A refused login must leave the screen open and no user id set. It also asks the
 * test backend whether the login request went over TLS.
 */
package com.bradano.defu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;
import com.bradano.defu.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void emptyFieldsAndAWrongPasswordAreRefused() {
		Backend backend = TestServer.start();
		BaseApplication.user_id = null;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("user_login", "buyer_login");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		// With both fields empty, the username check fires first.
		login.findViewById(R.id.login_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());

		((TextView) login.findViewById(R.id.login_username)).setText("defu");
		login.findViewById(R.id.login_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		((TextView) login.findViewById(R.id.login_password)).setText("654321");
		// 654321 is not the password the test backend holds for defu, so the login fails with the
		// wrong-credentials toast.
		login.findViewById(R.id.login_btn).performClick();
		TestServer.idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(BaseApplication.user_id);
		assertTrue(backend.sawOverTls("getlogin.aspx/login"));
	}
}
