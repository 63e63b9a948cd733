/*
 * Shows the products of the company whose cid arrives in the intent, spread over three swipeable
 * tabs. The first request loads tab 0. The first non-null response builds all three pages, gives
 * every page's adapter that same data, and links the label strip to the pager. Each later page
 * selection builds that tab's URL and calls init_datas with the tab index, and updata_views sends
 * the result to that tab's adapter. productBeans always holds the most recent response, and item
 * clicks on any tab read from it. Requests carry the screen's TAG and are cancelled in onDestroy.
 */
package com.bradano.defu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.adapter.Home_GoldSupplier_GoodsImgListAapter;
import com.bradano.defu.adapter.Home_GoldSupplier_goodsListAdapter;
import com.bradano.defu.adapter.Home_GoldSupplier_goods_PagerAdapter;
import com.bradano.defu.autoscrollviewpager.AutoScrollViewPager;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.CompanyProductBean;
import com.bradano.defu.bean.GoldSupplier_goods;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.widget.RefreshMoreListview;
import com.bradano.defu.widget.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 产品列表
 */
public class Home_GoldSupplier_Goods extends BaseActivtiy implements AdapterView.OnItemClickListener{

	@ViewInject(id = R.id.common_iv_logo,click = "onclick")
	private LinearLayout back;
	@ViewInject(id = R.id.common_righttv)
	private TextView rightTitle;
	@ViewInject(id = R.id.common_stv_title)
	private TextView Title;
	
	@ViewInject(id = R.id.goldsupplier_goods_hscrollview)
	private SyncHorizontalScrollView HscrollView;
	@ViewInject(id = R.id.goldsupplier_goods_viewpager)
	private AutoScrollViewPager viewPager;

	private Dialog dialog;
	/**
	 * The three inflated pages in tab order; updata_views looks up each tab's list and
	 * empty-message view here by tab index.
	 */
	private List<View> views = new ArrayList<View>();
	private String TAG = Home_GoldSupplier_Goods.class.getSimpleName();
	private BaseApplication application;
	private List<GoldSupplier_goods> datasList = new ArrayList<GoldSupplier_goods>();
	private String Url = null;
	/**
	 * True until the first non-null response arrives. That response builds the pages whatever its
	 * content, and every later one only updates them.
	 */
	private boolean isfirst = true;

	/**
	 * Overwritten by each parsed response; the click handler uses it for every tab.
	 */
	private List<CompanyProductBean> productBeans =new ArrayList<CompanyProductBean>();
	
	private String cid ;
	private Home_GoldSupplier_GoodsImgListAapter productListAapter1;
	private Home_GoldSupplier_GoodsImgListAapter productListAapter2;
	private Home_GoldSupplier_goodsListAdapter listAdapter;
	/**
	 * The three list views in tab order; onItemClick compares the clicked parent against these to
	 * tell which tab was tapped.
	 */
	private List<RefreshMoreListview> listviewMap = new ArrayList<RefreshMoreListview>();

