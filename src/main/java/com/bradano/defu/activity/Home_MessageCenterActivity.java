/*
 * Shows a message center as a swipeable pager of news lists, with one page per news kind fetched
 * from the server. onCreate sets the title and requests the kind list. That answer, or the copy
 * saved through ShareUtil when the request fails, labels the tab strip and starts a request for
 * page 1 of the first kind, whose reply builds the pager. After that, swiping, pull-to-refresh and
 * load-more all go through get_PagerView and updata_pager, sharing TypeID, pageindex and
 * isLoadMore as the state of the visible tab. Raw list responses are kept in Typeid_jsons so a
 * revisited tab can reuse them without a new request.
 */
package com.bradano.defu.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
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

/**
 *消息中心
 */
public class Home_MessageCenterActivity extends BaseActivtiy {
	/**
	 * Every request of this screen is queued under this tag, so onDestroy can cancel them
	 * together.
	 */
	private String TAG = "Home_News";
	@ViewInject(id = R.id.home_News_viewpager)
	private AutoScrollViewPager viewPager;

	private Home_NewsListPagerAdapter newsListPagerAdapter;// 填充数据适配器
	/**
	 * The order of kinds is the order of the tab labels and of the pager pages.
	 */
	private List<NewsKindRequestBean.kind> kinds = new ArrayList<NewsKindRequestBean.kind>();// 新闻分类
	private List<NewsListRequestBean.NewsList> newsLists = new ArrayList<NewsListRequestBean.NewsList>();
	/**
	 * One inflated list layout per kind; index i matches kinds.get(i) and pager position i.
	 */
	private List<View> views = new ArrayList<View>();// listView布局集合
	@ViewInject(id = R.id.home_News_hscrollview)
	private SyncHorizontalScrollView HscrollView;// 滑动选择卡
	private BaseApplication application;
	@ViewInject(id = R.id.common_stv_title)
	private TextView Title;
	@ViewInject(id = R.id.common_righttv)
	private TextView rightTitle;
	@ViewInject(click = "onclick", id = R.id.common_iv_logo)
	private LinearLayout back;
	private StringRequest stringRequest2;
	private Dialog dialog;

