// Stand-in for the afinal library's FinalHttp (get and download): written from this app's calls. Real HTTP on a background thread; callbacks on the main thread.
package net.tsz.afinal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import android.os.Handler;
import android.os.Looper;

public class FinalHttp {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int timeout = 10000;

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** GETs the url and passes the body, as a String, to onSuccess. */
	@SuppressWarnings("unchecked")
	public void get(final String url, AjaxCallBack<? extends Object> callBack) {
		final AjaxCallBack<Object> cb = (AjaxCallBack<Object>) callBack;
		start(cb);
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = open(url);
					if (failed(conn, cb)) {
						return;
					}
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					copy(conn.getInputStream(), out, null, -1, 0);
					final String body = new String(out.toByteArray(), charsetOf(conn.getContentType()));
					handler.post(new Runnable() {
						@Override
						public void run() {
							cb.onSuccess(body);
						}
					});
				} catch (IOException e) {
					fail(cb, e, 0, String.valueOf(e.getMessage()));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	/** Downloads the url into target; with isResume and an existing target it asks for the rest and appends. */
	public void download(final String url, AjaxParams params, final String target, final boolean isResume,
			final AjaxCallBack<File> callBack) {
		// The params argument is never used in this stub, so the request goes to the bare url,
		// whereas afinal's download appends the params to the url as a query string.
		start(callBack);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File file = new File(target);
				HttpURLConnection conn = null;
				try {
					long existing = isResume && file.exists() ? file.length() : 0;
					conn = open(url);
					if (existing > 0) {
						conn.setRequestProperty("Range", "bytes=" + existing + "-");
					}
					if (failed(conn, callBack)) {
						return;
					}
					if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
						existing = 0; // the server sent the whole file
					}
					long length = conn.getContentLengthLong();
					long count = length < 0 ? -1 : length + existing;
					OutputStream out = new FileOutputStream(file, existing > 0);
					try {
						copy(conn.getInputStream(), out, callBack, count, existing);
					} finally {
						out.close();
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(file);
						}
					});
				} catch (IOException e) {
					fail(callBack, e, 0, String.valueOf(e.getMessage()));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		return conn;
	}

	/** A status of 300 or more is a failure whose errorNo is the status. */
	private boolean failed(HttpURLConnection conn, AjaxCallBack<?> cb) throws IOException {
		int code = conn.getResponseCode();
		if (code < 300) {
			return false;
		}
		String msg = conn.getResponseMessage();
		fail(cb, new IOException("HTTP " + code + " " + msg), code, msg);
		return true;
	}

	/** Copies in to out; with a callback, reports onLoading about once a second and once at the end. */
	private void copy(InputStream in, OutputStream out, AjaxCallBack<?> cb, long count, long current)
			throws IOException {
		long last = System.currentTimeMillis();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
			current += n;
			if (cb != null && System.currentTimeMillis() - last >= 1000) {
				last = System.currentTimeMillis();
				loading(cb, count, current);
			}
		}
		in.close();
		if (cb != null) {
			loading(cb, count, current);
		}
	}

	private static Charset charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					try {
						return Charset.forName(part.substring(8).replace("\"", "").trim());
					} catch (RuntimeException e) {
						break;
					}
				}
			}
		}
		return Charset.forName("UTF-8");
	}

	private void start(final AjaxCallBack<?> cb) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				cb.onStart();
			}
		});
	}

	private void loading(final AjaxCallBack<?> cb, final long count, final long current) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				cb.onLoading(count, current);
			}
		});
	}

	private void fail(final AjaxCallBack<?> cb, final Throwable t, final int errorNo, final String strMsg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				cb.onFailure(t, errorNo, strMsg);
			}
		});
	}
}
