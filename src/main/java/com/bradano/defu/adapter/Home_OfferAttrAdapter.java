/*
 * Attribute value list built on SimpleAdapter, which binds each map's "name" to item_name_text,
 * one value per row.
 */
package com.bradano.defu.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.bradano.defu.R;

import java.util.List;
import java.util.Map;

/**
 * 属性值列表，每行显示 map 的 "name"。
 */
public class Home_OfferAttrAdapter extends SimpleAdapter {
	public Home_OfferAttrAdapter(Context context, List<Map<String, String>> list) {
		super(context, list, R.layout.item_name_text, new String[]{"name"},
				new int[]{R.id.item_name_text});
	}
}
