/*
 * Lets the user submit a free-text request message. Tapping commit first checks network
 * connectivity and then non-empty input. It then shows a loading dialog and POSTs the trimmed text
 * as the "content" parameter. A toast reports the reply's status, and requests tagged TAG are
 * cancelled when the screen is destroyed.
 */
package com.bradano.defu.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.bradano.defu.R;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.ResponseBean;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.helper.SystemHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class Home_WeiTuoActivity extends BaseActivtiy {
	/**
	 * Tag given to the submit request; onDestroy cancels by the same tag.
	 */
	private String TAG = "WeiTuo";

	@ViewInject(id = R.id.common_stv_title)
	private TextView Title;

	@ViewInject(click = "onclick", id = R.id.weituo_zhaohuo_commit)
	private Button commit;
	@ViewInject(id = R.id.weituo_zhaohuo_content)
	private EditText content;

	@ViewInject(id = R.id.common_righttv)
	private TextView rightTitle;

	 private Dialog dialog;

	@ViewInject(click = "onclick", id = R.id.weituo_Phoneframelayout)
	private FrameLayout Phone;

	private BaseApplication application;
	@ViewInject(click = "onclick", id = R.id.common_iv_logo)
	private LinearLayout back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_weituo);
		init();
	}

	private void init() {
		application = (BaseApplication) getApplicationContext();

		initTitle();
	}

	private void initTitle() {
		Title.setText(R.string.find_the_goods);
		rightTitle.setBackgroundResource(R.drawable.purchase_top_right);
		rightTitle.setText(null);
	}

	public void onclick(View view) {
		switch (view.getId()) {
		case R.id.common_iv_logo:
			finish();
			break;
		case R.id.weituo_zhaohuo_commit:
			// Connectivity is checked before the input, so an offline user sees the network toast
			// even when the field is empty.
			boolean isConnected = SystemHelper
					.isConnected(getApplicationContext());
			if (!isConnected) {
				Toast.makeText(getApplicationContext(), "网络连接错误，请检查网络设置", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			String text = content.getText().toString().trim();
			if (TextUtils.isEmpty(text)) {
				showToast(this, "请输入内容");
				return;
			} 
			commit();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests tagged TAG, so a submission still in flight delivers no callback after
		// the screen is destroyed.
		application.cancelPendingRequests(TAG);
	}

	private void commit() {

		 // Each path through both callbacks dismisses this dialog, including a reply that fails
		 // JSON parsing.
		 dialog = loadingDialog(this, "请稍后");
		 dialog.show();

		final String url = "http://www.plastics-portal.example/n_app/app/GetZhaoHuo.aspx?type=add2";
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						// Success only when status is "1". A null bean or any other status shows
						// the failure message; a body that is not JSON shows it too and keeps the
						// input.
						ResponseBean bean;
						try {
							bean = new Gson().fromJson(arg0, ResponseBean.class);
						} catch (JsonSyntaxException e) {
							Toast.makeText(Home_WeiTuoActivity.this, "抱歉，留言失败，请稍后重试", Toast.LENGTH_SHORT).show();
							dialog.dismiss();
							return;
						}
						if (bean != null
								&& bean.getStatus() != null
								&& bean.getStatus().equals("1")) {
							Toast.makeText(Home_WeiTuoActivity.this, "留言成功", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(Home_WeiTuoActivity.this,
									"抱歉，留言失败，请稍后重试",

									Toast.LENGTH_SHORT).show();
						}
						// The field is cleared after any parsed reply, whether its status was
						// success or not.
						content.setText("");

						 dialog.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						 // A network error only closes the dialog; no toast is shown and the typed
						 // text stays.
						 dialog.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				try {
					params.put("content", URLEncoder.encode(content.getText()
							.toString().trim(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				return params;
			};
		};
		application.addToRequestQueue(stringRequest, TAG);
	}
}
