/*
 * A horizontally scrolling tab strip whose tabs are CheckBoxes placed in a RadioGroup, each sized
 * so that count tabs span the screen width, with a sliding indicator image and left and right
 * arrow images that show when tabs lie off screen. setSomeParam must be called first: it inflates
 * the content layout, works out the tab width and builds the tabs through init. Checking or
 * unchecking a tab slides the indicator, switches the ViewPager to that tab's index and scrolls
 * the strip, and only a check notifies the listener. onScrollChanged shows or hides the arrows
 * from the scroll offset.
 */
package com.bradano.defu.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.bradano.defu.R;

/**
 * 标签导航实现(CheckBox形式)
 * 步骤:
 * 1.初始化配置,setSomeParam，参数如下:
 * 参数一:ViewPager,用于页面切换
 * 参数二:ImageView,左边的箭头提示图标
 * 参数三:ImageView,右边的箭头提示图标
 * 参数四:String数组,页面标签标题
 * 参数五:int，每一屏承载的标签数量
 * 参数六:Activity，上下文
 * 2.如果需要处理点击事件，通过setOnItemClickListener()方法
 */
public class SyncHorizontalCheckBoxScrollView extends HorizontalScrollView {
	private ViewPager mViewPager;
	private Activity mContext;
	private LayoutInflater mInflater;
	private View view;
	private int count;
	private int windowWitdh = 0;
	//新增滑动块的宽度-
	private int indicatorWidth;
	//当前滑动块距离左边的距离
	private int currentIndicatorLeft = 0;
	boolean ischeck = false;
	private OnCheckedItemClickListener mOnItemClickListener = null ;

	private ImageView leftImage, rightImage;
	private ImageView iv_nav_indicator;
	private RadioGroup rg_nav_content;
	
	public SyncHorizontalCheckBoxScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalCheckBoxScrollView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}
	public void setSomeParam(ViewPager mViewPager, ImageView leftImage,
			ImageView rightImage,String[] tabTitles, int count, Activity context) {
		this.mContext = context;
		this.mViewPager = mViewPager;
		this.mInflater = LayoutInflater.from(context);
		// A HorizontalScrollView may host only one direct child, so a second call of setSomeParam
		// on the same view would throw when this layout is added again.
		this.view = mInflater.inflate(R.layout.sync_hsv_item, null);
		addView(view);
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		//根据屏幕的宽度和指定个数得到每个分页标签的宽度
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		windowWitdh = dm.widthPixels;
		this.count = count;
		// count must be non-zero, or this division throws; for example, a 1080 px wide screen with
		// count 4 gives 270 px per tab and per indicator.
		this.indicatorWidth=windowWitdh / count;
		init(tabTitles);
	}
	
	private void init(String[] tabTitles) {
		this.rg_nav_content = (RadioGroup)view.findViewById(R.id.rg_nav_content);
		this.iv_nav_indicator = (ImageView)view.findViewById(R.id.iv_nav_indicator);
		initIndicatorWidth();
		initNavigationHSV(tabTitles);
		setListener();
	}
	
	private void initIndicatorWidth() {
		// 设置滚动条的长度(即当前显示的标签宽度).
		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
		cursor_Params.width = indicatorWidth;// 初始化滚动条宽度
		iv_nav_indicator.setLayoutParams(cursor_Params);
	}
	
	private void initNavigationHSV(String[] tabTitles) {
		rg_nav_content.removeAllViews();
		for(int i=0;i<tabTitles.length;i++){
			CheckBox rb = (CheckBox)mInflater.inflate(R.layout.sync_nav_checkbox_item, null);
			// The view id doubles as the tab index: it is the ViewPager page number and the
			// multiplier for the indicator offset in moveAnimation.
			rb.setId(i);
			rb.setText(tabTitles[i]);
			// Each tab gets exactly indicatorWidth, so tab i starts at i * indicatorWidth, which
			// is where moveAnimation slides the indicator.
			rb.setLayoutParams(new FrameLayout.LayoutParams(indicatorWidth, FrameLayout.LayoutParams.MATCH_PARENT));
			
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Runs for unchecking as well as checking, so the indicator and page follow
					// whichever tab last changed state.
					moveAnimation(buttonView.getId());
					mViewPager.setCurrentItem(buttonView.getId());
					if(isChecked == true){
						ischeck = true;
						if(mOnItemClickListener != null){
							mOnItemClickListener.onItemClick(buttonView, buttonView.getId());
						}
					}
				
				}
			});
			rg_nav_content.addView(rb);
		}
	}
	
	private void setListener() {
	}
	
	public void setOnItemClickListener(OnCheckedItemClickListener listener){
		mOnItemClickListener = listener ;
	}
	
	/**
	 * Reads scrollX when it runs, so it uses the value moveAnimation stored just before posting
	 * it.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			smoothScrollTo(scrollX, 0);
		}
	};
	/**
	 * 标签切换时，展示效果
	 * @param flag 选中标签的位置
	 */
	private void moveAnimation(int flag){
		// Slides from the last recorded offset to the selected tab's offset; fillAfter keeps the
		// image at the end point, since the animation does not move the view's real layout
		// position.
		TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft,
				indicatorWidth * flag, 0f, 0f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true);
		// 执行位移动画
		iv_nav_indicator.startAnimation(animation);
		// Stored so the next animation starts where this one ended.
		currentIndicatorLeft = indicatorWidth * flag;
		// Aims to leave two tab widths to the left of the selected tab; with 270 px tabs, flag 3
		// gives 810 - 540 = 270, while flag 0 or 1 gives -540, which smoothScrollTo clamps to the
		// left edge.
		scrollX = (flag>1?currentIndicatorLeft:0) - indicatorWidth * 2;
		// Posting defers the scroll to the UI thread's message queue, after the current
		// check-change handling finishes.
		post(runnable);
	}
	
	public void performLabelClick(int position){
	}
	
	private int scrollX;
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Skips the arrow updates while the activity is finishing.
        if(!mContext.isFinishing()){
        	if(this.view != null && this.rightImage!= null && this.leftImage != null){
        		// When all tabs fit on one screen, neither arrow is needed.
        		if (this.view.getWidth() <= windowWitdh) {
        			this.leftImage.setVisibility(View.GONE);
        			this.rightImage.setVisibility(View.GONE);
        		} else {
        			if (l == 0) {
        				this.leftImage.setVisibility(View.GONE);
        				this.rightImage.setVisibility(View.VISIBLE);
        			} else if (this.view.getWidth() - l == windowWitdh) {
        				this.leftImage.setVisibility(View.VISIBLE);
        				this.rightImage.setVisibility(View.GONE);
        			} else {
        				this.leftImage.setVisibility(View.VISIBLE);
        				this.rightImage.setVisibility(View.VISIBLE);
        			}
        		}
        	}
        }
	}
	
	/**
	 * 自定义监听接口
	 */
	public interface OnCheckedItemClickListener{
		/**
		 * Called with the checked tab view and its index when a tab becomes checked.
		 */
		void onItemClick(View v,int position);
		void onItemClick(int position);
	}
	
	/**
	 * 获取分页标签宽度
	 * @return int 标签宽度
	 */
	public int getIndicatorWidth(){
		return indicatorWidth;
	}
	
}
