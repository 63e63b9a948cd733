/*
 * Subclasses Volley's StringRequest only to expose its two constructors in this package. The
 * four-argument constructor takes an HTTP method constant, and the three-argument one defaults to
 * GET.
 */
package com.bradano.defu.helper;

import com.android.volley.Response;

/**
 * 返回字符串的 Volley 请求（按响应头的字符集解码）；POST 参数由 getParams() 提供.
 */
public class StringRequest extends com.android.volley.toolbox.StringRequest {

	public StringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}
}
