/*
 * Shows a paged, filterable list of price offers loaded over HTTP, with pull-to-refresh and
 * load-more. The filters (category id, keyword, location, attribute ids, day range and sort key)
 * live in fields, and get_datas builds a single GET URL from all of them. Each filter change
 * resets pageindex to 1 and isLoadMore to false before calling get_datas, while load-more raises
 * pageindex and appends. The response goes to init_view, which replaces the list and adapter, or
 * to updata_view, which appends, depending on isLoadMore. Attribute-tab picks come back through
 * handler and day-range picks through handler2.
 */
package com.bradano.defu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.adapter.Home_OffListAdapter;
import com.bradano.defu.adapter.Home_OfferAttrAdapter;
import com.bradano.defu.adapter.Home_Offer_AttrPagerAdapter;
import com.bradano.defu.adapter.SelectCityDialogAdapter;
import com.bradano.defu.autoscrollviewpager.AutoScrollViewPager;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.Attributes;
import com.bradano.defu.bean.GoodsProvince;
import com.bradano.defu.bean.ProductList;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.helper.SystemHelper;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.util.MyTime;
import com.bradano.defu.widget.AttribsHorizontalScrollView;
import com.bradano.defu.widget.AttribsHorizontalScrollView.OnCheckedItemClickListener;
import com.bradano.defu.widget.RefreshMoreListview;
import com.bradano.defu.widget.RefreshMoreListview.IXListViewListener;
import com.bradano.defu.widget.SelectCityDialog;
import com.bradano.defu.widget.SelectCityDialog.SelectCityListener;
import com.bradano.defu.widget.popwindow.TuanListWindow_hx;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Holds the current query state in mutable fields that the UI callbacks, Handler callbacks and
 * Volley listeners all read and write. Those callbacks are dispatched on the main thread.
 */
public class Home_OfferListActivity extends BaseActivtiy {

	@ViewInject(id = R.id.common_stv_title)
	private TextView title;

	/**
	 * The three top tabs share clickTopRadioBtn, which FinalActivity.initInjectedView binds by
	 * name.
	 */
	@ViewInject(click = "clickTopRadioBtn", id = R.id.offer_detail_all_location)
	private TextView allLocation;

	@ViewInject(click = "clickTopRadioBtn", id = R.id.offer_detail_date)
	private TextView alldate;

	@ViewInject(click = "clickTopRadioBtn", id = R.id.offer_detail_default_sort)
	private TextView defaultSort;

	@ViewInject(click = "onClick", id = R.id.common_iv_logo)
	private LinearLayout back;

	@ViewInject(click = "onClick", id = R.id.common_righttv)
	private TextView title_setting;

	/**
	 * initView also reassigns this field with findViewById after injection, so both routes point
	 * to the same list.
	 */
	@ViewInject(id = R.id.offer_detail_listview)
	private RefreshMoreListview offerListview;

	// viewpager
	@ViewInject(id = R.id.offer_detail_viewpager)
	private AutoScrollViewPager offer_detail_viewpager;

	@ViewInject(id = R.id.offer_detail_RecyclerView)
	private AttribsHorizontalScrollView RecyclerView;

	@ViewInject(id = R.id.offer_detail_under_line)
	private ImageView underLine;

	@ViewInject(id = R.id.offer_detail_scroll_Listview_layout)
	private LinearLayout scroll_Listview_layout;

	@ViewInject(id = R.id.bottom_ll)
	private LinearLayout RecyclerView_layout;

	private Home_OffListAdapter offListAdapter;
	private SelectCityDialogAdapter cityDialogAdapter;

	/**
	 * Replaced by init_attributes. Its index order is the tab order, so a tab position indexes
	 * straight into it.
	 */
	private List<Attributes> AttributesLists = new ArrayList<Attributes>();

