/*
 * Shows one page per supplied view in a ViewPager, with each page listing the entries of the
 * shihua item at the same index. The views and shihua lists are read by the same index, so shihua
 * needs at least as many items as there are views. When a page is built, instantiateItem fills its
 * list with a new home_shihuaAdapter and reports the entry count to the PagerLayoutListener. When
 * the item has no entries, it shows the page's text view instead.
 */
package com.bradano.defu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.bean.HomeRequestBean;
import com.bradano.defu.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class Home_shihuaPagerAdapter extends PagerAdapter {
	
	private Context context;
	private List<View> views = new ArrayList<View>();
	private PagerLayoutListener pagerLayoutListener;
	private List<HomeRequestBean.shihua> shihua;
	public Home_shihuaPagerAdapter(Context context,List<View> views,
			PagerLayoutListener pagerLayoutListener,List<HomeRequestBean.shihua> shihua) {
		this.pagerLayoutListener = pagerLayoutListener;
		this.context = context;
		this.views = views;
		this.shihua = shihua;
	 }
	
	@Override
	public int getCount() {
		// The page count follows views, not shihua.
		return views.size();
	}
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0==arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) { 
		
	   // Removes the view that instantiateItem added for this position; the view stays in views
	   // and is added again when the page is rebuilt.
	   container.removeView(views.get(position)); 
	} 
	
	@Override
	public CharSequence getPageTitle(int position) {
		// The title comes from the shihua item at the page's index, so a shorter shihua list makes
		// this throw for the last pages.
		return shihua.get(position).getKindName();
	}
    
	@ViewInject(id=R.id.home_zhishuListView)private ListView home_zhishuListView;
	private home_shihuaAdapter shihuaAdapter;
	@Override
	public Object instantiateItem(ViewGroup container,final int position) {
		
		// The cast expects this id to be a MyListView in the page layout; this local hides the
		// field of the same name.
		MyListView home_zhishuListView = (MyListView) views.get(position).findViewById(R.id.home_zhishuListView);
		List<HomeRequestBean.zhishu> listfirst = shihua.get(position).getList(); 
		TextView home_zhishuListView_tv = (TextView) views.get(position).findViewById(R.id.home_zhishuListView_tv);
		if(!listfirst.isEmpty()){
			// The field is overwritten on every non-empty page, so it holds the adapter of the
			// page built last.
			shihuaAdapter = new home_shihuaAdapter(context, listfirst,position);
			home_zhishuListView.setAdapter(shihuaAdapter);
			container.addView(views.get(position));
			// Only non-empty pages call SetPagerHight, passing the entry count; for example, 3
			// entries pass 3. An empty page does not call it.
			pagerLayoutListener.SetPagerHight(listfirst.size());
			home_zhishuListView_tv.setVisibility(View.INVISIBLE);
			return views.get(position);
		}else{
			home_zhishuListView_tv.setVisibility(View.VISIBLE);
			container.addView(views.get(position));
			return views.get(position);
		}
	}
	public interface PagerLayoutListener{
		void SetPagerHight(int size);
	}
}
