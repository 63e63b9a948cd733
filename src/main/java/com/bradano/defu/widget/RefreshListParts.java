package com.bradano.defu.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradano.defu.R;

/**
 * 下拉刷新的头部和加载更多的底部，RefreshMoreListview、SwipeMenuRefreshMoreListview、PullToRefreshView 共用。
 */
abstract class RefreshListParts {
	final View header, footer;
	private final View headerContent;
	private final TextView hint, time, footerHint;
	private final int threshold;
	private boolean refreshEnabled = true, loadEnabled, refreshing, loading;
	private float lastY = -1;

	RefreshListParts(Context context) {
		header = LayoutInflater.from(context).inflate(R.layout.refresh_list_header, null);
		headerContent = header.findViewById(R.id.refresh_header_content);
		hint = (TextView) header.findViewById(R.id.refresh_header_hint);
		time = (TextView) header.findViewById(R.id.refresh_header_time);
		footer = LayoutInflater.from(context).inflate(R.layout.refresh_list_footer, null);
		footerHint = (TextView) footer.findViewById(R.id.refresh_footer_hint);
		footerHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footerHint.setVisibility(View.GONE);
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
	}

	abstract void refresh();

	abstract void loadMore();

	/** 头部固定在第 0 行；滚动到底部（列表可滚动时）加载更多 */
	void attach(final ListView list) {
		list.addHeaderView(header, null, false);
		list.addFooterView(footer, null, false);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
				if (state == SCROLL_STATE_IDLE && list.getLastVisiblePosition() == list.getCount() - 1
						&& !list.canScrollVertically(1) && list.canScrollVertically(-1)) {
					startLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
	}

	void setRefreshEnabled(boolean enable) {
		refreshEnabled = enable;
	}

	void setLoadEnabled(boolean enable) {
		loadEnabled = enable;
		footerHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	void setTime(String text) {
		time.setText(text);
	}

	void stopRefresh() {
		refreshing = false;
		hint.setText("下拉刷新");
		setHeight(0);
	}

	void stopLoadMore() {
		loading = false;
		footerHint.setText("加载更多");
	}

	private void startLoadMore() {
		if (loadEnabled && !loading) {
			loading = true;
			footerHint.setText("正在加载...");
			loadMore();
		}
	}

	private int height() {
		return headerContent.getLayoutParams().height;
	}

	private void setHeight(int h) {
		headerContent.getLayoutParams().height = Math.max(h, 0);
		headerContent.requestLayout();
	}

	/** 在 target 顶部向下拉时拉开头部，松手超过阈值就刷新；拉动时返回 true */
	boolean onTouch(MotionEvent ev, View target) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (refreshEnabled && !refreshing && !target.canScrollVertically(-1) && (height() > 0 || dy > 0)) {
				setHeight(height() + (int) (dy / 2));
				hint.setText(height() > threshold ? "松开刷新数据" : "下拉刷新");
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (!refreshing && height() > 0) {
				if (refreshEnabled && height() > threshold && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					refreshing = true;
					hint.setText("正在刷新...");
					setHeight(threshold);
					refresh();
				} else {
					setHeight(0);
				}
			}
			break;
		}
		return false;
	}
}
