/*
 * Dialog in the loading dialog style whose content is the fragment_supply layout, with no extra
 * behavior.
 */
package com.bradano.defu.widget;

import android.app.Dialog;
import android.content.Context;

import com.bradano.defu.R;

public class NewOfferDialog extends Dialog {
	public NewOfferDialog(Context context) {
		super(context, R.style.dialog_loading);
		setContentView(R.layout.fragment_supply);
	}
}
