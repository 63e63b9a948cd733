// Stand-in for the xUtils library's ViewUtils: written from this app's one call, whose fields carry afinal @ViewInject annotations.
package com.lidroid.xutils;

import net.tsz.afinal.FinalActivity;
import android.app.Activity;

public class ViewUtils {

	public static void inject(Activity activity) {
		FinalActivity.initInjectedView(activity);
	}
}
