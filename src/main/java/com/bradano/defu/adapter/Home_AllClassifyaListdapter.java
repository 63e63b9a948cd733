/*
 * Top-level category list, in which each DetailLabelingRequestBean row shows its node name in the
 * item_name_text layout.
 */
package com.bradano.defu.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.bean.DetailLabelingRequestBean;

import java.util.List;

/**
 * 一级分类列表，每行显示 NodeName。
 */
public class Home_AllClassifyaListdapter extends AppAdapter<DetailLabelingRequestBean> {

	public Home_AllClassifyaListdapter(Context context, List<DetailLabelingRequestBean> list) {
		super(list, context, R.layout.item_name_text);
	}

	/**
	 * The row's root view is cast to TextView, so item_name_text has to have a TextView as its
	 * root.
	 */
	@Override
	public void convert(ViewHolder holder, DetailLabelingRequestBean item, int position) {
		((TextView) holder.getConventView()).setText(item.getNodeName());
	}
}
