/*
 * Gold logistics list, in which each Find_JinPaiBean fills the same row layout as the nearby
 * logistics list.
 */
package com.bradano.defu.adapter;

import android.content.Context;

import com.bradano.defu.R;
import com.bradano.defu.bean.Find_JinPaiBean;

import java.util.List;

/**
 * 金牌物流列表，行与附近物流相同
 */
public class Find_JinPaiListAdapter extends AppAdapter<Find_JinPaiBean> {

	public Find_JinPaiListAdapter(Context context, List<Find_JinPaiBean> datasList) {
		super(datasList, context, R.layout.adapter_find_logistics);
	}

	@Override
	public void convert(ViewHolder holder, Find_JinPaiBean item, int position) {
		// setText returns the holder, so the address, getDangkou, getIndustry and getPaiming
		// values chain into their four views.
		holder.setText(R.id.adapter_find_logistics_adress, item.getAddress())
				.setText(R.id.adapter_find_logistics_ruzhu, item.getDangkou())
				.setText(R.id.adapter_find_logistics_good, item.getIndustry())
				.setText(R.id.adapter_find_logistics_paiming, item.getPaiming());
	}
}
