/*
 * Fetches the label groups from the server and shows them in a ViewPager, one inflated page per
 * group, with the group's node name as the page title. onCreate sets up the title bar and calls
 * get_datas. get_datas shows a loading dialog and queues a string request. Its success listener
 * passes the body to init_view and then dismisses the dialog; its error listener shows a toast and
 * dismisses. init_view hands both the page views and the parsed groups to
 * Home_DetailLabeling_PagerAdapter, with this activity as its pull listener.
 */
package com.bradano.defu.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.adapter.Home_DefuQuotationListPagerAdapter;
import com.bradano.defu.adapter.Home_DetailLabeling_PagerAdapter;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.DetailLabelingRequestBean;
import com.bradano.defu.helper.StringRequest;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 标签分类: 每组标签一页, 点击标签确认后关注
 */
public class Home_DetailLabelingActivity extends BaseActivtiy implements Home_DefuQuotationListPagerAdapter.PullListener {
	@ViewInject(id = R.id.common_iv_logo, click = "onclick")
	private LinearLayout back;
	@ViewInject(id = R.id.common_stv_title)
	private TextView Title;
	@ViewInject(id = R.id.common_righttv)
	private TextView rightTitle;
	@ViewInject(id = R.id.detaillabeling_viewpager)
	private ViewPager viewPager;

	private BaseApplication application;
	private Dialog dialog;
	/**
	 * Tag the request is queued under in the application's request queue.
	 */
	private String TAG = "DetailLabeling";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_detaillabeling);
		application = (BaseApplication) getApplicationContext();
		Title.setText(R.string.Label_class);
		rightTitle.setVisibility(View.GONE);
		get_datas();
	}

	private void get_datas() {
		dialog = loadingDialog(this, getString(R.string.loading));
		dialog.show();
		String url = "http://www.tradeapp.example/n_app/app/getguanzhu.aspx?type=kind";
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				init_view(response);
				dialog.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showToast(Home_DetailLabelingActivity.this, getString(R.string._net_error));
				dialog.dismiss();
			}
		});
		// Queuing is asynchronous, so both listeners run later, and the dialog stays up until one
		// of them dismisses it.
		application.addToRequestQueue(request, TAG);
	}

	private void init_view(String json) {
		List<DetailLabelingRequestBean> groups = new Gson().fromJson(json,
				new TypeToken<List<DetailLabelingRequestBean>>() {
				}.getType());
		List<View> views = new ArrayList<View>();
		// Pages are added in the same order as the groups, so page i and groups.get(i) describe
		// the same group for the pager adapter.
		for (DetailLabelingRequestBean group : groups) {
			View view = View.inflate(this, R.layout.view_detaillabeling_page, null);
			((TextView) view.findViewById(R.id.detaillabeling_page_title)).setText(group.getNodeName());
			views.add(view);
		}
		viewPager.setAdapter(new Home_DetailLabeling_PagerAdapter(this, views, this, groups, application));
	}

	/**
	 * Required by the adapter's listener interface; this screen does nothing when it is called.
	 */
	@Override
	public void PullDatasListener(int id) {
	}

	public void onclick(View view) {
		if (view.getId() == R.id.common_iv_logo) {
			finish();
		}
	}
}
