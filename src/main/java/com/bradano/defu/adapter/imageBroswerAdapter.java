/*
 * Shows an array of image URLs as pager pages, one TouchableImageView per page. instantiateItem
 * creates a view and asks the shared ImageLoader to load that page's URL into it. It then records
 * the view in imageViews at the page index, adds it to the container and returns it as the page
 * key. isViewFromObject matches that key by identity, and destroyItem removes the view recorded at
 * the same index.
 */
package com.bradano.defu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bradano.defu.widget.TouchableImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class imageBroswerAdapter extends PagerAdapter {

	private Context context;
	private String[] imgUrl;
	private TouchableImageView[] imageViews;
	private ViewTreeObserver viewTreeObserver;
	private int state_height;

	public imageBroswerAdapter(Context context, String[] strings) {
		super();
		this.context = context;
		// The view array is sized from the URL array, so every index below getCount has a slot.
		imageViews = new TouchableImageView[strings.length];
		imgUrl = strings;

	}

	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	public void destroyItem(ViewGroup container, int position,
			Object object) {
		container.removeView(imageViews[position]);
	}

	public int getCount() {
		return imgUrl.length;
	}

	private int getCurrentPosition(int position) {
		return position % imgUrl.length;
	}

	public Object instantiateItem(ViewGroup container, int position) {

		TouchableImageView imageView = new TouchableImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ImageLoader loader = ImageLoader.getInstance();
		loader.displayImage(imgUrl[position], imageView);
		viewTreeObserver = imageView.getViewTreeObserver();
		imageViews[position] = imageView;
		container.addView(imageViews[position]);
		return imageViews[position];

	}
}
