/*
 * Lists search results as either companies or news articles, ten per page, with load-more paging.
 * onCreate reads the "search" and "Type" extras and encodes the keyword, and init sends the first
 * page through SearchCompany when Type is "company" or through SearchNews otherwise. While isFirst
 * is true, a response goes to the matching init_* method, which creates the adapter. After that it
 * goes to the updata_* method, which appends to the data list and refreshes the adapter.
 * onLoadMore raises pager and clears isFirst before asking again, and item clicks open the detail
 * screen for the entry at the clicked row.
 */
package com.bradano.defu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.adapter.Home_NewsListAdapter;
import com.bradano.defu.adapter.Home_SearchResult_CompanyListAapter;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.GoldSupplierRequestBean;
import com.bradano.defu.bean.NewsListRequestBean;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.widget.RefreshMoreListview;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class Home_SearchRusultListActivity extends BaseActivtiy implements
		RefreshMoreListview.IXListViewListener {
	private String TAG = "SearchList";
	@ViewInject(click = "onclick", id = R.id.common_iv_logo)
	private LinearLayout back;
	@ViewInject(id = R.id.common_stv_title)
	private TextView Title;
	@ViewInject(id = R.id.common_righttv)
	private TextView rightTitle;
	@ViewInject(id = R.id.serarchResult_listview)
	private RefreshMoreListview product_list;
	/**
	 * Type selects both the endpoint and the adapter: "company" means companies, and any other
	 * value, including null, means news.
	 */
	private String id = "", name = "", Type = "";
	/**
	 * Holds the URL-encoded keyword after onCreate, ready to be appended straight to either query
	 * string.
	 */
	private String search = "";
	/**
	 * One-based page index, 10 items per page. Load-more raises it before the request, and an
	 * empty or failed page lowers it again. Example: after two load-mores pager is 3; if page 3
	 * is empty it drops to 2, so the next load-more asks for page 3 again.
	 */
	private int pager = 1;
	private BaseApplication application;
	private Dialog dialog;
	private List<GoldSupplierRequestBean.tuijian> companyDatas = new ArrayList<GoldSupplierRequestBean.tuijian>();
	private List<NewsListRequestBean.NewsList> newsDatas = new ArrayList<NewsListRequestBean.NewsList>();
	private Home_SearchResult_CompanyListAapter companyListAapter;
	private Home_NewsListAdapter newsListadapter;
	/**
	 * True until the first load-more. It decides whether a response creates or updates the
	 * adapter, and whether a failure rolls pager back.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_serarch_result);
		application = (BaseApplication) getApplicationContext();
		search = getIntent().getStringExtra("search");
		// Encoded once here so that both search methods can append it unchanged on every page
		// request.
		search = URLEncoder.encode(search);
		Type = getIntent().getStringExtra("Type");
		init();
	}

	private void init() {
		init_title();
		if (Type != null && Type.equals("company")) {
			SearchCompany(search);
		} else {
			SearchNews(search);
		}
		// Only load-more is enabled, which is why onRefresh has no body.
		product_list.setPullLoadEnable(true);
		product_list.setPullRefreshEnable(false);
		product_list.setXListViewListener(this);
		product_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// Position 0 is skipped and the rest map one lower, e.g. tapping position 4 opens
				// companyDatas.get(3) or newsDatas.get(3).
				if (position > 0) {
					if (Type != null && Type.equals("company")) {
						if (companyDatas != null) {
							Intent intent = new Intent(
									Home_SearchRusultListActivity.this,
									Home_GoldSupplier_detail_Activity.class);
							intent.putExtra("id", companyDatas.get(position - 1)
									.getId());
							startActivity(intent);
						}

					} else {
						if (newsDatas != null) {
							Intent intent = new Intent(
									Home_SearchRusultListActivity.this,
									Home_DetailNewsActivity.class);
							intent.putExtra("id", newsDatas.get(position - 1)
									.getId());
							intent.putExtra("title", newsDatas.get(position - 1)
									.getTitle());
							startActivity(intent);
						}

					}
				}

			}
		});

	}

	private void SearchNews(String search) {
		dialog = loadingDialog(this, getString(R.string.loading));
		dialog.show();
		// pagesize 10 matches the ten items per page that pager counts in.
		String Url = "http://www.portal.example/n_app/app/GetNews.aspx?type=list&kw=" + search
				+ "&pageindex=" + pager + "&pagesize=10";
		MyLog.logUrl(Url);
		StringRequest stringRequest = new StringRequest(Url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						MyLog.logResponse(response);
						// An empty body changes nothing except closing the loading dialog.
						if (response != null && response.length() > 0) {
							if (isFirst) {
								init_NewsView(response);
							} else {
								updata_NewsView(response);
							}
						}
						dialog.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showToast(Home_SearchRusultListActivity.this,
								getString(R.string._net_error));
						MyLog.logError("" + error);
						// Only a failed load-more rolls pager back and stops the footer; a failed
						// first page leaves pager at 1.
						if (!isFirst) {
							pager--;
							product_list.stopLoadMore();
						}
						dialog.dismiss();
					}
				});
		application.addToRequestQueue(stringRequest, TAG);
	}

	private void updata_NewsView(String response) {
		// Parses the "list" array of a later page. A non-empty page is appended to newsDatas, and
		// the adapter gets the whole combined list. An empty page lowers pager and shows the
		// no-content toast.
		List<NewsListRequestBean.NewsList> Datas = new ArrayList<NewsListRequestBean.NewsList>();
		try {
			JsonObject jsonObject = new JsonParser().parse(response)
					.getAsJsonObject();
			JsonArray array = jsonObject.get("list").getAsJsonArray();
			String json = array.toString();
			Datas = new Gson()
					.fromJson(
							json,
							new TypeToken<List<NewsListRequestBean.NewsList>>() {
							}.getType());
			if (Datas != null && Datas.size() > 0) {
				newsDatas.addAll(Datas);
				newsListadapter.updateListView(newsDatas);
			} else {
				pager--;
				Toast.makeText(Home_SearchRusultListActivity.this,
						R.string.NoContent, Toast.LENGTH_SHORT).show();
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		// Runs even after a parse error, so the footer always leaves its loading state.
		product_list.stopLoadMore();
	}

	/**
	 * Replaces newsDatas with the first page. The adapter is created and attached only when that
	 * page has items; otherwise just the no-content toast appears.
	 */
	private void init_NewsView(String response) {
		try {
			JsonObject jsonObject = new JsonParser().parse(response)
					.getAsJsonObject();
			JsonArray array = jsonObject.get("list").getAsJsonArray();
			String json = array.toString();
			newsDatas = new Gson().fromJson(json,
					new TypeToken<List<NewsListRequestBean.NewsList>>() {
					}.getType());
			if (newsDatas != null && newsDatas.size() > 0) {
				newsListadapter = new Home_NewsListAdapter(this, newsDatas);
				product_list.setAdapter(newsListadapter);
			} else {
				Toast.makeText(Home_SearchRusultListActivity.this,
						R.string.NoContent, Toast.LENGTH_SHORT).show();
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same flow as SearchNews but against the supplier endpoint, whose response is parsed as a
	 * bare JSON array rather than an object with a "list" member.
	 */
	private void SearchCompany(String search) {
		dialog = loadingDialog(this, getString(R.string.loading));
		dialog.show();
		String Url = "http://www.portal.example/n_app/app/Getgongys.aspx?type=view&kw=" + search
				+ "&pageindex=" + pager + "&pagesize=10";
		MyLog.logUrl(Url);
		StringRequest stringRequest = new StringRequest(Url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						MyLog.logResponse(response);
						if (response != null && response.length() > 0) {
							if (isFirst) {
								init_CompanyView(response);
							} else {
								updata_CompanyView(response);
							}
						}
						dialog.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showToast(Home_SearchRusultListActivity.this,
								getString(R.string._net_error));
						MyLog.logError("" + error);
						if (!isFirst) {
							pager--;
							product_list.stopLoadMore();
						}
						dialog.dismiss();
					}
				});
		application.addToRequestQueue(stringRequest, TAG);
	}

	private void updata_CompanyView(String response) {
		List<GoldSupplierRequestBean.tuijian> Datas = new ArrayList<GoldSupplierRequestBean.tuijian>();
		try {
			// The whole response is read as the array of suppliers, with no wrapping object,
			// unlike the news responses.
			Datas = new Gson().fromJson(response,
					new TypeToken<List<GoldSupplierRequestBean.tuijian>>() {
					}.getType());
			if (Datas != null && Datas.size() > 0) {
				companyDatas.addAll(Datas);
				companyListAapter.updateListView(companyDatas);
			} else {
				// Rolls back the page that onLoadMore raised, so the next load-more asks for the
				// same page again.
				pager--;
				Toast.makeText(Home_SearchRusultListActivity.this,
						R.string.NoContent, Toast.LENGTH_SHORT).show();
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		product_list.stopLoadMore();
	}

	private void init_CompanyView(String response) {
		try {
			// Replaces companyDatas with the first page; the adapter is created only when it is
			// non-empty.
			companyDatas = new Gson().fromJson(response,
					new TypeToken<List<GoldSupplierRequestBean.tuijian>>() {
					}.getType());
			if (companyDatas != null && companyDatas.size() > 0) {
				companyListAapter = new Home_SearchResult_CompanyListAapter(
						this, companyDatas);
				product_list.setAdapter(companyListAapter);
			} else {
				Toast.makeText(Home_SearchRusultListActivity.this,
						R.string.NoContent, Toast.LENGTH_SHORT).show();
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	private void init_title() {
		Title.setText(R.string.Search);
		rightTitle.setBackgroundResource(R.drawable.purchase_top_right);
		rightTitle.setText(null);
		// The right title is hidden on this screen, so its background and text settings have no
		// visible effect.
		rightTitle.setVisibility(View.GONE);
	}

	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.common_iv_logo:
			Home_SearchRusultListActivity.this.finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		pager++;
		isFirst = false;
		if (Type != null && Type.equals("company")) {
			SearchCompany(search);
		} else {
			SearchNews(search);
		}

	}
}
