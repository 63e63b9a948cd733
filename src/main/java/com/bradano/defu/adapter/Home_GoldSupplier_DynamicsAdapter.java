/*
 * Company news list, in which each DynamicsBean row shows its title and detail text.
 */
package com.bradano.defu.adapter;

import android.content.Context;

import com.bradano.defu.R;
import com.bradano.defu.bean.DynamicsBean;

import java.util.List;

/**
 * 公司动态列表：标题与内容.
 */
public class Home_GoldSupplier_DynamicsAdapter extends AppAdapter<DynamicsBean> {

	public Home_GoldSupplier_DynamicsAdapter(Context context, List<DynamicsBean> list) {
		super(list, context, R.layout.adapter_goldsupplier_dynamics);
	}

	/**
	 * Swaps in the new list rather than appending to it; the old list is no longer read after the
	 * refresh.
	 */
	public void updateListView(List<DynamicsBean> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public void convert(ViewHolder holder, DynamicsBean item, int position) {
		holder.setText(R.id.dynamics_title, item.getTitleName());
		holder.setText(R.id.dynamics_detail, item.getDetail());
	}
}
