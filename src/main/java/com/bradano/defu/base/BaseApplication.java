/*
 * Process-wide setup done in onCreate: it records the screen size, sets the default image options
 * for Universal Image Loader, and reads the login session from ShareUtil into static fields.
 * Network calls go through one Volley queue that is created lazily and tagged so requests can be
 * cancelled as a group. logOut clears both the static session and its stored copy, then posts an
 * EventBus event.
 */
package com.bradano.defu.base;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bradano.defu.R;
import com.bradano.defu.util.ShareUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.greenrobot.event.EventBus;

/**
 * 应用入口：请求队列、图片加载、登录会话与屏幕尺寸.
 */
public class BaseApplication extends Application {

	public static final String TAG = "BaseApplication";

	/** 登录用户，未登录时为 null */
	public static String user_id;
	public static String username;

	public static DisplayImageOptions options;
	public static int screenWidth;
	public static int screenHeight;

	private static BaseApplication instance;
	private RequestQueue mRequestQueue;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that getInstance works for anything run later; it returns null before
		// onCreate.
		instance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Built before the loader is initialised because the configuration takes these options as
		// its defaults. The loading, empty-URI and failure states all show the logo drawable.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.logo)
				.showImageForEmptyUri(R.drawable.logo).showImageOnFail(R.drawable.logo)
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build());
		// 恢复上次登录的会话
		ShareUtil shareUtil = new ShareUtil(this);
		user_id = shareUtil.GetContent("user_id");
		username = shareUtil.GetContent("username");
	}

	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			// Created on first use with the application context, so the queue holds no activity.
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req, Object tag) {
		// A null tag or an empty string tag falls back to TAG, so cancelPendingRequests(TAG)
		// reaches such requests. Any other object is kept as given.
		req.setTag(tag == null || (tag instanceof String && TextUtils.isEmpty((String) tag)) ? TAG : tag);
		getRequestQueue().add(req);
	}

	public <T> void addToRequestQueue(Request<T> req) {
		// A tag the request already carries is left as it is.
		if (req.getTag() == null) {
			req.setTag(TAG);
		}
		getRequestQueue().add(req);
	}

	public void cancelPendingRequests(Object tag) {
		// If no request was ever queued, the queue was never created and there is nothing to
		// cancel.
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * 退出登录：清空会话与登录信息，并通知“我的”页面.
	 */
	public static void logOut(Context context, boolean showTip) {
		user_id = null;
		username = null;
		ShareUtil shareUtil = new ShareUtil(context);
		shareUtil.RemoveContent("user_id");
		shareUtil.RemoveContent("username");
		shareUtil.RemoveContent("LoginTime");
		// Subscribers receive the plain string "user_safe_exit" as the event object.
		EventBus.getDefault().post("user_safe_exit");
	}
}
