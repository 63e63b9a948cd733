package com.bradano.defu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * 可侧滑出菜单的下拉刷新、加载更多列表，与 RefreshMoreListview 一样第 0 行是刷新头部。
 */
public class SwipeMenuRefreshMoreListview extends SwipeMenuListView {
	private IXListViewListener listener;
	private final RefreshListParts parts;

	public SwipeMenuRefreshMoreListview(Context context) {
		this(context, null);
	}

	public SwipeMenuRefreshMoreListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		parts = new RefreshListParts(context) {
			@Override
			void refresh() {
				if (listener != null) {
					listener.onRefresh();
				}
			}

			@Override
			void loadMore() {
				if (listener != null) {
					listener.onLoadMore();
				}
			}
		};
		parts.attach(this);
	}

	public void setPullRefreshEnable(boolean enable) {
		parts.setRefreshEnabled(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		parts.setLoadEnabled(enable);
	}

	public void setRefreshTime(String time) {
		parts.setTime(time);
	}

	public void stopRefresh() {
		parts.stopRefresh();
	}

	public void stopLoadMore() {
		parts.stopLoadMore();
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		parts.onTouch(ev, this);
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
