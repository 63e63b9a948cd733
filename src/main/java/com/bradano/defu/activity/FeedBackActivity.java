/*
 * Shows a feedback form for title, name, phone, email, content and a salutation. On submit, checks
 * run in a fixed order, and the first failing check shows a toast and stops. When every check
 * passes, the values are posted to the feedback URL and the server's info text is toasted. The
 * salutation starts as the literal "先生", and only the two radio clicks replace it.
 */
package com.bradano.defu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradano.defu.R;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.helper.ContactUtil;
import com.bradano.defu.util.AbStrUtil;
import com.bradano.defu.util.AbToastUtil;
import com.bradano.defu.util.StringRequestUtil;
import com.bradano.defu.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈页面
 */
public class FeedBackActivity extends BaseActivtiy {
	@ViewInject(id = R.id.title_text)
	private TextView titleText;
	@ViewInject(id = R.id.title_back, click = "onClick")
	private LinearLayout back;
	@ViewInject(id = R.id.title_setting)
	private TextView titleSetting;
	@ViewInject(id = R.id.feedback_radio0, click = "onClick")
	private RadioButton radio_man;
	@ViewInject(id = R.id.feedback_radio1, click = "onClick")
	private TextView radio_woman;
	/**
	 * Salutation sent with the form; it keeps this default until a radio button is clicked.
	 */
	String sex = "先生";
	@ViewInject(id = R.id.feedback_title_edt)
	private TextView titleEdt;
	@ViewInject(id = R.id.feedback_email_edt)
	private TextView emailEdt;
	@ViewInject(id = R.id.feedback_name_edt)
	private TextView nameEdt;
	@ViewInject(id = R.id.feedback_phone_edt)
	private TextView phoneEdt;
	@ViewInject(id = R.id.feedback_content_edt)
	private TextView contentEdt;
	@ViewInject(id = R.id.feedback_commit, click = "onClick")
	private Button b1;
	@ViewInject(id = R.id.feedback_clear, click = "onClick")
	private Button b2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * 初始化试图
	 */
	private void init() {
		setContentView(R.layout.activity_feedback);
		FinalActivity.initInjectedView(this);
		titleText.setText(R.string.Suggest);
		titleSetting.setVisibility(View.GONE);
	}

	// 处理点击事件
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_radio0:
			sex = getString(R.string.sir);
			break;
		case R.id.feedback_radio1:
			sex = getString(R.string.lady);
			break;
		case R.id.title_back:
			finish();
			break;
		case R.id.feedback_commit:
			feedBack();
			break;
		// Clears the text inputs only; the chosen salutation stays.
		case R.id.feedback_clear:
			titleEdt.setText("");
			emailEdt.setText("");
			phoneEdt.setText("");
			nameEdt.setText("");
			contentEdt.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * Filled from the inputs on each submit, so they always hold the last submitted values.
	 */
	String title;
	String realname;
	String email;
	String mobile;
	String phone;
	String content;

	/**
	 * 网络请求
	 */
	private void feedBack() {

		// Trimming makes input of only spaces fail the empty checks below.
		title = titleEdt.getText().toString().trim();
		email = emailEdt.getText().toString().trim();
		realname = nameEdt.getText().toString().trim();
		phone = phoneEdt.getText().toString().trim();
		content = contentEdt.getText().toString().trim();

		// Order of checks: title, name, phone empty, phone format, email empty, email format,
		// content. Only the first failure is reported.
		if (title.length() == 0) {
			showToast(this, getString(R.string.Et_title));
		} else if (realname.length() == 0) {
			showToast(this, getString(R.string.et_name));
		} else if (phone.length() == 0) {
			showToast(this, getString(R.string.EtTel));
		} else if (phone.length() == 0) {
			showToast(this, getString(R.string.EtPhone));
		} else if (!AbStrUtil.isMobileNo(phone)) {
			AbToastUtil.showToast(this, R.string.EtRightPhone);
		} else if (email.length() == 0) {
			showToast(this, getString(R.string.EtMail));
		} else if (!AbStrUtil.isEmail(email)) {
			AbToastUtil.showToast(this, getString(R.string.Et_rightMail));
		}

		else if (content.length() == 0) {
			showToast(this, getString(R.string.EtContent));
		} else {
			Map<String, String> map = new HashMap<String, String>();
			// The dialog is shown only once validation has passed.
			loading_dialog = new LoadingDialog(this);
			loading_dialog.setText(getString(R.string.later_));
			loading_dialog.show();
			map.put("title", title);
			map.put("realname", realname);
			map.put("sex", sex);
			map.put("email", email);
			// The one phone input is sent under both the "phone" and the "mobile" keys.
			map.put("phone", phone);
			map.put("mobile", phone);
			map.put("content", content);

			new StringRequestUtil(this).upLoadData(
					ContactUtil.getFeedbackUrl(), map).setCallBackListener(
					new StringRequestUtil.DataBackListener() {

						@Override
						public void success(String data) {
							loading_dialog.dismiss();
							String info;
							try {
								// Only "info" is read, so success and failure replies toast alike.
								// A reply without it throws JSONException, which is logged, and
								// the dialog is already gone.
								info = new JSONObject(data).getString("info");
								AbToastUtil.showToast(FeedBackActivity.this,
										info);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void error(VolleyError error) {
							// A network error only closes the dialog; the form keeps its text so
							// the user can resubmit.
							loading_dialog.dismiss();
						}
					});
		}

	}
}
