/*
 * Shows a paged list of posts for the logged-in user, fetched as JSON pages of 12 and displayed in
 * a swipe-menu list with pull-to-refresh and load-more. load_datas requests the page held in
 * pageindex. The response goes to init_list, which replaces the list, or to updata_list, which
 * appends to it; the choice depends on isLoadMore. Callers must set pageindex and isLoadMore
 * before calling load_datas, as the refresh, load-more and returned-result paths do. Tapping a row
 * opens the detail screen for that item's id. The title-bar button opens the compose screen.
 */
package com.bradano.defu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.adapter.Home_GoldSupplier_DynamicsAdapter;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.DynamicsBean;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.util.MyTime;
import com.bradano.defu.util.SwipeMenuCreatorUtils;
import com.bradano.defu.widget.SwipeMenuRefreshMoreListview;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 动态
 */
public class Home_GoldSupplier_DynamicsList extends BaseActivtiy{

	@ViewInject(id = R.id.common_stv_title)
	private TextView title;
	@ViewInject(id = R.id.common_iv_logo,click="onclick")
	private LinearLayout back;
	@ViewInject(id = R.id.home_dynamics_list)
	private SwipeMenuRefreshMoreListview listview;
	@ViewInject(id = R.id.common_righttv,click="onclick")
	private TextView titleRight;
	@ViewInject(id = R.id.noContent)
	private TextView NoContent;
	
