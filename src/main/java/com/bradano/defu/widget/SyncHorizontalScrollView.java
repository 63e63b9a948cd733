package com.bradano.defu.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bradano.defu.R;

/**
 * 标签导航(RadioButton形式)
 * setSomeParam(ViewPager, 左箭头, 右箭头, 标题, 每屏标签数, Activity) 之后:
 * 点击标签切换ViewPager并回调监听; performLabelClick 只让标签跟随页面, 不回调.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
	private ViewPager mViewPager;
	private View view;
	private int windowWitdh = 0;
	// 每个标签(滑动块)的宽度
	private int indicatorWidth;
	private OnCheckedItemClickListener mOnItemClickListener = null;

	private ImageView leftImage, rightImage;
	private ImageView iv_nav_indicator;
	protected RadioGroup rg_nav_content;

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSomeParam(ViewPager mViewPager, ImageView leftImage,
			ImageView rightImage, String[] tabTitles, int count, Activity context) {
		this.mViewPager = mViewPager;
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		LayoutInflater inflater = LayoutInflater.from(context);
		removeAllViews();
		view = inflater.inflate(R.layout.sync_hsv_item, null);
		addView(view);
		// 根据屏幕的宽度和指定个数得到每个分页标签的宽度
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		windowWitdh = dm.widthPixels;
		indicatorWidth = windowWitdh / count;

		rg_nav_content = (RadioGroup) view.findViewById(R.id.rg_nav_content);
		iv_nav_indicator = (ImageView) view.findViewById(R.id.iv_nav_indicator);
		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
		cursor_Params.width = indicatorWidth;
		iv_nav_indicator.setLayoutParams(cursor_Params);

		for (int i = 0; i < tabTitles.length; i++) {
			final int position = i;
			RadioButton rb = (RadioButton) inflater.inflate(R.layout.sync_nav_radio_item, rg_nav_content, false);
			rb.setText(tabTitles[i]);
			rb.setLayoutParams(new RadioGroup.LayoutParams(indicatorWidth, RadioGroup.LayoutParams.MATCH_PARENT));
			rb.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performLabelClick(position);
					mViewPager.setCurrentItem(position);
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(v, position);
					}
				}
			});
			rg_nav_content.addView(rb);
		}
		if (tabTitles.length > 0) {
			((RadioButton) rg_nav_content.getChildAt(0)).setChecked(true);
		}
	}

	public void setOnItemClickListener(OnCheckedItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/**
	 * 选中第position个标签: 移动滑动块并滚动到可见, 不回调监听
	 */
	public void performLabelClick(int position) {
		((RadioButton) rg_nav_content.getChildAt(position)).setChecked(true);
		int left = indicatorWidth * position;
		iv_nav_indicator.animate().translationX(left).setDuration(100);
		smoothScrollTo(left - (windowWitdh - indicatorWidth) / 2, 0);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (view != null && rightImage != null && leftImage != null) {
			boolean more = view.getWidth() > windowWitdh;
			leftImage.setVisibility(more && l > 0 ? View.VISIBLE : View.GONE);
			rightImage.setVisibility(more && view.getWidth() - l > windowWitdh ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 标签点击监听
	 */
	public interface OnCheckedItemClickListener {
		void onItemClick(View v, int position);
	}
}