	private Home_GoldSupplier_goods_PagerAdapter pagerAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_goldsupplier_goods);
		cid =getIntent().getStringExtra("cid");
		init();
	}
	
	private void init(){
		application = (BaseApplication) getApplicationContext();
		initTitle();
		
		Url = "http://www.defu123.com/n_app/app/GetBaoJialist.aspx?tablename=PlasticTY&id=1&cid="+cid;
		// The initial load targets tab 0; the second argument is a tab index, not a page number.
		init_datas(Url,0);
		
	
		
	}
	
	


	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Cancels every queued request tagged with TAG, so no response callback touches this
		// screen's views after it is destroyed.
		application.cancelPendingRequests(TAG);
	}




	private void initTitle(){
		
		Title.setText("公司产品");
		rightTitle.setBackgroundResource(R.drawable.purchase_top_right);
		rightTitle.setText(null);
		rightTitle.setVisibility(View.GONE);
		
	}
	
	
	/**
	 * pageIndex is final so the anonymous listener can capture it and route the response to the
	 * right tab.
	 */
	private void init_datas(String Url, final int pageIndex){
		dialog=loadingDialog(Home_GoldSupplier_Goods.this, "加载中");
		dialog.show();

		StringRequest stringRequest = new StringRequest(Url,new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				MyLog.logResponse(response);
				// The first non-null response builds the pager; every later one goes to
				// updata_views for the tab that asked.
				if (response != null) {
					if (isfirst) {
						isfirst = false ;
						init_views(response);
					}else {
						updata_views(response,pageIndex);
					}
				}
				dialog.dismiss();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				MyLog.logResponse(error+"");
				Toast.makeText(Home_GoldSupplier_Goods.this, "加载失败", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
		});
		application.addToRequestQueue(stringRequest, TAG);
	}

	
	private void updata_views(String response,int pageIndex){
		
		productBeans = new Gson().fromJson(response,new TypeToken<List<CompanyProductBean>>() {
		}.getType());
		// A non-empty result goes to the tab's adapter: 0 to the text-list adapter, 1 and 2 to the
		// image-list adapters. An empty result hides that tab's list and shows its message view.
		if (productBeans != null && productBeans.size()>=1) {
			
			if (pageIndex==0) {
				listAdapter.updateListView(productBeans);
			}
			if (pageIndex==1) {
				productListAapter1.updateListView(productBeans);
			}
			if (pageIndex==2) {
				productListAapter2.updateListView(productBeans);
			}
		}else {
			RefreshMoreListview listview = (RefreshMoreListview) views.get(pageIndex).findViewById(R.id.news_view_listview);
			listview.setVisibility(View.GONE);
			
			TextView textView = (TextView) views.get(pageIndex).findViewById(R.id.news_view_textview);
			textView.setVisibility(View.VISIBLE);
		}
	}
	
	
	private void init_views(String response){

		productBeans = new Gson().fromJson(response,new TypeToken<List<CompanyProductBean>>() {
		}.getType());
		if (productBeans != null && productBeans.size()>=1) {
			// Tab labels for the strip (raw materials, machinery, products), passed with a count
			// of 3 to match the three pages.
			String [] str = {"原料","机械","制品"};

			init_viewPager(productBeans);
			HscrollView.setSomeParam(viewPager, null, null, str, 3, this);
		}else {
			Toast.makeText(Home_GoldSupplier_Goods.this, R.string.NoContent, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	private void init_viewPager(List<CompanyProductBean> productBeans){
	
		// Builds exactly three pages, each inflated from the same layout and seeded with the first
		// response's data. Tab 0 uses the text-list adapter, and tabs 1 and 2 each get their own
		// image-list adapter.
		for (int i = 0; i < 3; i++) {
	
			View	view = View.inflate(this, R.layout.adapter_home_news_view, null);
			views.add(view);
			RefreshMoreListview listview = (RefreshMoreListview) view.findViewById(R.id.news_view_listview);
			listviewMap.add(listview);
			
			listview.setPullRefreshEnable(false);
			if (i==0) {
				listAdapter = new Home_GoldSupplier_goodsListAdapter(this, productBeans);
				listview.setAdapter(listAdapter);
			}
			if (i==1) {
				productListAapter1 = new Home_GoldSupplier_GoodsImgListAapter(this, productBeans);
				listview.setAdapter(productListAapter1);
			}
			if (i==2) {
				productListAapter2 = new Home_GoldSupplier_GoodsImgListAapter(this, productBeans);
				listview.setAdapter(productListAapter2);
			}
			// Pull-to-refresh and load-more are both turned off, so each tab shows only what the
			// last fetch for it returned.
			listview.setPullLoadEnable(false);
			listview.setPullRefreshEnable(false);
			listview.setOnItemClickListener(this);
		}
	
		
		pagerAdapter = new Home_GoldSupplier_goods_PagerAdapter(this, views, null);
		viewPager.setAdapter(pagerAdapter);
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				
				// Keeps the label strip in step with swipes, then refetches the selected tab. Each
				// tab has its own endpoint and table name but the same cid.
				HscrollView.performLabelClick(arg0);
				if (arg0 == 0) {
					Url = "http://www.defu123.com/n_app/app/GetBaoJialist.aspx?tablename=PlasticTY&id=1&cid="+cid;
					init_datas(Url,0);
				}
				if (arg0 == 1) {
					Url = "http://www.defu123.com/n_app/app/GetBaojiaListPic.aspx?tablename=PlasticZP&id=9&cid="+cid;
					init_datas(Url,1);
				}
				if (arg0 == 2) {
					Url = "http://www.defu123.com/n_app/app/GetBaojiaListPic.aspx?tablename=PlasticMJ&id=8&cid="+cid;
					init_datas(Url,2);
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
	
	
	
	
	public void onclick (View view){
		switch (view.getId()) {
		case R.id.common_iv_logo: // 返回 ---
			finish();
			break;

		default:
			break;
		}
	}
	
	


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

			// All three branches open the same detail screen with the item at position-1 in
			// productBeans. They differ only in the table name, type id and title extras.
			if (parent==listviewMap.get(0)) {
			 if(position>0){
				 
				 Intent intent = new Intent(Home_GoldSupplier_Goods.this,Home_OfferDetailActivity.class);
				 intent.putExtra("id", productBeans.get(position-1).getId());
				 intent.putExtra("TableName", "PlasticTY");
				 intent.putExtra("typeID", "9");
				 // The title extra is the string resource id as an int, not the resolved text.
				 intent.putExtra("title", R.string.xiangsuYL);
				 startActivity(intent);
			 } 
			}
			
			if (parent==listviewMap.get(1)) {
				if(position>0){
					 
					 Intent intent = new Intent(Home_GoldSupplier_Goods.this,Home_OfferDetailActivity.class);
					 intent.putExtra("id", productBeans.get(position-1).getId());
					 intent.putExtra("TableName", "PlasticZP");
					 intent.putExtra("typeID", "9");
					 intent.putExtra("title", R.string.MuJvJX);
					 startActivity(intent);
				 } 
			}
			
			if (parent==listviewMap.get(2)) {
				if(position>0){
					 
					 Intent intent = new Intent(Home_GoldSupplier_Goods.this,Home_OfferDetailActivity.class);
					 intent.putExtra("id", productBeans.get(position-1).getId());
					 intent.putExtra("TableName", "PlasticMJ");
					 intent.putExtra("typeID", "8");
					 intent.putExtra("title", R.string.ShuLiaoZhiPing );
					 startActivity(intent);
				 } 
			}
	}
}
