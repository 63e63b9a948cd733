package com.bradano.defu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.bean.GoldSupplierRequestBean.tuijian;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 金牌供应商网格: logo 和公司名。
 */
public class Home_GoldSupplierAdapter extends BaseAdapter {
	private Context context;
	private List<tuijian> list;

	public Home_GoldSupplierAdapter(Context context, List<tuijian> list) {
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
			convertView = View.inflate(context, R.layout.adapter_home_goldsupplier_grid, null);
		}
		ImageView logo = (ImageView) convertView.findViewById(R.id.goldsupplier_grid_logo);
		TextView name = (TextView) convertView.findViewById(R.id.goldsupplier_grid_name);
		ImageLoader.getInstance().displayImage(list.get(position).getLogo(), logo);
		name.setText(list.get(position).getL_ComName());
		return convertView;
	}
}
