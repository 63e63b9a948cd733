/*
 * Feeds a ViewPager from a fixed list of page views, each holding a RefreshMoreListview. When a
 * page is created, its list is attached to the one shared Home_NewsListAdapter, the pull listener
 * is told the page index, and the page is added to the container. updateListView stores the new
 * items, refreshes the pager and passes the same items to the shared row adapter, so every page
 * shows the same rows.
 */
package com.bradano.defu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bradano.defu.R;
import com.bradano.defu.bean.NewsListRequestBean.NewsList;
import com.bradano.defu.widget.RefreshMoreListview;

import java.util.ArrayList;
import java.util.List;

public class Home_NewsListPagerAdapter extends PagerAdapter{
    private List<View> views=new ArrayList<View>();
    private List<NewsList> newsLists=new ArrayList<NewsList>();
    /**
     * Receives each created page's position so that the owner can load data for that page.
     */
    private Home_DefuQuotationListPagerAdapter.PullListener pullListener;
    private Context context;
    private Home_NewsListAdapter newsListAdapter;
    
	public Home_NewsListAdapter getNewsListAdapter() {
		return newsListAdapter;
	}
	public void setNewsListAdapter(Home_NewsListAdapter newsListAdapter) {
		this.newsListAdapter = newsListAdapter;
	}
	public Home_NewsListPagerAdapter(Context context, List<View> views,
			List<NewsList> newsLists,Home_DefuQuotationListPagerAdapter.PullListener pullListener) {
		super();
		this.context = context;
		this.views = views;
		this.pullListener=pullListener;
		this.newsListAdapter=new Home_NewsListAdapter(context, this.newsLists);
		this.newsLists=newsLists;
	}
	/**
	 * Refreshes the pager, then forwards the same list object to the shared row adapter so that
	 * its rows redraw too.
	 */
	public void updateListView(List<NewsList> list){
		this.newsLists=list;
		notifyDataSetChanged();
		newsListAdapter.updateListView(newsLists);
	}
	
	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself, so a plain identity check matches a page
		// to its key.
		return arg0==arg1;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Every page gets the same adapter instance, so all pages list whatever was last passed to
		// updateListView.
		RefreshMoreListview listview = (RefreshMoreListview) views.get(position).findViewById(R.id.news_view_listview);
		Log.i("response", "newsListAdapter"+newsListAdapter);
		listview.setAdapter(newsListAdapter);
		// Called before the page is added, so the owner learns of each created page; pullListener
		// must not be null.
		pullListener.PullDatasListener(position);
		container.addView(views.get(position));
		
		return views.get(position);
	}

}
