/*
 * Renders shipping addresses as rows and marks one as selected. convert fills the title, phone and
 * a combined address line, then compares the row position with seletedPosition. On a match it
 * applies the highlight background, white text and a visible check mark; on any other position it
 * applies a white background, dark text and hides the check mark.
 */
package com.bradano.defu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.bean.ShippingAddress;

import java.util.List;

public class ShippingAddressAdapter extends AppAdapter<ShippingAddress> {

	/**
	 * Index of the highlighted row, public so callers set it directly. It defaults to 0, so the
	 * first row appears selected until it is changed, and a value outside the list highlights no
	 * row. Rows already on screen only restyle when they are bound again.
	 */
	public int seletedPosition = 0;

	public ShippingAddressAdapter(List<ShippingAddress> list, Context context,
			int layoutId) {
		super(list, context, layoutId);
	}

	@Override
	public void convert(ViewHolder adapterHolder, ShippingAddress item,
			int position) {
		ImageView seletedImage = (ImageView) adapterHolder
				.getView(R.id.shipping_address_seleted);
		TextView title = (TextView) adapterHolder.getView(R.id.shipping_address_title);
		TextView phone = (TextView) adapterHolder.getView(R.id.shipping_address_phone);
		TextView detail = (TextView) adapterHolder.getView(R.id.shipping_address_detail);
		title.setText(item.getTitle());
		phone.setText(item.getPhone());
		// The three parts are joined with no separator: province "A", city "B" and address "12 C
		// Rd" give "AB12 C Rd". A null part shows up as the text "null".
		detail.setText(item.getProvince() + item.getCity() + item.getAddress());
		// Both branches set the background, all three text colours and the check mark. Rows are
		// recycled, so any attribute left unset would carry selected styling onto other rows.
		if (position == seletedPosition) {
			adapterHolder.getView(R.id.shipping_address_layout)
					.setBackgroundColor(-11773837);
			title.setTextColor(Color.WHITE);
			phone.setTextColor(Color.WHITE);
			detail.setTextColor(Color.WHITE);
			seletedImage.setVisibility(View.VISIBLE);
		} else {
			seletedImage.setVisibility(View.GONE);
			adapterHolder.getView(R.id.shipping_address_layout)
					.setBackgroundColor(Color.WHITE);
			title.setTextColor(Color.BLACK);
			phone.setTextColor(0xFF9A9A9A);
			detail.setTextColor(0xFF9A9A9A);
		}
	}
}
