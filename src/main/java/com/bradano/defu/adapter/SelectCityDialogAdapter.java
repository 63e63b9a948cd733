/*
 * Shows a list of strings in a selection dialog, one row each, by putting every string into the
 * item_name_text TextView of the shared row layout.
 */
package com.bradano.defu.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.bradano.defu.R;

import java.util.List;

/**
 * 选择对话框的名称列表，每行一个名称。
 */
public class SelectCityDialogAdapter extends ArrayAdapter<String> {
	public SelectCityDialogAdapter(Context context, List<String> names) {
		super(context, R.layout.item_name_text, R.id.item_name_text, names);
	}
}
