/*
 * Second registration step. It takes the mobile number, SMS code and passwords from the previous
 * screen's extras, collects company and contact details, and registers the user in two server
 * calls. verify checks the form, then upload1 posts the mobile, code and passwords to the first
 * endpoint. Only when that reply has status "1" does upload2 post the account and company details,
 * with the mobile and password, through the application's Volley queue. Both uploads show the
 * shared loading_dialog, dismiss it from their callbacks, and show the server's info text as the
 * result.
 */
package com.bradano.defu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradano.defu.R;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.helper.ContactUtil;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.helper.SystemHelper;
import com.bradano.defu.util.AbStrUtil;
import com.bradano.defu.util.AbToastUtil;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.util.RequestAPI;
import com.bradano.defu.util.StringRequestUtil;
import com.bradano.defu.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 买家填写注册详细信息Activity
 */
public class UserRegisterDetailActivity extends BaseActivtiy {

	/**
	 * Views injected in initView by FinalActivity; they are null until setContentView and the
	 * injection have run.
	 */
	@ViewInject(id = R.id.user_account_telephone)
	private EditText userAccountEdt;
	@ViewInject(id = R.id.user_company_name)
	private EditText userCompanyEdt;
	@ViewInject(id = R.id.user_company_type)
	private Spinner companyTypeSpinner;
	@ViewInject(id = R.id.user_name)
	private EditText userNameEdt;
	@ViewInject(id = R.id.user_phone)
	private EditText userPhoneEdt;
	@ViewInject(id = R.id.user_fax)
	private EditText userFaxEdt;
	@ViewInject(id = R.id.user_qq)
	private EditText userQQEdt;

	@ViewInject(id = R.id.user_email)
	private EditText userEmailEdt;
	@ViewInject(id = R.id.user_address)
	private EditText userAddressEdt;
	@ViewInject(id = R.id.user_location)
	private EditText userLocationEdt;

	/**
	 * These three use click = "onClick", so their taps reach onClick through reflection.
	 */
	@ViewInject(id = R.id.user_commit_register_info, click = "onClick")
	private Button commitRegisterInfo;

	@ViewInject(id = R.id.common_register_back, click = "onClick")
	private ImageView back;
	@ViewInject(id = R.id.common_register_login_btn, click = "onClick")
	private Button loginBtn;
	/**
	 * Trimmed copies of the form taken by verify. upload2 reads them later, so verify must have
	 * set them first.
	 */
	private String UserName;
	private String L_ComName;
	private String TrueName;
	private String Tel;
	private String Email;
	private String TradeZone;
	private String Addr;
	private String Fax;
	private String QQ;
	/**
	 * Company type sent to the server. It starts at "1" and is replaced by position + 1 whenever
	 * the spinner selects an item.
	 */
	private String UserGrade = "1";

	/**
	 * Set in initView; upload2 uses it to add its request to the app-wide Volley queue.
	 */
	private BaseApplication application;

