/*
 * Lists the current user's received push messages page by page from a member endpoint, with an
 * optional keyword search. loadData() and Search() build the same URL from
 * BaseApplication.user_id, the page counter and the keyword. The shared isLoadMore flag decides
 * whether a response replaces the list (init_view) or is appended to it (updata_view). The page
 * counter is advanced before a load-more request and stepped back when that request fails, returns
 * nothing or cannot be parsed. Opening a message uses startActivityForResult, and its result can
 * trigger a reload from page one.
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
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.activity.Home_MessageCenter_detail;
import com.bradano.defu.adapter.MessageReceiveAdapter;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.base.BaseFragment;
import com.bradano.defu.bean.MessageReceiveBean;
import com.bradano.defu.bean.StationMessage;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.util.AbDateUtil;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.widget.SwipeMenuRefreshMoreListview;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 站内消息fragment-推送
 */
public class PushReceiveFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	@ViewInject(id = R.id.station_message_listview_tv)
	private TextView station_message_listview_tv;// 空listview 添加的 提示信息
	@ViewInject(id = R.id.nearPushchase_et_search)
	private EditText et_search;
	@ViewInject(id = R.id.nearPushchase_layout_search, click = "onClick")
	private RelativeLayout layout_search;
	@ViewInject(id = R.id.station_message_listview)
	private SwipeMenuRefreshMoreListview listview;

	private List<StationMessage> news = new ArrayList<StationMessage>();
	private boolean isFirst = true;
	private String TAG = "StationMessage";
	private List<MessageReceiveBean> listBeans = new ArrayList<MessageReceiveBean>();
	/**
	 * Becomes true once the user pulls to load more. Only a search or the reload after returning
	 * from a message sets it false again.
	 */
	private boolean isLoadMore = false;
	/**
	 * 1-based page index sent as the pageindex parameter.
	 */
	private int pager = 1;
	/**
	 * Keyword of the last search; loadData keeps sending it, so later pages stay filtered.
	 */
	private String key = "";
	private MessageReceiveAdapter newsAdapter;
	private Dialog dialog;

	private BaseApplication application;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mBaseView = inflater.inflate(R.layout.fragment_push_receive, null);
		FinalActivity.initInjectedView(this, mBaseView);
		init();
		return mBaseView;
	}

	private void init() {
		// 初始化 listview 设置属性
		listview.setRefreshTime(AbDateUtil
				.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
		listview.setPullLoadEnable(true);
		// 不可以下拉刷新
		listview.setPullRefreshEnable(false);
		listview.setOnItemClickListener(this);
		// 获得应用实体
		application = (BaseApplication) getActivity().getApplicationContext();
		// 第一次取数据，listview失去焦点，不显示相关键盘
		listview.requestFocus();
		listview.setFocusable(true);
		listview.setFocusableInTouchMode(true);
		// 加载dialog
		dialog = loadingDialog(getActivity(), getString(R.string.loading));

		// 取数据 主方法
		listview.setXListViewListener(new SwipeMenuRefreshMoreListview.IXListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				isLoadMore = true;
				// Example: on page 1, a pull makes pager 2 before the request. If page 2 fails or
				// comes back empty, pager returns to 1, and the next pull asks for page 2 again.
				pager++;
				loadData();
			}
		});

		// 加载数据
		loadData();
	}

	private void loadData() {
		dialog.show();
		// 消息接收的接口
		String url = "http://www.mall-app.example/n_app/app/GetMember.aspx?type=tomsg&userId="
				+ BaseApplication.user_id+"&pageindex="+ pager +"&key="+Uri.encode(key);
		// Uri.encode percent-escapes the keyword, so spaces or non-ASCII text stay inside the key
		// parameter.
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				MyLog.logResponse("推送:"+response);
				// A load-more response is appended; any other response replaces the whole list and
				// its adapter.
				if (isLoadMore) {
					updata_view(response);
				} else {
					init_view(response);
				}
				// 停止刷新和加载数据
				if (listview != null) {
					listview.stopLoadMore();
					listview.stopRefresh();
				}
				dialog.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showToast(getActivity(), getString(R.string._net_error));
				// 加载更多失败：停止加载，下次仍取同一页
				if (isLoadMore) {
					pager--;
					listview.stopLoadMore();
				}
				dialog.dismiss();
			}
		});
		application.addToRequestQueue(request, TAG);
	}

	/***
	 * 立即启动的ui
	 * 
	 * @param json
	 */
	public void init_view(String json) {
		try {
			JsonParser parser = new JsonParser(); // 创建JSON解析器
			JsonArray array;
			// getAsJsonArray throws if the body is not a JSON array. The catch below then leaves
			// the list and the empty-state text as they were.
			array = parser.parse(json).getAsJsonArray();
			String str = array.toString();
			Gson gson = new Gson();
			// Replaces listBeans, so after a search or a reload, items from earlier pages are
			// dropped.
			listBeans = gson.fromJson(str,
					new TypeToken<List<MessageReceiveBean>>() {
					}.getType());
			// 如果从服务器取得得数据不是空，显示listview,隐藏string文本
			if (listBeans != null && listBeans.size() > 0) {
				station_message_listview_tv.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
				// A new adapter over listBeans. updata_view appends to this same list and relies
				// on this adapter to redraw.
				newsAdapter = new MessageReceiveAdapter(listBeans,
						getActivity(), R.layout.adapter_message_receive, false);
				listview.setAdapter(newsAdapter);
			} else {
				// 如果取得数据为空，隐藏listview 显示string文本
				listview.setVisibility(View.GONE);
				station_message_listview_tv.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 刷新的数据
	 * 
	 * @param json
	 */
	private void updata_view(String json) {
		try {
			JsonParser parser = new JsonParser(); // 创建JSON解析器
			JsonArray array;
			array = parser.parse(json).getAsJsonArray();
			String str = array.toString();
			Gson gson = new Gson();
			List<MessageReceiveBean> list = gson.fromJson(str,
					new TypeToken<List<MessageReceiveBean>>() {
					}.getType());
			if (list != null && list.size() > 0) {
				// Appends to the list the adapter wraps, so notifyDataSetChanged is enough to show
				// the new rows.
				listBeans.addAll(list);
				// 如果从服务器取得得数据不是空，显示listview,隐藏string文本
				station_message_listview_tv.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
				newsAdapter.notifyDataSetChanged();
			} else {
				// An empty page means there is nothing further, so stepping back keeps pager on
				// the last page that had data.
				pager--;
				// 如果没有数据提示没有更多 内容
				showToast(getActivity(), getString(R.string.No_MoreContent));
			}

		} catch (Exception e) {

			// 取到的数据无法解析：下次仍取同一页
			e.printStackTrace();
			pager--;
		}
	}

	// listview 点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions are offset by one from listBeans: position 0 opens nothing, and position 1
		// opens listBeans.get(0).
		if (position > 0) {
			Intent intent = new Intent(getActivity(),
					Home_MessageCenter_detail.class);
			intent.putExtra("type", "toinfomsg");
			intent.putExtra("id", listBeans.get(position - 1).getId());
			startActivityForResult(intent,666);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the detail screen returns result code 666, paging restarts at 1 in replace mode and
		// the list reloads, keeping the current keyword.
		if(resultCode == 666 ){
			pager = 1; isLoadMore = false;
			this.loadData();
		}
	}
	// 进入搜索的点击事件
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nearPushchase_layout_search:
			// Trimmed, so whitespace-only input counts as empty and only shows the toast.
			String kw = et_search.getText().toString().trim();
			if (TextUtils.isEmpty(kw)) {
				showToast(getActivity(), getString(R.string.Please_Et_content));
			} else {
				// Resets to the first page in replace mode, so the search result replaces the list
				// and later pulls continue from page 2.
				pager = 1;
				isLoadMore = false;
				Search(kw);
			}
			break;
		}
	}

	// 搜索 实现的方法
	private void Search(String kw) {
		key = kw;
		String url = "http://www.mall-app.example/n_app/app/GetMember.aspx?type=tomsg&userId="
				+ BaseApplication.user_id + "&pageindex=" + pager
				+ "&key=" + Uri.encode(kw);
		// Unlike loadData, this shows no loading dialog and always calls init_view on success,
		// replacing the list.
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						init_view(response); // 如果成功直接取数据并显示

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showToast(getActivity(), getString(R.string._net_error));
					}
				});
		application.addToRequestQueue(stringRequest, TAG);
	}

}
