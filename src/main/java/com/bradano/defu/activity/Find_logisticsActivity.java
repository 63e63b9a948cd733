/*
 * Finds nearby logistics sellers. On start it shows a loading dialog and, if the device is online,
 * starts a Baidu location client whose listener waits for a GPS or network fix. The fix's address
 * is URL-encoded and appended to a query sent through the application's Volley queue. The JSON
 * reply's "contents" array becomes SellerBean rows in the list, and tapping a row opens the
 * supplier detail screen with that seller's company id. The location client is shared by onCreate,
 * the listener and onStop, which stops it so no fixes arrive while the screen is hidden.
 */
package com.bradano.defu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.adapter.Find_LogisticsListAdapter;
import com.bradano.defu.adapter.Find_SellerListAapter;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.LogisticsBean;
import com.bradano.defu.bean.SellerBean;
import com.bradano.defu.helper.GetLocationHelper;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.helper.SystemHelper;
import com.bradano.defu.util.MyLog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 物流搜索界面
 */
public class Find_logisticsActivity extends BaseActivtiy{
      private GetLocationHelper getLocationHelper;
      private LocationClient mLocationClient;
      private MyLocationListenner myLocationListenner;
      @ViewInject(id=R.id.common_iv_logo,click="onclick")
      private LinearLayout back;
      @ViewInject(id=R.id.common_stv_title)
      private TextView Title;
      @ViewInject(id=R.id.common_righttv)
      private TextView rightTitle;
      @ViewInject(id=R.id.find_logistics_list)
      private ListView listView;
      private List<LogisticsBean> datasList=new ArrayList<LogisticsBean>();
      private List<SellerBean> sellerBeans=new ArrayList<SellerBean>();
      private BaseApplication application;
      private Dialog dialog;
      /**
       * Address text from the last usable location fix; only MyLocationListenner sets it, right
       * before each data request.
       */
      private String Adress;
      private Find_LogisticsListAdapter logisticsListAdapter;
	private Find_SellerListAapter sellerListAapter;
	private String TAG="Find_logistics";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_logistics);
		// init must run first: it creates getLocationHelper, which the online branch below
		// dereferences, and it fills the title views.
		init();
		dialog = loadingDialog(this, getString(R.string.loading));
		dialog.show();
		// When offline, no location is requested and the dialog closes at once, so the list stays
		// empty.
		if (SystemHelper.isConnected(getApplicationContext())) {
			// 开启定位
			myLocationListenner = new MyLocationListenner();
			mLocationClient = getLocationHelper.getInstance();
			mLocationClient.registerLocationListener(myLocationListenner);
			mLocationClient.start();
		} else {
			Toast.makeText(this, R.string.Get_Address_fail, Toast.LENGTH_SHORT).show();
			dialog.dismiss();
		}
	}

	private void init() {
		getLocationHelper = new GetLocationHelper(this);//百度地图定位
		// The application object owns the Volley request queue that init_data submits to.
		application=(BaseApplication) getApplicationContext();
		init_title();
	}
    @Override
    protected void onStop() {
    	super.onStop();
    	if(mLocationClient!=null){
    		mLocationClient.stop();
    	}
    }
 
    /**
	 * 初始化获取数据
	 */
	private void init_data(String adress) {
		String Url="http://www.mallhub.example/n_app/app/GetMaps.aspx?type=wuliu&address="+adress;
		StringRequest stringRequest=new StringRequest(Url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				MyLog.logResponse(response);
				// A null or empty body skips parsing, but the dialog is dismissed in either case
				// so the spinner does not stay up.
				if(response!=null&&response.length()>0){
					init_view(response);
				}
				dialog.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				MyLog.logResponse(error+"");
				showToast(Find_logisticsActivity.this, getString(R.string._net_error));
				dialog.dismiss();
			}
		});
		application.addToRequestQueue(stringRequest,TAG);
	}
	private void init_view(String content) {
		JsonParser parser=new JsonParser();
		JsonObject jsonObject=parser.parse(content).getAsJsonObject();
		// The reply must be an object holding a "contents" array; only that array is converted to
		// SellerBean rows.
		String josn=jsonObject.get("contents").getAsJsonArray().toString();
		Gson gson=new Gson();
		sellerBeans=gson.fromJson(josn, new TypeToken<List<SellerBean>>(){}.getType());
		// An empty result only shows a toast, and no new adapter is set on the list.
		if (sellerBeans==null||sellerBeans.size()<1) {
			Toast.makeText(this, R.string.No_MoreContent, Toast.LENGTH_SHORT).show();
		}else {
			sellerListAapter=new Find_SellerListAapter(Find_logisticsActivity.this,sellerBeans,application);
			listView.setAdapter(sellerListAapter);
		}
		//列表点击事件处理
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(Find_logisticsActivity.this, Home_GoldSupplier_detail_Activity.class);
				intent.putExtra("id", sellerBeans.get(position).getCompany_id());
				startActivity(intent);
			}
        });
	}

	private void init_title(){
		Title.setText(R.string.find_fujinwuliu);
		rightTitle.setVisibility(View.GONE);
	}
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.d("Area","location.getDirection():  "+location.getDirection());
			Log.d("Area","location.getLocType():  "+location.getLocType());
			Log.d("Area","location.getAddrStr():  "+location.getAddrStr());
			// 此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的全部结果
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				Adress=location.getAddrStr()+location.getDirection();
				// The client is stopped before the request is sent, so later fixes do not send
				// further queries.
				mLocationClient.stop();
				init_data(URLEncoder.encode(Adress));
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				Adress=location.getAddrStr();
				mLocationClient.stop();
				init_data(URLEncoder.encode(Adress));
			} else {
				// 定位失败时重新定位
				mLocationClient.start();
			}
		}
	}
	/**
	 * Bound through the ViewInject click attribute on back; only the logo id is handled, and it
	 * closes the screen.
	 */
	public void onclick(View view){
		switch (view.getId()) {
		case R.id.common_iv_logo:
			finish();
			break;
			
		}
	}
}
