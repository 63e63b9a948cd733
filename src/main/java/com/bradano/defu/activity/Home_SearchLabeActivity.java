/*
 * Shows the label categories that match a search keyword and lets the user follow one of them.
 * onCreate reads the "content" extra, and init calls get_datas, which sends a GET request through
 * the application's queue. The response goes to init_view, which parses the "list" array into
 * Categorys, turns it into SortModel rows with filledData, sorts them by pinyin and hands them to
 * the adapter. Tapping a row opens dialog, whose confirm button POSTs that label's id, name and
 * type. The click position indexes the sorted SourceDateList, while Categorys stays in server
 * order, so the type is looked up by id.
 */
package com.bradano.defu.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.adapter.Home_NewOfferSiderAdapter;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.DetailLabelingRequestBean;
import com.bradano.defu.bean.ResponseBean;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.widget.RefreshMoreListview;
import com.bradano.defu.widget.sidebar.CharacterParser;
import com.bradano.defu.widget.sidebar.PinyinComparator;
import com.bradano.defu.widget.sidebar.SideBar;
import com.bradano.defu.widget.sidebar.SortModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class Home_SearchLabeActivity extends BaseActivtiy {
	/**
	 * Tag passed with every request this screen adds to the application's request queue.
	 */
	private String TAG = "SearchLabeling";
	@ViewInject(click = "onclick", id = R.id.common_iv_logo)
	private LinearLayout back;
	@ViewInject(id = R.id.common_stv_title)
	private TextView Title;
	@ViewInject(id = R.id.common_righttv)
	private TextView rightTitle;
	private BaseApplication application;
	private RefreshMoreListview listView;
	private Dialog dialog;
	/* 标签显示相关 */
	private SideBar newoffer_sidebar;
	private Home_NewOfferSiderAdapter siderAdapter;
	private TextView sidebar_dialog;
	/**
	 * kindName and kindid are parallel arrays: index i of each comes from the same Categorys
	 * entry, and filledData reads both with one index, so they must have equal length.
	 */
	private String[] kindName;
	private String[] kindid;
	/**
	 * Rows shown in the list, in pinyin order after init_view; its indices generally differ from
	 * those of Categorys.
	 */
	private List<SortModel> SourceDateList = new ArrayList<SortModel>();
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	private String search;
	@ViewInject(id = R.id.search_result)
	private TextView search_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_searchlabeling);
		search = getIntent().getStringExtra("content");
		application = (BaseApplication) getApplicationContext();
		/* 实例化汉字转拼音类 */
		pinyinComparator = new PinyinComparator();
		characterParser = CharacterParser.getInstance();
		init();
	}

	private void init() {
		initTitle();
		newoffer_sidebar = (SideBar) findViewById(R.id.detailLaber_sidrbar);
		// The letter index is hidden, so the results show as a plain list.
		newoffer_sidebar.setVisibility(View.GONE);
		sidebar_dialog = (TextView) findViewById(R.id.detailLabe_dialog);
		listView = (RefreshMoreListview) findViewById(R.id.detailLabe_drawer_list);
		// Both pull gestures are off because the search loads a single result set with no paging
		// or refresh.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		get_datas(search);
	}

	private void get_datas(String keyword) {
		dialog = loadingDialog(this, getString(R.string.loading));
		dialog.show();
		// The keyword is URL-encoded so that spaces and non-ASCII characters, such as Chinese
		// label names, stay intact in the query string.
		String url = "http://www.portal.example/n_app/app/getguanzhu.aspx?type=search&kw=" + URLEncoder.encode(keyword);
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i("response", "response:" + response);
						init_view(response);
						dialog.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("response", "eroor:" + error);
						// On failure only the loading dialog closes; the list stays empty and the
						// search_result hint is not shown.
						dialog.dismiss();
					}
				});
		application.addToRequestQueue(stringRequest, TAG);
	}

	private void initTitle() {
		Title.setText(R.string.Search_Result);
		rightTitle.setBackgroundResource(R.drawable.purchase_top_right);
		// Clears the text so that only the background image of the right title shows.
		rightTitle.setText(null);

	}

	/**
	 * Categories in the order the server returned them; dialog reads the type from here when it
	 * builds the follow request.
	 */
	List<DetailLabelingRequestBean.Categorys> Categorys = new ArrayList<DetailLabelingRequestBean.Categorys>();

	/**
	 * Expects a JSON object whose "list" member is an array of category objects. A non-empty array
	 * fills and shows the sorted rows; an empty one shows the search_result hint instead.
	 */
	private void init_view(String response) {
		JsonObject jsonObject = new JsonParser().parse(response)
				.getAsJsonObject();
		JsonArray Jarray = jsonObject.get("list").getAsJsonArray();
		String json = Jarray.toString();
		Categorys = new Gson().fromJson(json,
				new TypeToken<List<DetailLabelingRequestBean.Categorys>>() {
				}.getType());
		if (!Categorys.isEmpty()) {
			kindName = new String[Categorys.size()];
			kindid = new String[Categorys.size()];
			for (int i = 0; i < Categorys.size(); i++) {
				kindName[i] = Categorys.get(i).getNodeName();
				kindid[i] = Categorys.get(i).getId();
			}
			Log.i("response", "categorys::" + kindName.length);
			/* 填充并显示标签 */
			SourceDateList = filledData(kindName, kindid);
			// Sorting reorders only SourceDateList; Categorys keeps server order, so after this
			// the same index can point to different labels in the two lists.
			Collections.sort(SourceDateList, pinyinComparator);
			// The first non-empty result creates the adapter; any later result reuses it through
			// updateListView.
			if (isfirst) {
				isfirst = false;
				siderAdapter = new Home_NewOfferSiderAdapter(
						Home_SearchLabeActivity.this, SourceDateList,
						application);
				listView.setAdapter(siderAdapter);
			} else {
				siderAdapter.updateListView(SourceDateList);
			}
			if (newoffer_sidebar != null) {
				newoffer_sidebar.setVisibility(View.GONE);
			}
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Row 0 is skipped, and every other position is shifted down by one to index
					// SourceDateList, e.g. position 3 opens dialog(2).
					if (position > 0) {
						dialog(position - 1);
					}

				}
			});
		} else {
			search_result.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("DefaultLocale")
	private List<SortModel> filledData(String[] names, String[] ids) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < names.length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(names[i]);
			sortModel.setId(ids[i]);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(names[i]);
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * Stays true until the first non-empty result has created siderAdapter.
	 */
	boolean isfirst = true;

	/**
	 * Click handler bound by the ViewInject click attribute on the back layout; it closes the
	 * screen.
	 */
	public void onclick(View view) {
		switch (view.getId()) {
		case R.id.common_iv_logo:
			finish();
			break;

		default:
			break;
		}

	}

	// 弹出对话框关注标签
	protected void dialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.Is_AddAttation));
		builder.setTitle(R.string.hint);
		builder.setPositiveButton(R.string.dialog_confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, int which) {
						dialog.dismiss();
						// The label's id, name and type go in the POST body built by getParams.
						String url = "http://www.portal.example/n_app/app/getguanzhu.aspx?type=add&userId="+BaseApplication.user_id;
						StringRequest stringRequest = new StringRequest(
								Request.Method.POST, url,
								new Response.Listener<String>() {

									@Override
									public void onResponse(String response) {
										Log.i("response", "response" + response);
										ResponseBean bean = new Gson()
												.fromJson(response,
														ResponseBean.class);
										// The server's info text is toasted whether or not the
										// status is "1"; a response that parses to null shows
										// nothing.
										if (bean != null
												&& bean.getStatus() != null
												&& bean.getStatus().equals("1")) {
											Toast.makeText(
													Home_SearchLabeActivity.this,
													bean.getInfo(),
													Toast.LENGTH_SHORT).show();
										} else if (bean != null) {
											Toast.makeText(
													Home_SearchLabeActivity.this,
													bean.getInfo(),
													Toast.LENGTH_SHORT).show();
										}
									}
								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(
											VolleyError error) {
										Log.i("response", "error" + error);
										// Network failures show the generic network error text
										// instead of a server message.
										Toast.makeText(
												Home_SearchLabeActivity.this,
												R.string._net_error,
												Toast.LENGTH_SHORT).show();
									}

								}) {
							@Override
							protected Map<String, String> getParams() {
								// getParams runs when the request builds its body, after queueing,
								// so it reads SourceDateList and Categorys as they are at send
								// time.
								Map<String, String> map = new HashMap<String, String>();
								try {
									map.put("pid", URLEncoder.encode(
											SourceDateList.get(position).getId(),
											"UTF-8"));
									map.put("name", URLEncoder.encode(
											SourceDateList.get(position)
													.getName(), "UTF-8"));
									// the list is sorted, so look up the category matching the clicked item
									String type = Categorys.get(position).getType();
									// Matches by id. If no id matches, type keeps the value from
									// Categorys at the same index, which is in unsorted order.
									// Example: if sorted row 0 came from Categorys index 2, the
									// loop finds that entry by id and uses its type.
									for (DetailLabelingRequestBean.Categorys category : Categorys) {
										if (category.getId() != null
												&& category.getId().equals(SourceDateList.get(position).getId())) {
											type = category.getType();
											break;
										}
									}
									map.put("types", URLEncoder.encode(
											type,
											"UTF-8"));

								} catch (UnsupportedEncodingException e) {
									// UTF-8 is a standard charset on every Java platform, so this
									// branch is not expected to run; if it did, the map would be
									// sent with whatever entries were already added.
									e.printStackTrace();
								}
								return map;
							}

						};
						application.addToRequestQueue(stringRequest, TAG);
					}
				});
		builder.setNegativeButton(R.string.dialog_cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}
}
