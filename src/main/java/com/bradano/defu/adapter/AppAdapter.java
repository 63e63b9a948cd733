/*
 * Base list adapter that holds the caller's list, inflates layoutId for each new row and reuses
 * rows through a ViewHolder kept in the row's tag. getView refreshes the holder's position and
 * calls convert, which each subclass uses to fill one row. Subclasses replace mList and call
 * notifyDataSetChanged to show new data.
 */
package com.bradano.defu.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 通用列表适配器：持有调用者的列表（调用者修改后 notifyDataSetChanged），子类在 convert 中填充一行.
 */
public abstract class AppAdapter<T> extends BaseAdapter {

	protected List<T> mList;
	protected Context mContext;
	private final int layoutId;

	public AppAdapter(List<T> list, Context context, int layoutId) {
		this.mList = list;
		this.mContext = context;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated against the parent without attaching, so the row's XML layout parameters
			// apply.
			convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Updated on every bind, since a recycled row moves to a new position.
		holder.position = position;
		convert(holder, getItem(position), position);
		return convertView;
	}

	public abstract void convert(ViewHolder holder, T item, int position);

	/** 一行的控件缓存 */
	public static class ViewHolder {
		/**
		 * Each view is found once by id and then cached, so later binds skip findViewById.
		 */
		private final SparseArray<View> views = new SparseArray<View>();
		private final View convertView;
		private int position;

		ViewHolder(View convertView) {
			this.convertView = convertView;
		}

		public View getView(int id) {
			View view = views.get(id);
			if (view == null) {
				view = convertView.findViewById(id);
				views.put(id, view);
			}
			return view;
		}

		public ViewHolder setText(int id, String text) {
			((TextView) getView(id)).setText(text);
			return this;
		}

		public int getPosition() {
			return position;
		}

		public View getConventView() {
			return convertView;
		}
	}
}
