package com.bradano.defu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import backend.Backend;

/** Starts the backend stand-in, points the JVM's HTTP proxy at it, and waits for replies on the main looper. */
public final class TestServer {

	public static Backend start() {
		Backend backend = Backend.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		System.setProperty("http.nonProxyHosts", "");
		return backend;
	}

	/** Logs member 1 ("defu") in. */
	public static void login() {
		com.bradano.defu.base.BaseApplication.user_id = "1";
		com.bradano.defu.base.BaseApplication.username = "defu";
	}

	/** Idles the main looper until the condition holds (at most 10 s). */
	public static void idleUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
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
