package com.bradano.defu.util;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 同步 HTTP 请求（在子线程调用）：表单 POST、带文件的 multipart POST、GET.
 */
public class RequestAPI implements RequestAPIInter {

	private static final String UTF8 = "UTF-8";
	private static final int TIMEOUT = 15000;

	@Override
	public String httpPost(String url, List<NameValuePair> nvps) throws Exception {
		StringBuilder body = new StringBuilder();
		for (NameValuePair p : nvps) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(p.getName(), UTF8)).append('=')
					.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), UTF8));
		}
		HttpURLConnection conn = open(url);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.toString().getBytes(UTF8));
		}
		return read(conn);
	}

	@Override
	public String httpPostWithFile(String url, String fileName, List<NameValuePair> nvps, String path)
			throws Exception {
		return multipart(url, nvps, fileName, path, UTF8);
	}

	@Override
	public String httpget(String url, Map<String, String> paramsMap) throws Exception {
		StringBuilder sb = new StringBuilder(url);
		if (paramsMap != null) {
			for (Map.Entry<String, String> e : paramsMap.entrySet()) {
				sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(e.getKey(), UTF8)).append('=')
						.append(URLEncoder.encode(e.getValue(), UTF8));
			}
		}
		return read(open(sb.toString()));
	}

	/**
	 * multipart 上传：名为 "file" 的参数是本地图片路径，作为文件上传；其余作为文本字段.
	 *
	 * @param charset 文本字段的编码，null 为 UTF-8
	 * @return 服务器返回的内容，失败时为 null
	 */
	public String doPostfilesWithText(String url, List<NameValuePair> params, String charset) {
		try {
			return multipart(url, params, null, null, charset == null ? UTF8 : charset);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private String multipart(String url, List<NameValuePair> params, String fileName, String path, String charset)
			throws IOException {
		String boundary = "----defu" + System.currentTimeMillis();
		HttpURLConnection conn = open(url);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (DataOutputStream out = new DataOutputStream(conn.getOutputStream())) {
			for (NameValuePair p : params) {
				if ("file".equals(p.getName())) {
					filePart(out, boundary, "file", p.getValue());
				} else {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getName()
							+ "\"\r\nContent-Type: text/plain; charset=" + charset + "\r\n\r\n").getBytes(charset));
					out.write((p.getValue() == null ? "" : p.getValue()).getBytes(charset));
					out.write("\r\n".getBytes(charset));
				}
			}
			if (path != null) {
				filePart(out, boundary, fileName, path);
			}
			out.write(("--" + boundary + "--\r\n").getBytes(UTF8));
		}
		return read(conn);
	}

	private void filePart(OutputStream out, String boundary, String name, String path) throws IOException {
		File file = new File(path);
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\""
				+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(UTF8));
		try (InputStream in = new FileInputStream(file)) {
			copy(in, out);
		}
		out.write("\r\n".getBytes(UTF8));
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private String read(HttpURLConnection conn) throws IOException {
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			String type = conn.getContentType();
			String charset = type != null && type.toLowerCase().contains("charset=")
					? type.substring(type.toLowerCase().indexOf("charset=") + 8).trim() : UTF8;
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				copy(in, buf);
			}
			return buf.toString(charset);
		} finally {
			conn.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
	}
}
