/*
 * Shows one news item whose id and title arrive as intent extras. The title is shown at once, and
 * init_data fetches the full item by id to fill in the title, time and content. Gson parses the
 * response body as a single NewsListRequestBean.NewsList, and an item without an id counts as no
 * content. The request is queued under TAG, and onDestroy cancels that tag so pending responses
 * are dropped after the screen closes.
 */
package com.bradano.defu.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.bradano.defu.R;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.NewsListRequestBean;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.util.MyLog;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 资讯详情：extras id、title
 */
public class Home_DetailNewsActivity extends BaseActivtiy {
	private String TAG = "Home_DetailNews";
	@ViewInject(id = R.id.common_iv_logo, click = "onclick")
	private LinearLayout back;
	@ViewInject(id = R.id.common_stv_title)
	private TextView Title;
	@ViewInject(id = R.id.common_righttv)
	private TextView rightTitle;
	@ViewInject(id = R.id.detailnews_title)
	private TextView newsTitle;
	@ViewInject(id = R.id.detailnews_time)
	private TextView newsTime;
	@ViewInject(id = R.id.detailnews_content)
	private TextView newsContent;

	private BaseApplication application;
	private Dialog dialog;
	/**
	 * Replaced in onCreate by the "id" extra and appended to the request query.
	 */
	private String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_detailnews);
		application = (BaseApplication) getApplicationContext();
		id = getIntent().getStringExtra("id");
		Title.setText(R.string.NewsDetail);
		rightTitle.setVisibility(View.GONE);
		// Gives the page a heading while the request is still running; a successful response
		// overwrites it.
		newsTitle.setText(getIntent().getStringExtra("title"));
		init_data();
	}

	private void init_data() {
		dialog = loadingDialog(this, getString(R.string.loading));
		dialog.show();
		String Url = "http://www.app-server.example/n_app/app/GetNews.aspx?type=info&id=" + id;
		StringRequest stringRequest = new StringRequest(Url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						MyLog.logResponse("资讯详情：" + response);
						NewsListRequestBean.NewsList news = new Gson().fromJson(response,
								NewsListRequestBean.NewsList.class);
						// Gson leaves fields null when their keys are absent and returns null for
						// an empty body, so both cases fall through to the NoContent toast.
						if (news != null && news.getId() != null) {
							newsTitle.setText(news.getTitle());
							newsTime.setText(news.getAddTime());
							newsContent.setText(news.getContent());
						} else {
							showToast(Home_DetailNewsActivity.this, getString(R.string.NoContent));
						}
						dialog.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast(Home_DetailNewsActivity.this, getString(R.string._net_error));
						dialog.dismiss();
					}
				});
		application.addToRequestQueue(stringRequest, TAG);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		application.cancelPendingRequests(TAG);
	}

	public void onclick(View v) {
		// Only the back button is bound to this handler, so the identity check just picks it out.
		if (v == back) {
			finish();
		}
	}
}
