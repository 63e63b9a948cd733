/*
 * Fetches one list of gold-logistics entries and shows them in a ListView, or shows a
 * no-more-content toast when the list is empty. onCreate obtains the application, and init sets
 * the title and fires the request. The Volley success callback passes the body to init_view, which
 * builds a fresh adapter each time. The loading dialog is shown before the request and closed in
 * both callbacks.
 */
package com.bradano.defu.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.adapter.Find_JinPaiListAdapter;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.Find_JinPaiBean;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.util.MyLog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 用于显示金牌物流的Activity
 */
public class Find_JinpaiActivity extends BaseActivtiy {
	@ViewInject(id = R.id.common_stv_title)
	private TextView Title;// title栏的TextView
	@ViewInject(click = "onclick", id = R.id.common_iv_logo)
	private LinearLayout back;// title栏的返回键
	@ViewInject(id = R.id.common_righttv)
	private TextView rightTitle;// title栏右边的图标
	@ViewInject(id = R.id.find_jinpai_list)
	private ListView listView;// ListView显示栏
	private Dialog dialog;// 进度条
	private BaseApplication application;// 用于管理volley
	private String TAG = "Find_Jinpai";// 金牌物流的TAG
	private List<Find_JinPaiBean> datas = new ArrayList<Find_JinPaiBean>();// 保存的数据类型为Find_JinPaiBean
	private Find_JinPaiListAdapter jinPaiListAdapter;// 配置列表的适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_jinpai);
		// The application object must be set before init, because init_datas queues the request
		// through it.
		application = (BaseApplication) getApplicationContext();
		init();
	}

	private void init() {
		init_title();
		init_datas();
	}

	/**
	 * 配置金牌信息数据
	 */
	private void init_datas() {
		dialog = loadingDialog(this, getString(R.string.loading));
		dialog.show();
		String Url = "http://www.tradehub.example/n_app/app/GetFaXian.aspx?type=jinpai";
		MyLog.logUrl(Url);
		StringRequest stringRequest = new StringRequest(Url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						MyLog.logResponse(arg0);
						// The dialog closes only after init_view returns, so it stays up while the
						// list is built.
						init_view(arg0);
						dialog.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						showToast(Find_JinpaiActivity.this,
								getString(R.string._net_error));
						dialog.dismiss();
					}
				});
		application.addToRequestQueue(stringRequest, TAG);
	}

	/**
	 * 展示金牌物流的数据显示框
	 * 
	 * @param arg0
	 *            要展示的数据
	 */
	private void init_view(String arg0) {
		// The whole body must be a JSON array of Find_JinPaiBean. The result replaces datas rather
		// than adding to it.
		datas = new Gson().fromJson(arg0,
				new TypeToken<List<Find_JinPaiBean>>() {
				}.getType());
		if (datas != null && datas.size() >= 1) {
			jinPaiListAdapter = new Find_JinPaiListAdapter(this, datas);
			listView.setAdapter(jinPaiListAdapter);
		} else {
			// Both a null result, as from an empty body, and an empty array end here.
			Toast.makeText(this, R.string.No_MoreContent, Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void init_title() {
		Title.setText(getString(R.string.find_jinpaiwuliu));
		rightTitle.setVisibility(View.GONE);
	}

	public void onclick(View view) {
		// Compares the view object with the injected back field rather than by id; back is the
		// only view in this class wired to this handler.
		if (view == back) {
			finish();
		}
	}
}
