/*
 * Hot search keyword grid, in which each string is one cell's text in item_name_text.
 */
package com.bradano.defu.adapter;

import android.content.Context;

import com.bradano.defu.R;

import java.util.List;

/*
 * 热门搜索关键词GridView的adapter
 */
public class Home_SearchGridAdapter extends AppAdapter<String> {

	public Home_SearchGridAdapter(Context context, List<String> datas) {
		super(datas, context, R.layout.item_name_text);
	}

	/**
	 * Replaces the shown keywords with a new list and redraws the grid.
	 */
	public void updateListView(List<String> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public void convert(ViewHolder holder, String item, int position) {
		holder.setText(R.id.item_name_text, item);
	}
}
