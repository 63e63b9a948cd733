/*
 * Shows a paged product list for one category, loaded as JSON, with pull-to-refresh, load-more,
 * keyword search, a category picker and attribute filters. onCreate takes the category id,
 * optional keyword, title and table name from the Intent, then loads the first page and the filter
 * tabs. Every list fetch goes through get_datas, which builds its URL from the shared fields id,
 * search, pageindex and pty, so callers set pageindex and isLoadMore before calling it; isLoadMore
 * picks whether the answer replaces the list or is appended. A filter value picked in the popup
 * comes back through the handler, which rebuilds pty and reloads from page 1.
 */
package com.bradano.defu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.bradano.defu.adapter.Home_OfferAttrAdapter;
import com.bradano.defu.adapter.Home_Offer_AttrPagerAdapter;
import com.bradano.defu.adapter.Home_ProductListAapter;
import com.bradano.defu.autoscrollviewpager.AutoScrollViewPager;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.Attributes;
import com.bradano.defu.bean.ProductList;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.helper.SystemHelper;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.util.MyTime;
import com.bradano.defu.widget.AttribsHorizontalScrollView;
import com.bradano.defu.widget.RefreshMoreListview;
import com.bradano.defu.widget.popwindow.TuanListWindow_hx;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class Home_ProductListActivity extends BaseActivtiy {

	@ViewInject(click="onclick",id=R.id.common_iv_logo)
	private LinearLayout back;

	@ViewInject(click="onclick",id=R.id.common_righttv)
	private TextView rightTitle;

	@ViewInject(id = R.id.prodectlist_listview)
	private RefreshMoreListview product_listview;
	@ViewInject(id = R.id.common_stv_title)
	private TextView Title;

	private Home_ProductListAapter productListAapter;
	private BaseApplication application;
	private String TAG = "ProductList";
	private Dialog dialog;
	
	/**
	 * Category id sent with every list request; onActivityResult replaces it, while id_2 keeps the
	 * id the screen was opened with.
	 */
	private String id = "";
	private String name="";
	private String tableName = "";
	private String search="";
	/**
	 * Comma-joined ids of the chosen attribute values, sent as the pty query parameter.
	 */
	private String pty="";
	/**
	 * Maps an attribute tab position to the one value id chosen for it, so a second pick on the
	 * same tab overwrites the first.
	 */
	private Map<Integer, String> ptys = new HashMap<Integer, String>();
	/**
	 * The page number is 1-based. Refresh, search and a category change reset it to 1. Load-more
	 * raises it before the request, and an empty or failed load-more page lowers it again.
	 */
	private int pageindex = 1;
	/**
	 * True only while the latest request is a load-more; refresh, search, category change and
	 * filter change all set it back to false.
	 */
	private boolean isLoadMore = false;
	/**
	 * Rows behind the list; init_view gives the field a new list and updata_view appends to it,
	 * and item clicks index it with position-1.
	 */
	List<ProductList> productLists = new ArrayList<ProductList>();
	@ViewInject(click = "onclick", id = R.id.nearPushchase_layout_search)
	private RelativeLayout layout_search;
	@ViewInject(id = R.id.nearPushchase_et_search)
	private EditText et_search;
	//属性
	@ViewInject(id = R.id.product_detail_viewpager)
	private AutoScrollViewPager viewPager;
	@ViewInject(id = R.id.bottom_ll)
	private LinearLayout RecyclerView_layout;
	@ViewInject(id = R.id.product_detail_RecyclerView)
	private AttribsHorizontalScrollView RecyclerView;
	/**
	 * Original category id, passed as sid to the category picker even after id has changed.
	 */
	private String id_2;
	
	private List<Attributes>AttributesLists = new ArrayList<Attributes>();
	private TuanListWindow_hx window_hx;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_productlist);
		application = (BaseApplication) getApplicationContext();

		id = getIntent().getStringExtra("id");
		id_2 = id;
		if (getIntent().getStringExtra("search")!=null) {
			search = getIntent().getStringExtra("search");
			// The keyword is encoded once here so get_datas can append it to the URL as is; the
			// one-argument encode uses the platform default charset.
			search = URLEncoder.encode(search);
		}
		name = getIntent().getStringExtra("name");
		tableName = getIntent().getStringExtra("tablename");

		init();
	}

	private void init() {
		init_title();
		get_datas();
		get_attributes();
	}

	private void get_datas() {
		// The dialog field is replaced on each request, and both callbacks dismiss whatever dialog
		// the field holds when they run.
		dialog =loadingDialog(Home_ProductListActivity.this,"加载中");
		 dialog.show();
		// Only kw arrives encoded; tablename, id and pty are appended as they are, e.g. id 5 on
		// page 2 gives ...&id=5&kw=...&pageindex=2&pty=...
		String url = "http://www.pricing-portal.example/n_app/app/GetBaojiaListPic.aspx?tablename=" + tableName
				+ "&id=" + id + "&kw=" + search + "&pageindex=" + pageindex + "&pty=" + pty;
		MyLog.logUrl(url);
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				MyLog.logResponse(response);
				// A null body leaves the list untouched, but the dialog is still dismissed below.
				if (response!=null) {
					if (!isLoadMore) {
						init_view(response);
					}else{
						updata_view(response);
					}
				}
				dialog.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				MyLog.logResponse(""+error);
				Home_ProductListActivity.showToast(Home_ProductListActivity.this,"加载失败，请检查网络设置");
				dialog.dismiss();
				// A failed load-more lowers the page number again, like an empty page.
				if (isLoadMore) {
					pageindex--;
					product_listview.stopLoadMore();
				}
			}
		});
		application.addToRequestQueue(stringRequest, TAG);
	}

	private void updata_view(String json) {

		// A non-empty page is appended and shown; an empty or unparsable page undoes the
		// pageindex++ from onLoadMore.
		List<ProductList> datas =  new Gson().fromJson(json, new TypeToken<List<ProductList>>() {}.getType());

		if (datas!= null && datas.size() > 0) {
			productLists.addAll(datas);
			productListAapter.notifyDataSetChanged();
			product_listview.stopLoadMore();
		}else{
			// E.g. an empty page 3 drops pageindex back to 2, so the next load-more asks for page
			// 3 again.
			pageindex--;
			if (productListAapter!=null) {
				productListAapter.notifyDataSetChanged();
			}
			Toast.makeText(Home_ProductListActivity.this, "暂无内容",Toast.LENGTH_SHORT).show();
			product_listview.stopLoadMore();
		}
	}

	/**
	 * Replaces the whole list with the parsed page. A new adapter is made only when there are
	 * rows; otherwise an existing adapter is told to show the empty list (an empty body gives one
	 * too).
	 */
	private void init_view(String json) {

		// The field now holds a new list object, so when it is empty the existing adapter is
		// handed it through updateListView.
		productLists =  new Gson().fromJson(json, new TypeToken<List<ProductList>>() {}.getType());
		if (productLists==null || productLists.size()<1) {
			if (productLists==null) {
				productLists = new ArrayList<ProductList>();
			}
			if (productListAapter!=null) {
				productListAapter.updateListView(productLists);
			}
			Toast.makeText(Home_ProductListActivity.this, "暂无内容",Toast.LENGTH_SHORT).show();
		}else{
			// Each non-empty first page gets a fresh adapter built on the new list.
			productListAapter = new Home_ProductListAapter(Home_ProductListActivity.this, productLists);
			product_listview.setAdapter(productListAapter);
		}

		// Both listeners are set again on every full reload.
		product_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is skipped and position n maps to productLists index n-1, so position
				// 1 opens the first product; a user id is required first.
				if (position>0) {
					if (BaseApplication.user_id==null) {
						Toast.makeText(Home_ProductListActivity.this, "请登录", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent(Home_ProductListActivity.this,
								Home_ProductDetailActivity.class);
						intent.putExtra("title", name);
						intent.putExtra("tableName", productLists.get(position-1).getTablename());
						intent.putExtra("id", productLists.get(position-1).getId());
						// Uses the activity field id, the current category, not the onItemClick
						// parameter of the same name.
						intent.putExtra("typeID", Home_ProductListActivity.this.id);
						intent.putExtra("Type", "Productlist");
						startActivity(intent);
					}
				}
			}
		});
		product_listview.setXListViewListener(new RefreshMoreListview.IXListViewListener() {// 下拉刷新，上拉刷新
					@Override
					public void onRefresh() {
						// Refresh restarts at page 1; stopRefresh and stopLoadMore run right after
						// the request is queued, not when it answers.
						pageindex = 1;
						isLoadMore = false;
						get_datas();
						product_listview.setRefreshTime(MyTime.getTime());
						product_listview.stopLoadMore();
						product_listview.stopRefresh();
					}

					@Override
					public void onLoadMore() {

						// The page number is raised before the request, and updata_view or the
						// error callback lowers it if nothing comes back.
						pageindex++;
						isLoadMore = true;
						get_datas();
					}
				});
	}
	
	
	private void init_title() {
		Title.setText(name);
		rightTitle.setBackgroundResource(R.drawable.purchase_top_right);
		rightTitle.setText(null);
		rightTitle.setVisibility(View.VISIBLE);
		// Enables both list gestures, whose listeners init_view sets up.
		product_listview.setPullRefreshEnable(true);// 刷新
		product_listview.setPullLoadEnable(true);// 加载
	}

	public void onclick(View view) {
		switch (view.getId()) {
		case R.id.common_iv_logo:
			finish();
			break;
		case R.id.common_righttv:
			Intent intent = new Intent(this, Home_OffListKindsActivity.class);
			intent.putExtra("sid", id_2);
			// onActivityResult checks only the result code 9001, not this request code.
			startActivityForResult(intent, 985);
			break;
			case R.id.nearPushchase_layout_search://搜索
				if (SystemHelper.isConnected(this)) {
					// The field gets the raw text and is encoded only when non-empty; an empty
					// entry shows a toast and sends no request.
					search = et_search.getText().toString().trim();
					System.out.println("search:" + search);
					if (search != null && !search.equals("")) {
						search = URLEncoder.encode(search);
						isLoadMore = false;
						pageindex = 1;
						get_datas();
					} else {
						showToast(this, getString(R.string.EtContent));
					}
				} else {
					showToast(this, getString(R.string._net_error));
				}
				break;
		default:
			break;
		}
	}


	/**
	 * 获取属性
	 */
	private void get_attributes() {

		// Filter tabs are loaded once for the category from onCreate and are not reloaded when
		// onActivityResult changes id.
		String url = "http://www.pricing-portal.example/n_app/app/getbaojia.aspx?type=attributes&sortid=" + id;
		MyLog.logUrl(url);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				MyLog.logResponse("属性：" + response);
				init_attributes(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
		application.addToRequestQueue(request, TAG);

	}

	private void init_attributes(String json) {
		AttributesLists = new Gson().fromJson(json, new TypeToken<List<Attributes>>() {
		}.getType());
		if (AttributesLists != null && AttributesLists.size() > 0) {
			// One tab title per attribute in response order, so a tab position is also the index
			// into AttributesLists used by the click listener and the handler.
			String [] tabTitle = new String[AttributesLists.size()];
			List<Map<String, String>> attrDatas = new ArrayList<Map<String, String>>();
			for (int i = 0; i < AttributesLists.size(); i++) {
				tabTitle[i] = AttributesLists.get(i).getName();

				Map<String, String> map = new HashMap<String, String>();
				for (int j = 0; j < AttributesLists.get(i).getList().size(); j++) {
					map.put("name", AttributesLists.get(i).getList().get(j).getValue());
					map.put("id", AttributesLists.get(i).getList().get(j)
							.getId());
					attrDatas.add(map);
				}
			}

			//属性
			if (product_listview!=null) {
				List<View> views = new ArrayList<View>();
				View view = View.inflate(Home_ProductListActivity.this, R.layout.view_offer_attr_list, null);
				ListView listView = (ListView) view.findViewById(R.id.view_offer_attr_listview);
				// The single pager page keeps its value list invisible; values are chosen through
				// the popup opened by a tab click.
				listView.setVisibility(View.INVISIBLE);

				Home_OfferAttrAdapter adapter = new Home_OfferAttrAdapter(Home_ProductListActivity.this,
						attrDatas);
				listView.setAdapter(adapter);

				views.add(view);
				RecyclerView.setSomeParam(viewPager, null, null, tabTitle, 4, Home_ProductListActivity.this);
				RecyclerView.setOnItemClickListener(new AttribsHorizontalScrollView.OnCheckedItemClickListener() {
					@Override
					public void onItemClick(View view, int postion) {
						MyLog.logResponse("psoon:  " + postion);
						// Builds that tab's value rows fresh, each tagged with the tab position so
						// the handler knows which attribute the pick belongs to.
						List<Map<String, String>> attrDatas = new ArrayList<Map<String, String>>();
						for (int j = 0; j < AttributesLists.get(postion).getList().size(); j++) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("name", AttributesLists.get(postion).getList().get(j).getValue());
							map.put("id", AttributesLists.get(postion).getList().get(j).getId());
							map.put("postion", postion + "");
							attrDatas.add(map);
						}

						// The popup spans the screen width and a third of its height and reports
						// the pick through handler.
						window_hx = new TuanListWindow_hx(Home_ProductListActivity.this, attrDatas, handler,
								BaseApplication.screenWidth, BaseApplication.screenHeight / 3);
						// 设置允许在外点击消失
						window_hx.setOutsideTouchable(true);
						window_hx.showAtLocation(RecyclerView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
								RecyclerView.getHeight());
					}
				});
				Home_Offer_AttrPagerAdapter attrPagerAdapter = new Home_Offer_AttrPagerAdapter(
						Home_ProductListActivity.this, views);
				viewPager.setAdapter(attrPagerAdapter);
			}
		} else {

			// With no attributes the filter bar is hidden and the list's margins are cleared so it
			// fills that space.
			RecyclerView_layout.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp =(RelativeLayout.LayoutParams) product_listview.getLayoutParams();
			lp.setMargins(0, 0, 0, 0);
			product_listview.setLayoutParams(lp);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A new category and title replace the current ones and the list reloads from page 1; the
		// keyword and attribute filters are kept.
		if (resultCode == 9001) {
			
			Title.setText(data.getStringExtra("name"));
			id = data.getStringExtra("id");
			pageindex = 1;
			isLoadMore = false;
			get_datas();
		}
		
	}

	/**
	 * Gets messages from the attribute popup; what 1 carries the chosen value's postion, id and
	 * name in its bundle.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				Bundle bundle = msg.getData();
				String s = bundle.getString("postion");
				String id = bundle.getString("id");
				// postion was written by the tab click listener as the tab index, e.g. "2" becomes
				// 2.
				int s1 = Integer.valueOf(s);
				RecyclerView.setButtonTitles(bundle.getString("name"), s1);
				window_hx.dismiss();
				// 已选属性id以逗号分隔，每个属性只留最后选的一个值
				ptys.put(s1, id);
				// E.g. picks 12 on tab 0 and 30 on tab 2 give "12,30" or "30,12", in the map's
				// iteration order.
				pty = TextUtils.join(",", ptys.values());
				isLoadMore = false;
				pageindex = 1;
				get_datas();
			}
		};

	};
}
