/*
 * Shows one company news item read-only and lets the user edit and repost it. onCreate reads the
 * id extra, then init_view locks both text fields and requests the item, while get_type requests
 * the category list in parallel. The first tap on the right title unlocks the fields; the next tap
 * checks title and content and Send posts them with the id and category. A response whose status
 * is 1 sets result 9001 and closes the screen.
 */
package com.bradano.defu.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.DynamicsBean;
import com.bradano.defu.bean.ResponseBean;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.util.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class Home_GoldSupplier_DynamicsDetail extends BaseActivtiy {

	@ViewInject(id = R.id.common_stv_title)
	private TextView Toptitle;
	@ViewInject(click = "onclick", id = R.id.common_righttv)
	private TextView titleRight;
	@ViewInject(click = "onclick", id = R.id.common_iv_logo)
	private LinearLayout back;
	@ViewInject(id = R.id.Dynamicsdetail_et_content)
	private EditText SendDynamics_et_content;
	@ViewInject(id = R.id.detail_title)
	private EditText fabu_title;

	/**
	 * Categories from the kind request; only the first entry is used, as a default category.
	 */
	private List<DynamicsBean> typelist = new ArrayList<DynamicsBean>();
	private BaseApplication application;

	private DynamicsBean datas;
	private String TAG = "SendDynamics";
	private Dialog dialog;

	private String title;
	private String detail;
	/**
	 * sortId and sortName come from whichever response sets them last: the item detail always
	 * overwrites them, while the category list fills them only if sortId is still null.
	 */
	private String sortId;
	private String sortName;
	private String id;
	/**
	 * False while the fields are read-only; the first right-title tap switches it to true.
	 */
	private boolean isEdit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_senddynamics);
		id = getIntent().getStringExtra("id");
		init_view();
		get_type();
	}

	private void get_type() {
		String url = "http://www.supplier-app.example/n_app/app/GetfirmNews.aspx?type=kind";
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {

						MyLog.logResponse("动态分类：" + arg0);

						// Length above 2 skips an empty body and an empty array such as [].
						if (arg0 != null && arg0.length() > 2) {
							typelist = new Gson().fromJson(arg0,
									new TypeToken<List<DynamicsBean>>() {
									}.getType());

							if (sortId == null && typelist != null && !typelist.isEmpty()) {
								sortId = typelist.get(0).getId();
								sortName = typelist.get(0).getName();
							}
						}

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
		application.addToRequestQueue(stringRequest, TAG);
	}

	private void init_view() {
		init_title();

		// application must be set before load_data and get_type, since both queue their requests
		// through it.
		application = (BaseApplication) getApplicationContext();

		load_data();

		// Turning off focus keeps the fields read-only until the edit tap turns it back on.
		fabu_title.setFocusable(false);
		fabu_title.setFocusableInTouchMode(false);
		SendDynamics_et_content.setFocusable(false);
		SendDynamics_et_content.setFocusableInTouchMode(false);

	}

	private void load_data() {
		String url = "http://www.supplier-app.example/n_app/app/GetfirmNews.aspx?type=info&id="
				+ id + "&userId=" + BaseApplication.user_id;

		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						
						MyLog.logResponse("动态分类：" + arg0);
						// Same length rule as the category request, so an empty body or [] leaves
						// the fields blank.
						if (arg0 != null && arg0.length() > 2) {
							init_view(arg0);
							
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});
		application.addToRequestQueue(stringRequest);

	}

	/**
	 * Overload of init_view that fills the fields from the item JSON and takes its category from
	 * the item.
	 */
	private void init_view(String arg0) {

		datas = new Gson()
				.fromJson(arg0, new TypeToken<DynamicsBean>() {
				}.getType());

		sortId = datas.getSortId();
		sortName = datas.getName();
		fabu_title.setText(datas.getTitleName());
		SendDynamics_et_content.setText(datas.getDetail());

	}

	private void init_title() {
		Toptitle.setText(R.string.SendDynamics);
		titleRight.setText(R.string.edit);

	}

	public void onclick(View v) {

		switch (v.getId()) {
		case R.id.common_iv_logo:
			finish();
			break;
		case R.id.common_righttv:

			if (!isEdit) {
				isEdit = true;
				fabu_title.setFocusable(true);
				fabu_title.setFocusableInTouchMode(true);
				SendDynamics_et_content.setFocusable(true);
				SendDynamics_et_content.setFocusableInTouchMode(true);
				fabu_title.requestFocus();
				// The second requestFocus call moves focus to the content field, so editing starts
				// there.
				SendDynamics_et_content.requestFocus();
				titleRight.setText(R.string.dynamic_fabu);
			} else {
				// title and detail are kept in fields because getParams reads them when the
				// request is sent; an empty trimmed value stops the send with a toast.
				title = fabu_title.getText().toString().trim();

				if (TextUtils.isEmpty(title)) {
					showToast(this, getString(R.string.please_et_dynamics_title));
					return;
				}

				detail = SendDynamics_et_content.getText().toString().trim();
				if (TextUtils.isEmpty(detail)) {
					showToast(this, getString(R.string.please_et_content));
					return;
				}

				Send();
			}

			break;

		default:
			break;
		}
	}

	private void Send() {

		dialog = loadingDialog(this, getString(R.string.later_));
		dialog.show();
		String url = "http://www.supplier-app.example/n_app/app/GetfirmNews.aspx?type=mod&userId="
				+ BaseApplication.user_id;

		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {

						MyLog.logResponse(arg0);

						// Only status "1" counts as success; any other parsed status shows the
						// server's info text and leaves the screen open for another try.
						if (arg0 != null && arg0.length() > 0) {
							ResponseBean bean = new Gson().fromJson(arg0,
									ResponseBean.class);

							if (bean != null && bean.getStatus() != null
									&& bean.getStatus().equals("1")) {
								Toast.makeText(Home_GoldSupplier_DynamicsDetail.this,
										bean.getInfo(), Toast.LENGTH_SHORT)
										.show();
								// Result code 9001 is handed back to the caller before the screen
								// finishes.
								setResult(9001);
								finish();
							} else if (bean != null) {
								Toast.makeText(Home_GoldSupplier_DynamicsDetail.this,
										bean.getInfo(), Toast.LENGTH_SHORT)
										.show();
							}
						}

						// Dismissed after either branch, and also for an empty body.
						dialog.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						showToast(Home_GoldSupplier_DynamicsDetail.this,
								getString(R.string._net_error));
						dialog.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {

				Map<String, String> map = new HashMap<String, String>();

				// Sent as form fields of the POST; sortId and sortName stay null if neither the
				// item nor the category response has set them.
				map.put("id", id);
				map.put("sortId", sortId);
				map.put("sortName", sortName);
				map.put("title", title);
				map.put("detail", detail);

				MyLog.LogMap(map);
				return map;
			};

		};

		application.addToRequestQueue(stringRequest, TAG);

	}

}
