/*
 * Drives the me tab of MainActivity through its states. Logged out, it shows buyer and seller
 * login entrances, each starting LoginActivity with its own user_login extra. After a login it
 * shows the buyer centre; the change-identity buttons switch between the buyer and seller centres,
 * whose buttons start their screens. With no network, a centre button shows the network-error
 * toast and starts nothing, and exiting from SettingActivity returns the tab to the logged-out
 * layout. A second test checks that BuyerCenterFragment is registered on EventBus after its view
 * is detached and rebuilt.
 */
package com.bradano.defu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;
import com.bradano.defu.activity.BuyerMessageCenterActivity;
import com.bradano.defu.activity.BuyerPurchaseActivity;
import com.bradano.defu.activity.BuyerShippingAddressActivity;
import com.bradano.defu.activity.Home_AllClassifyActivity;
import com.bradano.defu.activity.Home_FaBuActivity;
import com.bradano.defu.activity.Home_GoldSupplier_DynamicsList;
import com.bradano.defu.activity.Home_MyAttentionActivity;
import com.bradano.defu.activity.LoginActivity;
import com.bradano.defu.activity.MainActivity;
import com.bradano.defu.activity.Me_MyCertificateActivity;
import com.bradano.defu.activity.SellerContactsManagementActivity;
import com.bradano.defu.activity.SellerFastReleaseActivity;
import com.bradano.defu.activity.SettingActivity;
import com.bradano.defu.activity.UserCompanyInfoActivity;
import com.bradano.defu.activity.UserInfoActivity;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

	private MainActivity main;
	private View me;

	private int shown(int id) {
		return me.findViewById(id).getVisibility();
	}

	private String text(int id) {
		return ((TextView) me.findViewById(id)).getText().toString();
	}

	/** Clicks each button and checks the screen it starts. */
	private void opens(Object[][] buttons) {
		// Each pair is a view id and either a screen class, compared with the intent's component,
		// or a String, compared with the intent's action; the seller's customer-service button
		// uses Intent.ACTION_DIAL.
		for (Object[] b : buttons) {
			me.findViewById((Integer) b[0]).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(b[1] instanceof String ? b[1] : ((Class<?>) b[1]).getName(),
					b[1] instanceof String ? next.getAction() : next.getComponent().getClassName());
		}
	}

	@Test
	public void entrancesLoginCentresSwitchingAndLogout() {
		TestServer.start();
		// The controller is kept so the same activity can be paused and resumed around the login
		// below.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		main.findViewById(R.id.me_radio).performClick();
		me = main.getSupportFragmentManager().findFragmentById(R.id.fragment_me).getView();
		assertEquals(View.VISIBLE, shown(R.id.me_login_ll));
		me.findViewById(R.id.buyer_entrance_login).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("buyer_login", login.getStringExtra("user_login"));
		me.findViewById(R.id.seller_entrance_login).performClick();
		assertEquals("seller_login", shadowOf(main).getNextStartedActivity().getStringExtra("user_login"));

		// Logging in between pause and resume lets the tab pick up the login on resume without
		// rebuilding the activity.
		controller.pause();
		TestServer.login();
		controller.resume();
		assertEquals(View.GONE, shown(R.id.me_login_ll));
		assertEquals(View.VISIBLE, shown(R.id.buyer_center_fragment_layout));
		// The user name arrives from a server request, so the test waits for it before clicking
		// the centre's buttons.
		TestServer.idleUntil(() -> text(R.id.buyer_user_name).equals("王明"));
		opens(new Object[][] {{R.id.buyer_icon, UserInfoActivity.class}, {R.id.buyer_center_setting, SettingActivity.class},
				{R.id.buyer_fast_release, Home_FaBuActivity.class}, {R.id.buyer_shipping_address, BuyerShippingAddressActivity.class},
				{R.id.buyer_purchase, BuyerPurchaseActivity.class}, {R.id.buyer_news_center, BuyerMessageCenterActivity.class},
				{R.id.buyer_attention, Home_MyAttentionActivity.class}});

		me.findViewById(R.id.buyer_change_identity).performClick();
		assertEquals(View.VISIBLE, shown(R.id.seller_center_fragment_layout));
		assertEquals(View.GONE, shown(R.id.buyer_center_fragment_layout));
		TestServer.idleUntil(() -> text(R.id.seller_user_name).equals("王明"));
		opens(new Object[][] {{R.id.seller_icon, UserCompanyInfoActivity.class}, {R.id.seller_center_setting, SettingActivity.class},
				{R.id.seller_fast_release, SellerFastReleaseActivity.class}, {R.id.seller_product_management, Home_AllClassifyActivity.class},
				{R.id.seller_contacts_management, SellerContactsManagementActivity.class}, {R.id.seller_customer_server_center, Intent.ACTION_DIAL},
				{R.id.seller_news_center, BuyerMessageCenterActivity.class}, {R.id.seller_attention, Home_MyAttentionActivity.class},
				{R.id.seller_dynamic, Home_GoldSupplier_DynamicsList.class}, {R.id.mycertificate, Me_MyCertificateActivity.class}});
		me.findViewById(R.id.seller_change_identity).performClick();
		assertEquals(View.VISIBLE, shown(R.id.buyer_center_fragment_layout));

		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// The purchase button checks the network before starting a screen; idling lets the error
		// toast post.
		me.findViewById(R.id.buyer_purchase).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main.getString(R.string._net_error), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		// A separate SettingActivity is built, and its exit button alone turns this tab back to
		// the logged-out layout, so the tab learns of the logout without being touched itself.
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.setting_exit).performClick();
		assertEquals(View.VISIBLE, shown(R.id.me_login_ll));
		assertEquals(View.GONE, shown(R.id.buyer_center_fragment_layout));
		assertEquals(View.GONE, shown(R.id.seller_center_fragment_layout));
	}

	@Test
	public void buyerCentreViewCanBeRebuilt() {
		TestServer.start();
		FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
		BuyerCenterFragment buyer = new BuyerCenterFragment();
		fm.beginTransaction().add(android.R.id.content, buyer).commit();
		fm.executePendingTransactions();
		// Detaching destroys the fragment's view and attaching builds it again without removing
		// the fragment; after that round trip it must still be registered on EventBus.
		fm.beginTransaction().detach(buyer).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(buyer).commit();
		fm.executePendingTransactions();
		assertTrue(EventBus.getDefault().isRegistered(buyer));
		fm.beginTransaction().remove(buyer).commit();
		fm.executePendingTransactions();
	}
}
