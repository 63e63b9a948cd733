/*
 * Search type drop-down built on SimpleAdapter, showing each map's "name" in item_name_text; a map
 * without that key gives an empty row.
 */
package com.bradano.defu.adapter;

import android.app.Activity;
import android.widget.SimpleAdapter;

import com.bradano.defu.R;

import java.util.List;
import java.util.Map;

/**
 * 类型下拉列表，每行显示 map 的 "name"。
 */
public class Home_SearchTypeAdapter extends SimpleAdapter {
	public Home_SearchTypeAdapter(Activity activity, List<Map<String, String>> list) {
		super(activity, list, R.layout.item_name_text, new String[]{"name"},
				new int[]{R.id.item_name_text});
	}
}
