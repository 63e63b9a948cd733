/*
 * Shows quotation lists in a three-tab pager, loading pages of ten rows as JSON behind a loading
 * dialog. onActivityCreated calls init, which fetches page one. The first usable response builds
 * the tab strip, one list page per tab and the pager adapter, and later responses go to
 * updata_pager. Each tab's list gets its refresh and load-more listeners through the adapter's
 * PullListener callback. Refresh resets to page one and replaces the data, and load-more raises
 * the page and appends, with isLoadMore choosing which of the two a response does.
 */
package com.bradano.defu.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.adapter.Home_DefuQuotationListPagerAdapter;
import com.bradano.defu.autoscrollviewpager.AutoScrollViewPager;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.base.BaseFragment;
import com.bradano.defu.bean.HangQingList;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.util.MyTime;
import com.bradano.defu.widget.RefreshMoreListview;
import com.bradano.defu.widget.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class DefuQuotaionListFragment extends BaseFragment {
	@ViewInject(id=R.id.defulist_viewpager)
	private AutoScrollViewPager viewPager;

	@ViewInject(id=R.id.defuList_hscrollview)
	private SyncHorizontalScrollView hscrollview;

	private Home_DefuQuotationListPagerAdapter listPagerAdapter;
	private List<View> views=new ArrayList<View>();
	private int pageindex=1;
	private BaseApplication application;
	private String TAG="DefuList";
	/**
	 * Routes the first non-null response to init_view and later ones to updata_pager.
	 */
	private boolean isfirst=true;
	private Dialog dialog;
	/**
	 * True for load-more and false for refresh. It starts true and is read when the next response
	 * or error arrives.
	 */
	private boolean isLoadMore=true;
	/**
	 * Rows shown after load-more. A refresh swaps it for the freshly fetched page.
	 */
	List<HangQingList>MorehangQingLists=new ArrayList<HangQingList>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_list_defuquotation, container, false);
		FinalActivity.initInjectedView(this, view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The application context needs an attached activity, so loading starts here and not in
		// onCreateView.
		init();
	}
	
	private void init() {
		application=(BaseApplication) getActivity().getApplicationContext();
		get_data(pageindex);
	}
	
	private void get_data(int index) {
		// A new loading dialog is made per request and dismissed by either callback.
		dialog = loadingDialog(getActivity(), "加载中");
		dialog.show();
		// The page size is fixed at 10 rows per request.
		final String url="http://www.quote-market.example/n_app/app/GetHangQing.aspx?type=defu&pageindex="+index+"&pagesize=10";
		
		StringRequest stringRequest=new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.i("response", "response"+response);
				if (response!=null) {
					if(isfirst==true){
						isfirst=false;
						init_view(response);
					}else{
						updata_pager(response);
						}
					
				}
				dialog.dismiss();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("response", "error"+error);
				Toast.makeText(getActivity(), "加载失败，网络连接错误，请检查网络设置", Toast.LENGTH_SHORT).show();
				// A failed load-more asks for the same page again on the next pull.
				if (isLoadMore && !isfirst) {
					pageindex--;
				}
				dialog.dismiss();
			}
		});
		application.addToRequestQueue(stringRequest, TAG);
		Log.i("response", "url:"+url);
	}
	
	private void updata_pager(String json) {
		// Load more appends each fetched page to MorehangQingLists and shows the whole accumulated
		// list. Refresh shows only the fetched page and starts the accumulated list again from it.
		// A malformed body leaves the lists as they were.
		try {
			// Example: page 1 gives 10 rows, and a load-more of page 2 adds 10 more, so 20 are
			// shown. A refresh after that shows only the 10 rows of page 1.
			if (isLoadMore==true) {
				List<HangQingList> hangQingLists=new Gson().fromJson(json, new TypeToken<List<HangQingList>>(){}.getType());
				for(int i=0;i<hangQingLists.size();i++){
					MorehangQingLists.add(hangQingLists.get(i));
				} 
				listPagerAdapter.updateListView(MorehangQingLists);
			}else {
				List<HangQingList> hangQingLists=new Gson().fromJson(json, new TypeToken<List<HangQingList>>(){}.getType());
				MorehangQingLists=hangQingLists;
				listPagerAdapter.updateListView(hangQingLists);	
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		
	}
	
	private void init_view(String json) {
		List<HangQingList> hangQingLists=null;
		try {
			hangQingLists=new Gson().fromJson(json, new TypeToken<List<HangQingList>>(){}.getType());
		} catch (JsonSyntaxException e) {
			// A malformed body is handled like an empty first page.
			e.printStackTrace();
		}
		if (hangQingLists!=null && hangQingLists.size()>=1) {
			// Page one starts the list that load-more appends to.
			MorehangQingLists.addAll(hangQingLists);
			String[] titles = {"德富指数","出厂价格","原油价格"};
			// 3 is the number of tabs across the screen width, so each of the three titles takes a
			// third of it.
			hscrollview.setSomeParam(viewPager,null, null, titles,3,getActivity());
			// One page view is inflated per title, so views has three entries and tab indexes
			// match page indexes.
			for(int i = 0;i<titles.length;i++){
				 View view=View.inflate(getActivity(), R.layout.adapter_home_news_view, null);
				 views.add(view);
			 }
			 listPagerAdapter = new Home_DefuQuotationListPagerAdapter(getActivity(),new Home_DefuQuotationListPagerAdapter.PullListener() {

				@Override
				public void PullDatasListener(int position) {
					// position indexes views, so it must be a tab index from 0 to 2.
					View page= views.get(position);
					final RefreshMoreListview listview=(RefreshMoreListview) page.findViewById(R.id.news_view_listview);
					listview.setXListViewListener(new RefreshMoreListview.IXListViewListener() {

						@Override
						public void onRefresh() {
							// Refresh restarts at page one, and clearing isLoadMore makes its
							// response replace the rows rather than append to them.
							pageindex=1;
							get_data(pageindex);
							isLoadMore=false;
							// The header and footer are stopped right away rather than when the
							// data comes back, and the shown refresh time is set to now.
							listview.stopRefresh();
							listview.stopLoadMore();
							listview.setRefreshTime(MyTime.getTime());
						}

						@Override
						public void onLoadMore() {
							// Load-more asks for the next page and sets isLoadMore so the response
							// is appended.
							pageindex++;
							isLoadMore=true;
							get_data(pageindex);
							listview.stopRefresh();
							listview.stopLoadMore();
							listview.setRefreshTime(MyTime.getTime());
						}
					});
				}
			}, views,hangQingLists);
			 viewPager.setAdapter(listPagerAdapter);
			 listPagerAdapter.updateListView(hangQingLists);
			 viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				 @Override
				 public void onPageSelected(int position) {
					 // When a page is swiped, the matching tab in the strip is selected too.
					 hscrollview.performLabelClick(position);
				 }

				 @Override
				 public void onPageScrolled(int arg0, float arg1, int arg2) {

				 }

				 @Override
				 public void onPageScrollStateChanged(int arg0) {

				 }
			 });
		}
	}

}
