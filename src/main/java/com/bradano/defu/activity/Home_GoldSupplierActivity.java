/*
 * Loads gold-supplier data from the server into an auto-scrolling banner and a grid, with a
 * one-time load-more step. The first request, of type index, returns an object whose tuijian array
 * fills the banner and whose list array fills the grid; the load-more request, of type view,
 * returns a bare array that replaces the grid items. The isGet flag picks init_View or add_view to
 * parse each response, so init_View must run first because add_view reuses the grid adapter it
 * creates.
 */
package com.bradano.defu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.adapter.Home_GoldSupplierAdapter;
import com.bradano.defu.adapter.Home_GoldSupplierPagerAdapter;
import com.bradano.defu.autoscrollviewpager.AutoScrollViewPager;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.GoldSupplierRequestBean.tuijian;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.util.ShareUtil;
import com.bradano.defu.viewpagerindicator.CirclePageIndicator;
import com.bradano.defu.widget.MyGridview;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class Home_GoldSupplierActivity extends BaseActivtiy {

	@ViewInject(id = R.id.common_stv_title)
	private TextView Title;
	@ViewInject(id = R.id.common_righttv)
	private TextView rightTitle;
	@ViewInject(id = R.id.common_iv_logo, click = "onclick")
	private LinearLayout back;

	@ViewInject(id = R.id.goldsupplier_loadMore, click = "onclick")
	private TextView goldsupplier_loadMore;
	@ViewInject(id = R.id.goldsupplier_gridview)
	private MyGridview gridView;

	@ViewInject(id = R.id.goldsupplier_viewpager)
	private AutoScrollViewPager viewPager;
	@ViewInject(id = R.id.goldsupplier_indicator)
	private CirclePageIndicator pageIndicator;
	
	@ViewInject(id=R.id.goldsupplier_bannerlayout)
	private LinearLayout banner_layout;

	
	private BaseApplication application;
	private ShareUtil shareUtil;

	private String TAG = "GoldSupplier";
	
	private Dialog dialog;

	private Home_GoldSupplierPagerAdapter pagerAdapter;
	private Home_GoldSupplierAdapter gridViewAdapter;

	private List<tuijian> tuijians = new ArrayList<tuijian>();
	/**
	 * Backing list handed to the grid adapter; it is refilled in place rather than reassigned so
	 * the adapter keeps seeing the same list object.
	 */
	private List<tuijian> GYSList = new ArrayList<tuijian>();
	private List<tuijian> dataslist = new ArrayList<tuijian>();

	private int page = 1;
	/**
	 * Set once by the load-more tap and never cleared, so it both routes later responses to
	 * add_view and stops further load-more requests.
	 */
	boolean isGet = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_goldsupplier);

		init();
		
	}

	private void init() {
		application = (BaseApplication) getApplicationContext();
		shareUtil=new ShareUtil(this);
		
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) banner_layout
				.getLayoutParams();
		// Height scales with screen width: on a 720-pixel screen, 720*140/480 = 210, times 1.5
		// gives 315, and adding 0.5 before the int cast rounds to the nearest pixel, here 315.
		linearParams.height = (int) (application.getScreenWidth() * 140 / 480 * 1.5 + 0.5); 
		banner_layout.setLayoutParams(linearParams);
		
		init_title();

		get_datas("index");
	}

	private void init_title() {
		
		Title.setText(R.string.GoldSupplier);
		rightTitle.setBackgroundResource(R.drawable.purchase_top_right);
		rightTitle.setText(null);
		rightTitle.setVisibility(View.GONE);
		
	}

	private void get_datas(String type) {
		// A new loading dialog is created per request and stored in the field the callbacks
		// dismiss; the page index and size are fixed at 1 and 100.
		dialog = loadingDialog(this, getString(R.string.loading));
		dialog.show();
		String Url = "http://www.supplier-app.example/n_app/app/Getgongys.aspx?type="
				+ type + "&pageindex=1&pagesize=100";

		MyLog.logUrl(Url);

		StringRequest stringRequest = new StringRequest(Url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						
						if (arg0 != null) {
							if (isGet) {
								add_view(arg0);
							} else {
								init_View(arg0);
							}
							// Each non-null response body is also stored through ShareUtil under
							// the GoldSupplier_json key.
							shareUtil.SetContent("GoldSupplier_json", arg0);
						}
						dialog.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On failure a network-error toast is shown and the dialog dismissed; no
						// view is built.
						showToast(Home_GoldSupplierActivity.this,
								getString(R.string._net_error));
						shareUtil.GetContent("GoldSupplier_json");
						dialog.dismiss();
					}
				});
		application.addToRequestQueue(stringRequest, TAG);
	}

	// Number of banner pages, three suppliers per page
	public int getIdx(int size) {

		int s;

		// Rounds the division by three up: 7 suppliers give 7/3 = 2 with remainder 1, so 3 pages;
		// 6 give exactly 2; 0 gives 0.
		int size1 = size / 3;
		if (size % 3 > 0) {
			s = size1 + 1;
		} else {
			s = size1;
		}
		return s;

	}

	private void add_view(String arg0) {
		

		
		dataslist = new Gson().fromJson(arg0,
				new TypeToken<List<tuijian>>() {
				}.getType());

		goldsupplier_loadMore.setVisibility(View.GONE);
		GYSList.clear();
		GYSList.addAll(dataslist);
		gridViewAdapter.notifyDataSetChanged();
	}

	private void init_View(String arg0) {
		
		// The body is parsed twice, once for each array, and each array is turned back into text
		// for Gson.
		String tuijian_josn = new JsonParser().parse(arg0).getAsJsonObject()
				.getAsJsonArray("tuijian").toString();
		String list_json = new JsonParser().parse(arg0).getAsJsonObject()
				.getAsJsonArray("list").toString();
		
		tuijians = new Gson().fromJson(tuijian_josn,
				new TypeToken<List<tuijian>>() {
				}.getType());

		dataslist = new Gson().fromJson(list_json,
				new TypeToken<List<tuijian>>() {
				}.getType());

		GYSList.clear();
		GYSList.addAll(dataslist);

		gridViewAdapter = new Home_GoldSupplierAdapter(
				Home_GoldSupplierActivity.this, GYSList);
		gridView.setAdapter(gridViewAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(Home_GoldSupplierActivity.this,
						Home_GoldSupplier_detail_Activity.class);
				// dataslist holds the same items in the same order as GYSList, so the grid
				// position indexes it directly and that item's id goes out as the id extra.
				intent.putExtra("id", dataslist.get(arg2).getId());
				startActivity(intent);
			}
		});

		init_ViewPager(tuijians);

	}

	private void init_ViewPager(List<tuijian> tuijians) {

		List<View> views = new ArrayList<View>();
		// Inflates one empty page view per banner page of three; the pager adapter receives every
		// banner supplier along with these views.
		for (int i = 0; i < getIdx(tuijians.size()); i++) {
			View view = View.inflate(this,
					R.layout.adapter_home_goldsupplier_pagerview, null);
			views.add(view);

		}

		pagerAdapter = new Home_GoldSupplierPagerAdapter(this, tuijians, views);
		viewPager.setAdapter(pagerAdapter);
		pageIndicator.setViewPager(viewPager);

	}

	public void onclick(View v) {
		switch (v.getId()) {

		case R.id.goldsupplier_loadMore:
			
			// isGet is set before the request goes out, so repeated taps send nothing more and the
			// response is routed to add_view.
			if(!isGet){
				isGet=true;
				get_datas("view");
			}
			
			break;
		case R.id.common_iv_logo:
			finish();
			break;

		default:
			break;
		}
	}
}
