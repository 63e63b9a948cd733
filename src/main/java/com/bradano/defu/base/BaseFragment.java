/*
 * Gives fragments the same static loading-dialog and toast helpers by delegating to BaseActivtiy,
 * so both share one implementation.
 */
package com.bradano.defu.base;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Fragment 基类：与 BaseActivtiy 相同的加载框与提示.
 */
public class BaseFragment extends Fragment {

	public static Dialog loadingDialog(Context context, String msg) {
		return BaseActivtiy.loadingDialog(context, msg);
	}

	public static void showToast(Context context, String msg) {
		BaseActivtiy.showToast(context, msg);
	}
}
