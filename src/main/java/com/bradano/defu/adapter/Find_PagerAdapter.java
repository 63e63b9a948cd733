package com.bradano.defu.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/** The find tab's shortcut pages: one view a page. */
public class Find_PagerAdapter extends Home_Offer_AttrPagerAdapter {

	public Find_PagerAdapter(Context context, List<View> views) {
		super(context, views);
	}
}
