/*
 * Gold supplier grid, in which each tuijian item shows its logo, loaded by the shared ImageLoader,
 * and its getL_ComName text.
 */
package com.bradano.defu.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bradano.defu.R;
import com.bradano.defu.bean.GoldSupplierRequestBean.tuijian;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 金牌供应商网格: logo 和公司名。
 */
public class Home_GoldSupplierAdapter extends AppAdapter<tuijian> {

	public Home_GoldSupplierAdapter(Context context, List<tuijian> list) {
		super(list, context, R.layout.adapter_home_goldsupplier_grid);
	}

	@Override
	public void convert(ViewHolder holder, tuijian item, int position) {
		// displayImage is tied to the ImageView, so a recycled cell's earlier load gives way to
		// the new one.
		ImageLoader.getInstance().displayImage(item.getLogo(), (ImageView) holder.getView(R.id.goldsupplier_grid_logo));
		holder.setText(R.id.goldsupplier_grid_name, item.getL_ComName());
	}
}
