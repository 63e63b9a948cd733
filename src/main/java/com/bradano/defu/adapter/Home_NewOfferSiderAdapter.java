package com.bradano.defu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.widget.sidebar.SortModel;

import java.util.List;

/**
 * 按拼音首字母分组的名称列表，每组第一行上方显示字母。
 */
public class Home_NewOfferSiderAdapter extends BaseAdapter {
	private Context context;
	private List<SortModel> list;

	public Home_NewOfferSiderAdapter(Context context, List<SortModel> list, BaseApplication application) {
		this.context = context;
		this.list = list;
	}

	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/** 首字母为 ch 的第一行，没有则 -1 */
	public int getPositionForSection(int ch) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSortLetters().charAt(0) == ch) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_newoffer_sider_item, null);
		}
		TextView letter = (TextView) convertView.findViewById(R.id.sider_item_letter);
		TextView name = (TextView) convertView.findViewById(R.id.sider_item_name);
		String s = list.get(position).getSortLetters();
		letter.setText(s);
		letter.setVisibility(position == getPositionForSection(s.charAt(0)) ? View.VISIBLE : View.GONE);
		name.setText(list.get(position).getName());
		return convertView;
	}
}
