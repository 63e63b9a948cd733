/*
 * Search suggestion list, in which each Banner row shows its getName text; updateListView swaps in
 * the latest suggestions and redraws.
 */
package com.bradano.defu.adapter;

import android.content.Context;

import com.bradano.defu.R;
import com.bradano.defu.bean.Banner;

import java.util.List;

/*
 * 搜索联想词列表的adapter
 */
public class Home_Search_list extends AppAdapter<Banner> {

	public Home_Search_list(Context context, List<Banner> datas) {
		super(datas, context, R.layout.item_name_text);
	}

	public void updateListView(List<Banner> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public void convert(ViewHolder holder, Banner item, int position) {
		holder.setText(R.id.item_name_text, item.getName());
	}
}
