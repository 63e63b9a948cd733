/*
 * Sub-category list drawn exactly like the top-level list; the parent id passed in is not kept.
 */
package com.bradano.defu.adapter;

import android.content.Context;

import com.bradano.defu.bean.DetailLabelingRequestBean;

import java.util.List;

/**
 * 子分类列表，每行显示 NodeName，与一级分类列表相同。
 */
public class Home_NewsOfferAdapter extends Home_AllClassifyaListdapter {

	public Home_NewsOfferAdapter(Context context, List<DetailLabelingRequestBean> list, String parentId) {
		super(context, list);
	}
}
