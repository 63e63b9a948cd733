/*
 * Shows a screen of remote charts and quote pages that can switch between a chart layout and a
 * paged list layout. At creation, init queues two Volley requests, both tagged with TAG. The first
 * returns a JSON array of kinds, which init_view turns into one WebView page per kind inside a
 * ViewPager kept in step with a horizontal tab strip. The second returns a home JSON object, which
 * init_data splits into WTI/ICE/OPEC price rows, a hangqing index value and a yuanliao grid.
 * Tapping a tab opens a drop-down of sub-URLs, and the chosen one comes back through handler and
 * reloads that tab's WebView.
 */
package com.bradano.defu.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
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
import com.bradano.defu.adapter.Home_ZhiShuGridViewAdapter;
import com.bradano.defu.autoscrollviewpager.AutoScrollViewPager;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.HangQingList;
import com.bradano.defu.bean.HomeRequestBean;
import com.bradano.defu.fragment.HomeFragment;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.widget.SyncHorizontalScrollView;
import com.bradano.defu.widget.popwindow.TuanListWindow_hx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class Home_defuQuotation extends BaseActivtiy{
	/**
	 * The click attribute binds taps to the method named onclick through afinal's injection, so
	 * renaming onclick breaks both the back button and the right title toggle.
	 */
	@ViewInject(click="onclick",id=R.id.common_iv_logo)
	private LinearLayout back;
	@ViewInject(id=R.id.common_stv_title)
	private TextView Title;
	@ViewInject(id=R.id.home_shihua_webview)
	private WebView webView;
	@ViewInject(id=R.id.home_shihua_gridview)
	private GridView yuanliao_gridview;
	private Home_ZhiShuGridViewAdapter yunaliao_adapter;
	private BaseApplication application;
	@ViewInject(click="onclick",id=R.id.common_righttv)
	private TextView rightTitle;
	/**
	 * False while the chart layout is shown, which is the starting state, and true while the list
	 * layout is shown; onclick flips it and swaps the right title icon to match.
	 */
	private boolean isChat=false;
	@ViewInject(id=R.id.defuquotation_chartlayout)
	private LinearLayout chartlayout;
	@ViewInject(id=R.id.defuquotation_listlayout)
	private LinearLayout listLayout;
	private int pageindex = 1;
	@ViewInject(id=R.id.defuList_hscrollview)
	private SyncHorizontalScrollView hscrollview;
	@ViewInject(id=R.id.defulist_viewpager)
	private AutoScrollViewPager viewPager;
	/**
	 * views and webViews are filled in the same loop, so index i in either list is the pager page
	 * for hangQingLists entry i; handler relies on this to pick which WebView to reload.
	 */
	private List<View> views = new ArrayList<View>();
	private List<WebView> webViews = new ArrayList<WebView>();
	/**
	 * Shared tag for every Volley request this screen queues, which lets onDestroy cancel them
	 * together.
	 */
	private String TAG = "DefuList";
	private Dialog dialog;
	/**
	 * Decides whether a get_data response builds the pager from scratch or only refreshes the
	 * existing adapter.
	 */
	private boolean isfirst = true;
	private boolean isLoadMore = true;
	private String URl_type="defu";
	/**
	 * Accumulates entries across responses when updata_pager runs with isLoadMore set.
	 */
	List<HangQingList> MorehangQingLists = new ArrayList<HangQingList>();
	private Home_DefuQuotationListPagerAdapter listPagerAdapter;
	@ViewInject(id=R.id.home_youjia_time) private TextView home_youjia_time;
	@ViewInject(id=R.id.home_youjia_WTI) private TextView home_youjia_WTI;
	@ViewInject(id=R.id.home_youjia_ICE) private TextView home_youjia_ICE;
	@ViewInject(id=R.id.home_youjia_OPEC) private TextView home_youjia_OPEC;
	@ViewInject(id=R.id.home_youjia_WTI_num) private TextView home_youjia_WTI_num;
	@ViewInject(id=R.id.home_youjia_ICE_num) private TextView home_youjia_ICE_num;
	@ViewInject(id=R.id.home_youjia_OPEC_num) private TextView home_youjia_OPEC_num;
	@ViewInject(id=R.id.home_youjia_WTI_up) private TextView home_youjia_WTI_up;
	@ViewInject(id=R.id.home_youjia_ICE_up) private TextView home_youjia_ICE_up;
	@ViewInject(id=R.id.home_youjia_OPEC_up) private TextView home_youjia_OPEC_up;
	@ViewInject(id=R.id.home_youjia_WTI_img) private ImageView home_youjia_WTI_img;
	@ViewInject(id=R.id.home_youjia_ICE_img) private ImageView home_youjia_ICE_img;
	@ViewInject(id=R.id.home_youjia_OPEC_img) private ImageView home_youjia_OPEC_img;
	@ViewInject(id=R.id.home_hangqing_DefuIndex) private TextView hangqing_DefuIndex;
	@ViewInject(id=R.id.home_hangqing_Td1) private TextView hangqing_Td1;
	@ViewInject(id=R.id.home_hangqing_Td1_img) private ImageView hangqing_Td1_img;
	/**
	 * Kept as a field so init_hangqing can read it; if a later response brings a null bean, the
	 * previous value stays.
	 */
	private HomeRequestBean.home_hangqing hangqing;
	@ViewInject(id=R.id.home_yuanliao_time) private TextView home_yuanliao_time;
	@ViewInject(id=R.id.home_shihua_webviewAbs)
	private WebView home_shihua_webviewAbs;
	@ViewInject(id=R.id.home_shihua_webviewPS)
	private WebView home_shihua_webviewPS;
	@ViewInject(id=R.id.home_shihua_webviewPE)
	private WebView home_shihua_webviewPE;
	@ViewInject(id=R.id.home_shihua_webviewPP)
	private WebView home_shihua_webviewPP;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_defuquotation);
		// Must run after setContentView, because the annotated fields are looked up in the
		// inflated layout; init before this would hit null views.
		FinalActivity.initInjectedView(this);
		init();
	}
	/**
	 * The request callbacks are delivered on the main thread after init returns, so initTitle and
	 * init_listView have already run by the time init_view or init_data touch the views.
	 */
	private void init(){
		init_webview(webView);
		webView.loadUrl("http://www.quote-center.example/n_app/app/chart_index.aspx");
		// application must be set before get_data and getBannerDatas, since both queue their
		// requests through it.
		application = (BaseApplication) getApplicationContext();

		get_data(pageindex,URl_type);
		getBannerDatas();
		initTitle();
		init_listView();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels both the pager request and the home request, since both were queued under TAG.
		application.cancelPendingRequests(TAG);
	}
	/**
	 * Shows a loading dialog, then requests the kind list for the current user; the dialog is
	 * dismissed on success, on a null body and on error alike.
	 */
	private void get_data(int pageindex, String type) {
		dialog = loadingDialog(this, getString(R.string.loading));
		dialog.show();
		String Url = "http://www.quote-center.example/n_app/app/GetHangQing.aspx?type=kind&userId="+BaseApplication.user_id;
		MyLog.logUrl(Url);
		StringRequest stringRequest = new StringRequest(Url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						MyLog.logResponse("指数："+response);
						if (response != null) {
							// The first response builds the pages; any later one goes to
							// updata_pager and only refreshes the adapter data.
							if (isfirst) {
								isfirst = false;
								init_view(response);
							} else {
								updata_pager(response);
							}
						}
						dialog.dismiss();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(Home_defuQuotation.this, R.string._net_error, Toast.LENGTH_SHORT)
								.show();
						dialog.dismiss();
					}
				});
		application.addToRequestQueue(stringRequest, TAG);
	}
	
	/**
	 * Parses the same JSON array shape as init_view. With isLoadMore set, the new entries are
	 * appended to MorehangQingLists and the whole accumulated list is handed to the adapter;
	 * otherwise the adapter gets only this response. For example, two responses of 3 and 2 entries
	 * in append mode leave the adapter with 5.
	 */
	private void updata_pager(String json){
		if (isLoadMore) {
			List<HangQingList> hangQingLists = new Gson().fromJson(json,
					new TypeToken<List<HangQingList>>(){}.getType());
			for (int i = 0; i < hangQingLists.size(); i++) {
				MorehangQingLists.add(hangQingLists.get(i));
				
			}
			listPagerAdapter.updateListView(MorehangQingLists);
		} else {
			List<HangQingList> hangQingLists = new Gson().fromJson(json,
					new TypeToken<List<HangQingList>>(){}.getType());
			listPagerAdapter.updateListView(hangQingLists);
		}
	}

	private void init_view(String json) {
		final List<HangQingList> hangQingLists = new Gson().fromJson(json,
				new TypeToken<List<HangQingList>>(){}.getType());
		// A null or empty result builds no pages and no adapter.
		if (hangQingLists==null||hangQingLists.size()<1) {
			return;
		}
		// Tab titles come from each entry's name in list order, so tab i and page i describe the
		// same entry.
		String[] titles = new String[hangQingLists.size()];
		for (int i = 0; i < hangQingLists.size(); i++) {
			String title = hangQingLists.get(i).getName();
			titles[i]=title;
		}
		// Hands the pager and the titles to the tab strip so the two can be kept in step.
		hscrollview.setSomeParam(viewPager,null,null,titles,3,this);
		//添加webView
		for (int i = 0; i < titles.length; i++) {
			View view = View.inflate(this, R.layout.adapter_home_news_webview, null);
			WebView webview=(WebView) view.findViewById(R.id.news_view_webview);
			// A null user id becomes an empty userId parameter rather than the text null.
			String userid = "";
			if(BaseApplication.user_id != null){
				userid = BaseApplication.user_id;
			}
			webview.loadUrl(hangQingLists.get(i).getUrl() + "&userId=" + userid);
			MyLog.logUrl("Url "+"行情"+hangQingLists.get(i).getUrl()+"&userId="+userid);
			// Each page's WebView uses WebClient, which hides the view while it loads and stops
			// loading the login URL.
			webview.setWebViewClient(new WebClient());
			views.add(view);
			webViews.add(webview);
		}
		// PullDatasListener is empty here, so pull events from the adapter trigger no request.
		listPagerAdapter = new Home_DefuQuotationListPagerAdapter(this,
				new Home_DefuQuotationListPagerAdapter.PullListener() {
					
					@Override
					public void PullDatasListener(int position) {
					}
				}, views,hangQingLists);
		viewPager.setAdapter(listPagerAdapter);
		listPagerAdapter.updateListView(hangQingLists);
		hscrollview.setOnItemClickListener(new SyncHorizontalScrollView.OnCheckedItemClickListener() {
			
			@Override
			public void onItemClick(View v, int postion) {
				// Builds one map per sub-URL with the keys name, id and postion; handler reads id
				// and postion back from a Bundle, so these key strings must match there. Example:
				// tapping tab 2 with kinds A and B yields two maps, both carrying postion "2".
				List<HangQingList.HangQingUrl> hangqingUrls = hangQingLists.get(postion).getKind();
				List<Map<String, String>> attrDatas = new ArrayList<Map<String,String>>();
				for (int i = 0; i < hangqingUrls.size(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					
					map.put("name", hangqingUrls.get(i).getName());
					map.put("id", hangqingUrls.get(i).getUrl() + "&userId=" + BaseApplication.user_id);
					map.put("postion", ""+postion);
					attrDatas.add(map);
				}
				TuanListWindow_hx window_hx = new TuanListWindow_hx(Home_defuQuotation.this, attrDatas, handler,
						BaseApplication.screenWidth, BaseApplication.screenHeight/3);
				window_hx.setOutsideTouchable(true);
				// The window is always built but is only shown when the tab has at least one
				// sub-URL.
				if (!hangqingUrls.isEmpty()) {
					window_hx.showAsDropDown(hscrollview);
				}
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps the tab strip selection in step when the user swipes the pager.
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
	
	/**
	 * A message with what equal to 1 carries the chosen sub-URL: postion selects the WebView from
	 * webViews by pager index, and id is the full URL to load there. Messages with any other what
	 * value are ignored.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==1) {
				// A non-numeric postion would throw NumberFormatException; the value written in
				// onItemClick is an integer string.
				int postion = Integer.valueOf(msg.getData().getString("postion"));
				webViews.get(postion).loadUrl(msg.getData().getString("id"));
				MyLog.logUrl(msg.getData().getString("id"));
			}
		}
	};
	 /**
	  * Hides a page while a load is in progress and shows it again when the page finishes.
	  */
	 private class WebClient extends WebViewClient {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				view.setVisibility(View.INVISIBLE);
				MyLog.logUrl("webViewURl:"+url);
				// Only a URL equal to this exact string is stopped.
				if (url.equals("http://www.quote-center.example/login.aspx")) {
					view.stopLoading();
				}
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				view.setVisibility(View.VISIBLE);
			}
		}
	/**
	 * 行情与图表初始化
	 */
	private void init_listView(){
		
		// Four more chart WebViews follow. Each is made visible, given the shared settings from
		// init_webview and loaded with its own type parameter: abs, ps, pe or pp.
		webView.loadUrl("http://www.quote-center.example/n_app/app/chart_index.aspx");
		
		home_shihua_webviewAbs.setVisibility(View.VISIBLE);
		init_webview(home_shihua_webviewAbs);
		home_shihua_webviewAbs.loadUrl("http://www.quote-center.example/n_app/app/chart_otherindex.aspx?type=abs");
		
		home_shihua_webviewPS.setVisibility(View.VISIBLE);
		init_webview(home_shihua_webviewPS);
		home_shihua_webviewPS.loadUrl("http://www.quote-center.example/n_app/app/chart_otherindex.aspx?type=ps");
		
		home_shihua_webviewPE.setVisibility(View.VISIBLE);
		init_webview(home_shihua_webviewPE);
		home_shihua_webviewPE.loadUrl("http://www.quote-center.example/n_app/app/chart_otherindex.aspx?type=pe");
		
		home_shihua_webviewPP.setVisibility(View.VISIBLE);
		init_webview(home_shihua_webviewPP);
		home_shihua_webviewPP.loadUrl("http://www.quote-center.example/n_app/app/chart_otherindex.aspx?type=pp");
	}
	/**
	 * 初始化标题
	 */
	private void initTitle(){
		// Setting a background and then clearing the text leaves the right title as an icon-only
		// button; this icon matches isChat being false.
		Title.setText(R.string.DefuHangqing);
		rightTitle.setBackgroundResource(R.drawable.price_top_ico_2);
		rightTitle.setText(null);
	}
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.common_iv_logo:
			finish();
			break;
		case R.id.common_righttv:
			// isChat starts false, so the first tap hides chartlayout, shows listLayout and sets
			// isChat to true; a second tap reverses all three.
			if (isChat) {
				chartlayout.setVisibility(View.VISIBLE);
				listLayout.setVisibility(View.GONE);
				rightTitle.setBackgroundResource(R.drawable.price_top_ico_2);
				isChat=false;
			} else {
				rightTitle.setBackgroundResource(R.drawable.price_top_ico_1);
				chartlayout.setVisibility(View.GONE);
				listLayout.setVisibility(View.VISIBLE);
				isChat=true;
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Gives a WebView full width and content height, enables JavaScript and clears any click
	 * listener.
	 */
	@SuppressLint("SetJavaScriptEnabled") private void init_webview(WebView webView){
		LinearLayout.LayoutParams paramsfrom = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		webView.setLayoutParams(paramsfrom);
		 //启用JavaScript
		webView.getSettings().setJavaScriptEnabled( true );
		webView.setOnClickListener(null);
		DisplayMetrics overallDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(overallDisplayMetrics);
	}
	/**
	 * 行情数据
	 */
	private void init_hangqing(){
		hangqing_DefuIndex.setText(hangqing.getDefuIndex());
		// String compareTo is lexicographic, not numeric. "0" gives 0 (blue, level icon). "-1.2"
		// gives a negative result because '-' sorts before '0' (green, down icon). "1.2" and "0.5"
		// give positive results (red, up icon). An empty string also compares negative, and a null
		// Td1 throws.
		int type = hangqing.getTd1().compareTo("0");
		if (type==0) {
			hangqing_Td1.setText(hangqing.getTd1());
			hangqing_Td1_img.setBackgroundResource(R.drawable.home_head_ping_ico);
			hangqing_Td1.setTextColor(getResources().getColor(R.color.blue));
		}if(type<0){
			hangqing_Td1.setText(hangqing.getTd1());
			hangqing_Td1_img.setBackgroundResource(R.drawable.home_head_down_ico);
			hangqing_Td1.setTextColor(getResources().getColor(R.color.Green));
		}if(type>0){
			hangqing_Td1.setText(hangqing.getTd1());
			hangqing_Td1_img.setBackgroundResource(R.drawable.home_head_up_ico);
			hangqing_Td1.setTextColor(getResources().getColor(R.color.red));
		}
	}
	/**
	 * Requests the home JSON without a loading dialog; a null body is ignored, and an error only
	 * shows a toast.
	 */
	private void getBannerDatas(){
		String url = "http://www.quote-center.example/n_app/app/gethome.aspx?type=index";
        StringRequest stringRequest = new StringRequest(url, 
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(response != null){
                        	init_data(response);
                        }
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Home_defuQuotation.this, R.string.loading_fail, Toast.LENGTH_SHORT).show();
                    }
                });
        application.addToRequestQueue(stringRequest, TAG);
	}
	/**
	 * Parses the response three times: once whole into HomeRequestBean for hangqing, and once each
	 * for the guojiyoujia and yuanliao arrays. Both keys must be present as arrays, because get
	 * returns null for a missing key and getAsJsonArray on that null throws. Only element 0 of
	 * each array supplies the text fields and timestamps.
	 */
	private void init_data(String response){
		HomeRequestBean bean = new Gson().fromJson(response, HomeRequestBean.class);
		List<HomeRequestBean.guojiyoujia> youjiaList = new Gson().fromJson(new JsonParser().parse(response).getAsJsonObject() 
				.get("guojiyoujia").getAsJsonArray(),new TypeToken<List<HomeRequestBean.guojiyoujia>>() {}.getType());
		List<HomeRequestBean.home_yuanliao> yuanliaos = new Gson().fromJson(new JsonParser().parse(response).getAsJsonObject() 
				.get("yuanliao").getAsJsonArray(),new TypeToken<List<HomeRequestBean.home_yuanliao>>() {}.getType());
		if (bean!=null) {
			hangqing = bean.getHangqing();
		}
		if (youjiaList!=null&&youjiaList.size()>=1) {
			init_youjia(youjiaList);
			// Keeps characters from index 5 up to seven before the end. For a 19-character addtime
			// that is indices 5 to 11, seven characters. An addtime shorter than 12 characters
			// throws StringIndexOutOfBoundsException.
			home_youjia_time.setText(youjiaList.get(0).getAddtime().substring(5,youjiaList.get(0).getAddtime().length()-7));
		}
		// Checked apart from bean, because a bean without hangqing leaves the field null.
		if (hangqing!=null){
			init_hangqing();
		}
		if (yuanliaos!=null&&yuanliaos.size()>=1) {
			init_yuanliao(yuanliaos);
			home_yuanliao_time.setText(yuanliaos.get(0).getAddtime().substring(5,yuanliaos.get(0).getAddtime().length()-7));
		}
	}
	/**
	 * 
	 * @param yuanliaos 原料数据
	 */
	private void init_yuanliao(List<HomeRequestBean.home_yuanliao> yuanliaos){
		// Each call builds a fresh adapter over the new list instead of updating the old one.
		yunaliao_adapter = new Home_ZhiShuGridViewAdapter(this, yuanliaos);
		yuanliao_gridview.setAdapter(yunaliao_adapter);
	}
	/**
	 * Reads only element 0, and its callers check that the list has at least one entry. The arrow
	 * icon for each price is set through HomeFragment.youjia_setChangeType from the matching Up
	 * field.
	 */
	private void init_youjia(List<HomeRequestBean.guojiyoujia> youjiaList){
		home_youjia_WTI_num.setText(youjiaList.get(0).getWTI_Price());
		home_youjia_WTI_up.setText(youjiaList.get(0).getWTI_Change());
		home_youjia_ICE_up.setText(youjiaList.get(0).getICE_Change());
		home_youjia_ICE_num.setText(youjiaList.get(0).getICE_Price());
		home_youjia_OPEC_num.setText(youjiaList.get(0).getOPEC_Price());
		home_youjia_OPEC_up.setText(youjiaList.get(0).getOPEC_Change());
		HomeFragment.youjia_setChangeType(home_youjia_WTI_img,youjiaList.get(0).getWTI_Up());
		HomeFragment.youjia_setChangeType(home_youjia_ICE_img,youjiaList.get(0).getICE_Up());
		HomeFragment.youjia_setChangeType(home_youjia_OPEC_img,youjiaList.get(0).getOPEC_Up());
	}
}
