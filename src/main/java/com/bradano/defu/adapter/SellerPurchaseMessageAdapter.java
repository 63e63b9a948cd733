/*
 * Binds each BuyerPurchaseMessage to a seller-side row through the AppAdapter base class: convert
 * writes the title, quantity, price and date into their text views by id, then fetches the row's
 * look button and attaches a click listener to it.
 */
package com.bradano.defu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.bradano.defu.R;
import com.bradano.defu.bean.BuyerPurchaseMessage;

import java.util.List;

public class SellerPurchaseMessageAdapter extends AppAdapter<BuyerPurchaseMessage>{

	public SellerPurchaseMessageAdapter(List<BuyerPurchaseMessage> data, Context activity, int layoutId) {
		super(data, activity, layoutId);
		
	}

	@Override
	public void convert(ViewHolder adapterHolder, BuyerPurchaseMessage item,
			int position) {
		
		adapterHolder.setText(R.id.item_seller_purchase_message_title, item.getTitle());
		adapterHolder.setText(R.id.item_seller_purchase_message_quantity, item.getQuantity());
		adapterHolder.setText(R.id.item_seller_purchase_message_price, item.getPrice());
		adapterHolder.setText(R.id.item_seller_purchase_message_date, item.getDate());
		// The view is cast to Button, so the row layout must declare this id as a Button (or a
		// subclass), or the cast fails when the row is bound.
		Button btnLook = (Button) adapterHolder.getView(R.id.item_seller_purchase_message_look);
		btnLook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}

}
