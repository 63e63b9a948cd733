package com.bradano.defu.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * 给侧滑列表的每一行加一个“删除”菜单，点击时回调行的位置.
 */
public class SwipeMenuCreatorUtils {

	private SwipeMenuDeleteListener deleteListener;

	public SwipeMenuCreatorUtils(final Context context, SwipeMenuListView listView) {
		listView.setMenuCreator(new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(context);
				deleteItem.setBackground(new ColorDrawable(0xFFF93F25));
				deleteItem.setWidth((int) (90 * context.getResources().getDisplayMetrics().density));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(0xFFFFFFFF);
				menu.addMenuItem(deleteItem);
			}
		});
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				if (deleteListener != null) {
					deleteListener.delete(position);
				}
				return false;
			}
		});
	}

	public void setDeleteListener(SwipeMenuDeleteListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	public interface SwipeMenuDeleteListener {
		void delete(int position);
	}
}
