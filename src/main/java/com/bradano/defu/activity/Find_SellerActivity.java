/*
 * Shows sellers near the device in a pull-to-refresh list that loads 12 at a time. onCreate runs
 * init, which shows the dialog and wires the list. If a network is present, it starts a location
 * client whose listener, on a GPS or network fix, stops locating, stores lng_lat and calls
 * getAdress. getAdress reads pageindex and isLoadMore, set by the refresh and load-more callbacks,
 * to request a page. The reply then either replaces sellerBeans through init_datas or is appended
 * to it through Updata_datas.
 */
package com.bradano.defu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.adapter.Find_SellerListAapter;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.SellerBean;
import com.bradano.defu.helper.GetLocationHelper;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.helper.SystemHelper;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.util.MyTime;
import com.bradano.defu.widget.RefreshMoreListview;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 用于显示附近商家的Activity
 */
public class Find_SellerActivity extends BaseActivtiy {
	@ViewInject(id = R.id.common_stv_title)
	private TextView Title;// title栏标题
	@ViewInject(click = "onclick", id = R.id.common_iv_logo)
	private LinearLayout back;// title栏返回按钮
	@ViewInject(id = R.id.common_righttv)
	private TextView rightTitle;// title栏右边的分享按钮
	@ViewInject(id = R.id.find_seller_list)
	private RefreshMoreListview listview;// ListView控件
	private Dialog dialog;// 进度条
	private BaseApplication application;// 管理volley
	private String TAG = "Find_Seller";// 附近商家的TAG
	private String Adress;// 获取的地址信息
	/**
	 * Holds the query fragment lng=...&lat=... built from the last fix, reused by refresh and load
	 * more.
	 */
	private String lng_lat;// 获取当前位置的经纬度
	private LocationClient mLocationClient;// 定位管理器
	private GetLocationHelper getLocationHelper;// 获取当前位置的助手类
	private List<SellerBean> sellerBeans = new ArrayList<SellerBean>();// 保存数据的格式为SellerBean
	private Find_SellerListAapter sellerListAapter;// 配置ListView列表的适配器
	private MyLocationListenner myLocationListenner;// 定位接口

