/*
 * Supplies the pages of a banner ViewPager, one ImageView per banner, each picture loaded through
 * ImageLoader with BaseApplication.options. Page views are created in instantiateItem, kept in
 * bannerViews by position and removed again in destroyItem, and the view itself serves as the page
 * key. Banner URLs are also copied into imgUrl at construction for the optional tap-to-browse.
 */
package com.bradano.defu.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bradano.defu.activity.ImageBrowserAcitvity;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.HomeRequestBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Home_AutoPagerAdapter extends PagerAdapter {

	private Context context;
	private List<HomeRequestBean.banner> banners = new ArrayList<HomeRequestBean.banner>();
	/**
	 * Sized once from the banner count at construction, so the list must not grow afterwards or a
	 * new position would fall outside the array.
	 */
	private ImageView[] bannerViews;
	/**
	 * URLs copied at construction, so a tap hands over the banners as they were then.
	 */
	private String[] imgUrl;
	private boolean touchImg = false;
	private View banner;

	public Home_AutoPagerAdapter(Context context, List<HomeRequestBean.banner> banners,
			boolean touchImg) {
		super();
		this.context = context;
		this.banners = banners;
		this.bannerViews = new ImageView[banners.size()];
		this.touchImg = touchImg;
		set_imgurl(this.banners);
	}

	private void set_imgurl(List<HomeRequestBean.banner> banners) {
		imgUrl = new String[banners.size()];
		for (int i = 0; i < banners.size(); i++) {
			imgUrl[i] = banners.get(i).getPic();
		}
	}

	@Override
	public int getCount() {
		return banners.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself, so comparing by identity matches a page
		// with its view.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view stored for this position; instantiateItem overwrites that slot whenever
		// the page is created again.
		container.removeView(bannerViews[position]);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		// FIT_CENTER scales the whole picture into the page while keeping its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(banners.get(position).getPic(), imageView,
				BaseApplication.options);
		bannerViews[position] = imageView;

		container.addView(bannerViews[position]);
		// Only when touchImg is true does a tap open ImageBrowserAcitvity. It passes all URLs
		// under "imgUrl" and the tapped position under "position".
		if (touchImg) {
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent it = new Intent(context, ImageBrowserAcitvity.class);
					it.putExtra("imgUrl", imgUrl);
					it.putExtra("position", position);
					context.startActivity(it);
				}
			});
		}
		return bannerViews[position];
	}

}
