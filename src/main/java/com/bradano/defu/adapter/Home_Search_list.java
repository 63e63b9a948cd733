package com.bradano.defu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.bean.Banner;

import java.util.ArrayList;
import java.util.List;

/*
 * 搜索联想词列表的adapter
 */
public class Home_Search_list extends BaseAdapter {
	private Context context;
	private List<Banner> datasList = new ArrayList<Banner>();

	public Home_Search_list(Context context, List<Banner> datas) {
		this.context = context;
		this.datasList = datas;
	}

	public void updateListView(List<Banner> list) {
		this.datasList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datasList.size();
	}

	@Override
	public Object getItem(int position) {
		return datasList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_name_text, null);
		}
		((TextView) convertView.findViewById(R.id.item_name_text)).setText(datasList.get(position).getName());
		return convertView;
	}
}