	private Dialog dialog;
	private String TAG = Home_GoldSupplier_DynamicsList.class.getSimpleName();
	private BaseApplication application;
	/**
	 * Backing data for the list: init_list swaps in a newly parsed list, updata_list appends to
	 * it, and the row-click handler reads from it.
	 */
	private List<DynamicsBean> listDatas = new ArrayList<DynamicsBean>();
	private Home_GoldSupplier_DynamicsAdapter Dynamicsadapter;
	/**
	 * 1-based page number sent with each request; refresh and a returned result reset it to 1.
	 */
	private int pageindex = 1;
	private boolean isLoadMore = false ;// 是否为加载状态，分页加载数据时，为true；
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_goldsupplier_dynamics);
		
		init_view();
	}
	
	private void init_view(){
		
		init_title();
		
		application = (BaseApplication) getApplicationContext();
		// The first load runs as a fresh load, because isLoadMore starts false and pageindex
		// starts at 1.
		load_datas();
		listview.setRefreshTime(MyTime.getTime());
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);

		listview.setXListViewListener(new SwipeMenuRefreshMoreListview.IXListViewListener() {

			@Override
			public void onRefresh() {
				isLoadMore = false ;
				pageindex = 1;
				load_datas();
			}

			@Override
			public void onLoadMore() {
				// The page advances before the request is sent. A failed request or an empty page
				// steps it back, so the next load-more asks for the same page again (page 3 fails,
				// pageindex returns to 2, the next attempt requests 3).
				pageindex++;
				isLoadMore = true ;
				load_datas();
			}
		});

		SwipeMenuCreatorUtils smc = new SwipeMenuCreatorUtils(this,listview);
		smc.setDeleteListener(new SwipeMenuCreatorUtils.SwipeMenuDeleteListener() {
			

			@Override
			public void delete(int position) {

				// A swipe delete only logs the row position; no data is removed.
				MyLog.logResponse("psointon"+position);
			}
			
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Rows are offset by one, so position 0 is not a data row and data row k sits at
				// position k+1, read as listDatas.get(position-1).
				if (position>0) {
					Intent intent =new Intent(Home_GoldSupplier_DynamicsList.this,Home_GoldSupplier_DynamicsDetail.class);
					intent.putExtra("id", listDatas.get(position-1).getId());
					startActivity(intent);
				}
		
				
			}
		});
	}
	
	//初始化数据---
	private void load_datas(){
		// Each request shows a fresh dialog stored in the shared field, and both callbacks dismiss
		// it.
		dialog=loadingDialog(Home_GoldSupplier_DynamicsList.this, getString(R.string.loading));
		dialog.show();
		String url = "http://www.defu123.com/n_app/app/GetfirmNews.aspx?type=view&userId="+BaseApplication.user_id+"&pageindex="+pageindex+"&pagesize=12";
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				 MyLog.logResponse("动态："+response);
				// An empty body skips parsing, so the list keeps its current contents and only the
				// dialog is closed.
				if (response!=null&&response.length()>0) {
					if (isLoadMore) {  //加载更多
						updata_list(response);
					}else {
						
						init_list(response);
					}

				}
				dialog.dismiss();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (isLoadMore) {
					pageindex-- ;
					listview.stopLoadMore();
				}else {
					listview.stopRefresh();
				}
				showToast(Home_GoldSupplier_DynamicsList.this, getString(R.string.loading_fail));
				dialog.dismiss();
			}
		});
		// The request is queued under this screen's TAG so it can be grouped by tag in the shared
		// queue.
		application.addToRequestQueue(stringRequest,TAG);
	}
	
	
	private void updata_list(String response){

		// The response must be a JSON object with a "list" array. The array is turned back into a
		// string and parsed by Gson into DynamicsBean items.
		JsonElement obj = new JsonParser().parse(response);
		String list = obj.getAsJsonObject().get("list").getAsJsonArray()
				.toString();
		List<DynamicsBean> Datas = new Gson().fromJson(list,new TypeToken<List<DynamicsBean>>() {
				}.getType());
		
		// An empty page means there is nothing further, so pageindex rolls back and a "no more
		// content" toast is shown.
		if (Datas!=null&&Datas.size()>0) {
			listDatas.addAll(Datas);
			Dynamicsadapter.updateListView(listDatas);
		}else {
			pageindex-- ;
			showToast(Home_GoldSupplier_DynamicsList.this, getString(R.string.No_MoreContent));
		}
		listview.stopLoadMore();	
	}
	
	private void init_list(String response){
		JsonElement obj = new JsonParser().parse(response);
		String list = obj.getAsJsonObject().get("list").getAsJsonArray()
				.toString();
		// The old contents are cleared first, then the field is pointed at the newly parsed list.
		listDatas.clear();
		 listDatas = new Gson().fromJson(list,new TypeToken<List<DynamicsBean>>() {
				}.getType());
	
		if (listDatas!=null&&listDatas.size()>0) {//显示列表－－
			
			// The adapter is created on the first non-empty load. Later refreshes push the new
			// list into it, stop the refresh animation and stamp the refresh time.
			if (Dynamicsadapter==null) {
				Dynamicsadapter = new Home_GoldSupplier_DynamicsAdapter(Home_GoldSupplier_DynamicsList.this, listDatas);	
				listview.setAdapter(Dynamicsadapter);
			}else {
			
				Dynamicsadapter.updateListView(listDatas);
				listview.stopRefresh();
				listview.setRefreshTime(MyTime.getTime());
			}

			NoContent.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}else { //无内容--
			NoContent.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			
		}
	}
	
	private void init_title(){
		title.setText(R.string.SendDynamics);
		titleRight.setText(getString(R.string.dynamic_fabu));
		titleRight.setVisibility(View.VISIBLE);
		
		// The label set just above is cleared, so the button shows only its background image.
		titleRight.setText("");
		titleRight.setBackgroundResource(R.drawable.top_add_message);
	}
	
	
	public void onclick (View view){
		switch (view.getId()) {
		case R.id.common_iv_logo: // 返回 ---
			finish();
			break;
		case R.id.common_righttv:  //发布动态
			
			Intent intent = new Intent(Home_GoldSupplier_DynamicsList.this,Home_GoldSupplier_SendDynamics.class);
			// Opens the compose screen with request code 9001.
			startActivityForResult(intent, 9001);
		default:
			break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// When the returned result code is 9001, the list reloads from page 1 in replace mode.
		if (resultCode==9001) {
			isLoadMore = false ;
			pageindex = 1;
			load_datas();
		}
	}

}
