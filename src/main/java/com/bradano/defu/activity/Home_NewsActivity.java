/*
 * Shows news by category in a swipeable pager. It first fetches the category list, then fetches
 * page 1 of the first category's news and builds one page view per category. The category JSON is
 * saved through ShareUtil and reused when that request fails. List responses from refreshes and
 * page switches are kept in Typeid_jsons, so onPageSelected can show a category again without a
 * request. TypeID, pageindex and isLoadMore are shared state that the pull listeners, page changes
 * and response handlers all read and set, so get_PagerView must not run before init_views has set
 * TypeID and init_datas has created the dialog.
 */
package com.bradano.defu.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.adapter.Home_DefuQuotationListPagerAdapter;
import com.bradano.defu.adapter.Home_NewsListPagerAdapter;
import com.bradano.defu.autoscrollviewpager.AutoScrollViewPager;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.NewsKindRequestBean;
import com.bradano.defu.bean.NewsListRequestBean;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.util.MyTime;
import com.bradano.defu.util.ShareUtil;
import com.bradano.defu.widget.RefreshMoreListview;
import com.bradano.defu.widget.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class Home_NewsActivity extends BaseActivtiy {
	@ViewInject(id = R.id.common_iv_logo, click = "onclick")
	private LinearLayout back;
	@ViewInject(id = R.id.common_stv_title)
	private TextView Title;
	@ViewInject(id = R.id.common_righttv)
	private TextView rightTitle;

	@ViewInject(id = R.id.home_News_hscrollview)
	private SyncHorizontalScrollView HscrollView; // 滑动view
	@ViewInject(id = R.id.menu_right)
	private ImageView menu_right; // 下拉按钮
	@ViewInject(id = R.id.menu_left)
	private ImageView menu_left; // 下拉按钮
	@ViewInject(id = R.id.home_News_viewpager)
	private AutoScrollViewPager viewPager;

	private BaseApplication application;
	private String TAG = "Home_News";
	private StringRequest stringRequest2;
	private Dialog dialog;
	private Home_NewsListPagerAdapter newsListPagerAdapter;
	private ShareUtil shareUtil=null;

	/**
	 * Filled from the category response; pager position i stands for kinds.get(i), which
	 * onPageSelected relies on when it maps a page to its id.
	 */
	private List<NewsKindRequestBean.kind> kinds = new ArrayList<NewsKindRequestBean.kind>(); // 类别
	private List<NewsListRequestBean.NewsList> newsLists = new ArrayList<NewsListRequestBean.NewsList>(); // 新闻列表
	/**
	 * One inflated page per category, built once in init_pagerView; the adapter and the pull
	 * listener look pages up by position.
	 */
	private List<View> views = new ArrayList<View>(); // 多个view
	/**
	 * Id of the category on screen: the first kind after init_views, then the selected kind after
	 * each page change. It builds list URLs and decides whether a late response still applies.
	 */
	private String TypeID = "";
	private int pageindex = 1;
	private int pagesize = 10;
	/**
	 * True means the next list response is appended to newsLists, false means it replaces it;
	 * refreshes and page switches set false, load-more sets true.
	 */
	private boolean isLoadMore = true;
	/**
	 * Stays true until the first list response arrives; that response builds the pager instead of
	 * updating it.
	 */
	private boolean isfirst = true;
	/**
	 * Single-entry maps from category id to raw list JSON; lookups scan all of them and keep the
	 * last match, so the newest entry for an id wins.
	 */
	List<Map<String, String>> Typeid_jsons = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_news);
		init();
	}

	private void init() {
		application = (BaseApplication) getApplicationContext();
		shareUtil=new ShareUtil(this);
		initTitle();
		init_datas();
	}

	private void init_datas() {
		// get_PagerView shows and dismisses this same dialog, so it has to exist before any list
		// request is made.
		dialog = loadingDialog(Home_NewsActivity.this, getString(R.string.loading));
		dialog.show();
		String Url = "http://www.app-server.example/n_app/app/GetNews.aspx?type=kind";
		StringRequest stringRequest = new StringRequest(Url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						// A non-null body is shown and also saved under "NewsKind_json", which the
						// error branch reads back.
						if (response != null) {
							init_views(response);
							shareUtil.SetContent("NewsKind_json", response);
						}
						dialog.dismiss();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(Home_NewsActivity.this, getString(R.string.loading_fail),
								Toast.LENGTH_SHORT).show();
						// Falls back to the last saved category JSON; init_views builds the pager
						// only if that text parses to at least one kind.
						init_views(shareUtil.GetContent("NewsKind_json"));
						dialog.dismiss();

					}
				});
		application.addToRequestQueue(stringRequest, TAG);

	}

	private void init_views(String response) {
		Gson gson = new Gson();
		NewsKindRequestBean r_bean = gson.fromJson(response, NewsKindRequestBean.class);
		// Anything short of one kind leaves the screen without tabs or pages.
		if (r_bean != null && r_bean.getKind() != null
				&& r_bean.getKind().size() >= 1) {
			kinds = r_bean.getKind();
			// Example: kinds [A, B, C] give TypeID = A's id and tab titles [A, B, C] in the same
			// order as the pager pages.
			TypeID = kinds.get(0).getId();
			String[] titles = new String[kinds.size()];
			for (int i = 0; i < kinds.size(); i++) {
				titles[i] = kinds.get(i).getClassname();
			}

			String s = "http://www.app-server.example/n_app/app/GetNews.aspx?type=list&TypeID="
					+ TypeID + "&pageindex" + pageindex + "&pagesize=" + 100;
			get_PagerView(pageindex);
			// Binds the tab strip to the pager and the two arrow images, with one title per kind.
			HscrollView.setSomeParam(viewPager, menu_left, menu_right, titles,
					4, Home_NewsActivity.this);
		}

	}

	private void get_PagerView(final int pageindex) {
		// The category and the kind of load this request was made for; the user may have moved
		// to another page before it answers.
		final String kindId = TypeID;
		final boolean loadMore = isLoadMore;
		String Url_newlist = "http://www.app-server.example/n_app/app/GetNews.aspx?type=list&TypeID="
				+ TypeID + "&pageindex=" + pageindex + "&pagesize=" + 10;
		// Every list request reuses the dialog from init_datas.
		dialog.show();
		stringRequest2 = new StringRequest(Url_newlist,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						MyLog.logResponse("新闻：" + response);
						// This is false for a refresh or an uncached page switch. Those responses
						// are cached under the requested category, which is what onPageSelected
						// looks up later.
						if (!loadMore) {
							Map<String, String> map = new HashMap<String, String>();
							map.put(kindId, response);
							Typeid_jsons.add(map);
						}
						if (response != null) {

							// The first request runs with isLoadMore still true, so the block
							// above skips it and it is cached here instead.
							if (isfirst) {
								Map<String, String> map = new HashMap<String, String>();
								map.put(TypeID, response);
								Typeid_jsons.add(map);
								isfirst = false;
								init_pagerView(response);
							} else if (kindId.equals(TypeID)) {
								updata_pager(response);
							}

						}
						dialog.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast(Home_NewsActivity.this, getString(R.string._net_error));
						// A failed load-more asks for the same page on the next pull.
						if (isLoadMore && !isfirst) {
							Home_NewsActivity.this.pageindex--;
						}
						dialog.dismiss();
					}
				});
		application.addToRequestQueue(stringRequest2, TAG);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops every queued request tagged TAG, so no listener runs after the activity is
		// destroyed.
		application.cancelPendingRequests(TAG);
	}
	/**
	 * Takes the response's "list" array and either appends it to newsLists (load-more) or replaces
	 * newsLists (refresh or page switch), then gives the result to the adapter. A body that is not
	 * an object holding a "list" array makes the parse chain throw.
	 */
	private void updata_pager(String response) {
		String s = new JsonParser().parse(response).getAsJsonObject().get("list")
				.getAsJsonArray().toString();
		// Example: 10 shown items plus a load-more response of 10 gives the adapter 20 items.
		if (isLoadMore) {
			Gson gson = new Gson();
			List<NewsListRequestBean.NewsList> tem = gson.fromJson(s, new TypeToken<List<NewsListRequestBean.NewsList>>() {
			}.getType());
			for (int i = 0; i < tem.size(); i++) {
				newsLists.add(tem.get(i));
			}
			newsListPagerAdapter.updateListView(newsLists);
		} else {
			Gson gson = new Gson();
			newsLists = gson.fromJson(s, new TypeToken<List<NewsListRequestBean.NewsList>>() {
			}.getType());
			newsListPagerAdapter.updateListView(newsLists);
		}
	}

	/**
	 * Inflates one page view per category once the first list has parsed, even when it is empty.
	 */
	private void init_pagerView(String response) {
		newsLists.clear();
		String s = new JsonParser().parse(response).getAsJsonObject().get("list")
				.getAsJsonArray().toString();

		Gson gson = new Gson();
		newsLists = gson.fromJson(s, new TypeToken<List<NewsListRequestBean.NewsList>>() {
		}.getType());

		if (newsLists == null) {
			return;
		}

		// Pages are inflated only here, once; all of them are backed by one adapter that shows
		// whatever list updateListView last received.
		for (int i = 0; i < kinds.size(); i++) {

			View view = View.inflate(Home_NewsActivity.this,
					R.layout.adapter_home_news_view, null);
			views.add(view);

		}

		newsListPagerAdapter = new Home_NewsListPagerAdapter(
				Home_NewsActivity.this, views, newsLists,
				new Home_DefuQuotationListPagerAdapter.PullListener() {

					@Override
					public void PullDatasListener(int position) {
						// The adapter reports a page position; that page's list view gets
						// pull-to-load enabled and its refresh and load-more wired to
						// get_PagerView.
						final RefreshMoreListview listview = (RefreshMoreListview) views
								.get(position).findViewById(
										R.id.news_view_listview);

						listview.setPullLoadEnable(true);
						listview.setXListViewListener(new RefreshMoreListview.IXListViewListener() {

							@Override
							public void onRefresh() {
								Home_NewsActivity.this.pageindex = 1;
								isLoadMore = false;
								get_PagerView(pageindex);
								// Stops the refresh indicator as soon as the request is queued,
								// not when the answer arrives.
								listview.stopRefresh();
								listview.setRefreshTime(MyTime.getTime());
							}

							@Override
							public void onLoadMore() {
								// pageindex is shared by all categories. It keeps counting until a
								// refresh or a page switch resets it to 1.
								pageindex++;
								isLoadMore = true;
								get_PagerView(pageindex);
								listview.stopLoadMore();
								listview.setRefreshTime(MyTime.getTime());
							}
						});
					}
				});
		viewPager.setAdapter(newsListPagerAdapter);
		newsListPagerAdapter.updateListView(newsLists);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				HscrollView.performLabelClick(arg0);
				TypeID = kinds.get(arg0).getId();

				String data = null;
				for (int i = 0; i < Typeid_jsons.size(); i++) {
					if (Typeid_jsons.get(i).get(TypeID) != null) {
						data = Typeid_jsons.get(i).get(TypeID);
					}
				}
				// Cached data goes through updata_pager with isLoadMore false, so it replaces the
				// list rather than appending to it.
				if (data != null) {
					isLoadMore = false;
					pageindex = 1;
					updata_pager(data);
				} else {
					isLoadMore = false;
					pageindex = 1;
					get_PagerView(pageindex);
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	// 标头初始化
	private void initTitle() {
		Title.setText(R.string.HotNews);
		rightTitle.setBackgroundResource(R.drawable.top_share1);
		rightTitle.setText(null);
		rightTitle.setVisibility(View.GONE);
	}

	/**
	 * Registered through the ViewInject click attribute on the header logo; that logo closes the
	 * screen.
	 */
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.common_iv_logo:
			finish();
			break;
		default:
			break;
		}
	}
}
