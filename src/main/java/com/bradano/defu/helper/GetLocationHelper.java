/*
 * Wraps one LocationClient built from the activity's application context rather than the activity
 * itself. Every getInstance call returns that same client.
 */
package com.bradano.defu.helper;

import android.app.Activity;

import com.baidu.location.LocationClient;

/**
 * 获取当前位置的助手类：持有定位客户端，调用者注册监听并 start/stop.
 */
public class GetLocationHelper {

	private final LocationClient mLocationClient;

	public GetLocationHelper(Activity activity) {
		mLocationClient = new LocationClient(activity.getApplicationContext());
	}

	public LocationClient getInstance() {
		return mLocationClient;
	}
}
