/*
 * Builds the discovery tab: a title bar, a one-page carousel whose four text shortcuts open other
 * screens, a search bar, and a hot list filled from a network request. onActivityCreated runs
 * init() before init_data(), because init() sets the application object whose request queue
 * init_data() uses. A successful response is cached under the key "Find_json" and parsed into the
 * hot list. On a network error the cached copy is parsed instead, so the last good list can still
 * show offline. Taps are routed by view identity or by id to start the matching activity.
 */
package com.bradano.defu.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.activity.Find_JinpaiActivity;
import com.bradano.defu.activity.Find_SellerActivity;
import com.bradano.defu.activity.Find_logisticsActivity;
import com.bradano.defu.activity.Home_AllClassifyActivity;
import com.bradano.defu.activity.Home_GoldSupplierActivity;
import com.bradano.defu.activity.Home_NewsActivity;
import com.bradano.defu.activity.Home_SerarchActivity_hx;
import com.bradano.defu.activity.NearbyPurchaseActivity;
import com.bradano.defu.adapter.Find_HotListAdapter;
import com.bradano.defu.adapter.Find_PagerAdapter;
import com.bradano.defu.autoscrollviewpager.AutoScrollViewPager;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.base.BaseFragment;
import com.bradano.defu.bean.FindHotRequestBean;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.helper.SystemHelper;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.util.ShareUtil;
import com.bradano.defu.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class FindFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Injected and bound by name to onclick(View), which opens the search screen; renaming that
	 * public method breaks the binding.
	 */
	@ViewInject(id = R.id.find_search_layout, click = "onclick")
	private LinearLayout find_search_layout;
	private BaseApplication application;
	// 轮播
	private List<View> views = new ArrayList<View>();
	private View view;
	private View view2;
	@ViewInject(id = R.id.find_Viewpage)
	private AutoScrollViewPager viewPager;
	@ViewInject(id = R.id.find_indicator)
	private CirclePageIndicator pageIndicator;
	private Find_PagerAdapter find_PagerAdapter;
	@ViewInject(id = R.id.find_Hotlist)
	private ListView hotList;
	/**
	 * Injected here, then overwritten in initPagerOne() with the view of the same id inside the
	 * carousel page. That later view is the one that gets the click listener.
	 */
	@ViewInject(id = R.id.find_SellerActivity)
	private TextView find_SellerActivity;// 行家
	private TextView Find_logistics;// 物流
	private TextView Find_jinpai;// 金牌
	private TextView find_nearbyPurchase;// 附近的求购
	@ViewInject(id = R.id.common_iv_logo)
	private LinearLayout back;
	@ViewInject(id = R.id.common_stv_title)
	private TextView title;
	@ViewInject(id = R.id.common_righttv)
	private TextView common_righttv;

	private ShareUtil shareUtil;
	private Dialog dialog;
	private Find_HotListAdapter hotListAdapter;

	/**
	 * Tag attached to every request this fragment adds to the application queue.
	 */
	private String TAG = "Find";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mBaseView = inflater.inflate(R.layout.fragment_find, container, false);
		// Fills the @ViewInject fields from the inflated layout; they stay null until this runs,
		// so init() must come later, as it does in onActivityCreated.
		FinalActivity.initInjectedView(this, mBaseView);
		return mBaseView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created before init_data(), whose callbacks read and write the cached hot-list JSON
		// through it.
		shareUtil = new ShareUtil(getActivity());
		init();
		init_data();
	}

	// 获取网络 热门搜索 商品
	private void init_data() {
		dialog = loadingDialog(getActivity(), getString(R.string.loading));
		String url_home_hot = "http://www.mall-app.example/n_app/app/GetSearch.aspx?type=hot";
		MyLog.logUrl(url_home_hot);
		StringRequest homeStringRequest = new StringRequest(url_home_hot, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Only a non-null body is cached, so the fallback copy is always the last response
				// that actually arrived.
				if (response != null) {
					shareUtil.SetContent("Find_json", response);
					init_hotList(response);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("response", "json:  " + error);
				// Offline fallback: parses whatever was last cached. If that yields null,
				// init_hotList leaves the list as it was.
				String json = shareUtil.GetContent("Find_json");
				init_hotList(json);
			}
		});
		application.addToRequestQueue(homeStringRequest, TAG);
	}

	// 初始化hotlist
	private void init_hotList(String json) {

		Gson gson = new Gson();
		// Expects a JSON array of hot-search items. A null result skips all list setup, so the
		// list keeps its previous adapter and listener.
		List<FindHotRequestBean> datas = gson.fromJson(json, new TypeToken<List<FindHotRequestBean>>() {
		}.getType());
		if (datas != null) {
			Log.i("json", "datas" + datas.size());
			hotListAdapter = new Find_HotListAdapter(getActivity(), datas);
			hotList.setAdapter(hotListAdapter);

			hotList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int choose, long id) {
					// Fixed mapping from row position to screen: 0 all categories, 1 nearby
					// purchases, 2 news, 3 gold suppliers; any other row does nothing. Each branch
					// first checks connectivity and shows a toast instead of navigating when
					// offline.
					if (choose == 0) {
						if (!SystemHelper.isConnected(getActivity())) {
							Toast.makeText(getActivity(), getString(R.string._net_error), Toast.LENGTH_SHORT).show();
							return;
						}
						Intent intent = new Intent(getActivity(), Home_AllClassifyActivity.class);
						startActivity(intent);
					}
					if (choose == 1) {
						if (!SystemHelper.isConnected(getActivity())) {
							Toast.makeText(getActivity(), getString(R.string._net_error), Toast.LENGTH_SHORT).show();
							return;
						}
						Intent intent = new Intent(getActivity(), NearbyPurchaseActivity.class);
						startActivity(intent);
					}
					if (choose == 2) {
						if (!SystemHelper.isConnected(getActivity())) {
							Toast.makeText(getActivity(), getString(R.string._net_error), Toast.LENGTH_SHORT).show();
							return;
						}
						Intent intent = new Intent(getActivity(), Home_NewsActivity.class);
						startActivity(intent);
					}
					// Uses if/else instead of an early return, with the same effect as the
					// branches above.
					if (choose == 3) {
						if (!SystemHelper.isConnected(getActivity())) {
							Toast.makeText(getActivity(), getString(R.string._net_error), Toast.LENGTH_SHORT).show();
						} else {
							Intent intent = new Intent(getActivity(), Home_GoldSupplierActivity.class);
							startActivity(intent);
						}
					}

				}
			});
		}
	}

	private void StartActivity(Context content, Class<Activity> activity) {
		Intent intent = new Intent(content, activity);
		startActivity(intent);
	}

	private void init() {
		initTitle();
		// Runs after initTitle(), which set it GONE, so the back button ends up INVISIBLE and
		// still takes its layout space.
		back.setVisibility(View.INVISIBLE);
		// Must be set here, before init_data() queues its request on this object.
		application = (BaseApplication) getActivity().getApplicationContext();
		view = View.inflate(getActivity(), R.layout.find_viewpager_one, null);
		view2 = View.inflate(getActivity(), R.layout.find_viewpager_two, null);
		views.add(view);
		find_PagerAdapter = new Find_PagerAdapter(getActivity(), views);
		viewPager.setAdapter(find_PagerAdapter);
		viewPager.setCurrentItem(0);
		// With a single page the indicator is hidden. Here views.size() == 1, so setViewPager is
		// never reached.
		if (views != null && views.size() == 1) {
			pageIndicator.setVisibility(View.GONE);
		} else {
			pageIndicator.setViewPager(viewPager);
		}
		// Listeners go on the views inside the first carousel page, not on the fragment layout.
		initPagerOne(view);
	}

	private void initPagerOne(View view) {
		find_nearbyPurchase = (TextView) view.findViewById(R.id.find_nearbyPurchase);
		Find_jinpai = (TextView) view.findViewById(R.id.find_jinpai);
		Find_logistics = (TextView) view.findViewById(R.id.find_logisticsActivity);
		find_SellerActivity = (TextView) view.findViewById(R.id.find_SellerActivity);
		find_nearbyPurchase.setOnClickListener(this);
		Find_jinpai.setOnClickListener(this);
		Find_logistics.setOnClickListener(this);
		find_SellerActivity.setOnClickListener(this);
	}

	public void onclick(View view) {
		if (view == find_search_layout) {
			Intent intent = new Intent(getActivity(), Home_SerarchActivity_hx.class);
			startActivity(intent);
		}
	}

	private void initTitle() {
		title.setText(R.string.find);
		common_righttv.setBackgroundResource(R.drawable.purchase_top_right);
		common_righttv.setText(null);
		common_righttv.setVisibility(View.GONE);
		back.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Dispatches the four carousel shortcuts by id. Unlike the hot list, these branches do not
		// check connectivity first.
		switch (v.getId()) {
		case R.id.find_nearbyPurchase:
			Intent intent = new Intent(getActivity(), NearbyPurchaseActivity.class);
			startActivity(intent);
			break;
		case R.id.find_SellerActivity:

			Intent intent2 = new Intent(getActivity(), Find_SellerActivity.class);
			startActivity(intent2);

			break;

		case R.id.find_logisticsActivity:

			Intent intent3 = new Intent(getActivity(), Find_logisticsActivity.class);
			startActivity(intent3);

			break;

		case R.id.find_jinpai:
			Intent intent4 = new Intent(getActivity(), Find_JinpaiActivity.class);
			startActivity(intent4);

			break;
		default:
			break;
		}
	}
}
