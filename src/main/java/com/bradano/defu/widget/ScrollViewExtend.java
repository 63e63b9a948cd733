package com.bradano.defu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** 首页的滚动容器 */
public class ScrollViewExtend extends ScrollView {

	public ScrollViewExtend(Context context) {
		super(context);
	}

	public ScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
