/*
 * Sends Volley string requests through the application-wide queue, tagged with the Context given
 * at construction so that cancel() can drop them together. loadData sends a request with only a
 * URL, while upLoadData sends a POST with a form map. Both pass the response body to the
 * DataBackListener's success and, on error, show a toast and call error. Set the listener before a
 * response can arrive; both methods return this for chaining.
 */
package com.bradano.defu.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.helper.StringRequest;

import java.util.Map;

public class StringRequestUtil {

	private DataBackListener callBackListener;
	private Context context;


	public void setCallBackListener(DataBackListener callBackListener) {
		this.callBackListener = callBackListener;
	}

	public StringRequestUtil(Context context) {
		this.context = context;
	}

	public StringRequestUtil loadData(String url) {
			StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
	
				@Override
				public void onResponse(String data) {
					// In loadData a null body or a missing listener shows the connection-failure
					// toast instead of calling success, while upLoadData ignores those cases.
					if (data != null && callBackListener != null) {
						callBackListener.success(data);
					}else{
						//链接服务器失败
						AbToastUtil.showToast(BaseApplication.getInstance(), "服务器连接失败，请稍后重试！");
					}
				}
			}, new Response.ErrorListener() {
	
				@Override
				public void onErrorResponse(VolleyError error) {
					//链接服务器失败
					AbToastUtil.showToast(BaseApplication.getInstance(), "服务器连接失败，请稍后重试！");
					if (callBackListener != null) {
						callBackListener.error(error);
					}
				}
			});	
		
		BaseApplication.getInstance().addToRequestQueue(stringRequest, this.context);
		return this;
	}

	public StringRequestUtil upLoadData(String url,final Map<String, String> map) {
		
			StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
	
				@Override
				public void onResponse(String data) {
					if (data != null && callBackListener != null) {
						callBackListener.success(data);
					}
				}
			}, new Response.ErrorListener() {
	
				@Override
				public void onErrorResponse(VolleyError error) {
					//链接服务器失败
					AbToastUtil.showToast(BaseApplication.getInstance(), "服务器连接失败，请稍后重试！");
					if (callBackListener != null) {
						callBackListener.error(error);
					}
				}
			}){
				// Volley sends this map as the POST form body.
				protected java.util.Map<String,String> getParams(){
					return map;
				};
			};
		
		BaseApplication.getInstance().addToRequestQueue(stringRequest, this.context);
		return this;
	}

	public interface DataBackListener {
		public void error(VolleyError volleyError);

		public void success(String data);
	}

	public void cancel() {
		// Passes the context the requests were queued with, so every pending request tagged with
		// it is affected, including those from other instances that share the same context.
		BaseApplication.getInstance().cancelPendingRequests(context);
	}
}
