/*
 * Name list grouped by the first char of getSortLetters, with the letter header shown only on the
 * first row of each letter.
 */
package com.bradano.defu.adapter;

import android.content.Context;
import android.view.View;

import com.bradano.defu.R;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.widget.sidebar.SortModel;

import java.util.List;

/**
 * 按拼音首字母分组的名称列表，每组第一行上方显示字母。
 */
public class Home_NewOfferSiderAdapter extends AppAdapter<SortModel> {

	public Home_NewOfferSiderAdapter(Context context, List<SortModel> list, BaseApplication application) {
		super(list, context, R.layout.adapter_newoffer_sider_item);
	}

	public void updateListView(List<SortModel> list) {
		mList = list;
		notifyDataSetChanged();
	}

	/** 首字母为 ch 的第一行，没有则 -1 */
	public int getPositionForSection(int ch) {
		// A linear scan that finds the first row whose letter matches; it assumes rows with the
		// same letter are adjacent, as in a list sorted by letter.
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getSortLetters().charAt(0) == ch) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void convert(ViewHolder holder, SortModel item, int position) {
		String s = item.getSortLetters();
		holder.setText(R.id.sider_item_letter, s);
		// With letters A, A, B, getPositionForSection returns 0 for A and 2 for B, so the header
		// shows at rows 0 and 2 and is hidden at row 1.
		holder.getView(R.id.sider_item_letter).setVisibility(position == getPositionForSection(s.charAt(0)) ? View.VISIBLE : View.GONE);
		holder.setText(R.id.sider_item_name, item.getName());
	}
}
