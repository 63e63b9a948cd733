/*
 * Runs a single keyword search when opened and lists the results, reusing the product list layout
 * with the right title button hidden. The keyword comes from the Intent; Search queues the
 * request, and init_view parses the reply into result beans and sets a new adapter. An empty or
 * unparsable reply only shows a toast, and there is no refresh or paging.
 */
package com.bradano.defu.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.adapter.Home_SearchtListAapter;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.SearchResultBean;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.util.MyLog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class Home_SearchCompanyActivity extends BaseActivtiy {

	@ViewInject(click="onclick",id=R.id.common_iv_logo)
	private LinearLayout back;

	@ViewInject(id=R.id.common_righttv)
	private TextView rightTitle;
	@ViewInject(id = R.id.prodectlist_listview)
	private ListView product_list;
	@ViewInject(id = R.id.common_stv_title)
	private TextView Title;
	
	private Home_SearchtListAapter productListAapter;
	private BaseApplication application;
	private String TAG = "SearchList";
	private Dialog dialog;
	private String id = "";
	private String name="";
	private String tableName = "";
	private String search="";
	/**
	 * Results behind the list, replaced whole by init_view.
	 */
	private List<SearchResultBean> SearchLists =new ArrayList<SearchResultBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_productlist);
		application = (BaseApplication) getApplicationContext();
		// The keyword is URL-encoded when Search joins it into the query string; a missing one
		// is sent empty.
		search = getIntent().getStringExtra("search");

		init();
	}

	private void init() {
		init_title();
		Search(search);
	}

	/**
	 * The parameter shadows the field of the same name; init passes the field in.
	 */
	private void Search(String search) {
		dialog =loadingDialog(Home_SearchCompanyActivity.this,"加载中...");
		dialog.show();
		String Url = "http://www.pricing-portal.example/n_app/app/GetSearch.aspx?type=list&key=" + URLEncoder.encode(search == null ? "" : search);
		StringRequest stringRequest=new StringRequest(Url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				MyLog.logResponse(response);
				init_view(response);
				// The dialog is dismissed only after the reply has been parsed and shown.
				dialog.dismiss();

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showToast(Home_SearchCompanyActivity.this, "网络连接失败，请稍后再试");
				MyLog.logError(""+error);
				dialog.dismiss();
			}
		});
		application.addToRequestQueue(stringRequest, TAG);

	}

	private void init_view(String json) {
		SearchLists = new Gson().fromJson(json, 
				new TypeToken<List<SearchResultBean>>(){}.getType());
		// Nothing is cleared here; the toast is all the user sees.
		if (SearchLists==null || SearchLists.size()<1) {
			Toast.makeText(Home_SearchCompanyActivity.this, "暂无内容",Toast.LENGTH_SHORT).show();
		}else{
			productListAapter = new Home_SearchtListAapter(Home_SearchCompanyActivity.this, SearchLists);
			product_list.setAdapter(productListAapter);
		}
		
	}
	
	
	
	private void init_title() {
		Title.setText("搜索");
		rightTitle.setBackgroundResource(R.drawable.purchase_top_right);
		rightTitle.setText(null);
		// The right button is hidden, and onclick handles only the back button.
		rightTitle.setVisibility(View.GONE);
	}

	public void onclick(View view) {
		switch (view.getId()) {
		case R.id.common_iv_logo:
			finish();
			break;
		default:
			break;
		}
	}
}
