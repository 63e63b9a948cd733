/*
 * Runs the search screen: it offers five search types, loads groups of popular keywords, suggests
 * terms while the user types, and opens a result list for the chosen term. The hot request fills
 * datas once. Type picks a group and change picks a keyword set within it, and the grid shows that
 * set through listString. The popup reports the chosen type to handler, which updates TypeId and
 * TableName. Those two fields decide both which suggestion URL get_searchList calls and which
 * activity the three entry points open (search button, suggestion tap, grid tap).
 */
package com.bradano.defu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.adapter.Home_SearchGridAdapter;
import com.bradano.defu.adapter.Home_Search_list;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.Banner;
import com.bradano.defu.bean.FindHotRequestBean;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.widget.popwindow.SearchTypePopuWindow;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class Home_SerarchActivity_hx extends BaseActivtiy implements
		AdapterView.OnItemClickListener {
	/**
	 * Used as the request tag for both requests this screen adds to the queue.
	 */
	private String TAG = "Home_Serarch";
	@ViewInject(id = R.id.common_stv_title)
	private TextView Title;

	@ViewInject(id = R.id.common_righttv)
	private TextView rightTitle;
	@ViewInject(id = R.id.home_search_et_search)
	private EditText et_search;
	@ViewInject(id = R.id.serarch_Hotlist)
	private GridView serarch_Hotlist;
	@ViewInject(id = R.id.home_search_listview)
	private ListView listView;
	@ViewInject(click = "onclick", id = R.id.common_iv_logo)
	private LinearLayout back;
	@ViewInject(click = "onclick", id = R.id.home_search_layout_search)
	private RelativeLayout layout_search;
	@ViewInject(click = "onclick", id = R.id.serarch_change)
	private TextView serarch_change;
	@ViewInject(click = "onclick", id = R.id.serarch_spinner)
	private TextView serarch_spinner;

	 private Dialog dialog;
	private BaseApplication application;
	private Home_Search_list listdadapter;
	private Home_SearchGridAdapter hotListAdapter;
	/**
	 * Keyword groups parsed from the hot response; it starts empty, so handler's size checks fail
	 * until the response arrives.
	 */
	private List<FindHotRequestBean> datas = new ArrayList<FindHotRequestBean>();
	/**
	 * Keyword sets of the current group datas[Type]; change indexes into it.
	 */
	private List<FindHotRequestBean.hotListType> hotlist = new ArrayList<FindHotRequestBean.hotListType>();
	/**
	 * Keywords the grid shows; onItemClick reads the tapped term from it by position.
	 */
	private List<String> listString = new ArrayList<String>();
	/**
	 * Index into datas. Ids 1, 7 and 9 use group 0, news (id 3) uses 2 and company (id 4) uses 3;
	 * nothing here selects index 1.
	 */
	private int Type = 0;
	private int change = 0;
	/**
	 * Entries handed to SearchTypePopuWindow; each holds the name, id and tablename keys that
	 * handler reads back from the message Bundle.
	 */
	private List<Map<String, String>> SearchTypes = new ArrayList<Map<String, String>>();
	private List<Banner> searchListDatas = new ArrayList<Banner>();

	/**
	 * These start as the first entry of SearchTypes (PlasticTY, id 1) until the popup picks
	 * another type.
	 */
	private String TableName = "PlasticTY";
	private String TypeId = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serarch_hx);
		application = (BaseApplication) getApplicationContext();

		init();
	}

	private void init() {
		// The index checks add exactly one map per pass, so entries land in order 0 to 4 and that
		// is the order the popup gets.
		for (int i = 0; i < 5; i++) {
			if (i == 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", getString(R.string.xiangsuYL));
				map.put("id", "1");
				map.put("tablename", "PlasticTY");
				SearchTypes.add(map);
			}
			if (i==1) {
				Map<String, String> map1 = new HashMap<String, String>();
				map1.put("name", getString(R.string.ShuLiaoZhiPing));
				map1.put("id", "9");
				map1.put("tablename", "PlasticZP");
				SearchTypes.add(map1);
			}
			
			if (i == 2) {
				Map<String, String> map2 = new HashMap<String, String>();
				map2.put("name", getString(R.string.SuliaoJX));
				map2.put("id", "7");
				map2.put("tablename", "PlasticJX");
				SearchTypes.add(map2);
			}
			if (i == 3) {
				Map<String, String> map2 = new HashMap<String, String>();
				map2.put("name", getString(R.string.Company));
				map2.put("id", "4");
				map2.put("tablename", "company");
				SearchTypes.add(map2);
			}
			if (i == 4) {
				Map<String, String> map2 = new HashMap<String, String>();
				map2.put("name", getString(R.string.News));
				map2.put("id", "3");
				map2.put("tablename", "news");
				SearchTypes.add(map2);
			}

		}

		// init_title must run first because it creates listdadapter, which the text watcher and
		// set_searchList use.
		init_title();
		init_datas();
	}

	public void onclick(View view) {
		if (view == back) {
			finish();
		}
		// With three sets, clicks give change 1, 2 and then 0; with one set or none neither branch
		// runs and the grid stays as it is.
		if (view == serarch_change) {
			// Moves to the next keyword set; after the last set it shows set 0 again.
			if (change < hotlist.size()-1) {
				change++;
				listString = hotlist.get(change).getKwds();
				if (listString != null) {
					hotListAdapter.updateListView(listString);
				}
			} else if (change > 0) {
				change = 0;
				listString = hotlist.get(change).getKwds();
				if (listString != null) {
					hotListAdapter.updateListView(listString);
				}
			}
		}
		if (view == layout_search) {
			// Trimming means a query of only spaces counts as empty: it shows the prompt toast and
			// starts nothing.
			String search = et_search.getText().toString().trim();
			if (TextUtils.isEmpty(search) && search.equals("")) {
				Toast.makeText(this, R.string.EtContent, Toast.LENGTH_SHORT)
						.show();
				return;
			}

			// top_name,pro_kind
			if (TypeId.equals("1")) {
				Intent intent = new Intent(this,
						Home_OfferListActivity.class);
				intent.putExtra("id", TypeId);
				intent.putExtra("name", search);
				intent.putExtra("search", search);
				intent.putExtra("tablename", TableName);
				startActivity(intent);
			} else if(TypeId.equals("9")||TypeId.equals("7")){
				Intent intent = new Intent(this,
						Home_ProductListActivity.class);
				intent.putExtra("id", TypeId);
				intent.putExtra("name", search);
				intent.putExtra("search", search);
				intent.putExtra("tablename", TableName);
				startActivity(intent);
			}
			else if (TableName != null && TableName.equals("company")) {
				Intent intent = new Intent(this,
						Home_SearchRusultListActivity.class);
				intent.putExtra("name", search);
				intent.putExtra("search", search);
				intent.putExtra("Type", "company");
				startActivity(intent);
			} else {
				Intent intent = new Intent(this,
						Home_SearchRusultListActivity.class);
				intent.putExtra("name", search);
				intent.putExtra("search", search);
				intent.putExtra("Type", "news");
				startActivity(intent);
			}
		}
		if (view == serarch_spinner) {
			// Passing the spinner's width lets the popup drop down at the same width. The popup
			// gets handler, which receives the choice as message 1.
			int width = view.getWidth();
			SearchTypePopuWindow typePopuWindow = new SearchTypePopuWindow(
					this, SearchTypes, handler, width);
			typePopuWindow.showAsDropDown(view);
		}
	}

	// Receives the search type picked in the popup window and switches the hot keyword list
	Handler handler = new Handler() {
		// The hot keywords switch only when the hot request has brought the type's group; until
		// then, after a failed request or with fewer groups, the grid keeps what it shows.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				Bundle bundle = msg.getData();
				TableName = bundle.getString("tablename");
				TypeId = bundle.getString("id");
				serarch_spinner.setText(bundle.getString("name"));

				// Example: picking news needs at least three groups, then shows group 2 from set
				// 0.
				if (TypeId != null && TypeId.equals("3") && datas != null && datas.size() > 2) {
					Type = 2;
					change = 0;
					hotlist = datas.get(Type).getList();
					MyLog.logUrl("ho"+hotlist.get(0).getKwds());
					listString = hotlist.get(change).getKwds();
					if (listString != null) {
						hotListAdapter.updateListView(listString);
					}
				}
				if (TypeId != null && TypeId.equals("4") && datas != null && datas.size() > 3) {
					Type = 3;
					change = 0;
					hotlist = datas.get(Type).getList();
					for (int i = 0; i < hotlist.size(); i++) {
						MyLog.logUrl("hotlist  datas:"
								+ hotlist.get(i).getName());
					}
					listString = hotlist.get(change).getKwds();
					for (int i = 0; listString != null && i < listString.size(); i++) {
						MyLog.logUrl("listString  datas:" + listString.get(i));
					}
					if (listString != null) {
						hotListAdapter.updateListView(listString);
					}
				}
				// The three product-style ids share group 0, so switching among them resets the
				// grid to group 0, set 0.
				if (TypeId != null&&(TypeId.equals("1")||TypeId.equals("7")||TypeId.equals("9")) && datas != null && datas.size() > 0) {
					Type = 0;
					change = 0;
					hotlist = datas.get(Type).getList();
					listString = hotlist.get(change).getKwds();
					if (listString != null) {
						hotListAdapter.updateListView(listString);
					}
				}
			}
		};
	};

	private void init_title() {

		Title.setText(getString(R.string.Search));
		rightTitle.setVisibility(View.GONE);
	
		// Each edit that leaves text sends a suggestion request; clearing the field empties the
		// list in place.
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String key = s.toString();
				if (key != null && key.length() > 0) {
					get_searchList(key);
				} else {
					searchListDatas.clear();
					listdadapter.updateListView(searchListDatas);
				}
			}

		});
		// The adapter is built on the searchListDatas instance that exists at this point;
		// set_searchList later swaps in a new list and a new adapter.
		listdadapter = new Home_Search_list(this, searchListDatas);
		listView.setAdapter(listdadapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped suggestion's name becomes the search term and follows the same
				// routing as the search button.
				String search = searchListDatas.get(arg2).getName();
				if (TextUtils.isEmpty(search) && search.equals("")) {
					Toast.makeText(Home_SerarchActivity_hx.this,
							R.string.EtContent, Toast.LENGTH_SHORT).show();
					return;
				}

				// top_name,pro_kind
				if (TypeId.equals("1")) {
					Intent intent = new Intent(
							Home_SerarchActivity_hx.this,
							Home_OfferListActivity.class);
					intent.putExtra("id", TypeId);
					intent.putExtra("name", search);
					intent.putExtra("search", search);
					intent.putExtra("tablename", TableName);
					startActivity(intent);
				} else if(TypeId.equals("9")||TypeId.equals("7")) {
					Intent intent = new Intent(
							Home_SerarchActivity_hx.this,
							Home_ProductListActivity.class);
					intent.putExtra("id", TypeId);
					intent.putExtra("name", search);
					intent.putExtra("search", search);
					intent.putExtra("tablename", TableName);
					startActivity(intent);
				}
				else if (TableName != null && TableName.equals("company")) {
					Intent intent = new Intent(
							Home_SerarchActivity_hx.this,
							Home_SearchRusultListActivity.class);
					intent.putExtra("name", search);
					intent.putExtra("search", search);
					intent.putExtra("Type", "company");
					startActivity(intent);
				} else {
					Intent intent = new Intent(
							Home_SerarchActivity_hx.this,
							Home_SearchRusultListActivity.class);
					intent.putExtra("name", search);
					intent.putExtra("search", search);
					intent.putExtra("Type", "news");
					startActivity(intent);
				}
			}
		});
	}

	private void get_searchList(String key) {
		// The one-argument URLEncoder.encode uses the platform default charset.
		String keys = URLEncoder.encode(key);
		String url = "";
		// The suggestion type follows TypeId: 3 asks for knews, 4 for kcompany, and every other id
		// for kbrand.
		if (TypeId != null && TypeId.equals("3")) {
			url = "http://www.plastics-portal.example/n_app/app/GetHome.aspx?type=knews&kw=" + keys;
		} else if (TypeId != null && TypeId.equals("4")) {
			url = "http://www.plastics-portal.example/n_app/app/GetHome.aspx?type=kcompany&kw=" + keys;
		} else {
			url = "http://www.plastics-portal.example/n_app/app/GetHome.aspx?type=kbrand&kw=" + keys;
		}
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						MyLog.logResponse("搜索联想" + arg0);
						// Bodies of three characters or fewer are ignored, so a reply of "[]"
						// leaves the previous suggestions on screen.
						if (arg0 != null && arg0.length() > 3) {
							set_searchList(arg0);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
		// Requests for earlier keys are not cancelled, so whichever response arrives last decides
		// the list shown.
		application.addToRequestQueue(stringRequest, TAG);
	}

	private void set_searchList(String arg0) {
		// This replaces the list reference rather than filling it. A fresh adapter is therefore
		// built around the new list, and item clicks index into it.
		searchListDatas = new Gson().fromJson(arg0,
				new TypeToken<List<Banner>>() {
				}.getType());
		if (listdadapter != null) {
			listdadapter = new Home_Search_list(this, searchListDatas);
			listView.setAdapter(listdadapter);
		}
	}

	private void init_datas() {
		 // The loading dialog stays up until one of the two callbacks dismisses it.
		 dialog = loadingDialog(this, getString(R.string.loading));
		 dialog.show();
		final String url = "http://www.plastics-portal.example/n_app/app/GetSearch.aspx?type=hot";
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						MyLog.logResponse("热门搜索："+arg0);
						if (arg0 != null) {
							init_hotList(arg0);
						}
						dialog.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						MyLog.logResponse(arg0 + "");
						dialog.dismiss();
					}
				});
		application.addToRequestQueue(stringRequest, TAG);
	}

	private void init_hotList(String arg0) {
		// On this first load Type and change are 0, because handler changes them only once datas
		// is non-empty, so group 0, set 0 is shown first.
		datas = new Gson().fromJson(arg0,
				new TypeToken<List<FindHotRequestBean>>() {
				}.getType());
		if (datas != null && datas.size() > 0) {
			MyLog.logUrl("hot datas size  " + datas.size());
			for (int i = 0; i < datas.size(); i++) {
				MyLog.logUrl("listString  datas:" + datas.get(i).getName());
			}
			hotlist = datas.get(Type).getList();
			listString = hotlist.get(change).getKwds();
			// The grid adapter and its click listener exist only after a non-empty hot response.
			// Until then, switching sets or types finds nothing to update.
			hotListAdapter = new Home_SearchGridAdapter(this, listString);
			serarch_Hotlist.setAdapter(hotListAdapter);
			serarch_Hotlist.setOnItemClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// top_name,pro_kind
		if (TypeId.equals("1")) {
			Intent intent = new Intent(this, Home_OfferListActivity.class);
			intent.putExtra("id", TypeId);
			intent.putExtra("name", listString.get(position));
			intent.putExtra("search", listString.get(position));
			intent.putExtra("tablename", TableName);
			startActivity(intent);
		} else if(TypeId.equals("9")||TypeId.equals("7")) {
			Intent intent = new Intent(this, Home_ProductListActivity.class);
			intent.putExtra("id", TypeId);
			intent.putExtra("name", listString.get(position));
			intent.putExtra("search", listString.get(position));
			intent.putExtra("tablename", TableName);
			startActivity(intent);
		}
		else if (TableName != null && TableName.equals("company")) {
			Intent intent = new Intent(this,
					Home_SearchRusultListActivity.class);
			intent.putExtra("name", listString.get(position));
			intent.putExtra("search", listString.get(position));
			intent.putExtra("Type", "company");
			startActivity(intent);
		} else {
			Intent intent = new Intent(this,
					Home_SearchRusultListActivity.class);
			intent.putExtra("name", listString.get(position));
			intent.putExtra("search", listString.get(position));
			intent.putExtra("Type", "news");
			startActivity(intent);
		}
	}
}
