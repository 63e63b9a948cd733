/*
 * Binds PurchaseInfo beans to rows through the shared purchase-info view ids, with each bean field
 * going to one text view.
 */
package com.bradano.defu.adapter;

import android.content.Context;

import com.bradano.defu.R;
import com.bradano.defu.bean.PurchaseInfo;

import java.util.List;

public class PurchaseInfoAdapter extends AppAdapter<PurchaseInfo> {

	public PurchaseInfoAdapter(List<PurchaseInfo> list,Context context, int layoutId) {
		super(list, context, layoutId);
	}
	@Override
	public void convert(ViewHolder holder, PurchaseInfo baen,int position) {
			
		// The ids keep the names of the shared layout: the title fills the company view, the coin
		// type fills the price-unit view and the trade place fills the warehouse view.
		holder.setText(R.id.item_purchase_info_company, baen.getTitle());
		holder.setText(R.id.item_purchase_info_quantity, baen.getQuantity());
		holder.setText(R.id.item_purchase_info_quantity_unit, baen.getQunit());
		holder.setText(R.id.item_purchase_info_price, baen.getPrice());
		holder.setText(R.id.item_purchase_info_price_unit, baen.getCointype());
		holder.setText(R.id.item_purchase_info_warehouse, baen.getTradeplace());
		holder.setText(R.id.item_purchase_info_date, baen.getAddtime());
	}
}
