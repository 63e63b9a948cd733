/*
 * A PopupWindow base for the forms: it is focusable, closes on outside touches and resizes for the
 * soft keyboard. Callers dim the activity window with backgroundAlpha before showing it, and the
 * dismiss listener restores full opacity. The menu key and touches on the content view go to
 * cancel, which dismisses the popup and cancels the activity's pending network requests.
 */
package com.bradano.defu.widget.popwindow;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.bradano.defu.base.BaseApplication;

public class AppPopWindow extends PopupWindow implements View.OnKeyListener,
		View.OnTouchListener {
	private View popupWindow_view;
	private Activity activity;

	public AppPopWindow(View v, Activity activity) {
		super(v, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.popupWindow_view = v;
		this.activity = activity;
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		init(v);
	}
	
	public AppPopWindow(View v, Activity activity,int width,int height) {
		super(v, width, height, true);
		this.popupWindow_view = v;
		this.activity = activity;
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		init(v);
	}

	private void init(View v) {
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		v.setOnKeyListener(this);
		v.setOnTouchListener(this);
		this.setFocusable(true);
		this.setOutsideTouchable(true);

		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// A non-null background lets outside touches and the back key dismiss the popup.
		this.setBackgroundDrawable(new BitmapDrawable());
		
		this.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores full opacity however the popup was closed, so the activity never stays
				// dimmed.
				backgroundAlpha(1f);
			}
		});
	}

	/**
	 * 取消网络请求并关闭popupwindow
	 */
	public void cancel() {
		if(this != null){
			// Requests are cancelled only when this call actually closes a showing popup.
			if (this.isShowing()) {
				this.dismiss();
				BaseApplication.getInstance().cancelPendingRequests(activity);
			}
		}
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Alpha applies to the whole activity window: 0.7 dims it behind the popup, and 1 undoes
		// that.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		activity.getWindow().setAttributes(lp);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			cancel();
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		cancel();
		if(this.isShowing()){
			cancel();
			return true;
		}
		return false;
	}

}
