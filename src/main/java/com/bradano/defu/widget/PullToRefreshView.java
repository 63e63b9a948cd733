package com.bradano.defu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 包住一个可滚动内容的容器：内容在顶部时下拉，松手超过阈值通知 OnHeaderRefreshListener；
 * 底部点击通知 OnFooterRefreshListener。
 */
public class PullToRefreshView extends LinearLayout {
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private final RefreshListParts parts;
	private final int slop;
	private View content;
	private float downY;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		parts = new RefreshListParts(context) {
			@Override
			void refresh() {
				if (headerListener != null) {
					headerListener.onHeaderRefresh(PullToRefreshView.this);
				}
			}

			@Override
			void loadMore() {
				if (footerListener != null) {
					footerListener.onFooterRefresh(PullToRefreshView.this);
				}
			}
		};
		parts.setLoadEnabled(true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		content = getChildAt(0);
		addView(parts.header, 0);
		addView(parts.footer);
	}

	private boolean atTop() {
		return content == null || !content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getRawY();
			parts.onTouch(ev, this);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			return ev.getRawY() - downY > slop && atTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		parts.onTouch(ev, content != null ? content : this);
		return true;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	/** 隐藏底部 */
	public void HideOnFooter() {
		parts.setLoadEnabled(false);
	}

	public void onHeaderRefreshComplete() {
		parts.stopRefresh();
	}

	public void onFooterRefreshComplete() {
		parts.stopLoadMore();
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
