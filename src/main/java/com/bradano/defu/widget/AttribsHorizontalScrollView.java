package com.bradano.defu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 属性标签导航: 与SyncHorizontalScrollView相同, 另可改写某个标签的标题(选中的属性值)
 */
public class AttribsHorizontalScrollView extends SyncHorizontalScrollView {

	public AttribsHorizontalScrollView(Context context) {
		super(context);
	}

	public AttribsHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setButtonTitles(String title, int position) {
		((RadioButton) rg_nav_content.getChildAt(position)).setText(title);
	}

	public interface OnCheckedItemClickListener extends SyncHorizontalScrollView.OnCheckedItemClickListener {
	}
}
