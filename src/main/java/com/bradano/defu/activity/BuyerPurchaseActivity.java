/*
 * Shows the buyer's purchase categories as an expandable list. loadGroupData fetches the category
 * list, then starts one loadChildData request for each category pid. Each child reply stores its
 * items in childMap under that pid. The adapter is built and attached only once childMap holds as
 * many entries as groupList. The adapter's delete listener reruns loadGroupData, which clears both
 * collections and repeats the whole chain.
 */
package com.bradano.defu.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bradano.defu.R;
import com.bradano.defu.adapter.MyPurchaseAdapter;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.MyPurchaseChild;
import com.bradano.defu.bean.MyPurchaseGroup;
import com.bradano.defu.helper.GsonHelper;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.util.AbToastUtil;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * ClassName:BuyerPurchaseActivity
 * 功能：采购大类、采购清单的界面
 */

public class BuyerPurchaseActivity extends BaseActivtiy {
	@ViewInject(click = "onClick", id = R.id.title_back)
	private LinearLayout back;
	@ViewInject(id = R.id.title_text)
	private TextView title;
	@ViewInject(id = R.id.title_setting)
	private TextView setting;
	@ViewInject(id = R.id.buyer_purchase_expandableListView)
	private ExpandableListView expListview;
	private LoadingDialog loadingDialog;
	private BaseApplication application;
	private ArrayList<MyPurchaseGroup> groupList = new ArrayList<MyPurchaseGroup>();//分组名称
	private ArrayList<ArrayList<MyPurchaseChild>> childList = new ArrayList<ArrayList<MyPurchaseChild>>();//分组对应的详细信息
	/**
	 * Keyed by group pid; its size compared with groupList's is what tells the child callbacks
	 * that every group has loaded.
	 */
	private HashMap<String,ArrayList<MyPurchaseChild>> childMap = new HashMap<String,ArrayList<MyPurchaseChild>>();
	private MyPurchaseAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		loadGroupData();
	}

	private void initView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_buyer_purchase);
		FinalActivity.initInjectedView(this);
		application = (BaseApplication) getApplicationContext();
		title.setText(getResources().getString(R.string.my_purchase));
		setting.setVisibility(View.GONE);
		// Removes the default expand arrow from group rows.
		expListview.setGroupIndicator(null);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		}
	}

	/** 请求网络数据-获取采购大类列表 */
	private void loadGroupData() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setText(getString(R.string.loading));
		loadingDialog.show();
		String url = "http://www.mall.example/n_app/app/GetMember.aspx?userid=" + BaseApplication.user_id
				+ "&type=caigou_class";
		MyLog.logResponse(url);
		final StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					public void onResponse(String data) {
						MyLog.logResponse(data);
						// Closes the dialog when the group reply arrives, before the child
						// replies; the child callback dismisses it again once the list is built.
						loadingDialog.dismiss();
						if (data != null) {
							// Clearing before refilling lets a reload after a delete start empty
							// instead of appending duplicates or mixing in old children.
							groupList.clear();
							childMap.clear();
							// Expects a top-level object with a "menu" array; the group list is
							// parsed from that array's text.
							JsonArray jsonArray = new JsonParser().parse(data).getAsJsonObject().get("menu").getAsJsonArray();
							List<MyPurchaseGroup> groups = GsonHelper.getInstance().getMyPurchaseGroup(jsonArray.toString());
							// A null parse leaves groupList empty and starts no child requests, so
							// no adapter is built.
							if (groups != null) {
								groupList.addAll(groups);
								for (int i = 0; i < groups.size(); i++) {
									// The requests run concurrently and their replies may arrive
									// in any order, which is why completion is counted through
									// childMap rather than a sequence.
									loadChildData(groups.get(i).getPid());
								}
							}
							// On a reload the old adapter still exists, so it is told to redraw
							// from the cleared lists until the new child data arrives.
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError arg0) {
						loadingDialog.dismiss();
						AbToastUtil.showToast(BaseApplication.getInstance(),
								R.string._net_error);
					}
				});

		// Tagging with the activity lets requests be cancelled by this object.
		stringRequest.setTag(this);
		BaseApplication.getInstance().addToRequestQueue(stringRequest);
	}

	private void loadChildData(final String pid) {
		String url = "http://www.mall.example/n_app/app/GetMember.aspx?userId=" + BaseApplication.user_id
				+ "&type=caigou_list&pid=" + pid;
		MyLog.logUrl("采购Chlid:" + url);
		final StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					public void onResponse(String data) {
						MyLog.logResponse(data);
						if (data != null) {
							JsonArray jsonArray = new JsonParser().parse(data).getAsJsonObject().get("menu").getAsJsonArray();
							JsonObject jsonObject = null;
							List<MyPurchaseChild> childLs = new ArrayList<MyPurchaseChild>();
							// Only the last element of "menu" survives the loop, and its
							// "menulist" becomes the children. For example, with three entries the
							// third one's menulist is used.
							for (int i = 0; i < jsonArray.size(); i++) {
								jsonObject = jsonArray.get(i).getAsJsonObject();
							}
							String pcd = jsonObject.toString();
							JsonArray jsonArrays = jsonObject.getAsJsonArray("menulist");
							childLs = GsonHelper.getInstance().getMyPurchaseChild(jsonArrays.toString());
							if (childLs != null) {
								childMap.remove(pid);
								childMap.put(pid, (ArrayList<MyPurchaseChild>) childLs);
								// 所有分组的子项都加载完后再显示列表
								if (childMap.size() == groupList.size()) {
									loadingDialog.dismiss();
									// A new adapter is built each time the map fills, so a reload
									// after a delete replaces the old one with fresh lists.
									adapter = new MyPurchaseAdapter(groupList,childMap, BuyerPurchaseActivity.this,application);
									expListview.setOnChildClickListener(adapter);
									expListview.setAdapter(adapter);
									if (adapter != null) {
										adapter.setDeleteListener(new MyPurchaseAdapter.DeleteListener() {

											@Override
											public void success() {
												loadGroupData();
											}
										});
									}
								}
							}
						}
					}
				}, new Response.ErrorListener() {
					// A failed child request is ignored, which leaves childMap smaller than
					// groupList, so the list is not built.
					public void onErrorResponse(VolleyError arg0) {

					}
				});

		stringRequest.setTag(this);
		BaseApplication.getInstance().addToRequestQueue(stringRequest);
	}
}
