/*
 * Checks that BaseApplication.logOut clears the login in two places, the static user fields and
 * the values stored through ShareUtil, and that it posts exactly one String event, user_safe_exit,
 * on the default EventBus.
 */
package com.bradano.defu.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bradano.defu.util.ShareUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

	private final List<String> events = new ArrayList<String>();

	/**
	 * EventBus subscriber method: while this test instance is registered, String events posted
	 * during logOut are added here in order.
	 */
	public void onEvent(String event) {
		events.add(event);
	}

	@Test
	public void logOutClearsTheSessionAndTellsTheMeTab() {
		BaseApplication app = BaseApplication.getInstance();
		ShareUtil prefs = new ShareUtil(app);
		prefs.SetContent("user_id", "5");
		prefs.SetContent("LoginTime", "2026-12-01 10:00:00");
		BaseApplication.user_id = "5";
		BaseApplication.username = "buyer";
		EventBus.getDefault().register(this);
		try {
			BaseApplication.logOut(app, false);
		} finally {
			// Unregistering in finally keeps the test out of the shared default bus even if logOut
			// throws.
			EventBus.getDefault().unregister(this);
		}
		assertNull(BaseApplication.user_id);
		assertNull(BaseApplication.username);
		assertNull(prefs.GetContent("user_id"));
		assertNull(prefs.GetContent("LoginTime"));
		assertEquals("[user_safe_exit]", events.toString());
	}
}
