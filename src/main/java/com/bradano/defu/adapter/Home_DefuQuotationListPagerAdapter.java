/*
 * Serves a fixed list of prebuilt page views to a ViewPager and tells a PullListener each time a
 * page is created, so the owner can load that page's data. The page count comes from the view list
 * alone, while the stored HangQingList list and updateListView only trigger notifyDataSetChanged.
 */
package com.bradano.defu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bradano.defu.R;
import com.bradano.defu.bean.HangQingList;

import java.util.ArrayList;
import java.util.List;

//Pager页面适配器
public class Home_DefuQuotationListPagerAdapter extends PagerAdapter{
	
	private List<View> views = new ArrayList<View>();
	private Context context;
	private int position;
	private PullListener pullListener;

	private List<HangQingList> newsLists = new ArrayList<HangQingList>();
	
	
	public Home_DefuQuotationListPagerAdapter(Context context,PullListener pullListener,List<View> views, List<HangQingList> newsLists) {
		this.context = context;
		this.views = views;
		this.pullListener = pullListener;
		this.newsLists = newsLists;
	}
	
	public void updateListView(List<HangQingList> newsLists) {
		this.newsLists = newsLists;
		notifyDataSetChanged();
	}
	

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}
	
	/**
	 * Callback fired from instantiateItem with the index of the page being built.
	 */
	public interface PullListener{
		public void PullDatasListener(int id);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
    WebView loadurl = (WebView)views.get(position).findViewById(R.id.news_view_webview);//页面
		// The listener is called before the view is attached, once per instantiation, so a page
		// that is destroyed and then created again is reported again.
		this.pullListener.PullDatasListener(position);
		container.addView(views.get(position));
		return views.get(position);
	}

}
