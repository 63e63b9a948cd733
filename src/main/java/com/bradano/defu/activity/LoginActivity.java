/*
 * Lets a user log in with a user name and password, and links to registration and password
 * recovery. login checks both fields, shows the inherited loading dialog and posts the credentials
 * through StringRequestUtil. A status of "1" in the JSON reply leads to loginSuccess; any other
 * status shows the server's info text as a toast. loginSuccess stores the returned user id and
 * name, posts EventBus string events so other screens reload, and closes the activity.
 */
package com.bradano.defu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradano.defu.R;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.helper.ContactUtil;
import com.bradano.defu.util.AbToastUtil;
import com.bradano.defu.util.MyTime;
import com.bradano.defu.util.ShareUtil;
import com.bradano.defu.util.StringRequestUtil;
import com.bradano.defu.widget.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面（买家或卖家入口）
 */
public class LoginActivity extends BaseActivtiy {
	@ViewInject(id = R.id.title_back, click = "onClick")
	private LinearLayout back;
	@ViewInject(id = R.id.title_text)
	private TextView titleText;
	@ViewInject(id = R.id.title_setting)
	private TextView titleSetting;
	@ViewInject(id = R.id.login_username)
	private EditText userNameEdt;
	@ViewInject(id = R.id.login_password)
	private EditText passwordEdt;
	@ViewInject(id = R.id.login_btn, click = "onClick")
	private Button loginBtn;
	@ViewInject(id = R.id.login_register, click = "onClick")
	private TextView register;
	@ViewInject(id = R.id.login_forget_password, click = "onClick")
	private TextView forgetPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		titleText.setText(R.string.login);
		titleSetting.setVisibility(View.GONE);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.login_btn:
			login();
			break;
		case R.id.login_register:
			startActivity(new Intent(this, UserRegisterActivity.class));
			break;
		case R.id.login_forget_password:
			startActivity(new Intent(this, Setting_FrogetPsdActivity.class));
			break;
		}
	}

	private void login() {
		String userName = userNameEdt.getText().toString().trim();
		String password = passwordEdt.getText().toString().trim();
		// Inputs are trimmed first, so a field holding only spaces counts as empty and no request
		// is sent.
		if (userName.length() == 0) {
			AbToastUtil.showToast(this, R.string.Et_username);
		} else if (password.length() == 0) {
			AbToastUtil.showToast(this, R.string.EtPassword);
		} else {
			loading_dialog = new LoadingDialog(this);
			loading_dialog.setText(getString(R.string.later_));
			loading_dialog.show();
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", userName);
			map.put("userPsd", password);
			new StringRequestUtil(this).upLoadData("https://www.market-server.example/n_app" + ContactUtil.USER_LOGIN_URL, map)
					.setCallBackListener(new StringRequestUtil.DataBackListener() {
						@Override
						public void success(String data) {
							loading_dialog.dismiss();
							try {
								JSONObject jO = new JSONObject(data);
								// Only the string "1" counts as success, and the id and name
								// stored afterwards come from the reply, not from the typed
								// fields. A reply that is not JSON or lacks a key ends in the
								// catch block with no message to the user.
								if (jO.getString("status").equals("1")) {
									loginSuccess(jO.getString("userId"), jO.getString("userName"));
								} else {
									AbToastUtil.showToast(LoginActivity.this, jO.getString("info"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void error(VolleyError error) {
							// A network failure only closes the dialog; no toast is shown.
							loading_dialog.dismiss();
						}
					});
		}
	}

	private void loginSuccess(String userId, String userName) {
		// Kept both in BaseApplication's static fields and, through ShareUtil, with the login
		// time; the statics are set before the events below are posted, so subscribers reading
		// them see the new user.
		BaseApplication.user_id = userId;
		BaseApplication.username = userName;
		ShareUtil shareUtil = new ShareUtil(this);
		shareUtil.SetContent("user_id", userId);
		shareUtil.SetContent("username", userName);
		shareUtil.SetContent("LoginTime", MyTime.getTime());
		// the member centres were built logged out: load the member's data
		EventBus.getDefault().post("username_change");
		// The caller's "user_login" extra picks the event. A missing extra, or any value other
		// than "seller_login", counts as a buyer login, and calling equals on the constant lets a
		// null extra compare false.
		if ("seller_login".equals(getIntent().getStringExtra("user_login"))) {
			EventBus.getDefault().post("seller_user_login_success");
		} else {
			EventBus.getDefault().post("buyer_user_login_success");
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending requests filed under this activity, so a reply arriving after close does
		// not run the callbacks above.
		BaseApplication.getInstance().cancelPendingRequests(this);
	}
}