	private BaseApplication application;
	private String id;
	private String id_2;
	private String Search = "";
	private String loc = "";
	private String pty = "";
	/**
	 * Maps an attribute-tab position to the id chosen in that tab. HashMap iteration order decides
	 * the order of ids joined into pty, not tab order.
	 */
	private Map<Integer, String> ptys = new HashMap<Integer, String>();
	/**
	 * One-based page number sent with pagesize 12. onLoadMore raises it, and an empty page or a
	 * failed load-more lowers it again.
	 */
	private int pageindex = 1;
	/**
	 * Day-range filter sent as lday. handler2 replaces it with one of the ids from SetWindowList.
	 */
	private String lday = "30";
	/**
	 * Sort key sent as ody: "time" by default, or "price" after the sort tab toggles on.
	 */
	private String ody = "time";
	SelectCityDialog cityDialog;
	private String name;
	private String TAG = "OfferDetail";
	private Dialog dialog;
	private List<GoodsProvince> provices = new ArrayList<GoodsProvince>();
	/**
	 * Tells the list response listener whether to append (true) or to replace the list (false).
	 */
	private boolean isLoadMore = false;
	private TuanListWindow_hx window_hx;
	/**
	 * Flips on every tap of the sort tab. When true, the list is sorted by price with the down
	 * icon shown.
	 */
	private boolean sortByDesc;
	Drawable drawable;
	/**
	 * One third of the screen width in pixels. It is the underline's width and the step used to
	 * shift it between the three tabs.
	 */
	private int underLineWidth;
	@ViewInject(id = R.id.nearPushchase_et_search)
	private EditText et_search;
	@ViewInject(click = "onClick", id = R.id.nearPushchase_layout_search)
	private RelativeLayout layout_search;
	private String tablename;

	/**
	 * Receives the attribute choice from the popup opened for an attribute tab. It expects what ==
	 * 1 and string extras "postion", "id" and "name".
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Bundle bundle = msg.getData();
				// Integer.valueOf throws NumberFormatException if "postion" is missing or not
				// numeric. The maps built in the tab listener tag each value with its tab index
				// under that key.
				int s = Integer.valueOf(bundle.getString("postion"));
				String id = bundle.getString("id");
				RecyclerView.setButtonTitles(bundle.getString("name"), s);
				// window_hx is the popup created in the tab click listener, so this message is
				// handled only after a tab has been tapped.
				window_hx.dismiss();
				// One value per attribute tab: a new pick in a tab replaces that tab's id.
				ptys.put(s, id);
				pty = TextUtils.join(",", ptys.values());
				isLoadMore = false;
				pageindex = 1;
				get_datas();
			}
		};
	};

	/**
	 * Receives the day-range choice from the date popup. The chosen id becomes lday, and the list
	 * reloads from page 1.
	 */
	Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Bundle bundle = msg.getData();
				String name = bundle.getString("name");
				alldate.setText(getString(R.string.Effective_time) + name);
				String id = bundle.getString("id");
				lday = id;
				isLoadMore = false;
				pageindex = 1;
				get_datas();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// id can later be replaced by onActivityResult, while id_2 keeps the category passed in so
		// the kinds screen always gets the starting one.
		id = getIntent().getStringExtra("id");
		id_2 = id;
		if (getIntent().getStringExtra("name") != null)
			name = getIntent().getStringExtra("name");

