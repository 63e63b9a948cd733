package com.bradano.defu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.bean.DetailLabelingRequestBean;

import java.util.List;

/**
 * 一级分类列表，每行显示 NodeName。
 */
public class Home_AllClassifyaListdapter extends BaseAdapter {
	private Context context;
	private List<DetailLabelingRequestBean> list;

	public Home_AllClassifyaListdapter(Context context, List<DetailLabelingRequestBean> list) {
		this.context = context;
		this.list = list;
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
			convertView = View.inflate(context, R.layout.item_name_text, null);
		}
		((TextView) convertView).setText(list.get(position).getNodeName());
		return convertView;
	}
}