	private boolean isLoadMore = false;// 判断是否为加载更多的标志，false表示不是，true表示是
	/**
	 * Next page to request. It starts at 1, is reset by refresh, is raised by load more, and is
	 * lowered again when a load fails or returns nothing.
	 */
	private int pageindex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_seller);
		init();
		if (SystemHelper.isConnected(getApplicationContext())) {
			myLocationListenner = new MyLocationListenner();
			// getLocationHelper is created in init, which must run first. Without a network the
			// location client is never started and no list request is made.
			mLocationClient = getLocationHelper.getInstance();
			mLocationClient.registerLocationListener(myLocationListenner);// 注册定位监听接口
			mLocationClient.start();
		} else {
			Toast.makeText(this, R.string.Get_Address_fail, Toast.LENGTH_SHORT)
					.show();
			// Closes the dialog shown in init, since no request will follow.
			dialog.dismiss();
		}
	}

	private void init() {
		application = (BaseApplication) getApplicationContext();
		getLocationHelper = new GetLocationHelper(this);
		dialog = loadingDialog(this, "加载中");
		dialog.show();
		init_title();
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(true);
		listview.setRefreshTime(MyTime.getTime());
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(Find_SellerActivity.this,
						Home_GoldSupplier_detail_Activity.class);
				// The row position is lowered by one before indexing, so the first data row maps
				// to sellerBeans index 0.
				intent.putExtra("id",
						sellerBeans.get(position - 1).getCompany_id());
				startActivity(intent);
			}
		});

		listview.setXListViewListener(new RefreshMoreListview.IXListViewListener() {
			// 刷新
			@Override
			public void onRefresh() {
				pageindex = 1;
				isLoadMore = false;
				// Both callbacks reuse the last lng_lat. Before any fix it is still null, and the
				// query carries the text null.
				getAdress(lng_lat);
			}
			// 加载更多
			@Override
			public void onLoadMore() {
				// The page is raised before the request; the failure paths lower it again so the
				// same page is retried next time.
				pageindex += 1;
				isLoadMore = true;
				getAdress(lng_lat);
			}
		});
	}

	public void onclick(View view) {
		if (view == back) {
			finish();
		}
	}

	private void init_title() {
		Title.setText(getString(R.string.find_fujinshangjia));
		rightTitle.setVisibility(View.GONE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	private class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.d("Area", "location.getDirection():  "
					+ location.getDirection());
			Log.d("Area", "location.getLocType():  " + location.getLocType());
			Log.d("Area", "location.getAddrStr():  " + location.getAddrStr());
			// Only a GPS or network fix is used, and the client is stopped so that a single list
			// request follows. Any other result type restarts the client to try again.
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				Adress = location.getAddrStr() + location.getDirection();
				mLocationClient.stop();
				lng_lat = "lng=" + location.getLongitude() + "&"
						+ "lat=" + location.getLatitude();
				getAdress(lng_lat);
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				Adress = location.getAddrStr();
				mLocationClient.stop();
				lng_lat = "lng=" + location.getLongitude() + "&"
						+ "lat=" + location.getLatitude();
				getAdress(lng_lat);
			} else {
				mLocationClient.start();
			}
		}
	}

	/**
	 * 根据位置信息获取商家列表信息
	 * 
	 * @param adress
	 *            位置信息
	 */
	private void getAdress(String adress) {
		// For example, with pageindex 2 the query is the lng and lat pair followed by pageindex=2
		// and pagesize=12.
		String Url = "http://www.tradehub.example/n_app/app/getnmaps.aspx?" + adress
				+ "&pageindex=" + pageindex + "&pagesize=" + 12;
		MyLog.logUrl(Url);
		StringRequest stringRequest = new StringRequest(Url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						MyLog.logResponse(arg0);
						if (arg0 != null && arg0.length() > 0) {
							// isLoadMore decides whether this page replaces the list or is
							// appended to it.
							if(!isLoadMore){
								init_datas(arg0);
							}else{
								Updata_datas(arg0);
							}
						}
						dialog.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						MyLog.logError("" + arg0);
						// Undoing the increment from onLoadMore keeps pageindex at the last page
						// actually shown; for example, 3 goes back to 2.
						if (isLoadMore) {
							pageindex--;
							listview.stopLoadMore();
						} else {
							listview.stopRefresh();
						}
						showToast(Find_SellerActivity.this, getString(R.string.loading_fail));
						dialog.dismiss();
					}
				});
		application.addToRequestQueue(stringRequest, TAG);
	}

	/**
	 * 加载更多
	 * @param arg0
	 */
	private void Updata_datas(String arg0) {
		// The body is a JSON object whose contents field holds the seller array. The array is
		// re-serialized so Gson can map it to SellerBean.
		String josn = new JsonParser().parse(arg0).getAsJsonObject()
				.get("contents").getAsJsonArray().toString();
		List<SellerBean> datas = new Gson().fromJson(josn,
				new TypeToken<List<SellerBean>>() {
				}.getType());
		if (datas != null &&datas.size()>0) {
			sellerBeans.addAll(datas);
			// Relies on init_datas having already created the adapter; the whole accumulated list
			// is handed to it.
			sellerListAapter.updateListView(sellerBeans);
		}else {
			// An empty page marks the end, so the page number is rolled back and the next load
			// more asks for the same page again.
			pageindex--;
			showToast(this, getString(R.string.No_MoreContent));
		}
		listview.stopLoadMore();
	}

	/**
	 * 配置显示的列表
	 * 
	 * @param arg0
	 *            需要在列表不放的资源
	 */
	private void init_datas(String arg0) {
		String josn = new JsonParser().parse(arg0).getAsJsonObject()
				.get("contents").getAsJsonArray().toString();
		// A refresh replaces the list object itself, so later load-more pages are appended to this
		// new list.
		sellerBeans = new Gson().fromJson(josn,
				new TypeToken<List<SellerBean>>() {
				}.getType());
		if (sellerBeans != null && sellerBeans.size() >= 1) {
			// The adapter is built only once; later refreshes just pass it the new list.
			if (sellerListAapter == null) {
				sellerListAapter = new Find_SellerListAapter(this,
						sellerBeans, application);
				listview.setAdapter(sellerListAapter);
			} else {
				sellerListAapter.updateListView(sellerBeans);
			}

		} else if (sellerListAapter != null) {
			sellerListAapter.updateListView(sellerBeans);
		}
		// Ends the pull-to-refresh state and stamps the refresh time after each first-page load.
		listview.stopRefresh();
		listview.setRefreshTime(MyTime.getTime());
	}

}
