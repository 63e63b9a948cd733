/*
 * Keeps a RadioGroup tab bar, a ViewPager and an underline image in step. Checking a radio button
 * moves the pager to that button's child index. Selecting a page checks the matching button,
 * restyles the others and notifies the optional listener. Scrolling slides the underline, which is
 * as wide as the screen divided by the button count, using formulas chosen by mCurrentPageIndex.
 * The group's children must all be RadioButtons in the same order as the pages.
 */
package com.bradano.defu.util;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bradano.defu.R;

public class FragmentTabUtils implements RadioGroup.OnCheckedChangeListener,
		ViewPager.OnPageChangeListener {
	private Activity activity;
	private RadioGroup rgs;
	private int underLineWidth;

	private ViewPager viewPager;
	private ImageView underLine;
	/**
	 * Index of the last selected page, set in onPageSelected and used by onPageScrolled to pick a
	 * branch.
	 */
	private int mCurrentPageIndex;
	private OnRadioBtnCheckedChangedListener onRadioBtnCheckedChangedListener;
	
	public FragmentTabUtils(Activity activity,ViewPager viewPager,RadioGroup radioGroup,ImageView underLine) {
		this.activity = activity;
		this.rgs = radioGroup;
		this.viewPager = viewPager;
		this.underLine = underLine;

		viewPager.setOnPageChangeListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		initTabLine();
		
	}

	/**
	 * 初始化下滑线的位置
	 * 
	 */
	private void initTabLine() {

		Display display = activity.getWindow().getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// For example, a 1080 px wide screen with 4 buttons gives a 270 px underline.
		underLineWidth = outMetrics.widthPixels / rgs.getChildCount();
		ViewGroup.LayoutParams lp = underLine.getLayoutParams();
		lp.width = underLineWidth;
		underLine.setLayoutParams(lp);
	}

	/**
	 * RadioButton的点击事件监听器，点击事件
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Matches the checked id against each child, so a button's position in the group is its
		// page index.
		for (int i = 0; i < rgs.getChildCount(); i++) {
			RadioButton rd = (RadioButton) rgs.getChildAt(i);
			if (rd.getId() == checkedId) {
				viewPager.setCurrentItem(i);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPx) {

		// The cast requires the underline's parent to be a LinearLayout.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) underLine
				.getLayoutParams();

		// The margin is (index + offset) × width, so page 1 at offset 0.5 with 270 px tabs gives
		// 405 px; branches fire only when the scrolled position equals the current index for pages
		// 0 to 3.
		if (mCurrentPageIndex == 0 && position == 0) {// 0->1
			lp.leftMargin = (int) (positionOffset * underLineWidth + mCurrentPageIndex
					* underLineWidth);
		} else if (mCurrentPageIndex == 1 && position == 1) { // 1->2
			lp.leftMargin = (int) (mCurrentPageIndex * underLineWidth + positionOffset
					* underLineWidth);

		} else if (mCurrentPageIndex == 2 && position == 2) {
			lp.leftMargin = (int) (mCurrentPageIndex * underLineWidth + positionOffset
					* underLineWidth);

		} else if (mCurrentPageIndex == 3 && position == 3) {
			lp.leftMargin = (int) (mCurrentPageIndex * underLineWidth + positionOffset
					* underLineWidth);
		} else if (mCurrentPageIndex == 4 && position == 0) {
			// For index 4 with position 0 the margin works out to offset × width, since the 4 and
			// the −4 cancel.
			lp.leftMargin = (int) (mCurrentPageIndex * underLineWidth + (positionOffset - 4)
					* underLineWidth);
		}
		underLine.setLayoutParams(lp);

	}

	/**
	 * ViewPager的滑动事件监听器，滑动事件
	 */
	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < rgs.getChildCount(); i++) {
			RadioButton rd = (RadioButton) rgs.getChildAt(i);
			if (position == i) {
				// The selected button gets a light grey background and the rest get the
				// shihua_radio_bg drawable.
				rd.setBackgroundColor(0XFFF0F0F0);
				rd.setChecked(true);
				
				// The listener fires once per selection, only for the button that matches the
				// page.
				if(onRadioBtnCheckedChangedListener!=null){
					onRadioBtnCheckedChangedListener.onCheckedChanged(position);
				}
			} else {
				rd.setBackgroundResource(R.drawable.shihua_radio_bg);
				rd.setChecked(false);
			}
		}
		mCurrentPageIndex = position;

	}
	
	
	public interface OnRadioBtnCheckedChangedListener{
		public void onCheckedChanged(int pos);
	}
	
	public void setRadioBtnCheckedChangedListener(OnRadioBtnCheckedChangedListener onRadioBtnCheckedChangedListener){
		this.onRadioBtnCheckedChangedListener = onRadioBtnCheckedChangedListener;
	}

	
}
