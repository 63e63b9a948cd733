package com.bradano.defu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bradano.defu.activity.LoginActivity;

import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Starts the backend stand-in, points the JVM's HTTP and HTTPS proxies at it, trusts its certificate, and waits for replies on the main looper. */
public final class TestServer {

	public static Backend start() {
		Backend backend = Backend.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		System.setProperty("http.nonProxyHosts", "");
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(backend.tlsProxyPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(backend.trust().getSocketFactory());
		return backend;
	}

	/** Logs member 1 ("defu") in through LoginActivity (as buyer). */
	public static void login() {
		start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("user_login", "buyer_login");
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.login_username)).setText("defu");
		((EditText) activity.findViewById(R.id.login_password)).setText("123456");
		activity.findViewById(R.id.login_btn).performClick();
		idleUntil(activity::isFinishing);
	}

	/** Runs the action with the network down (the HTTP proxy on a closed port), idles until the condition holds, then brings it back. */
	public static void withNetworkDown(Runnable action, BooleanSupplier done) {
		System.setProperty("http.proxyPort", "1");
		try {
			action.run();
			idleUntil(done);
		} finally {
			start();
		}
	}

	/** Idles the main looper until the condition holds (at most 30 s). */
	public static void idleUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting for the reply", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
