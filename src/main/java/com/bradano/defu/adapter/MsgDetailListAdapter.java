/*
 * Fills purchase-info item rows with a message detail's company, quantity and its unit, price and
 * its unit, ship-to place and modification time, one bean per row, through the AppAdapter base.
 */
package com.bradano.defu.adapter;

import android.content.Context;

import com.bradano.defu.R;
import com.bradano.defu.bean.MsgListDetailBean;

import java.util.List;

public class MsgDetailListAdapter extends AppAdapter<MsgListDetailBean> {

	/**
	 * Swaps in the caller's list by reference and redraws, so later changes the caller makes to
	 * that list appear on the next redraw.
	 */
	public void updata(List<MsgListDetailBean> list){
		mList = list;
		notifyDataSetChanged();
	}
	public MsgDetailListAdapter(List<MsgListDetailBean> list,Context context, int layoutId) {
		super(list, context, layoutId);
	}
	@Override
	public void convert(ViewHolder holder, MsgListDetailBean baen,int position) {
			
		// Uses the same view ids as PurchaseInfoAdapter, so either adapter can bind a row layout
		// that holds these ids.
		holder.setText(R.id.item_purchase_info_company, baen.getCompanyName());
		holder.setText(R.id.item_purchase_info_quantity, baen.getQuantity());
		holder.setText(R.id.item_purchase_info_quantity_unit, baen.getQuantityUnit());
		holder.setText(R.id.item_purchase_info_price, baen.getUnitPrice());
		holder.setText(R.id.item_purchase_info_price_unit, baen.getPriceUnit());
		holder.setText(R.id.item_purchase_info_warehouse, baen.getShipTo());
		holder.setText(R.id.item_purchase_info_date, baen.getModTime());
	}
}
