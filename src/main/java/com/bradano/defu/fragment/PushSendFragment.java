/*
 * Shows the current user's pushed messages as a paged list loaded from the server, with load-more
 * paging, keyword search and a detail screen. loadData and Search both request a page for
 * BaseApplication.user_id, the 1-based pager and the keyword held in key. The isLoadMore flag
 * decides whether a reply replaces the list through init_view or is appended through updata_view.
 * Pages that fail or come back empty undo their pager increment, so the next scroll asks for the
 * same page again.
 */
package com.bradano.defu.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.activity.Home_MessageCenter_detail;
import com.bradano.defu.adapter.MessageReceiveAdapter;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.base.BaseFragment;
import com.bradano.defu.bean.MessageReceiveBean;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.util.AbDateUtil;
import com.bradano.defu.widget.SwipeMenuRefreshMoreListview;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 推送的消息
 */
 public class PushSendFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Bound by FinalActivity.initInjectedView in onCreateView, which must run before init()
	 * touches this list.
	 */
	@ViewInject(id = R.id.station_message_listview)
	private SwipeMenuRefreshMoreListview listview;

	private BaseApplication application;
	private Dialog dialog;

	private MessageReceiveAdapter newsAdapter;
	private boolean isFirst = true;
	/**
	 * Tag under which every request from this fragment is added to the application's request
	 * queue.
	 */
	private String TAG = "StationMessage";
	@ViewInject(id = R.id.nearPushchase_et_search)
	private EditText et_search;
	@ViewInject(click = "onClick", id = R.id.nearPushchase_layout_search)
	private RelativeLayout layout_search;
	@ViewInject(id = R.id.station_message_listview_tv)
	private TextView station_message_listview_tv;
	/**
	 * Rows on screen: init_view replaces it with a freshly parsed list, updata_view appends to it,
	 * and onItemClick reads from it by position.
	 */
	private List<MessageReceiveBean> listBeans = new ArrayList<MessageReceiveBean>();
	/**是否是加载更多数据*/
	private boolean isLoadMore = false;
	/**
	 * 1-based page index sent as pageindex; onLoadMore raises it before the request and failures
	 * lower it again, e.g. page 2 returning an empty array sets it back to 1, so the next scroll
	 * asks for page 2 again.
	 */
	private int pager = 1;
	/**
	 * Last submitted search keyword; loadData sends it with every later page, so load-more pages
	 * continue the same search.
	 */
	private String key = "";


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_push_receive, null);
		// Binds the @ViewInject fields and the onClick handler named in them.
		FinalActivity.initInjectedView(this, view);
		init();
		return view;
	}

	private void init() {
		listview.setRefreshTime(AbDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
		listview.setPullLoadEnable(true);//打开加载更多数据功能
		listview.setPullRefreshEnable(false);//关闭刷新功能
		listview.setOnItemClickListener(this);
		// Kept for addToRequestQueue in loadData and Search.
		application = (BaseApplication) getActivity().getApplicationContext();
		listview.requestFocus();
		listview.setFocusable(true);
		listview.setFocusableInTouchMode(true);
		// Created once here, then shown and dismissed around each loadData call.
		dialog = loadingDialog(getActivity(), getString(R.string.loading));
		listview.setXListViewListener(new SwipeMenuRefreshMoreListview.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				
			}

			@Override
			public void onLoadMore() {
				// Marks the request as load-more so its reply is appended rather than replacing
				// the list.
				isLoadMore = true;
				++pager;
				loadData();
			}
		});
		// First page on creation; isLoadMore is still false, so the reply goes through init_view.
		loadData();
	}

	private void loadData() {
		dialog.show();
		// The keyword is URL-encoded so spaces or non-ASCII characters survive in the query
		// string.
		String url = "http://www.shop-host.example/n_app/app/GetMember.aspx?type=frommsg&userId="+BaseApplication.user_id+"&pageindex="+pager+"&key="+Uri.encode(key);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Stays true after the first load-more until a search or a returning detail screen
				// resets it.
				if (isLoadMore) {
					updata_view(response);
				} else {
					init_view(response);
				}
				if(listview!=null){
					listview.stopLoadMore();
					listview.stopRefresh();
				}
				dialog.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showToast(getActivity(),getString(R.string._net_error));
				//加载更多失败：停止加载，下次仍取同一页
				if (isLoadMore) {
					--pager;
					listview.stopLoadMore();
				}
				dialog.dismiss();
			}
		});
		application.addToRequestQueue(request, TAG);

	}
	
	public void init_view(String data) {
		try {
			JsonParser parser = new JsonParser();
			JsonElement element = parser.parse(data);
			JsonArray array = element.getAsJsonArray();
			String json = array.toString();
			Gson gson = new Gson();
			// A reply that is not a JSON array throws from getAsJsonArray and lands in the catch,
			// leaving the shown list unchanged.
			listBeans = gson.fromJson(json, new TypeToken<List<MessageReceiveBean>>() {}.getType());
			// An empty result swaps the list for the placeholder text view; otherwise a new
			// adapter is built over the new list.
			if (listBeans!=null&&listBeans.size()>0) {
				station_message_listview_tv.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
				newsAdapter = new MessageReceiveAdapter( listBeans,  getActivity(), R.layout.adapter_message_receive, true);
				listview.setAdapter(newsAdapter);
			} else {
				listview.setVisibility(View.GONE);
				station_message_listview_tv.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updata_view(String data) {
		try {
			JsonParser parser = new JsonParser();
			JsonElement element = parser.parse(data);
			JsonArray array = element.getAsJsonArray();
			String json = array.toString();
			Gson gson = new Gson();
			List<MessageReceiveBean> datas = gson.fromJson(json, new TypeToken<List<MessageReceiveBean>>() {}.getType());
			if (datas!=null&&datas.size()>0) {
				// Appends to listBeans, the list init_view gave the current adapter, so
				// notifyDataSetChanged shows the new rows.
				listBeans.addAll(datas);
				station_message_listview_tv.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
				newsAdapter.notifyDataSetChanged();
			}else {
				// No more rows: undo the increment from onLoadMore so pager points at the last
				// page that had data.
				--pager;
				showToast(getActivity(),getString(R.string.No_MoreContent));
			}
		} catch (Exception e) {
			//取到的数据无法解析：下次仍取同一页
			e.printStackTrace();
			--pager;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is skipped and the rest are shifted by one, so tapping position 3 opens
		// listBeans.get(2).
		if (position>0) {
			//点击跳转详情界面
			Intent intent = new Intent(getActivity(), Home_MessageCenter_detail.class);
			intent.putExtra("type", "frominfomsg");
			intent.putExtra("id", listBeans.get(position-1).getId());
			// Request code 666; onActivityResult tests the result code, not the request code,
			// against 666.
			startActivityForResult(intent, 666);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//用于更新界面
		if (resultCode==666) {
			// Back to page 1 in replace mode so the list is rebuilt from scratch; key is kept, so
			// an active search stays applied.
			pager = 1; isLoadMore = false;
			loadData();
		}
	}

	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nearPushchase_layout_search:
			String kw = et_search.getText().toString().trim();
			// A whitespace-only keyword is rejected as well, because trim leaves it empty.
			if (TextUtils.isEmpty(kw)) {
				showToast(getActivity(), getString(R.string.Please_Et_content));
			} else {
				// A search always replaces the list, so paging restarts at 1 and append mode is
				// cleared.
				pager = 1;
				isLoadMore = false;
				Search(kw);
			}
			break;
		}
	}

	private void Search(String kw) {
		// Stored so later load-more pages from loadData reuse this keyword.
		key = kw;
		// Same query as loadData, but without the loading dialog or stopping the footer; the reply
		// always goes through init_view.
		String url = "http://www.shop-host.example/n_app/app/GetMember.aspx?type=frommsg&userId="+BaseApplication.user_id+"&pageindex="+pager+"&key="+Uri.encode(kw);
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				init_view(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showToast(getActivity(),getString(R.string._net_error));
			}
		});
		application.addToRequestQueue(stringRequest, TAG);
	}
}