	// 处理上传数据返回的json
	Handler handler = new Handler() {
		// Handles a Message whose what is 1 by parsing the JSON reply in obj, toasting its info
		// text and dismissing the loading dialog. A message with any other what value is ignored
		// and leaves the dialog open.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// 网络请求成功
				String str = (String) msg.obj;
				if (str != null) {
					try {
						// A reply without an info key throws JSONException, which is printed and
						// skips the toast, but the dialog is still dismissed below.
						String info = new JSONObject(str).getString("info");
						// 注册结果的消息提示
						AbToastUtil.showToast(
								UserRegisterDetailActivity.this, info);

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				loading_dialog.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();

	}

	private void initView() {

		// 无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature above has to run before this call, otherwise Android throws, so
		// that order must be kept.
		setContentView(R.layout.activity_user_register_detail);
		FinalActivity.initInjectedView(this);

		// 引用Application类
		application = (BaseApplication) getApplicationContext();

		companyTypeSpinner
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Spinner positions start at 0 and grades start at 1: the first item
						// (position 0) gives "1", the third gives "3".
						UserGrade = (position + 1) + "";
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.common_register_back:
			finish();
			break;
		case R.id.user_commit_register_info:

			// Checks connectivity first so an offline user gets a toast instead of an upload
			// attempt.
			if (SystemHelper.isConnected(this))
				verify();
			else
				AbToastUtil.showToast(this, "网络连接失败，请稍后重试！");
			break;
		case R.id.common_register_login_btn:
			Intent intent = new Intent(UserRegisterDetailActivity.this,
					LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Fields are read and trimmed once, then checked in a fixed order that shows only the first
	 * failure. Email is checked with AbStrUtil.isEmail rather than for emptiness. UserGrade is
	 * never empty here, because it starts as "1" and is always set to a number.
	 */
	private void verify() {
		UserName = userAccountEdt.getText().toString().trim();
		L_ComName = userCompanyEdt.getText().toString().trim();
		TrueName = userNameEdt.getText().toString().trim();
		Tel = userPhoneEdt.getText().toString().trim();
		Email = userEmailEdt.getText().toString().trim();
		TradeZone = userLocationEdt.getText().toString().trim();
		Addr = userAddressEdt.getText().toString().trim();
		Fax = userFaxEdt.getText().toString().trim();
		QQ = userQQEdt.getText().toString().trim();

		if (UserName.length() == 0) {
			AbToastUtil.showToast(this, "请输入账号！");
		} else if (L_ComName.length() == 0) {
			AbToastUtil.showToast(this, "请输入公司名！");
		} else if (TrueName.length() == 0) {
			AbToastUtil.showToast(this, "请输入姓名！");
		} else if (Tel.length() == 0) {
			AbToastUtil.showToast(this, "请输入固话！");
		} else if (!AbStrUtil.isEmail(Email)) {
			AbToastUtil.showToast(this, "请输入正确的邮箱！");
		} else if (TradeZone.length() == 0) {
			AbToastUtil.showToast(this, "请输入所在地！");
		} else if (Addr.length() == 0) {
			AbToastUtil.showToast(this, "请输入地址！");
		} else if (QQ.length() == 0) {
			AbToastUtil.showToast(this, "请输入QQ！");
		} else if (Fax.length() == 0) {
			AbToastUtil.showToast(this, "请输入传真！");
		} else if (UserGrade.length() == 0) {
			AbToastUtil.showToast(this, "请选择企业类型！");
		} else {
			// Passing every check starts the first upload; upload2 only runs from that upload's
			// success callback.
			upload1();
		}

	}

	private void upload2() {
		// A new dialog replaces the one upload1 has already dismissed, so each stage shows its own
		// instance.
		loading_dialog = new LoadingDialog(UserRegisterDetailActivity.this);
		loading_dialog.setText("注册中...");
		loading_dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		// The key is spelled "Moblie" in both uploads and is sent exactly as written.
		map.put("Moblie", this.getIntent().getStringExtra("mobile"));
		map.put("UserName", UserName.trim());
		map.put("txtpwd1", this.getIntent().getStringExtra("txtpsd1"));
		map.put("L_ComName", L_ComName.trim());
		map.put("TrueName", TrueName.trim());
		map.put("Tel", Tel.trim());
		map.put("Email", Email.trim());
		map.put("TradeZone", TradeZone.trim());
		map.put("Addr", Addr.trim());
		map.put("Fax", Fax.trim());
		map.put("QQ", QQ);
		map.put("UserGrade", UserGrade);
		// 日志中不输出密码
		Map<String, String> logMap = new HashMap<String, String>(map);
		// Only the logged copy loses the password; the map that is sent keeps it.
		logMap.remove("txtpwd1");
		MyLog.LogMap(logMap);

		final String url = "https://www.shop.example/n_app" + ContactUtil.USER_REGISTER_URL_2;
		// POST whose form body comes from getParams. The reply is read as JSON, and its info field
		// is shown as a toast.
		StringRequest sr = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String str) {
						if (str != null) {
							try {
								String info = new JSONObject(str)
										.getString("info");
								// 注册结果的消息提示
								AbToastUtil.showToast(
										UserRegisterDetailActivity.this, info);

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
						// Dismissed whether or not the body parsed, so the dialog does not stay up
						// after a reply.
						loading_dialog.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or HTTP failures only show a generic message and close the
						// dialog; the user stays on this screen and can submit again.
						showToast(UserRegisterDetailActivity.this, "服务器连接失败");
						loading_dialog.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// Volley sends this map as the form body; it still holds the password removed from
				// the logged copy.
				return map;
			};
		};
		// Queuing through the application is what sends the request; without this line nothing
		// reaches the network.
		application.addToRequestQueue(sr);

		Thread runnable = new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg;
				RequestAPI api = new RequestAPI();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("Moblie", UserRegisterDetailActivity.this.getIntent().getStringExtra("mobile")));
				params.add(new BasicNameValuePair("UserName", UserName));
				params.add(new BasicNameValuePair("txtpwd1", UserRegisterDetailActivity.this.getIntent().getStringExtra("txtpsd1")));
				params.add(new BasicNameValuePair("L_ComName", L_ComName.trim()));
				params.add(new BasicNameValuePair("TrueName", TrueName.trim()));
				params.add(new BasicNameValuePair("Tel", Tel.trim()));
				params.add(new BasicNameValuePair("Email", Email.trim()));
				params.add(new BasicNameValuePair("TradeZone", TradeZone.trim()));
				params.add(new BasicNameValuePair("Addr", Addr.trim()));
				params.add(new BasicNameValuePair("Fax", Fax.trim()));
				params.add(new BasicNameValuePair("QQ", QQ));
				params.add(new BasicNameValuePair("UserGrade", UserGrade));
				MyLog.logUrl(url);
				try {
					String response = api.httpPost(url, params);
					if (response != null && response.length() > 0) {
						msg = handler.obtainMessage();
						msg.obj = response;
						msg.what = 1;
						handler.handleMessage(msg);
					} else {
						msg = handler.obtainMessage();
						msg.obj = response;
						msg.what = 2;
						handler.handleMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * First stage: sends the mobile number, SMS code and both password copies taken from the
	 * previous screen's extras.
	 */
	private void upload1() {
		loading_dialog = new LoadingDialog(UserRegisterDetailActivity.this);
		loading_dialog.setText("注册中...");
		loading_dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("Moblie", this.getIntent().getStringExtra("mobile"));
		map.put("DxVerification", this.getIntent().getStringExtra("dxVerification"));
		map.put("txtpwd1", this.getIntent().getStringExtra("txtpsd1"));
		map.put("txtpwd2", this.getIntent().getStringExtra("txtpsd2"));
		// 日志中不输出密码
		Map<String, String> logMap = new HashMap<String, String>(map);
		// Both password keys are removed from the logged copy only.
		logMap.remove("txtpwd1");
		logMap.remove("txtpwd2");
		MyLog.LogMap(logMap);

		final String url = "https://www.shop.example/n_app" + ContactUtil.USER_REGISTER_URL_1;
		StringRequestUtil stringRequestUtil = new StringRequestUtil(this);
		stringRequestUtil.upLoadData(url, map).setCallBackListener(
				new StringRequestUtil.DataBackListener() {
					@Override
					public void success(String str) {

						// Dismissed before status is read, because upload2 opens its own dialog on
						// success.
						loading_dialog.dismiss();
						if (str != null) {
							try {
								String status = new JSONObject(str)
										.getString("status");
								// 验证通过则提交详细信息
								if (status.equals("1")) {
									upload2();
								} else {
									AbToastUtil.showToast(UserRegisterDetailActivity.this,
											new JSONObject(str).getString("info"));
								}

							} catch (JSONException e) {
								// A reply lacking status or info is only printed, so the user sees
								// no message and the dialog is already gone.
								e.printStackTrace();
							}

						}
					}

					@Override
					public void error(VolleyError error) {

						// Failure only closes the dialog, with no message shown.
						loading_dialog.dismiss();
					}
				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		/***
		 * Activity销毁时，取消网络请求
		 */
		BaseApplication.getInstance().cancelPendingRequests(this);
	}
}