		if (getIntent().getStringExtra("search") != null) {
			Search = getIntent().getStringExtra("search");
			// Encoded once here so the keyword can be concatenated into the query string as is.
			Search = URLEncoder.encode(Search);
		}
		tablename = getIntent().getStringExtra("tablename");
		application = (BaseApplication) getApplicationContext();
		// initView has to run first: it sets the content view and injects the view fields that
		// initTabLine and get_datas use.
		initView();
		initTabLine();
		get_datas();
		get_attributes();

	}

	/**
	 * Fetches the attribute groups for category id. Errors are ignored, so the attribute bar then
	 * keeps its initial state.
	 */
	private void get_attributes() {
		String url = "http://www.pricelist.example/n_app/app/getbaojia.aspx?type=attributes&sortid=" + id;

		MyLog.logUrl(url);
		StringRequest request = new StringRequest(url, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				MyLog.logResponse("属性：" + response);
				init_attributes(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		application.addToRequestQueue(request, TAG);

	}

	/**
	 * Gson returns null for an empty body, which falls to the else branch like an empty list. The
	 * first branch collects every value of every attribute into one flat list for the single pager
	 * page, and one tab title per attribute.
	 */
	private void init_attributes(String json) {
		AttributesLists = new Gson().fromJson(json,
				new TypeToken<List<Attributes>>() {
				}.getType());
		if (AttributesLists != null && AttributesLists.size() > 0) {
			String[] tabTitle = new String[AttributesLists.size()];
			List<Map<String, String>> attrDatas = new ArrayList<Map<String, String>>();
			for (int i = 0; i < AttributesLists.size(); i++) {
				tabTitle[i] = AttributesLists.get(i).getName();
				// Assumes each attribute's getList() is non-null.
				for (int j = 0; j < AttributesLists.get(i).getList().size(); j++) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", AttributesLists.get(i).getList().get(j)
							.getValue());
					map.put("id", AttributesLists.get(i).getList().get(j)
							.getId());
					attrDatas.add(map);
				}
			}
			if (RecyclerView != null) {
				List<View> views = new ArrayList<View>();
				View view = View.inflate(this,
						R.layout.view_offer_attr_list, null);
				ListView listView = (ListView) view
						.findViewById(R.id.view_offer_attr_listview);
				Home_OfferAttrAdapter adapter = new Home_OfferAttrAdapter(this, attrDatas);
				listView.setAdapter(adapter);
				views.add(view);
				RecyclerView.setSomeParam(offer_detail_viewpager, null, null,
						tabTitle, 4, this);

				// Tapping tab postion rebuilds that attribute's values, each tagged with its tab
				// index, and opens them in a popup that reports back through handler.
				RecyclerView
						.setOnItemClickListener(new OnCheckedItemClickListener() {

							@Override
							public void onItemClick(View view, int postion) {
								MyLog.logResponse("psoon:  " + postion);

								List<Map<String, String>> attrDatas = new ArrayList<Map<String, String>>();
								for (int j = 0; j < AttributesLists
										.get(postion).getList().size(); j++) {
									Map<String, String> map = new HashMap<String, String>();
									map.put("name", AttributesLists
											.get(postion).getList().get(j)
											.getValue());
									map.put("id", AttributesLists.get(postion)
											.getList().get(j).getId());
									map.put("postion", postion + "");
									attrDatas.add(map);
								}

								// The popup is as wide as the screen and a third of its height.
								window_hx = new TuanListWindow_hx(
										Home_OfferListActivity.this, attrDatas,
										handler,
										(int) BaseApplication.screenWidth,
										(int) (BaseApplication.screenHeight / 3));
								window_hx.setOutsideTouchable(true);
								window_hx.showAtLocation(RecyclerView,
										Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
										RecyclerView.getHeight());
							}
						});
				Home_Offer_AttrPagerAdapter attrPagerAdapter = new Home_Offer_AttrPagerAdapter(
						this, views);
				offer_detail_viewpager.setAdapter(attrPagerAdapter);
			}

		} else {
			// With no attributes the bottom bar is hidden and the list's margins are cleared. The
			// cast requires the list's parent to be a RelativeLayout.
			RecyclerView_layout.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) offerListview
					.getLayoutParams();
			lp.setMargins(0, 0, 0, 0);
			offerListview.setLayoutParams(lp);
		}
	}

	/**
	 * Shows a loading dialog, then requests one page. For example, the first load requests
	 * pageindex=1&pagesize=12&ody=time&pty=&lday=30 with empty kw and loc unless a search was
	 * passed in.
	 */
	private void get_datas() {
		dialog = loadingDialog(this, "加载中");
		dialog.show();
		String url = "http://www.pricelist.example/n_app/app/GetBaoJialist.aspx?tablename=" + tablename + "&id="
				+ id + "&kw=" + Search + "&loc=" + loc + "&pageindex="
				+ pageindex + "&pagesize=12&ody=" + ody + "&pty=" + pty
				+ "&lday=" + lday;
		MyLog.logUrl(url);
		StringRequest stringRequest = new StringRequest(url,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						MyLog.logResponse(response);
						if (isLoadMore) {
							updata_view(response);
						} else {
							// Empties the list held by the current adapter before init_view swaps
							// in a new list and adapter.
							productAllLists.clear();
							init_view(response);
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						MyLog.logError(error + "");
						showToast(Home_OfferListActivity.this, "服务器连接失败");
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						// A failed load-more undoes the increment made in onLoadMore.
						if (isLoadMore) {
							pageindex--;
							offerListview.stopLoadMore();
						}
					}
				});
		application.addToRequestQueue(stringRequest, TAG);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only the result code is checked, not the request code (985), and data must be non-null
		// here. The returned id becomes the category for the reload.
		if (resultCode == 9001) {
			title.setText(data.getStringExtra("name"));
			id = data.getStringExtra("id");
			isLoadMore = false;
			pageindex = 1;
			get_datas();
		}
	}

	/**
	 * Appends one page to productAllLists, the list the current adapter shows. If the page comes
	 * back null or empty, the number falls back, so after asking for page 3 and getting nothing,
	 * pageindex returns to 2 and the next load-more asks for 3 again.
	 */
	private void updata_view(String json) {
		List<ProductList> productLists = new Gson().fromJson(json,
				new TypeToken<List<ProductList>>() {
				}.getType());
		if (productLists != null) {
			for (int i = 0; i < productLists.size(); i++) {
				productAllLists.add(productLists.get(i));
			}
		}
		if (productLists == null || productLists.size() < 1) {
			pageindex = pageindex - 1;
			offListAdapter.notifyDataSetChanged();
			showToast(this, "无更多内容");
		} else {
			offListAdapter.notifyDataSetChanged();
		}
		offerListview.stopLoadMore();
		offerListview.stopRefresh();
	}

	/**
	 * Shared by the adapter and the item click handler. Because init_view replaces the reference,
	 * it also has to create a new adapter.
	 */
	List<ProductList> productAllLists = new ArrayList<ProductList>();
	/**
	 * Replaces the list and builds a new adapter around it, so load-more pages are appended to
	 * that new list.
	 */
	private void init_view(String json) {
		productAllLists = new Gson().fromJson(json,
				new TypeToken<List<ProductList>>() {
				}.getType());

		// A null or empty response shows an empty list on a new adapter (so a later load-more
		// adds to the rows shown) and the no-content toast.
		if (productAllLists == null || productAllLists.size() < 1) {
			if (productAllLists == null)
				productAllLists = new ArrayList<ProductList>();
			offListAdapter = new Home_OffListAdapter(this, productAllLists, tablename);
			offerListview.setAdapter(offListAdapter);
			showToast(this, getString(R.string.NoContent));
		} else {
			offListAdapter = new Home_OffListAdapter(this, productAllLists, tablename);
			offerListview.setAdapter(offListAdapter);

		}
	}

	private void initView() {
		// Android requires requestWindowFeature to be called before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_offer_detail);
		// Fills the @ViewInject fields and binds their click methods by name. It needs the content
		// view set first.
		FinalActivity.initInjectedView(this);
		title.setText(name);
		title_setting.setBackgroundResource(R.drawable.purchase_top_right);
		title_setting.setText(null);
		title_setting.setVisibility(View.VISIBLE);
		offerListview = (RefreshMoreListview) findViewById(R.id.offer_detail_listview);
		offerListview.setPullLoadEnable(true);
		offerListview.setRefreshTime(MyTime.getTime());
		offerListview.setPullRefreshEnable(true);
		offerListview.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				isLoadMore = false;
				pageindex = 1;
				get_datas();
				offerListview.stopLoadMore();
				offerListview.stopRefresh();
				offerListview.setRefreshTime(MyTime.getTime());
			}

			@Override
			public void onLoadMore() {
				// Makes the response listener call updata_view instead of init_view.
				isLoadMore = true;
				// The page number is raised before the request goes out. updata_view rolls it back
				// when that page comes back empty, the error listener when the request fails.
				pageindex++;
				get_datas();
			}
		});
		offerListview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is skipped, and row n opens productAllLists entry n - 1.
				if (position > 0) {
					// The detail screen opens only when a network is connected and
					// BaseApplication.user_id is set. Otherwise a toast explains why.
					if (!SystemHelper.isConnected(Home_OfferListActivity.this)) {
						Toast.makeText(Home_OfferListActivity.this,
								R.string._net_error, Toast.LENGTH_SHORT).show();
					} else if (BaseApplication.user_id == null) {
						Toast.makeText(Home_OfferListActivity.this, getString(R.string.pleaseLogin), Toast.LENGTH_SHORT)
								.show();
					} else {
						Intent intent = new Intent(Home_OfferListActivity.this,
								Home_OfferDetailActivity.class);
						intent.putExtra("id", productAllLists.get(position - 1)
								.getId());
						intent.putExtra("TableName",
								productAllLists.get(position - 1).getTablename());
						intent.putExtra("Type", "offerlist");
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * Sizes the tab underline from the display width. On a 1080-pixel-wide screen it is 360 px
	 * wide, and the three tabs use left margins 0, 360 and 720.
	 */
	private void initTabLine() {
		Display display = this.getWindow().getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		underLineWidth = outMetrics.widthPixels / 3;
		ViewGroup.LayoutParams lp = underLine.getLayoutParams();
		lp.width = underLineWidth;
		underLine.setLayoutParams(lp);
	}

	/**
	 * Handles search, back and the top-right button, all bound by view injection.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nearPushchase_layout_search:
			if (!SystemHelper.isConnected(this)) {
				showToast(Home_OfferListActivity.this, getString(R.string._net_error));
			} else {
				// Search is overwritten before the empty check, so an empty entry sends no request
				// now but leaves kw empty for later reloads.
				Search = et_search.getText().toString().trim();
				System.out.println("search:" + Search);
				if (Search == null || Search.equals("")) {
					showToast(Home_OfferListActivity.this, getString(R.string.EtContent));
				} else {
					Search = URLEncoder.encode(Search);
					isLoadMore = false;
					pageindex = 1;
					get_datas();
				}

			}
			break;
		case R.id.common_iv_logo:
			Home_OfferListActivity.this.finish();
			break;
		case R.id.common_righttv:
			Intent intent = new Intent(this, Home_OffListKindsActivity.class);
			intent.putExtra("sid", id_2);
			// Opens the kinds screen for the starting category. Its result comes back through
			// onActivityResult.
			startActivityForResult(intent, 985);
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the province and city tree, then opens the city dialog. The result is kept in
	 * provices, so later location taps build the dialog directly.
	 */
	private void get_area() {
		String url = "http://www.pricelist.example/n_app/app/getbaojia.aspx?type=area";
		StringRequest stringRequest = new StringRequest(url,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						provices = new Gson().fromJson(response,
								new TypeToken<List<GoodsProvince>>() {
								}.getType());
						// An empty body parses to null; the dialog needs a list.
						if (provices == null)
							provices = new ArrayList<GoodsProvince>();
						MyLog.logResponse("地区：" + response);

						cityDialog = new SelectCityDialog(
								Home_OfferListActivity.this,
								new SelectCityListener() {

									@Override
									public void onItemClick(int p, int c, int d) {
									}

									@Override
									public void onItemClick(int p, int c) {
										allLocation.setText(provices.get(p)
												.getList().get(c).getName());
										loc = URLEncoder
												.encode(allLocation.getText()
														.toString());
										isLoadMore = false;
										pageindex = 1;
										get_datas();
									}
								}, provices);
						cityDialog.show();
					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		application.addToRequestQueue(stringRequest, TAG);
	}

	public void clickTopRadioBtn(View v) {
		// The cast requires the underline's parent to be a LinearLayout. The left margin chosen
		// below puts the underline under the tapped tab.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) underLine
				.getLayoutParams();
		switch (v.getId()) {
		case R.id.offer_detail_all_location:// 全部
			lp.leftMargin = 0;
			// If the area request failed or returned no provinces, provices stays empty and each
			// tap requests it again.
			if (provices.isEmpty()) {
				get_area();
			} else {
				cityDialog = new SelectCityDialog(this,
						new SelectCityListener() {

							@Override
							public void onItemClick(int p, int c, int d) {
							}

							@Override
							public void onItemClick(int p, int c) {
								allLocation.setText(provices.get(p).getList()
										.get(c).getName());
								loc = URLEncoder.encode(allLocation.getText()
										.toString());
								isLoadMore = false;
								pageindex = 1;
								get_datas();
							}
						}, provices);
				cityDialog.show();
			}
			break;
		case R.id.offer_detail_date:// 全部时间
			lp.leftMargin = underLineWidth;

			// Passes 0 for both popup sizes. The choice comes back through handler2.
			TuanListWindow_hx listWindow_hx = new TuanListWindow_hx(this,
					SetWindowList(), handler2, 0, 0);
			listWindow_hx.showAtLocation(RecyclerView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;
		case R.id.offer_detail_default_sort:// 默认排序
			lp.leftMargin = underLineWidth * 2;
			// The first tap switches to price sorting with the down icon, and the next tap goes
			// back to time sorting with the up icon.
			if (sortByDesc) {
				sortByDesc = false;
				drawable = getResources().getDrawable(
						R.drawable.kind_list_top_up_ico);
			} else {
				sortByDesc = true;
				drawable = getResources().getDrawable(
						R.drawable.kind_list_top_down_ico);
			}
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			defaultSort.setCompoundDrawables(null, null, drawable, null);
			if (sortByDesc) {
				isLoadMore = false;
				pageindex = 1;
				ody = "price";
				get_datas();
				defaultSort.setText(R.string.Price_ranking);
			} else {
				isLoadMore = false;
				pageindex = 1;
				ody = "time";
				get_datas();
				defaultSort.setText(R.string.Default_sort);
			}

			break;
		}
		underLine.setLayoutParams(lp);
	}

	/**
	 * Builds the five fixed day-range options. Each id goes into lday unchanged: "1", "7", "15"
	 * and "30" are day counts, and the last option sends "time".
	 */
	private List<Map<String, String>> SetWindowList() {
		List<Map<String, String>> mlist = new ArrayList<Map<String, String>>();
		Map<String, String> map;
		for (int i = 0; i < 5; i++) {
			switch (i) {
			case 0:
				map = new HashMap<String, String>();
				map.put("id", "1");
				map.put("name", getString(R.string.one_day));
				mlist.add(map);
				break;
			case 1:
				map = new HashMap<String, String>();
				map.put("id", "7");
				map.put("name", getString(R.string.Seven_day));
				mlist.add(map);
				break;
			case 2:
				map = new HashMap<String, String>();
				map.put("id", "15");
				map.put("name", getString(R.string.Fifteen_day));
				mlist.add(map);
				break;
			case 3:
				map = new HashMap<String, String>();
				map.put("id", "30");
				map.put("name", getString(R.string.Thirty_day));
				mlist.add(map);
				break;
			case 4:
				map = new HashMap<String, String>();
				map.put("id", "time");
				map.put("name", getString(R.string.Unlimited));
				mlist.add(map);
				break;
			}
		}
		return mlist;

	}
}
