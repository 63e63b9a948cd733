/*
 * Lists the seller's stock items for one category (sortid from the intent's "id" extra, or empty),
 * twelve per page, with an optional keyword filter, and lets each row be edited or deleted.
 * onCreate builds the views, then starts two independent requests: one fills linkManList with
 * contacts, and loadData fetches the first page. Paging is driven by pageindex and isLoadMore:
 * onLoadMore sets both before calling loadData, and every loadData callback clears isLoadMore.
 * After a delete, an update or a "batch_product_operate_ok" EventBus event, the list is reloaded
 * from page 1. The adapter shares productList and linkManList by reference.
 */
package com.bradano.defu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bradano.defu.R;
import com.bradano.defu.adapter.SellerProductManagementAdapter;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.Lianxianren;
import com.bradano.defu.bean.SellerProductManagement;
import com.bradano.defu.helper.ContactUtil;
import com.bradano.defu.helper.GsonHelper;
import com.bradano.defu.util.AbToastUtil;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.util.StringRequestUtil;
import com.bradano.defu.widget.LoadingDialog;
import com.bradano.defu.widget.RefreshMoreListview;
import com.bradano.defu.widget.SilderListView;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：卖供 - 管理库存 - 库存管理 页面
 */
public class SellerProductManagementActivity extends BaseActivtiy implements AdapterView.OnItemClickListener,
		SellerProductManagementAdapter.ProductUpdataListener, RefreshMoreListview.IXListViewListener {

	@ViewInject(id = R.id.seller_product_management_listview)
	private SilderListView productListView;
	/**
	 * Rebuilt in loadData after each successful non-empty page; it is always handed the same
	 * productList and linkManList objects.
	 */
	public SellerProductManagementAdapter productAdapter;
	/**
	 * Holds every page loaded so far; a fresh load clears it and a load-more appends to it.
	 */
	public ArrayList<SellerProductManagement> productList = new ArrayList<SellerProductManagement>();

	@ViewInject(id = R.id.product_tip)
	private TextView tip;

	@ViewInject(id = R.id.seller_management_et_search)
	private EditText et_search;
	@ViewInject(id = R.id.seller_product_management_content)
	private TextView content;
	@ViewInject(id = R.id.seller_management_layout_search, click = "onClick")
	private RelativeLayout layout_search;
	@ViewInject(id = R.id.title_back, click = "onClick")
	private LinearLayout back;
	@ViewInject(id = R.id.title_batch_work, click = "onClick")
	private TextView batchWork;

	private LoadingDialog loadingDialog;
	/**
	 * Category filter sent with every list, delete and update request; stays empty when the intent
	 * has no "id" extra.
	 */
	private String sortid = "";
	/**
	 * Holds the URL-encoded search text, so it can be appended straight into the query string and
	 * forwarded as is to the batch screen.
	 */
	private String keyWord = "";

	private StringRequestUtil stringRequestUtil;

	/**
	 * 1-based page number; a failed or empty load-more steps it back, so the next pull asks for
	 * the same page again.
	 */
	private int pageindex = 1;
	/**
	 * True only between onLoadMore and the end of the loadData callback it triggered; it picks
	 * append-versus-replace and whether pageindex is rolled back.
	 */
	private boolean isLoadMore = false;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		loadSpinnerData();
		loadData();
	}

	private void initView() {
		// Must run before setContentView, because Android rejects window features once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_seller_product_management);
		// Binds the @ViewInject fields and routes their click attributes to onClick, so it must
		// follow setContentView and precede any use of those fields.
		FinalActivity.initInjectedView(this);
		// Paired with the unregister in onDestroy; while registered, onEvent(String) receives
		// posted strings.
		EventBus.getDefault().register(this);
		stringRequestUtil = new StringRequestUtil(this);
		productAdapter = new SellerProductManagementAdapter(productList, SellerProductManagementActivity.this, linkManList);
		productAdapter.setUpdataListener(this);
		productListView.setAdapter(productAdapter);
		productListView.setOnItemClickListener(this);
		if (getIntent().getStringExtra("id") != null) {
			sortid = getIntent().getStringExtra("id");
		}
		// Only pull-up paging is wired; onRefresh is therefore left empty.
		productListView.setPullRefreshEnable(false);
		productListView.setPullLoadEnable(true);
		productListView.setXListViewListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:// 返回
			finish();
			break;
		case R.id.seller_management_layout_search:// 搜索
			keyWord = et_search.getText().toString().trim();
			// The text is encoded before the empty check. The toast shows only when the trimmed
			// input is blank; otherwise the list reloads from page 1 with the new key.
			keyWord = URLEncoder.encode(keyWord);
			if (TextUtils.isEmpty(keyWord)) {
				showToast(this, getString(R.string.EtContent));
			} else {
				loadData();
			}
			break;
		case R.id.title_batch_work:
			// The batch screen is opened only once at least one product is loaded, and it gets the
			// same category and encoded search key as this list.
			if (productList.size() == 0) {
				AbToastUtil.showToast(this, R.string.No_Any_message);
				return;
			}
			Intent intent = new Intent(this, SellerProductBatchManage.class);
			intent.putExtra("sortid", this.sortid);
			intent.putExtra("search", this.keyWord);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 功能描述：获取卖供供类 库存商品数据
	 */
	private void loadData() {
		// Any call not triggered by onLoadMore restarts at page 1, e.g. a search or a reload after
		// delete.
		if (!isLoadMore) {
			pageindex = 1;
		}
		// A new dialog is created per call; delete and updata reuse whichever one this method
		// created last.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setText(getString(R.string.loading));
		loadingDialog.show();
		String url = "http://www.trade-app.example/n_app/app/GetMaiRelease.aspx?type=cx&userId=" + BaseApplication.user_id + "&sortid=" + sortid
				+ "&key=" + keyWord + "&pageindex=" + pageindex + "&pagesize=12";
		MyLog.logUrl(url);
		new StringRequestUtil(this).loadData(url).setCallBackListener(new StringRequestUtil.DataBackListener() {

			@Override
			public void success(String data) {
				MyLog.logResponse(data);
				loadingDialog.dismiss();
				// A body of two characters or fewer is treated as "no more data" and rolls back
				// the page number.
				if (data != null && data.length() > 2) {
					JsonObject jsonObject = new JsonParser().parse(data).getAsJsonObject();
					JsonArray jsonArray = jsonObject.getAsJsonArray("list");
					// The response object must carry a "list" array and a "content" field;
					// get(...).toString() writes the JSON form of "content" to the header text.
					content.setText(jsonObject.get("content").toString());
					List<SellerProductManagement> list = GsonHelper.getInstance().getSellerProducts(jsonArray.toString());
					if (list == null || list.size() == 0) {

						// An empty page means different things: during load-more it only ends
						// paging (page 2 empty → pageindex back to 1), while on a fresh load it
						// swaps the list for the empty-state tip.
						if (isLoadMore) {
							pageindex--;
							productListView.stopLoadMore();
							AbToastUtil.showToast(SellerProductManagementActivity.this, "无更多内容");
						} else {
							productListView.setVisibility(View.GONE);
							tip.setVisibility(View.VISIBLE);
						}

					} else {
						productListView.setVisibility(View.VISIBLE);
						tip.setVisibility(View.GONE);
						if (!isLoadMore) {
							// Replaces the old rows only on a fresh load; during load-more, page
							// N's rows are appended after pages 1..N-1.
							productList.clear();
						}
						productList.addAll(list);
						productListView.stopLoadMore();

						productAdapter = new SellerProductManagementAdapter(productList, SellerProductManagementActivity.this, linkManList);
						productAdapter.setUpdataListener(SellerProductManagementActivity.this);
						productListView.setAdapter(productAdapter);
					}
				} else {
					pageindex--;
					productListView.stopLoadMore();
					AbToastUtil.showToast(SellerProductManagementActivity.this, "无更多内容");
				}
				// Reset on every success path so a later search or reload is not mistaken for
				// paging.
				isLoadMore = false;
			}

			@Override
			public void error(VolleyError error) {
				loadingDialog.dismiss();
				// A network failure during load-more undoes the increment from onLoadMore, so the
				// same page is retried next time.
				if (isLoadMore) {
					pageindex--;
					productListView.stopLoadMore();
				}
				isLoadMore = false;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (productList != null && productList.size() > 0) {
			for (int i = 0; i < productList.size(); i++) {
				@SuppressWarnings("unused")
				View childAt = productListView.getChildAt(i);
			}
		}
	}

	/**
	 * 功能描述：删除商品
	 */
	@Override
	public void delete(int position) {
		// Reuses the dialog created by the most recent loadData, which onCreate has already
		// called.
		loadingDialog.setText(getString(R.string.later_));
		loadingDialog.show();
		String url = "http://www.trade-app.example/n_app/app/GetMaiRelease.aspx?type=dgsc&userId=" + BaseApplication.user_id + "&sortid=" + sortid;
		Map<String, String> map = new HashMap<String, String>();
		// Sends only the server id of the tapped row; the position must still index productList as
		// the adapter saw it.
		map.put("id", productList.get(position).getId());
		new StringRequestUtil(this).upLoadData(url, map).setCallBackListener(new StringRequestUtil.DataBackListener() {

			@Override
			public void success(String data) {
				loadingDialog.dismiss();
				if (data != null) {
					try {
						String status = new JSONObject(data).getString("status");
						String info = new JSONObject(data).getString("info");
						// Status "1" means success and triggers a reload from page 1 so the
						// deleted row disappears; in both cases the server's "info" text is shown.
						// Malformed JSON is only logged and shows nothing.
						if (status.equals("1")) {
							loadData();
							AbToastUtil.showToast(SellerProductManagementActivity.this, info);
						} else {
							AbToastUtil.showToast(SellerProductManagementActivity.this, info);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void error(VolleyError error) {
				loadingDialog.dismiss();
			}
		});
	}

	/**
	 * 功能描述：更新商品
	 */
	@Override
	public void updata(int position, String quantity, String price, String linkMan) {
		loadingDialog.setText(getString(R.string.later_));
		loadingDialog.show();
		
		String url = ContactUtil.getUpdataSingleProductUrl();
		MyLog.logUrl(url);
		Map<String, String> map = new HashMap<String, String>();
		// The row's own id and linkManId are taken from productList, while quantity, price and
		// contact name come from the adapter's edit.
		map.put("id", productList.get(position).getId());
		map.put("quantity", quantity);
		map.put("unitPrice", price);
		map.put("linkMan", linkMan);
		map.put("linkManId", productList.get(position).getLinkManId());
		map.put("sortid", sortid);
		new StringRequestUtil(this).upLoadData(url, map).setCallBackListener(new StringRequestUtil.DataBackListener() {

			@Override
			public void success(String data) {
				loadingDialog.dismiss();
				MyLog.logUrl(data);
				if (data != null) {
					try {
						String status = new JSONObject(data).getString("status");
						String info = new JSONObject(data).getString("info");
						// Same reply handling as delete: status "1" reloads page 1, and "info" is
						// toasted either way.
						if (status.equals("1")) {
							loadData();
							AbToastUtil.showToast(SellerProductManagementActivity.this, info);
						} else {
							AbToastUtil.showToast(SellerProductManagementActivity.this, info);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void error(VolleyError error) {
				loadingDialog.dismiss();
			}
		});
	}

	/**
	 * 接收 EventBus的事件
	 */
	public void onEvent(String key) {
		if (key != null && key.equals("batch_product_operate_ok")) {
			loadData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops Volley requests tagged with this activity so their callbacks don't touch views
		// after teardown.
		BaseApplication.getInstance().cancelPendingRequests(this);
		EventBus.getDefault().unregister(this);
	}

	// 联系人
	private List<Map<String, String>> linkManList = new ArrayList<Map<String, String>>();
	private List<String> linkManName = new ArrayList<String>();

	/**
	 * Returns the same list object the adapter holds, so callers see contacts added later by
	 * parserJson.
	 */
	public List<Map<String, String>> getLinkManList() {
		return linkManList;
	}

	public void setLinkManList(List<Map<String, String>> linkManList) {
		this.linkManList = linkManList;
	}

	/**
	 * 功能描述：获取所有联系人
	 */
	private void loadSpinnerData() {
		// Runs once from onCreate; a failed request leaves linkManList empty with no message.
		stringRequestUtil.loadData(ContactUtil.getReleaseSpinnerDataUrl()).setCallBackListener(new StringRequestUtil.DataBackListener() {

			@Override
			public void success(String string) {
				parserJson(string);
			}

			@Override
			public void error(VolleyError error) {

			}
		});
	}

	protected void parserJson(String string) {
		// Expects a top-level array whose first object holds a "lianxiren" array; each contact
		// becomes a map with "name" (true name) and "id", appended in server order.
		JsonArray asJsonArray = new JsonParser().parse(string).getAsJsonArray();
		MyLog.logResponse(string);
		List<Lianxianren> list = GsonHelper.getInstance().getLianxirewn(asJsonArray.get(0).getAsJsonObject().get("lianxiren").getAsJsonArray().toString());
		// Appends to the shared list rather than replacing it, so the adapter built earlier sees
		// the contacts without being reset.
		if (list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", list.get(i).getTrueName());
				map.put("id", list.get(i).getId());
				linkManList.add(map);
			}
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Example: from page 3, this requests page 4 as an append; if that page comes back empty,
		// loadData sets pageindex back to 3.
		pageindex++;
		isLoadMore = true;
		loadData();
	}
}
