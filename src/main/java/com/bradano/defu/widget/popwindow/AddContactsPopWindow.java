/*
 * A centered popup form for adding a contact. afinal's @ViewInject binds the fields and routes
 * both buttons to onClick by name. Confirm checks the network, verify trims all fields and
 * requires name, position and mobile, and upload posts them as URL-encoded form parameters through
 * Volley. The server's info text is shown as a toast, and a status of "1" broadcasts
 * "add_contacts_upload_success" over EventBus.
 */
package com.bradano.defu.widget.popwindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradano.defu.R;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.helper.SystemHelper;
import com.bradano.defu.util.AbDateUtil;
import com.bradano.defu.util.AbToastUtil;
import com.bradano.defu.widget.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class AddContactsPopWindow {
	@ViewInject(id = R.id.add_contact_name)
	private EditText nameEditText;
	@ViewInject(id = R.id.add_contact_sex)
	private EditText sexEditText;
	@ViewInject(id = R.id.add_contact_qq)
	private EditText qqEditText;
	@ViewInject(id = R.id.add_contact_email)
	private EditText emailEditText;
	@ViewInject(id = R.id.add_contact_tel)
	private EditText telEditText;
	@ViewInject(id = R.id.add_contact_mobile)
	private EditText mobileEditText;
	@ViewInject(id = R.id.add_contact_job)
	private EditText jobEditText;
	private String id;
	private String trueName, sex, qqNumber, email, tel, mobile, position, addtime;
	private AppPopWindow popupWindow;
	private LoadingDialog upLoadingDialog;
	@ViewInject(id = R.id.add_contact_cancel, click = "onClick")
	private Button btn2;
	@ViewInject(id = R.id.add_contact_over, click = "onClick")
	private Button btn1;
	private Activity activity;

	public AddContactsPopWindow(Activity activity) {
		this.activity = activity;
		init();
	}

	private void init() {
		View popupWindow_view = LayoutInflater.from(activity).inflate(
				R.layout.popupwindow_add_contacts, null, false);
		// Injection needs the inflated view and must run before any field is read; it also binds
		// the buttons to the public method named onClick, so renaming that method breaks the
		// clicks.
		FinalActivity.initInjectedView(this, popupWindow_view);
		popupWindow = new AppPopWindow(popupWindow_view, activity);
	}

	public void show(View v) {
		popupWindow.backgroundAlpha(0.7f);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_contact_cancel:
			popupWindow.dismiss();
			break;
		case R.id.add_contact_over:
			if (SystemHelper.isConnected(activity)) {
				verify();
			} else {
				AbToastUtil.showToast(BaseApplication.getInstance(), "网路连接失败，请稍后重试！");
			}
			break;
		default:
			break;
		}
	}

	private void verify() {
		// A fixed id is sent as the "id" form parameter.
		id = String.valueOf(30451);
		trueName = nameEditText.getText().toString().trim();
		sex = sexEditText.getText().toString().trim();
		qqNumber = qqEditText.getText().toString().trim();
		email = emailEditText.getText().toString().trim();
		tel = telEditText.getText().toString().trim();
		mobile = mobileEditText.getText().toString().trim();
		position = jobEditText.getText().toString().trim();
		// Timestamp taken at submit time in the given pattern, sent as "addTime".
		addtime = AbDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss");

		// Only the first missing required field is reported; sex, QQ, email and phone may stay
		// empty and are sent as empty strings.
		if (trueName.length() == 0) {
			AbToastUtil.showToast(activity, "姓名为空");
		} else if (position.length() == 0) {
			AbToastUtil.showToast(activity, "职务为空");
		} else if (mobile.length() == 0) {
			AbToastUtil.showToast(activity, "手机号码为空");
		} else {
			upload();
		}
	}

	private void upload() {
		// A new dialog is made per upload and is dismissed by both the success and the error
		// listener, so it never outlives the request.
		upLoadingDialog = new LoadingDialog(activity);
		upLoadingDialog.setText("加载中...");
		upLoadingDialog.show();
		String userId = String.valueOf(BaseApplication.user_id);
		String url = "https://www.shop.example/n_app/app/GetMember.aspx?type=contact_add&userId="
				+ userId;

		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String data) {
						upLoadingDialog.dismiss();

						// A reply without "status" or "info" makes getString throw; the exception
						// is only printed, so no toast appears.
						if (data != null) {
							String status, info;
							try {
								status = new JSONObject(data).getString("status");
								info = new JSONObject(data).getString("info");
								AbToastUtil.showToast(activity, info);
								if (status.equals("1")) {
									EventBus.getDefault().post("add_contacts_upload_success");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						upLoadingDialog.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				try {
					map.put("id", URLEncoder.encode(id, "UTF-8"));
					map.put("TrueName",
							URLEncoder.encode(trueName, "UTF-8"));
					map.put("Sex", URLEncoder.encode(sex, "UTF-8"));
					map.put("qqNumber",
							URLEncoder.encode(qqNumber, "UTF-8"));
					map.put("Email",
							URLEncoder.encode(email, "UTF-8"));
					map.put("Tel", URLEncoder.encode(tel, "UTF-8"));
					map.put("Moblie",
							URLEncoder.encode(mobile, "UTF-8"));
					map.put("position",
							URLEncoder.encode(position, "UTF-8"));
					map.put("addTime",
							URLEncoder.encode(addtime, "UTF-8"));

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return map;
			}
		};
		stringRequest.setTag(this);
		BaseApplication.getInstance().addToRequestQueue(stringRequest);
	}
}
