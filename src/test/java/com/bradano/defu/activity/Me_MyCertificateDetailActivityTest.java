package com.bradano.defu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Me_MyCertificateDetailActivityTest {

	@Test
	public void runFromItsIntentItOnlyLogsTheCertificateAndRefusesAnEmptyName() {
		TestServer.start();
		TestServer.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Me_MyCertificateDetailActivity.class).putExtra("id", "1");
		Activity detail = Robolectric.buildActivity(Me_MyCertificateDetailActivity.class, intent).setup().get();
		TestServer.idleUntil(() -> ShadowLog.getLogsForTag("Response").stream().anyMatch(l -> l.msg.contains("国税地税合一")));
		assertEquals(detail.getString(R.string.Add_Certificate), ((TextView) detail.findViewById(R.id.common_stv_title)).getText().toString());
		assertEquals("", ((EditText) detail.findViewById(R.id.et_certificate_name)).getText().toString());

		detail.findViewById(R.id.common_righttv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(detail.getString(R.string.plsease_et_Certificate_description), ShadowToast.getTextOfLatestToast());
	}
}
