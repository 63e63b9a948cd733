/*
 * Shows one row per hot category: the category's name plus up to three label views filled from
 * that category's hotListType list. Rows are inflated from adapter_find_hotlist only when the
 * ListView offers no view to reuse, and their child views are cached in a ViewHolder kept as the
 * row's tag. Each bind reads the item at the given position again, because a recycled row may
 * still show another category.
 */
package com.bradano.defu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.bean.FindHotRequestBean;

import java.util.ArrayList;
import java.util.List;

public class Find_HotListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The constructor replaces this empty list with the caller's list itself, which must not be
	 * null since getCount reads its size.
	 */
	private List<FindHotRequestBean> datasList = new ArrayList<FindHotRequestBean>();
	public Find_HotListAdapter(Context context,List<FindHotRequestBean> hotList){
		this.context = context;
		this.datasList = hotList;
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
		// This fresh holder is filled only when a view is inflated; for a recycled view it is
		// replaced by the holder stored in the tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			
			convertView = View.inflate(context, R.layout.adapter_find_hotlist, null);
			holder.Type = (TextView)convertView.findViewById(R.id.adapter_find_hotlist_type);
			holder.label1 = (TextView)convertView.findViewById(R.id.adapter_find_hotlist_label1);
			holder.label2 = (TextView)convertView.findViewById(R.id.adapter_find_hotlist_label2);
			holder.label3 = (TextView)convertView.findViewById(R.id.adapter_find_hotlist_label3);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.Type.setText(datasList.get(position).getName());
		// getList must return a non-null list, because isEmpty is called on it directly.
		List<FindHotRequestBean.hotListType> Labellist = datasList.get(position).getList();
		// A recycled row's labels are hidden first; those this category has are shown below.
		holder.label1.setVisibility(View.GONE);
		holder.label2.setVisibility(View.GONE);
		holder.label3.setVisibility(View.GONE);
		if (!Labellist.isEmpty()) {
			// Only indexes 0 to 2 have a label view, so entries after the third are ignored.
			for (int i = 0; i < Labellist.size(); i++) {
				// For example, a category with two labels shows label1 and label2 and leaves
				// label3 hidden after the reset above.
				if (i == 0) {
					holder.label1.setVisibility(View.VISIBLE);
					holder.label1.setText(Labellist.get(0).getName());
					holder.label1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent it = new Intent();
						
						}
					});
				}
				if (i == 1) {
					holder.label2.setText(Labellist.get(1).getName());
					holder.label2.setVisibility(View.VISIBLE);
				}
				if (i == 2) {
					holder.label3.setText(Labellist.get(2).getName());
					holder.label3.setVisibility(View.VISIBLE);
				}
			}
			
		}
		return convertView;
	}
	/**
	 * Caches the row's four text views so findViewById runs once per inflated row instead of on
	 * every bind.
	 */
	private class ViewHolder {
		TextView Type;		
		TextView label1;
		TextView label2;
		TextView label3;
		
	}
}
