package com.bradano.defu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 下拉刷新、加载更多的 ListView。第 0 行总是刷新头部，数据从第 1 行开始。
 */
public class RefreshMoreListview extends ListView {
	private IXListViewListener listener;
	private final RefreshListParts parts;

	public RefreshMoreListview(Context context) {
		this(context, null);
	}

	public RefreshMoreListview(Context context, AttributeSet attrs) {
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

	/** false 时隐藏底部 */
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
