/*
 * Fragment that lists the current user's push messages from a paged endpoint, with load-more
 * paging and keyword search. init sets up the pull list with load-more on and refresh off, then
 * calls loadData for the first page, and each load-more raises pager and calls loadData again.
 * isLoadMore decides whether a response replaces the list through init_view or is appended through
 * updata_view. pager and key are shared by loadData and Search, so a search resets paging to page
 * 1 and later load-more pages keep its keyword.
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
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.activity.Home_MessageCenter_DetailListActivity;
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
 * 推送信息
 */
public class SystemIntelligenceFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	@ViewInject(click = "onClick", id = R.id.nearPushchase_layout_search)
	private RelativeLayout layout_search;
	@ViewInject(id = R.id.nearPushchase_et_search)
	private EditText et_search;
	@ViewInject(id = R.id.station_message_listview)
	private SwipeMenuRefreshMoreListview listview;
	@ViewInject(id = R.id.station_message_listview_tv)
	private TextView station_message_listview_tv;
	private MessageReceiveAdapter newsAdapter;
	private List<StationMessage> news = new ArrayList<StationMessage>();
	private boolean isFirst = true;
	private Dialog dialog;
	private String TAG="StationMessage";
	private BaseApplication application;
	/**
	 * init_view replaces this list wholesale along with a new adapter, while updata_view appends
	 * to it in place and then notifies that adapter.
	 */
	private List<MessageReceiveBean> listBeans=new ArrayList<MessageReceiveBean>();
	/**
	 * Set true by onLoadMore and back to false only by a search, so once paging has started, every
	 * loadData response is appended.
	 */
	private boolean isLoadMore = false;
	/**
	 * Page index sent as pageindex, starting at 1. It is raised before each load-more request and
	 * lowered again when that request fails or returns nothing, so it ends on the last page that
	 * came back with items, or on 1.
	 */
	private int pager = 1;
	/**
	 * Empty until a search sets it; loadData encodes it into the key parameter on every request.
	 */
	private String key = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_push_receive, null);
		FinalActivity.initInjectedView(this, view);
		init();
		return view;
	}

	private void init() {
		listview.setRefreshTime(AbDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(false);
		listview.setOnItemClickListener(this);
		application = (BaseApplication) getActivity().getApplicationContext();
		listview.requestFocus();
		listview.setFocusable(true);
		listview.setFocusableInTouchMode(true);
		// Built once and reused: loadData shows it before each request, and both listeners dismiss
		// it.
		dialog = loadingDialog(getActivity(), getString(R.string.loading));
		listview.setXListViewListener(new SwipeMenuRefreshMoreListview.IXListViewListener() {
			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				isLoadMore = true;
				pager++;
				loadData();
			}
		});

		// isLoadMore is still false here, so the first page goes through init_view.
		loadData();
	}

	private void loadData() {
		dialog.show();
		String url="http://www.trade.example/n_app/app/GetMember.aspx?type=pushmsg&userId="+BaseApplication.user_id+"&pageindex="+pager+"&key="+Uri.encode(key);
		MyLog.logResponse("智能推送:"+url);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				MyLog.logResponse("智能推送:"+response);
				if (isLoadMore) {
					updata_view(response);
				} else {
					init_view(response);
				}
				
				if(listview !=null){
					listview.stopLoadMore();
					listview.stopRefresh();
				}
				dialog.dismiss();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showToast(getActivity(), getString(R.string._net_error));
				// a failed load-more stops the footer and asks for the same page again
				if (isLoadMore) {
					pager--;
					listview.stopLoadMore();
				}
				dialog.dismiss();
			}
		});
		application.addToRequestQueue(request, TAG);
	}

	/**
	 * Needs a top-level JSON array; anything else makes getAsJsonArray throw, and the exception is
	 * caught and logged, leaving the list unchanged. A non-empty array gets a new adapter and
	 * hides the empty-state text, while an empty one hides the list and shows that text instead.
	 */
	public void init_view(String json) {
		try {
			String arrayJson=new JsonParser().parse(json).getAsJsonArray().toString();
			listBeans=new Gson().fromJson(arrayJson, new TypeToken<List<MessageReceiveBean>>(){}.getType());
			if (listBeans!=null && listBeans.size()>0 ) {
				station_message_listview_tv.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
				newsAdapter= new MessageReceiveAdapter(listBeans, getActivity(),R.layout.adapter_message_receive,false);
				listview.setAdapter(newsAdapter);
			} else {
				listview.setVisibility(View.GONE);
				station_message_listview_tv.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Example: after page 2, load-more makes pager 3. If ten new items arrive they are appended
	 * and pager stays 3, but an empty array or an unreadable response brings it back to 2, so the
	 * next load-more asks for page 3 again.
	 */
	private void updata_view(String json) {
		try {
			String arrayJson=new JsonParser().parse(json).getAsJsonArray().toString();
			List<MessageReceiveBean> datas=new Gson().fromJson(arrayJson, new TypeToken<List<MessageReceiveBean>>(){}.getType());
			if (datas!=null && datas.size()>0 ) {
				listBeans.addAll(datas);
				station_message_listview_tv.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
				newsAdapter.notifyDataSetChanged();
			} else {
				// no further page: step back so the next load-more asks for the same page
				pager--;
				showToast(getActivity(), getString(R.string.No_MoreContent));
			}
		} catch (Exception e) {
			// a malformed page is asked for again on the next load-more
			e.printStackTrace();
			pager--;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the list header
		if(position>0){
			Intent intent= new Intent(getActivity(), Home_MessageCenter_DetailListActivity.class);
			intent.putExtra("type", "frominfomsg");
			// Row position p maps to listBeans index p - 1, and that bean's id goes to the detail
			// screen.
			intent.putExtra("id", listBeans.get(position-1).getId());
			startActivity(intent);
		}
	}

	/**
	 * afinal binds this method by name from the click attribute on layout_search. A blank keyword
	 * only shows a toast; otherwise paging returns to page 1 and isLoadMore is cleared, so the
	 * search result replaces the list.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nearPushchase_layout_search:
			String kw = et_search.getText().toString().trim();
			if (TextUtils.isEmpty(kw)) {
				showToast(getActivity(), getString(R.string.Please_Et_content));
			} else {
				pager = 1;
				isLoadMore = false;
				Search(kw);
			}
			break;
		default:
			break;
		}
	}

	private void Search(String kw) {
		// Kept so that later load-more requests from loadData stay within this search.
		key = kw;
		String url="http://www.trade.example/n_app/app/GetMember.aspx?type=pushmsg&userId="+BaseApplication.user_id+"&pageindex="+pager+"&key="+Uri.encode(kw);
		StringRequest stringRequest=new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				init_view(response);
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