	private String TypeID = "";// 当前选择卡ID
	private int pageindex = 1;
	private int pagesize = 10;
	/**
	 * Starts true, so the first list request skips the replacing-load storage branch; the isfirst
	 * branch stores that response instead.
	 */
	private boolean isLoadMore = true;
	/**
	 * Stays true until the first list response arrives and builds the pager.
	 */
	private boolean isfirst = true;
	private ShareUtil shareUtil;
	/**
	 * Each entry is a one-key map from a kind id to a raw list response.
	 */
	List<Map<String, String>> Typeid_jsons = new ArrayList<Map<String, String>>();// 每个分页数据集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_news);
		init();
	}

	private void init() {
		application = (BaseApplication) getApplicationContext();
		shareUtil=new ShareUtil(Home_MessageCenterActivity.this);
		initTitle();
		init_datas();
	}

	/**
	 * 
	 * 获取新闻分类数据,失败时使用本地缓存
	 * 
	 */
	private void init_datas() {
		dialog = loadingDialog(Home_MessageCenterActivity.this,
				getString(R.string.loading));
		dialog.show();
		String Url = "http://www.news.example/n_app/app/GetNews.aspx?type=kind";
		StringRequest stringRequest = new StringRequest(Url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (response != null) {
							// The kind list is saved only after a non-null successful response, so
							// the saved copy is the last one received from the server.
							init_views(response);
							shareUtil.SetContent("NewsKind_json",response);
						}
						dialog.dismiss();
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(Home_MessageCenterActivity.this,
								getString(R.string.loading_fail),
								Toast.LENGTH_SHORT).show();
						// Falls back to the saved kind list; if it does not parse into at least
						// one kind, init_views builds no tabs.
						init_views(shareUtil.GetContent("NewsKind_json"));
						dialog.dismiss();
					}
				});
		application.addToRequestQueue(stringRequest, TAG);
	}

	private void init_views(String json) {
		// Gson returns null for a null string, and the check below then skips the setup.
		NewsKindRequestBean kindRequestBean = new Gson().fromJson(json,
				NewsKindRequestBean.class);
		if (kindRequestBean != null && kindRequestBean.getKind() != null
				&& kindRequestBean.getKind().size() >= 1) {
			kinds = kindRequestBean.getKind();
			// The first kind becomes the selected tab and its page 1 is requested; because isfirst
			// is still true, the reply goes to init_pagerView.
			TypeID = kinds.get(0).getId();
			String[] titles = new String[kinds.size()];
			for (int i = 0; i < kinds.size(); i++) {
				titles[i] = kinds.get(i).getClassname();
			}
			String s = "http://www.news.example/n_app/app/GetNews.aspx?type=list&TypeID="
					+ TypeID + "&pageindex" + pageindex + "&pagesize=100";
			// 刚进来初始化数据时使用第一页
			get_PagerView(pageindex);
			// Binds the tab strip to viewPager, with labels in the same order as kinds.
			HscrollView.setSomeParam(viewPager, null, null, titles,
					4,
					Home_MessageCenterActivity.this);
		}
	}

	private void get_PagerView(int pageindex) {
		// The tab and the kind of load this request was made for; the user may have moved to
		// another tab before it answers.
		final String kindId = TypeID;
		final boolean loadMore = isLoadMore;
		// For example, TypeID "5" and page 2 give a query ending in
		// TypeID=5&pageindex=2&pagesize=10; the page size is fixed at 10 here.
		String Url_newlist = "http://www.news.example/n_app/app/GetNews.aspx?type=list&TypeID="
				+ TypeID + "&pageindex=" + pageindex + "&pagesize=10";
		// The dialog from the kind request is reused here, and both listeners dismiss it.
		dialog.show();
		stringRequest2 = new StringRequest(Url_newlist,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Only replacing loads (refresh, or a tab with nothing stored) are stored
						// here, under the tab they were requested for. A new map is added each
						// time, so one TypeID can appear more than once.
						if (!loadMore) {
							MyLog.logResponse(response);
							Map<String, String> map = new HashMap<String, String>();
							map.put(kindId, response);
							Typeid_jsons.add(map);
						}
						if (response != null) {
							// The first list response builds the pager. A later one only updates
							// the list through updata_pager, and only while its tab is still shown.
							if (isfirst) {
								Map<String, String> map = new HashMap<String, String>();
								// On the first response, TypeID is still the first kind, because
								// the pager cannot be swiped before it exists.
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
						showToast(Home_MessageCenterActivity.this,getString(R.string._net_error));
						// A failed load-more asks for the same page on the next pull.
						if (isLoadMore && !isfirst) {
							// Example: load-more moves pageindex from 2 to 3, and a failure puts
							// it back to 2.
							Home_MessageCenterActivity.this.pageindex--;
						}

						dialog.dismiss();
					}
				});

		application.addToRequestQueue(stringRequest2, TAG);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Requests are queued under TAG, the same tag used here, so all of them are dropped once
		// the screen is destroyed.
		application.cancelPendingRequests(TAG);
	}
	/**
	 * 更新当前页面列表数据，加载更多时追加到现有数据后
	 * @param response
	 */
	private void updata_pager(String response) {
		// Takes the "list" array out of the response object and turns it back into text so that
		// Gson can map it to NewsList beans.
		String string = new JsonParser().parse(response).getAsJsonObject()
				.get("list").getAsJsonArray().toString();
		// Reads the isLoadMore field as it is now, not the flag captured for the request, so
		// callers set it before calling.
		if (isLoadMore) {
			List<NewsListRequestBean.NewsList> datas = new Gson()
					.fromJson(
							string,
							new TypeToken<List<NewsListRequestBean.NewsList>>() {
							}.getType());
			for (int i = 0; i < datas.size(); i++) {
				newsLists.add(datas.get(i));
			}
			// Earlier pages are kept: with 10 items shown and 10 more arriving, the adapter
			// receives all 20.
			newsListPagerAdapter.updateListView(newsLists);
		} else {
			newsLists = new Gson()
					.fromJson(
							string,
							new TypeToken<List<NewsListRequestBean.NewsList>>() {
							}.getType());
			newsListPagerAdapter.updateListView(newsLists);
		}
	}

	/**
	 * 第一次加载,数据填充,以及滑动选择卡逻辑
	 * 
	 * @param response
	 */
	private void init_pagerView(String response) {
		newsLists.clear();
		String string = new JsonParser().parse(response).getAsJsonObject()
				.get("list").getAsJsonArray().toString();
		newsLists = new Gson().fromJson(
				string,
				new TypeToken<List<NewsListRequestBean.NewsList>>() {
				}.getType());
		// The pages are built even when the first list is empty, so the other tabs can be shown.
		if (newsLists == null) {
		} else {
			// The page views are created only here, and isfirst keeps this from running a second
			// time.
			for (int i = 0; i < kinds.size(); i++) {
				View view = View.inflate(Home_MessageCenterActivity.this,
						R.layout.adapter_home_news_view, null);
				views.add(view);
			}
			newsListPagerAdapter = new Home_NewsListPagerAdapter(
					Home_MessageCenterActivity.this, views, newsLists,
					new Home_DefuQuotationListPagerAdapter.PullListener() {
						@Override
						public void PullDatasListener(int currentPoint) {
							// The refresh and load-more handlers of this page act on the shared
							// TypeID and pageindex, which hold the last selected tab.
							final RefreshMoreListview listview = (RefreshMoreListview) views
									.get(currentPoint).findViewById(
											R.id.news_view_listview);
							listview.setPullLoadEnable(true);
							listview.setXListViewListener(new RefreshMoreListview.IXListViewListener() {

								@Override
								public void onRefresh() {
									pageindex = 1;
									isLoadMore = false;
									get_PagerView(pageindex);
									// The refresh indicator stops as soon as the request is
									// queued, not when its answer arrives; the loading dialog
									// covers the wait.
									listview.stopRefresh();
									listview.setRefreshTime(MyTime.getTime());
								}

								@Override
								public void onLoadMore() {
									// Example: from page 1, a pull for more requests page 2 and
									// appends its items.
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
				public void onPageSelected(int currentPoint) {

					// Keeps the tab strip in step with a swipe.
					HscrollView.performLabelClick(currentPoint);
					String data = null;// 获取当前滑动页数据
					TypeID = kinds.get(currentPoint).getId();
					// The loop has no break, so when one id has several entries the last one
					// added, which is the newest stored response, is used.
					for (int i = 0; i < Typeid_jsons.size(); i++) {
						if (Typeid_jsons.get(i).get(TypeID) != null) {
							data = Typeid_jsons.get(i).get(TypeID);
						}
					}
					if (data != null) {
						isLoadMore = false;
						pageindex = 1;
						// Stored data comes only from a first load or a replacing load, so it
						// replaces the list and paging restarts at page 1.
						updata_pager(data);
					} else {
						isLoadMore = false;
						pageindex = 1;
						// No stored data for this kind, so page 1 is fetched; because isLoadMore
						// is false, the reply is stored under the kind.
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
	}

	/**
	 * 
	 * 初始化title
	 * 
	 */
	private void initTitle() {
		Title.setText(R.string.MessageCenter);
		// The right-hand header item is given a background and then hidden.
		rightTitle.setBackgroundResource(R.drawable.purchase_top_right);
		rightTitle.setText(null);
		rightTitle.setVisibility(View.GONE);
	}

	/**
	 * 
	 * 按钮点击
	 * 
	 */
	public void onclick(View v) {
		// Called through the click attribute of the ViewInject on back, and only the logo id
		// closes the screen.
		switch (v.getId()) {
		case R.id.common_iv_logo:
			finish();
			break;
		default:
			break;
		}
	}
}
