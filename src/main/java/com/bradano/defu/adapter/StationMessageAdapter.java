/*
 * Fills each station message row with its title, add time and content through AppAdapter's holder,
 * one text view per field.
 */
package com.bradano.defu.adapter;

import android.content.Context;

import com.bradano.defu.R;
import com.bradano.defu.bean.StationMessage;

import java.util.List;

public class StationMessageAdapter extends AppAdapter<StationMessage>{

	public StationMessageAdapter(List<StationMessage> data, Context activity, int layoutId) {
		super(data, activity, layoutId);
		
	}

	/**
	 * Sets all three views on every call, so a reused row never keeps another message's text.
	 */
	public void convert(ViewHolder adapterHolder, StationMessage item,
			int position) {
		
		adapterHolder.setText(R.id.item_station_message_title, item.getTitleName());
		adapterHolder.setText(R.id.item_station_message_date, item.getAddtime());
		adapterHolder.setText(R.id.item_station_message_article,  item.getContent());

	}

}
