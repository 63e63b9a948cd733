/*
 * Base Activity that runs afinal's view injection after every setContentView and offers static
 * helpers for loading dialogs and toasts. Subclasses can store a dialog in loading_dialog so that
 * onDialogEnd closes it.
 */
package com.bradano.defu.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bradano.defu.util.AbToastUtil;
import com.bradano.defu.widget.LoadingDialog;

import net.tsz.afinal.FinalActivity;

/**
 * 所有页面的基类：setContentView 后注入 @ViewInject 控件，并提供加载框与提示.
 */
public class BaseActivtiy extends Activity {

	protected LoadingDialog loading_dialog;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Injection must come after the layout is set, because the annotated fields are looked up
		// in the content view that was just created.
		FinalActivity.initInjectedView(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		FinalActivity.initInjectedView(this);
	}

	/** 未显示的加载框，由调用者 show/dismiss */
	public static Dialog loadingDialog(Context context, String msg) {
		LoadingDialog dialog = new LoadingDialog(context);
		dialog.setText(msg);
		return dialog;
	}

	/** 可在任意线程调用 */
	public static void showToast(Context context, String msg) {
		AbToastUtil.showToast(context, msg);
	}

	public void onDialogEnd() {
		// Does nothing when no dialog was stored or when it is already hidden.
		if (loading_dialog != null && loading_dialog.isShowing()) {
			loading_dialog.dismiss();
		}
	}
}
