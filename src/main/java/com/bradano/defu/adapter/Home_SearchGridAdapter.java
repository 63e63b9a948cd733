package com.bradano.defu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradano.defu.R;

import java.util.ArrayList;
import java.util.List;

/*
 * 热门搜索关键词GridView的adapter
 */
public class Home_SearchGridAdapter extends BaseAdapter {
	private Context context;
	private List<String> datasList = new ArrayList<String>();

	public Home_SearchGridAdapter(Context context, List<String> datas) {
		this.context = context;
		this.datasList = datas;
	}

	public void updateListView(List<String> list) {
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
		((TextView) convertView.findViewById(R.id.item_name_text)).setText(datasList.get(position));
		return convertView;
	}
}
