/*
 * Builds the home screen: a fragment whose views and tap targets are bound by afinal's
 * @ViewInject, filled from one JSON response and refreshed by pulling down. onActivityCreated runs
 * init, which starts getBannerDatas and, when BaseApplication.user_id is set, get_message. A
 * successful response is cached through ShareUtil under "home_json" and handed to init_data; on
 * failure the cached body is replayed when one exists. init_data stores banners, shihua and
 * hangqing in fields, then fills the banner, market-index pager, index figures, oil prices and
 * futures grid, each when its data is present, loads the web view and ends the pull-to-refresh.
 * onclick routes taps to other activities after connectivity and login checks, and onResume and
 * onHeaderRefresh repeat the network requests.
 */
package com.bradano.defu.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.activity.BuyerMessageCenterActivity;
import com.bradano.defu.activity.Home_AllClassifyActivity;
import com.bradano.defu.activity.Home_GoldSupplierActivity;
import com.bradano.defu.activity.Home_MyAttentionActivity;
import com.bradano.defu.activity.Home_NewsActivity;
import com.bradano.defu.activity.Home_SerarchActivity_hx;
import com.bradano.defu.activity.Home_defuQuotation;
import com.bradano.defu.activity.NearbyPurchaseActivity;
import com.bradano.defu.adapter.Home_AutoPagerAdapter;
import com.bradano.defu.adapter.Home_ZhiShuGridViewAdapter;
import com.bradano.defu.adapter.Home_shihuaPagerAdapter;
import com.bradano.defu.autoscrollviewpager.AutoScrollViewPager;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.base.BaseFragment;
import com.bradano.defu.bean.HomeRequestBean;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.helper.SystemHelper;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.util.ShareUtil;
import com.bradano.defu.viewpagerindicator.PageIndicator;
import com.bradano.defu.widget.PullToRefreshView;
import com.bradano.defu.widget.ScrollViewExtend;
import com.bradano.defu.widget.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/****
 * 描述：主Activity 之 首页
 *
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

	// //////////////////////////////////////////////////顶部////////////////////////////////////////////////////////////////////////////
	@ViewInject(id = R.id.home_viewpager)
	private AutoScrollViewPager home_viewpage; // 首页顶部 轮播广告图
	@ViewInject(id = R.id.home_indicator)
	private PageIndicator pageIndicator; // 首页顶部 轮播广告图 小圆点

	/**
	 * Replaced with a new adapter by every initBanner call, so each load or refresh rebuilds the
	 * carousel from that load's banners.
	 */
	private Home_AutoPagerAdapter autoPagerAdapter; // 轮播广告图适配器

	@ViewInject(id = R.id.banner_layout)
	private RelativeLayout banner_layout; // 首页顶部 轮播广告图 布局
	@ViewInject(id = R.id.home_title_mesNum)
	private TextView home_title_mesNum; // 首页顶部 消息数量

	// /////////////////////////////////////////////////定福指数////////////////////////////////////////////////////////////////////////////

	@ViewInject(id = R.id.home_hangqing_time)
	private TextView hangqing_time; // 首页 记涨跌指数Item时间
	/**
	 * Bound to the same view id as hangqing_time, so both fields refer to one TextView, and
	 * init_data and inithangqing both write the count time into it.
	 */
	@ViewInject(id = R.id.home_hangqing_time)
	private TextView home_hangqing_time;
	@ViewInject(id = R.id.home_hangqing_Td1)
	private TextView hangqing_Td1; // 首页 定福指数 数值
	@ViewInject(id = R.id.home_hangqing_Td1_img)
	private ImageView hangqing_Td1_img; // 首页 定福指数 指示图标
	@ViewInject(id = R.id.home_hangqing_DefuIndex)
	private TextView hangqing_DefuIndex; // 首页 PC端当前定福指数

	// /////////////////////////////////////////////////石化市场////////////////////////////////////////////////////////////////////////////
	@ViewInject(id = R.id.home_shihua_Layout)
	private LinearLayout home_shihua_Layout; // 石化市场 布局
	/**
	 * Hidden in onActivityCreated and shown again only by inithangqing, so the chart stays hidden
	 * until a load yields a non-null hangqing.
	 */
	@ViewInject(id = R.id.home_shihua_webview)
	private WebView webView;
	@ViewInject(id = R.id.home_zhishu_viewpager)
	private AutoScrollViewPager home_zhishu_viewpager; // 市场指数动态价格 轮播广告图
	@ViewInject(id = R.id.home_zhishu_hscrollview)
	private SyncHorizontalScrollView HscrollView; // 市场指数动态价格 标题
	/**
	 * One tab title per shihua kind, in response order; initZhishu builds a new array on each load
	 * and hands it to HscrollView.
	 */
	private String[] tabTitle;
	private List<View> views = new ArrayList<View>(); // 市场指数价格 
																													// 所有Tab 轮播页面
	@ViewInject(id = R.id.home_shihua_time)
	private TextView home_shihua_time;// 市场指数动态价格 时间

	// /////////////////////////////////////////////////原料期货////////////////////////////////////////////////////////////////////////////
	@ViewInject(id = R.id.home_shihua_gridview)
	private GridView yuanliao_gridview; // 原料期货 GridView
	@ViewInject(id = R.id.home_yuanliao_time)
	private TextView home_yuanliao_time; // 原料期货 更新时间

	// ////////////////////////////////////////////////国际油价/////////////////////////////////////////////////////////////////////////////
	@ViewInject(id = R.id.home_youjia_ICE_img)
	private ImageView home_youjia_ICE_img; // 原油 ICE 图标
	@ViewInject(id = R.id.home_youjia_ICE)
	private TextView home_youjia_ICE; // 原油 ICE
	@ViewInject(id = R.id.home_youjia_ICE_num)
	private TextView home_youjia_ICE_num; // 原油 ICE 对应的数字
	@ViewInject(id = R.id.home_youjia_ICE_up)
	private TextView home_youjia_ICE_up; // 原油 ICE 与上一交易日比较得出的上涨或下跌的美元数量

	@ViewInject(id = R.id.home_youjia_WTI_img)
	private ImageView home_youjia_WTI_img; // 原油 WTI 图标
	@ViewInject(id = R.id.home_youjia_WTI)
	private TextView home_youjia_WTI; // 原油 WTI
	@ViewInject(id = R.id.home_youjia_WTI_num)
	private TextView home_youjia_WTI_num; // 原油 WTI 对应的数字
	@ViewInject(id = R.id.home_youjia_WTI_up)
	private TextView home_youjia_WTI_up; // 原油 WTI 与上一交易日比较得出的上涨或下跌的美元数量

	@ViewInject(id = R.id.home_youjia_OPEC_img)
	private ImageView home_youjia_OPEC_img; // 原油 OPEC 图标
	@ViewInject(id = R.id.home_youjia_OPEC)
	private TextView home_youjia_OPEC; // 原油 OPEC
	@ViewInject(id = R.id.home_youjia_OPEC_num)
	private TextView home_youjia_OPEC_num; // 原油 OPEC 对应的数字
	@ViewInject(id = R.id.home_youjia_OPEC_up)
	private TextView home_youjia_OPEC_up; // 原油 OPEC 与上一交易日比较得出的上涨或下跌的美元数量

	@ViewInject(id = R.id.home_youjia_time)
	private TextView home_youjia_time; // 国际油价 更新时间

	private List<ShiHuaFragment> shiHuaFragments = new ArrayList<ShiHuaFragment>(); // 石化指数轮播fragment合集
	@ViewInject(id = R.id.home_ScrollViewExtend)
	private ScrollViewExtend home_ScrollViewExtend;
	/**
	 * The click attribute names the onclick method, so taps on every field marked this way reach
	 * onclick(View) by that name; renaming the method would disconnect them.
	 */
	@ViewInject(click = "onclick", id = R.id.home_myattention)
	private TextView Myattention; // 打开我的关注
	@ViewInject(click = "onclick", id = R.id.home_NewOffer)
	private TextView NewOffer; // 打开最新报价
	@ViewInject(click = "onclick", id = R.id.home_GoldSupplier)
	private TextView GoldSupplier; // 打开金牌供应商
	@ViewInject(click = "onclick", id = R.id.home_HotNews)
	private TextView HotNews; // 打开热点新闻
	@ViewInject(click = "onclick", id = R.id.home_defuquotation)
	private TextView DefuQuotation; // 打开定福报价
	@ViewInject(click = "onclick", id = R.id.home_findGoods)
	private TextView FindGoods; // 打开找货求购

	@ViewInject(id = R.id.home_PullToRefreshView)
	private PullToRefreshView pullToRefreshView;
	/**
	 * The logo area opens the full category list, the title field opens search and the right area
	 * opens the message centre, as routed in onclick.
	 */
	@ViewInject(click = "onclick", id = R.id.common_iv_logo)
	private LinearLayout back;
	@ViewInject(click = "onclick", id = R.id.common_stv_title)
	private EditText title;
	@ViewInject(click = "onclick", id = R.id.common_righttv)
	private RelativeLayout rightTitle;

	/**
	 * Assigned in init; the request methods and the height calculations read it, so none of them
	 * may run before init.
	 */
	private BaseApplication application;
	/**
	 * Passed as the tag with every request this fragment adds to the application's queue.
	 */
	private String TAG = "home";

	/****
	 * 描述：创建首页View
	 *
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		// Fills every @ViewInject field from this inflated view; until it runs those fields are
		// null, so no other method may touch them earlier.
		FinalActivity.initInjectedView(this, view);
		return view;
	}

	private ShareUtil shareUtil;

	/****
	 * 描述：首页初始化方法
	 *
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be set before init, because the response and error callbacks started by
		// getBannerDatas read and write the cache through it.
		shareUtil = new ShareUtil(getActivity());
		// Starts hidden; inithangqing makes it visible once index data has arrived.
		webView.setVisibility(View.GONE);
		init(getView());
	}

	/****
	 * 描述：初始化首页数据，以及绑定刷新监听事件
	 *
	 * @param v
	 *            描述：控件所处的布局
	 *
	 */
	private void init(View v) {

		application = (BaseApplication) getActivity().getApplicationContext(); // 初始化应用

		init_title(); // 初始化首页头部

		// Starts the load whose callbacks fill the whole page and end the pull-to-refresh
		// indicator.
		getBannerDatas(); // 网络获取Banner数据

		pullToRefreshView.setOnHeaderRefreshListener(this); // 下拉刷新View监听事件
		pullToRefreshView.setOnFooterRefreshListener(this); // 上拉加载View监听事件
		// Only the header pull is used; onFooterRefresh simply ends any footer pull at once.
		pullToRefreshView.HideOnFooter(); // 隐藏上拉加载

		// A logged-out user gets no request; INVISIBLE keeps the badge's space in the title bar,
		// while the request callbacks use GONE.
		if (BaseApplication.user_id != null) {
			get_message();
		} else {
			home_title_mesNum.setVisibility(View.INVISIBLE);
		}
	}

	/***
	 * 描述：网络获取顶部消息数量
	 * 
	 */
	private void get_message() {

		// The user id goes into the query string as it stands; the server replies with a JSON
		// object carrying a Count field.
		String url = "http://www.market-portal.example/n_app/app/gethome.aspx?type=msg&userId="
				+ BaseApplication.user_id;
		MyLog.logUrl(url);
		// 创建Volley的StringRequest
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						MyLog.logResponse(arg0);

						JsonParser parser = new JsonParser();
						JsonObject jsonObject = parser.parse(arg0)
								.getAsJsonObject();
						// Only the badge's visibility changes, its text is never set here. Count
						// is compared as text, so "0" hides the badge while "00" or "5" shows it.
						String count = jsonObject.get("Count").getAsString();
						if (count.equals("0")) {
							home_title_mesNum.setVisibility(View.GONE);
						} else {
							home_title_mesNum.setVisibility(View.VISIBLE);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Any network or server failure hides the badge rather than keeping a
						// stale one.
						home_title_mesNum.setVisibility(View.GONE);
					}
				});

		// The request runs asynchronously; the listeners above are called later, after this method
		// returns.
		application.addToRequestQueue(stringRequest, TAG);
	}

	/***
	 * 描述：首页重新恢复启动
	 * 
	 */
	@Override
	public void onResume() {
		super.onResume();
		// onActivityCreated comes before onResume in the fragment lifecycle, so on first display
		// the count is requested twice, once by init and once here.
		get_message();
	}

	/***
	 * 描述：初始化市场数据WebView
	 * 
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void init_webview() {
		// Full width and content height, so the page decides how tall the chart area is.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		webView.setLayoutParams(mParams);
		// 启用支持javascript
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// Clears any click listener so taps go only to the page content.
		webView.setOnClickListener(null);
		// Called at the end of every init_data, so each successful load or refresh reloads the
		// chart page.
		webView.loadUrl("http://www.market-portal.example/n_app/app/chart_index.aspx");
	}

	/****
	 * 描述：初始化首页头部标题详情
	 *
	 */
	private void init_title() {
		int pager = 0;
		for (int i = 0; i < zhishu_views.size(); i++) {
			if (i == pager) {
				zhishu_views.get(i).setVisibility(View.VISIBLE);
			} else {
				zhishu_views.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	/****
	 * 描述：根据响应控件ID，实现对应的点击事件
	 *
	 * @param v
	 *            描述：在界面上进行点击的控件View
	 *
	 */
	public void onclick(View v) {
		// Every case except the message centre first checks connectivity and returns with a toast
		// when offline, so no activity starts without a network.
		switch (v.getId()) {
		case R.id.common_iv_logo: {

			// 判断当前网络环境是否可用
			if (!SystemHelper.isConnected(getActivity())) {
				Toast.makeText(getActivity(), "网络连接错误，请检查网络设置",
						Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(getActivity(),
					Home_AllClassifyActivity.class);
			startActivity(intent);
			break;
		}
		// Needs login but no connectivity check; when logged out the badge is also hidden,
		// matching init.
		case R.id.common_righttv: {
			if (BaseApplication.user_id != null) {
				Intent intent = new Intent(getActivity(),
						BuyerMessageCenterActivity.class);
				startActivity(intent);
			} else {
				home_title_mesNum.setVisibility(View.INVISIBLE);
				showToast(getActivity(), "您还未登陆 ");
			}
			break;
		}
		case R.id.common_stv_title: {

			// 判断当前网络环境是否可用
			if (!SystemHelper.isConnected(getActivity())) {
				Toast.makeText(getActivity(), "网络连接错误，请检查网络设置",
						Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(getActivity(),
					Home_SerarchActivity_hx.class);
			startActivity(intent);
			break;
		}
		// 首页按钮的监听事件
		case R.id.home_NewOffer: {
			// 判断当前网络环境是否可用
			if (!SystemHelper.isConnected(getActivity())) {
				Toast.makeText(getActivity(), "网络连接错误，请检查网络设置",
						Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(getActivity(),
					Home_AllClassifyActivity.class);
			intent.putExtra("Type", "home");
			startActivity(intent);
			break;
		}
		case R.id.home_findGoods: {
			// 判断当前网络环境是否可用
			if (!SystemHelper.isConnected(getActivity())) {
				Toast.makeText(getActivity(), "网络连接错误，请检查网络设置",
						Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(getActivity(),
					NearbyPurchaseActivity.class);
			startActivity(intent);
			break;
		}
		// Connectivity is checked before login, so an offline, logged-out user sees the network
		// toast, not the login prompt.
		case R.id.home_myattention: {
			// 判断当前网络环境是否可用
			if (!SystemHelper.isConnected(getActivity())) {
				Toast.makeText(getActivity(), "网络连接错误，请检查网络设置",
						Toast.LENGTH_SHORT).show();
				return;
			}
			String userid = BaseApplication.user_id;
			if (userid != null) {
				Intent intent = new Intent(getActivity(),
						Home_MyAttentionActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(getActivity(), "请登录", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case R.id.home_GoldSupplier: {
			// 判断当前网络环境是否可用
			if (!SystemHelper.isConnected(getActivity())) {
				Toast.makeText(getActivity(), "网络连接错误，请检查网络设置",
						Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(getActivity(),
					Home_GoldSupplierActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.home_HotNews: {

			// 判断当前网络环境是否可用
			if (!SystemHelper.isConnected(getActivity())) {
				Toast.makeText(getActivity(), "网络连接错误，请检查网络设置",
						Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(getActivity(), Home_NewsActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.home_defuquotation: {

			// 判断当前网络环境是否可用
			if (!SystemHelper.isConnected(getActivity())) {
				Toast.makeText(getActivity(), "网络连接错误，请检查网络设置",
						Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(getActivity(), Home_defuQuotation.class);
			startActivity(intent);

			break;
		}
		}
	}

	/****
	 * 描述：网络获取Banner数据
	 *
	 */
	private void getBannerDatas() {
		// 首页加载轮播图片URL
		String url = "http://www.market-portal.example/n_app/app/gethome.aspx?type=index";
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {

						// The body is cached before it is parsed, so the error path below replays
						// the most recent body received.
						if (arg0 != null) {
							shareUtil.SetContent("home_json", arg0);
							init_data(arg0);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(getActivity(), "加载失败",
								Toast.LENGTH_SHORT).show();
						// On failure the cached copy is shown, but only if an earlier request
						// succeeded; without one the refresh indicator is stopped here.
						String home_json = shareUtil.GetContent("home_json");
						if (home_json != null) {
							init_data(home_json);
						} else {
							pullToRefreshView.onHeaderRefreshComplete();
						}
					}
				});
		// Both callbacks end up in init_data or onHeaderRefreshComplete, which is how a header
		// pull started in onHeaderRefresh gets closed.
		application.addToRequestQueue(stringRequest, TAG);
	}

	/**
	 * These three fields carry data from init_data to initBanner, initZhishu and inithangqing,
	 * which read the fields rather than taking parameters.
	 */
	HomeRequestBean.home_hangqing hangqing;// 定福价格
	List<HomeRequestBean.shihua> shihua;
	List<HomeRequestBean.banner> banners;

	/****
	 * 描述：加载网络数据后显示
	 *
	 * @param arg0
	 *            描述：网络加载到的数据
	 *
	 */
	protected void init_data(String arg0) {
		// Any exception from a missing key, malformed JSON or a short addtime skips every step
		// after it. That includes the web view load and onHeaderRefreshComplete.
		try {
			List<HomeRequestBean.guojiyoujia> youjiaList;
			List<HomeRequestBean.home_yuanliao> yuanliaos;

			// The whole body maps onto HomeRequestBean; the two lists below are parsed again from
			// the raw JSON, each from its own array.
			HomeRequestBean homebean = new Gson().fromJson(arg0, HomeRequestBean.class);
			// The TypeToken keeps the generic element type, so Gson builds guojiyoujia objects
			// instead of generic maps; a missing "guojiyoujia" key throws here and skips the rest
			// of the load.
			youjiaList = new Gson().fromJson(new JsonParser().parse(arg0)
					.getAsJsonObject().get("guojiyoujia").getAsJsonArray(),
					new TypeToken<List<HomeRequestBean.guojiyoujia>>() {
					}.getType());
			yuanliaos = new Gson().fromJson(new JsonParser().parse(arg0)
					.getAsJsonObject().get("yuanliao").getAsJsonArray(),
					new TypeToken<List<HomeRequestBean.home_yuanliao>>() {
					}.getType());

			// When homebean is null the three fields keep the previous load's values, and the size
			// checks below then run on those.
			if (homebean != null) {
				banners = homebean.getBanner(); // 网络加载轮播图片
				shihua = homebean.getShihua(); // 加载石化数据
				hangqing = homebean.getHangqing(); // 加载定福指数数据
				// The market time comes from the first kind only; every kind is assumed to share
				// one price date.
				if (shihua.size() >= 1) {
					home_shihua_time.setText(shihua.get(0).getPriceDate());
				}
				home_hangqing_time.setText(hangqing.getCountTime());
			}
			// // 加载轮播图数据
			if (banners.size() >= 1) {
				initBanner();
			}
			// 加载石化价格数据
			if (shihua.size() >= 1) {
				initZhishu();
			}
			// // 加载定福指数
			if (hangqing != null) {
				inithangqing();
			}
			// // 加载国际油价
			if (youjiaList != null && youjiaList.size() >= 1) {
				init_youjia(youjiaList);
				// Drops the last seven characters of addtime: a 20-character time string keeps its
				// first 13, and one shorter than seven characters throws.
				home_youjia_time.setText(youjiaList.get(0).getAddtime()
						.substring(0, youjiaList.get(0).getAddtime().length() - 7));
			}
			// // 加载原料期货
			if (yuanliaos != null && yuanliaos.size() >= 1) {
				init_yuanliao(yuanliaos);
				// Same trimming as the oil time, taken from the first futures record only.
				home_yuanliao_time.setText(yuanliaos.get(0).getAddtime()
						.substring(0, yuanliaos.get(0).getAddtime().length() - 7));
			}
			// 加载市场数据利用WebView
			init_webview();

			// 下拉刷新View应答结束
			pullToRefreshView.onHeaderRefreshComplete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/****
	 * 描述：初始化原料期货数据
	 *
	 *
	 * @param yuanliao_list
	 *            输入：原料期货数据记录
	 *
	 */
	private void init_yuanliao(List<HomeRequestBean.home_yuanliao> yuanliao_list) {

		// A new adapter per load replaces the grid's whole content with this load's records.
		yunaliao_adapter = new Home_ZhiShuGridViewAdapter(getActivity(),
				yuanliao_list);
		yuanliao_gridview.setAdapter(yunaliao_adapter);
	}

	/****
	 * 描述：初始化国际油价数据并且显示
	 *
	 *
	 * @param youjiaList
	 *            输入：国际油价数据记录
	 *
	 */
	private void init_youjia(List<HomeRequestBean.guojiyoujia> youjiaList) {
		// Only the first record is shown; each benchmark gets its price, change text and a
		// direction icon.
		home_youjia_WTI_num.setText(youjiaList.get(0).getWTI_Price());
		home_youjia_WTI_up.setText(youjiaList.get(0).getWTI_Change());
		home_youjia_ICE_up.setText(youjiaList.get(0).getICE_Change());
		home_youjia_ICE_num.setText(youjiaList.get(0).getICE_Price());
		home_youjia_OPEC_num.setText(youjiaList.get(0).getOPEC_Price());
		home_youjia_OPEC_up.setText(youjiaList.get(0).getOPEC_Change());
		youjia_setChangeType(home_youjia_WTI_img, youjiaList.get(0).getWTI_Up());
		youjia_setChangeType(home_youjia_ICE_img, youjiaList.get(0).getICE_Up());
		youjia_setChangeType(home_youjia_OPEC_img,
				youjiaList.get(0).getOPEC_Up());
	}

	/****
	 * 描述：国际油价数据更新图标
	 *
	 * @param img
	 *            输入：图标
	 * @param type
	 *            输入：涨跌数值（负数下跌，零持平，正数上涨）
	 *
	 */
	public static void youjia_setChangeType(ImageView img, String type) {
		// A null or empty value leaves the icon as it was.
		if (!TextUtils.isEmpty(type)) {
			// A non-numeric value throws NumberFormatException to the caller; inside init_data it
			// is caught there and ends the load.
			float typeF = Float.valueOf(type);
			// The three checks are separate, so exactly one applies to any parsed number: "-0.35"
			// gives the down icon, "0.00" the level icon and "1.2" the up icon; NaN matches none.
			if (typeF < 0f) {
				img.setBackgroundResource(R.drawable.home_head_down_ico);
			}
			if (typeF == 0f) {
				img.setBackgroundResource(R.drawable.home_head_ping_ico);
			}
			if (typeF > 0f) {
				img.setBackgroundResource(R.drawable.home_head_up_ico);
			}
		}
	}

	/****
	 * 描述：初始化定福指数数据
	 *
	 */
	private void inithangqing() {
		webView.setVisibility(View.VISIBLE);
		// The text fields show the server strings unchanged; only the sign of Td1 is interpreted.
		hangqing_DefuIndex.setText(hangqing.getDefuIndex());
		hangqing_time.setText(hangqing.getCountTime());
		// 定福指数显示
		String StrTd = hangqing.getTd1();
		// The sign picks icon and colour: "-12.5" gives the down icon in green, "0" the level icon
		// in blue, "3" the up icon in red.
		float td1 = Float.valueOf(StrTd);
		if (td1 == 0) {
			hangqing_Td1.setText(hangqing.getTd1());
			hangqing_Td1_img.setBackgroundResource(R.drawable.home_head_ping_ico);
			hangqing_Td1.setTextColor(getResources().getColor(R.color.blue));
		}
		if (td1 < 0) {
			hangqing_Td1.setText(hangqing.getTd1());
			hangqing_Td1_img.setBackgroundResource(R.drawable.home_head_down_ico);
			hangqing_Td1
					.setTextColor(getResources().getColor(R.color.Green));
		}
		if (td1 > 0) {
			hangqing_Td1.setText(hangqing.getTd1());
			hangqing_Td1_img.setBackgroundResource(R.drawable.home_head_up_ico);
			hangqing_Td1.setTextColor(getResources().getColor(R.color.red));
		}
	}

	private Home_ZhiShuGridViewAdapter yunaliao_adapter;
	private List<View> zhishu_views = new ArrayList<View>();
	private Home_shihuaPagerAdapter pagerAdapter;

	public List<ShiHuaFragment> getShiHuaFragments() {
		return shiHuaFragments;
	}

	public void setShiHuaFragments(List<ShiHuaFragment> shiHuaFragments) {
		this.shiHuaFragments = shiHuaFragments;
	}

	/****
	 * 描述：初始化首页石化市场指数
	 *
	 *
	 */
	private void initZhishu() {

		// 真实的加载数据
		tabTitle = new String[shihua.size()];
		// Pages and tab titles are built anew on every load, so a refresh or a recreated view
		// shows this load's kinds and prices.
		views = new ArrayList<View>();
		// Each kind gets its own inflated page; the adapter below receives the pages and the
		// kinds, so index i of views, tabTitle and shihua all refer to the same kind.
		for (int i = 0; i < shihua.size(); i++) {
			View view = View.inflate(getActivity(),
					R.layout.home_zhishufragment, null);
			views.add(view);
			String title = shihua.get(i).getKindName();
			tabTitle[i] = title;
		}
		// 传递给activity的手势滑动接收对象fragment的集合
		setShiHuaFragments(shiHuaFragments);
		HscrollView.setSomeParam(home_zhishu_viewpager, null, null,
				tabTitle, 6, getActivity());

		// The height callback is empty; section height is set by this method and by the page
		// listener instead.
		pagerAdapter = new Home_shihuaPagerAdapter(getActivity(), views,
				new Home_shihuaPagerAdapter.PagerLayoutListener() {
					@Override
					public void SetPagerHight(int totalHight) {
					}
				}, shihua);
		home_zhishu_viewpager.setAdapter(pagerAdapter);
		// This replaces any earlier listener, so each refresh leaves exactly one listener in
		// place. It reads the kinds its pages were built from, which a later load may replace.
		final List<HomeRequestBean.shihua> kinds = shihua;
		home_zhishu_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Keeps the tab strip in step with swipes by selecting the matching label.
				HscrollView.performLabelClick(arg0);
				LinearLayout.LayoutParams shiHuaLayoutParams = (LinearLayout.LayoutParams) home_shihua_Layout
						.getLayoutParams();

				// One price row is about 37/480 of the screen width times 1.5, rounded; on a
				// 480-pixel-wide screen that is 37 * 1.5 + 0.5 = 56.
				int rowHeight = (int) (application.getScreenWidth() * 37 / 480 * 1.5 + 0.5);
				// A kind with no rows still gets two rows of space; with width 480 that is 2 * 56
				// + 80 = 192, while three rows give 3 * 56 + 80 = 248, the 80 covering the header.
				if (kinds.get(arg0).getList().size() <= 0) {
					shiHuaLayoutParams.height = 2 * rowHeight + 80;
				} else {
					shiHuaLayoutParams.height = kinds.get(arg0).getList()
							.size()
							* rowHeight + 80;
				}
				home_shihua_Layout.setLayoutParams(shiHuaLayoutParams);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// shihua.get(0) is reached only when shihua has at least one element, because init_data
		// calls this method only then.
		int maxRows = shihua.get(0).getList().size();
		for (int i = 0; i < shihua.size(); i++) {
			if (shihua.get(i).getList().size() > maxRows) {
				maxRows = shihua.get(i).getList().size();
			}
		}
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) home_shihua_Layout
				.getLayoutParams();
		// The first height fits the kind with the most rows, so it may shrink after the first
		// swipe; with width 480 and 4 rows, 4 * 37 * 480 / 480 * 1.5 + 0.5 gives 222, plus 80 is
		// 302, and zero rows give only 80.
		linearParams.height = (int) (maxRows * 37
				* application.getScreenWidth() / 480 * 1.5 + 0.5)
				+ 80;
		home_shihua_Layout.setLayoutParams(linearParams);

	}

	/***
	 * 描述：初始化首页轮播图片
	 * 
	 */
	private void initBanner() {
		// Recreated on every load and refresh with that load's banners, and auto-scroll is
		// restarted each time.
		autoPagerAdapter = new Home_AutoPagerAdapter(getActivity(), banners,
				false);
		home_viewpage.setAdapter(autoPagerAdapter);
		pageIndicator.setViewPager(home_viewpage);
		// A new slide is shown every 5000 ticks of the pager's timer; setCycle(true) lets it wrap
		// from the last slide back to the first.
		home_viewpage.setInterval(5000);
		home_viewpage.startAutoScroll();
		home_viewpage.setCycle(true);
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) banner_layout
				.getLayoutParams();
		// Keeps the banner at a fixed ratio of the screen width: a 480-pixel-wide screen gives 130
		// * 1.5 + 0.5 = 195.5, stored as 195.
		linearParams.height = (int) (application.getScreenWidth() * 130 / 480
				* 1.5 + 0.5);
		banner_layout.setLayoutParams(linearParams);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The indicator is not ended here; the response or error callback of this request ends it.
		getBannerDatas();
		if (BaseApplication.user_id != null) {
			get_message();
		} else {
			home_title_mesNum.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Footer loading is hidden in init, so a footer pull is closed at once with no request.
		pullToRefreshView.onFooterRefreshComplete();
	}

	private class WebClient extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			view.setVisibility(View.GONE);
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			view.setVisibility(View.VISIBLE);
		}

		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			view.setVisibility(View.GONE);
		}
	}

}
