package com.bradano.defu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.bean.Find_JinPaiBean;

import java.util.List;

/**
 * 金牌物流列表，行与附近物流相同
 */
public class Find_JinPaiListAdapter extends BaseAdapter {

	private Context context;
	private List<Find_JinPaiBean> datasList;

	public Find_JinPaiListAdapter(Context context, List<Find_JinPaiBean> datasList) {
		this.context = context;
		this.datasList = datasList;
	}

	public int getCount() {
		return datasList.size();
	}

	public Object getItem(int position) {
		return datasList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_find_logistics, null);
			holder.ruzhu = (TextView) convertView.findViewById(R.id.adapter_find_logistics_ruzhu);
			holder.paiming = (TextView) convertView.findViewById(R.id.adapter_find_logistics_paiming);
			holder.good = (TextView) convertView.findViewById(R.id.adapter_find_logistics_good);
			holder.adress = (TextView) convertView.findViewById(R.id.adapter_find_logistics_adress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.adress.setText(datasList.get(position).getAddress());
		holder.ruzhu.setText(datasList.get(position).getDangkou());
		holder.good.setText(datasList.get(position).getIndustry());
		holder.paiming.setText(datasList.get(position).getPaiming());
		return convertView;
	}

	private class ViewHolder {
		TextView paiming;
		TextView adress;
		TextView ruzhu;
		TextView good;
	}
}
