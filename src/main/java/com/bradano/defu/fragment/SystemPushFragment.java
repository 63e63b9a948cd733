/*
 * Shows the current user's push messages in a list. When the view is created, it wires up the
 * injected list, fetches the message list over Volley and fills an adapter from the response. The
 * response handler init_view replaces the shared news list, which onItemClick later reads to open
 * the tapped message's URL in a web view. Refresh and load-more both rerun the same full fetch. An
 * empty or unusable response swaps the list for the empty-state text.
 */
package com.bradano.defu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.activity.WebViewActivity_hx;
import com.bradano.defu.adapter.StationMessageAdapter;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.base.BaseFragment;
import com.bradano.defu.bean.JpushRequstBean;
import com.bradano.defu.bean.StationMessage;
import com.bradano.defu.helper.ContactUtil;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.util.AbDateUtil;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.widget.RefreshMoreListview;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 系统推送
 */
public class SystemPushFragment extends BaseFragment implements RefreshMoreListview.IXListViewListener,
		AdapterView.OnItemClickListener {
	/**
	 * Filled by FinalActivity.initInjectedView in onCreateView and null until then, so init must
	 * run only after injection.
	 */
	@ViewInject(id = R.id.station_message_listview)
	private RefreshMoreListview listview;

	/**
	 * Empty-state text, shown in place of the list when no messages arrive.
	 */
	@ViewInject(id = R.id.station_message_listview_tv)
	private TextView station_message_listview_tv;

	private StationMessageAdapter newsAdapter;

	/**
	 * Replaced wholesale by init_view; onItemClick indexes into whichever list was set last.
	 */
	private List<StationMessage> news = new ArrayList<StationMessage>();

	private BaseApplication application;

	private boolean isFirst = true;

	private String TAG = "StationMessage";

	private List<JpushRequstBean> listBeans = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_station_message, null);
		// Injection has to happen before init, because init calls methods on the injected list
		// right away.
		FinalActivity.initInjectedView(this, view);
		init();
		return view;
	}

	private void init() {
		listview.setRefreshTime(AbDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(this);
		// Must be set before loadData, which queues its request through this application object.
		application = (BaseApplication) getActivity().getApplicationContext();
		loadData();
	}

	private void loadData() {
		if (listview != null) {
			// Ends any running pull animation as soon as a new fetch starts, not when the response
			// arrives.
			listview.stopLoadMore();
			listview.stopRefresh();
		}
		String url = ContactUtil.url + "/app/GetMember.aspx?" + "type=msg_list" + "&userId=" + BaseApplication.user_id
				+ "";
		// On success the raw body goes to init_view; the error listener does nothing, so a failed
		// request leaves the views showing whatever they showed before.
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				MyLog.logResponse("推送:" + response);
				init_view(response);

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		});
		application.addToRequestQueue(request, TAG);
	}

	public void init_view(String result) {
		try {
			JsonParser jp = new JsonParser();
			// getAsJsonArray throws IllegalStateException when the top level is not an array; the
			// catch below absorbs it and leaves the views unchanged.
			JsonArray root = jp.parse(result).getAsJsonArray();
			String js_str = root.toString();
			Gson gson = new Gson();
			listBeans = gson.fromJson(js_str, new TypeToken<List<JpushRequstBean>>() {
			}.getType());
			// 推送列表在返回数组的第三项
			if (listBeans != null && listBeans.size() > 2) {
				// Example: a three-element array uses element 2, while a two-element array falls
				// to the outer else and shows the empty text.
				news = listBeans.get(2).getTuisong();
				if (news != null && news.size() > 0) {
					station_message_listview_tv.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					// Each successful load builds a new adapter instead of updating the old one.
					newsAdapter = new StationMessageAdapter(news, getActivity(), R.layout.item_station_news);
					listview.setAdapter(newsAdapter);
				} else {
					listview.setVisibility(View.GONE);
					station_message_listview_tv.setVisibility(View.VISIBLE);
				}
			} else {
				listview.setVisibility(View.GONE);
				station_message_listview_tv.setVisibility(View.VISIBLE);
			}
		} catch (JsonSyntaxException | IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are offset by one from news, so position 1 opens news.get(0) and position
		// 0 is ignored.
		if (position > 0) {
			Intent intent = new Intent(getActivity(), WebViewActivity_hx.class);
			intent.putExtra("url", news.get(position - 1).getUrl());
			intent.putExtra("title", "消息中心");
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		// Re-fetches the whole list; no paging state is kept between loads.
		listview.setRefreshTime(AbDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
		loadData();
	}

	@Override
	public void onLoadMore() {
		// Load-more reloads the same full list rather than appending a further page.
		listview.setRefreshTime(AbDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
		loadData();
	}
}
