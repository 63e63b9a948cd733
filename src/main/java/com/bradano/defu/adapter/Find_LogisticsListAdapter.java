/*
 * Lists logistics entries, one row per LogisticsBean, showing address, stall, industry, distance
 * and ranking. Rows are inflated from adapter_find_logistics once and then reused through a
 * ViewHolder stored in the view's tag. updateListView swaps in a new list and makes the list view
 * rebind its rows.
 */
package com.bradano.defu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.bean.LogisticsBean;

import java.util.ArrayList;
import java.util.List;

public class Find_LogisticsListAdapter extends BaseAdapter {

	private Context context;
	private List<LogisticsBean> datasList = new ArrayList<LogisticsBean>();


	public Find_LogisticsListAdapter(Context context,List<LogisticsBean>datasList ) {
		this.context = context;
		this.datasList = datasList;
	
	}
	
	/**
	 * Keeps the caller's list reference instead of copying it; notifyDataSetChanged makes the
	 * ListView call getCount and getView again for the visible rows.
	 */
	public void updateListView(List<LogisticsBean>list) {
		this.datasList = list;
		this.notifyDataSetChanged();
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
			// The holder is built only for a newly inflated view; recycled views bring theirs back
			// from the tag set below.
			holder = new ViewHolder();
			
			convertView = View.inflate(context, R.layout.adapter_find_logistics, null);
			holder.imgview = (ImageView) convertView
					.findViewById(R.id.adapter_find_logistics_img);
			holder.ruzhu = (TextView) convertView.findViewById(R.id.adapter_find_logistics_ruzhu);
			holder.paiming = (TextView) convertView.findViewById(R.id.adapter_find_logistics_paiming);
			holder.Km = (TextView) convertView.findViewById(R.id.adapter_find_logistics_km);
			holder.good = (TextView) convertView.findViewById(R.id.adapter_find_logistics_good);
			holder.adress = (TextView) convertView.findViewById(R.id.adapter_find_logistics_adress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is written on each bind, so a reused row shows none of the values of the
		// entry it held before.
		holder.adress.setText(datasList.get(position).getAddress());
		holder.ruzhu.setText(datasList.get(position).getDangkou());
		holder.good.setText(datasList.get(position).getIndustry());
		// The distance is followed by a metre suffix, so a distance of 350 shows as "350m".
		holder.Km.setText(datasList.get(position).getDistance()+"m");
		holder.paiming.setText(datasList.get(position).getPaiming());
		return convertView;
	}

	/**
	 * Holds the row's child views looked up once at inflation, so later binds skip findViewById.
	 */
	private class ViewHolder {
		ImageView imgview;
		ImageView isNew;
		TextView paiming;

		TextView adress;
		TextView ruzhu;
		TextView good;
		TextView Km;
	}
}
