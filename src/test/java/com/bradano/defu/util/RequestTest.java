/*
 * Checks that the app's two network helpers reach the test server and carry Chinese text intact in
 * both directions. StringRequestUtil is used for a GET and for a form POST, and
 * RequestAPI.doPostfilesWithText is used for a multipart upload. The POST and upload checks look
 * in the backend's tables as well as the reply, so a field that is acknowledged but not stored
 * still fails.
 */
package com.bradano.defu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;

import com.android.volley.VolleyError;
import com.bradano.defu.TestServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;

/** The app's three ways to reach its server: Volley GET and form POST, and the blocking multipart upload. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

	/**
	 * Attaches a listener that stores whichever callback fires, then keeps idling until a reply is
	 * set. An error is stored as a non-null "error ..." string, so the wait still ends and the
	 * caller's contains() check fails with that text.
	 */
	private String load(StringRequestUtil util) {
		final AtomicReference<String> reply = new AtomicReference<String>();
		util.setCallBackListener(new StringRequestUtil.DataBackListener() {
			public void error(VolleyError volleyError) {
				reply.set("error " + volleyError);
			}

			public void success(String data) {
				reply.set(data);
			}
		});
		// The condition is checked against the shared AtomicReference that the callbacks fill in.
		TestServer.idleUntil(() -> reply.get() != null);
		return reply.get();
	}

	@Test
	public void getAndPostCarryUtf8Text() {
		Backend backend = TestServer.start();
		Application app = RuntimeEnvironment.getApplication();
		StringRequestUtil get = new StringRequestUtil(app);
		get.loadData("http://www.market-server.example/n_app/app/GetMember.aspx?type=province");
		// The province list must come back with 北京 decoded from the response, not mangled.
		assertTrue(load(get).contains("\"name\":\"北京\""));

		Map<String, String> form = new HashMap<String, String>();
		form.put("title", "仓库一号");
		form.put("province", "上海");
		StringRequestUtil post = new StringRequestUtil(app);
		// userId travels in the query string and the address fields travel in the form body.
		post.upLoadData("http://www.mall.example/n_app/app/GetMember.aspx?type=address_add&userId=7", form);
		assertTrue(load(post).contains("\"status\":\"1\""));
		// The stored row must carry both the query's userId "7" and the form's Chinese title.
		assertTrue(backend.table("address").stream()
				.anyMatch(row -> "7".equals(row.get("userId")) && "仓库一号".equals(row.get("title"))));
	}

	@Test
	public void multipartUploadSendsFilesAndFields() throws Exception {
		Backend backend = TestServer.start();
		File image = File.createTempFile("photo", ".jpg");
		Files.write(image.toPath(), new byte[] {1, 2, 3});
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The "file" pair holds a local path to the three-byte temp file, not file content.
		params.add(new BasicNameValuePair("file", image.getPath()));
		params.add(new BasicNameValuePair("userid", "9"));
		String reply = new RequestAPI().doPostfilesWithText("http://www.market-server.example/n_app/app/upload.aspx", params, null);
		assertTrue(reply, reply.contains("\"status\":\"1\""));
		assertTrue(backend.table("upload").stream().anyMatch(row -> "9".equals(row.get("userId"))));

		// The same params are sent to a page with no handler, and the method must return null
		// there.
		assertEquals(null, new RequestAPI().doPostfilesWithText("http://www.market-server.example/n_app/app/nothing.aspx", params, null));
	}
}
