package com.bradano.defu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bradano.defu.bean.GoldSupplier_goods;

import java.util.List;

/**
 * 公司产品的分页：每页一个视图.
 */
public class Home_GoldSupplier_goods_PagerAdapter extends PagerAdapter {
	private List<View> views;

	public Home_GoldSupplier_goods_PagerAdapter(Context context, List<View> views, List<GoldSupplier_goods> datas) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}
}
