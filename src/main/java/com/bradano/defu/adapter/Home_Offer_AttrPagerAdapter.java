/*
 * Pager adapter over a fixed list of caller-built views. Each page adds its view to the container
 * and uses the view itself as the page key.
 */
package com.bradano.defu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 属性页的 Pager 适配器，每页一个给定的 View。
 */
public class Home_Offer_AttrPagerAdapter extends PagerAdapter {
	private List<View> views;

	public Home_Offer_AttrPagerAdapter(Context context, List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Page keys are the views themselves, so an identity check is enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view by position from the list rather than through object; both refer to the
		// same view.
		container.removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}
}
