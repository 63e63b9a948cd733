/*
 * Company product pages, with one given view per page, paged by the inherited
 * Home_Offer_AttrPagerAdapter; this class does not keep the goods list.
 */
package com.bradano.defu.adapter;

import android.content.Context;
import android.view.View;

import com.bradano.defu.bean.GoldSupplier_goods;

import java.util.List;

/**
 * 公司产品的分页：每页一个视图.
 */
public class Home_GoldSupplier_goods_PagerAdapter extends Home_Offer_AttrPagerAdapter {

	public Home_GoldSupplier_goods_PagerAdapter(Context context, List<View> views, List<GoldSupplier_goods> datas) {
		super(context, views);
	}
}
