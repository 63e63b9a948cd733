/*
 * Builds one TextView per Tag inside a FrameLayout that is at least width by height. Each tag is
 * placed by absolute margins along a spiral around the offset center. Text size grows with
 * popularity, and colors cycle through COLORS by index. A click sends a broadcast carrying the
 * tag's id, name and type.
 */
package com.bradano.defu.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 标签云: 标签散布在 width x height 的区域内, 点击标签发送广播 com.bradano.defu.Add_Labeling (id, name, type)
 */
public class TagCloudView extends FrameLayout {

	/**
	 * @param offsetX 云中心的水平偏移
	 * @param offsetY 云中心的垂直偏移
	 */
	public TagCloudView(Context context, int width, int height, List<Tag> tags, int offsetX, int offsetY) {
		super(context);
		setMinimumWidth(width);
		setMinimumHeight(height);
		int n = tags.size();
		for (int i = 0; i < n; i++) {
			final Tag tag = tags.get(i);
			TextView tv = new TextView(context);
			tv.setText(tag.getName());
			// Size in sp is 14 plus 2 per popularity point, so popularity 3 gives 20.
			tv.setTextSize(14 + 2 * tag.getPopularity());
			tv.setTextColor(COLORS[i % COLORS.length]);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent("com.bradano.defu.Add_Labeling");
					intent.putExtra("id", tag.getId());
					intent.putExtra("name", tag.getName());
					intent.putExtra("type", tag.getType());
					getContext().sendBroadcast(intent);
				}
			});
			// 向日葵式分布: 第i个标签在黄金角i倍的方向上, 半径随i增大
			double angle = i * 2.39996;
			// The radius, as a fraction of width and height, grows with the square root of the
			// index and always stays below 0.45; with n = 4, tag 0 sits near 0.16 and tag 3 near
			// 0.42.
			double r = Math.sqrt((i + 0.5) / n) * 0.45;
			// Measuring with unspecified specs gives the natural size, which is needed to center
			// the tag on its point before layout.
			tv.measure(0, 0);
			int x = (int) (width / 2 + offsetX + r * width * Math.cos(angle)) - tv.getMeasuredWidth() / 2;
			int y = (int) (height / 2 + offsetY + r * height * Math.sin(angle)) - tv.getMeasuredHeight() / 2;
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Clamping keeps the tag inside the area; a tag wider than width gets margin 0.
			lp.leftMargin = Math.max(0, Math.min(x, width - tv.getMeasuredWidth()));
			lp.topMargin = Math.max(0, Math.min(y, height - tv.getMeasuredHeight()));
			addView(tv, lp);
		}
	}

	private static final int[] COLORS = { 0xFFFF4A07, 0xFF2E7BD6, 0xFF3A9B3A, 0xFF8E44AD, 0xFF555555 };
}
