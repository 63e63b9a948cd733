package com.bradano.defu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bradano.defu.R;

/**
 * 可左滑的列表行：内容占满一行，右侧藏着删除区 holder，由 SilderListView 拖动。
 */
public class SliderView extends LinearLayout {
	private final View holder;

	public SliderView(Context context) {
		this(context, null);
	}

	public SliderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.slider_view, this);
		holder = findViewById(R.id.holder);
	}

	public void setContentView(View view) {
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** 收起删除区 */
	public void shrink() {
		scrollTo(0, 0);
	}

	boolean isOpen() {
		return getScrollX() > 0;
	}

	void dragBy(float dx) {
		scrollTo((int) Math.max(0, Math.min(holder.getWidth(), getScrollX() - dx)), 0);
	}

	/** 松手时拉开过半就全部打开，否则收起 */
	void settle() {
		if (getScrollX() > holder.getWidth() / 2) {
			scrollTo(holder.getWidth(), 0);
		} else {
			shrink();
		}
	}
}
