/*
 * Form screen for adding a frequently used contact. Name, job, mobile and email are required and
 * checked in that order, and the other fields are sent as typed, even when empty. The commit
 * button first checks connectivity, then verify reads every field and stops at the first failing
 * rule with a toast. Only when all rules pass does upload post the values through
 * StringRequestUtil. A status of "1" closes the screen and posts add_contacts_upload_success on
 * the EventBus. onDestroy asks the application to cancel pending requests for this activity.
 */
package com.bradano.defu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradano.defu.R;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.helper.SystemHelper;
import com.bradano.defu.util.AbStrUtil;
import com.bradano.defu.util.AbToastUtil;
import com.bradano.defu.util.StringRequestUtil;
import com.bradano.defu.widget.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName:AddContactsActivity
 * 功能：添加常用联系人界面
 */
public class AddContactsActivity extends BaseActivtiy{
	@ViewInject(click = "onClick", id = R.id.title_back)
	private LinearLayout back;
	@ViewInject(id = R.id.title_text)
	private TextView titleText;
	@ViewInject(id = R.id.title_setting)
	private TextView titleSetting;
	@ViewInject(click = "onClick", id = R.id.add_contact_commit)
	private Button btn1;
	@ViewInject(click = "onClick", id = R.id.add_contact_cancel)
	private Button btn2;
	@ViewInject(id = R.id.add_contact_name)
	private EditText nameEditText;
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
	@ViewInject(id = R.id.add_contact_department)
	private EditText depEditText;
	@ViewInject(id = R.id.add_contact_fax)
	private EditText faxEditText;
	@ViewInject(id = R.id.add_contact_id)
	private EditText idEditText;
	@ViewInject(id = R.id.add_contact_msn)
	private EditText msnEditText;
	@ViewInject(click = "onClick", id = R.id.feedback_radio0)
	private RadioButton radio_man;
	@ViewInject(click = "onClick", id = R.id.feedback_radio1)
	private TextView radio_woman;
	/**
	 * Sex starts with a literal default and is replaced by a resource string when either radio is
	 * tapped. verify fills the other fields just before upload reads them.
	 */
	String TrueName, Sex = "先生", IDCode, department, position, Email, Tel, Moblie,
			Fax, qqNumber, msnNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setContentView(R.layout.activity_add_contacts);
		// Binds the @ViewInject fields and click handlers, so it must run after setContentView has
		// inflated the layout those ids refer to.
		FinalActivity.initInjectedView(this);
		titleText.setText(R.string.Add_contacts);
		titleSetting.setVisibility(View.GONE);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.feedback_radio0:
			Sex = getResources().getString(R.string.sir);
			break;
		case R.id.feedback_radio1:
			Sex = getResources().getString(R.string.lady);
			break;
		case R.id.add_contact_commit:
			// With no connection, the toast goes through the application context and the form is
			// left untouched.
			if (SystemHelper.isConnected(AddContactsActivity.this))
				verify();
			else
				AbToastUtil.showToast(BaseApplication.getInstance(),
						"网络连接失败，请稍后重试！");
			break;
		// Clears only the text fields: the chosen Sex stays as it was and the screen stays open.
		case R.id.add_contact_cancel:
			nameEditText.setText("");
			qqEditText.setText("");
			emailEditText.setText("");
			telEditText.setText("");
			jobEditText.setText("");
			depEditText.setText("");
			mobileEditText.setText("");
			faxEditText.setText("");
			idEditText.setText("");
			msnEditText.setText("");
			break;
		default:
			break;
		}
	}

	private void verify() {
		TrueName = nameEditText.getText().toString().trim();
		qqNumber = qqEditText.getText().toString().trim();
		Email = emailEditText.getText().toString().trim();
		Tel = telEditText.getText().toString().trim();
		Moblie = mobileEditText.getText().toString().trim();
		position = jobEditText.getText().toString().trim();
		department = depEditText.getText().toString().trim();
		Fax = faxEditText.getText().toString().trim();
		IDCode = idEditText.getText().toString().trim();
		msnNumber = msnEditText.getText().toString().trim();
		// The checks run in order and only the first failing one shows a toast. For example, an
		// empty job with a bad mobile number reports only the job.
		if (TrueName.length() == 0) {
			AbToastUtil.showToast(AddContactsActivity.this, "2131361927!");
		} else if (position.length() == 0) {
			AbToastUtil.showToast(AddContactsActivity.this, "2131361935!");
		} else if (Moblie.length() == 0) {
			AbToastUtil.showToast(AddContactsActivity.this, R.string.EtPhone);
		} else if (!AbStrUtil.isMobileNo(Moblie)) {
			AbToastUtil.showToast(AddContactsActivity.this, R.string.EtRightPhone);
		} else if (Email.length() == 0) {
			AbToastUtil.showToast(AddContactsActivity.this, R.string.EtMail);
		} else if (!AbStrUtil.isEmail(Email)) {
			AbToastUtil.showToast(AddContactsActivity.this, R.string.Et_rightMail);
		} else {
			upload();
		}
	}

	private void upload() {
		// Keys are sent exactly as written here, and optional fields go out as empty strings when
		// left blank.
		Map<String, String> map = new HashMap<String, String>();
		map.put("TrueName", TrueName);
		map.put("Sex", Sex);
		map.put("IDCode", IDCode);
		map.put("department", department);
		map.put("position", position);
		map.put("Email", Email);
		map.put("Tel", Tel);
		map.put("Moblie", Moblie);
		map.put("Fax", Fax);
		map.put("qqNumber", qqNumber);
		map.put("msnNumber", msnNumber);
		String url = "https://www.mall.example/n_app/app/GetMember.aspx?type=contact_add&userId=" + BaseApplication.user_id;
		loading_dialog = new LoadingDialog(AddContactsActivity.this);
		loading_dialog.setText(getString(R.string.Adding_));
		loading_dialog.show() ;
		new StringRequestUtil(AddContactsActivity.this).upLoadData(url, map)
				.setCallBackListener(new StringRequestUtil.DataBackListener() {

					@Override
					public void success(String result) {
						// Dismissing before parsing closes the dialog even if the JSON is
						// malformed.
						loading_dialog.dismiss();
						try {
								String status = new JSONObject(result).getString("status");
								String info = new JSONObject(result).getString("info");
								AbToastUtil.showToast(AddContactsActivity.this, info);
								// The info toast appears for any parsed reply, but only status "1"
								// closes the screen and posts the event.
								if (status.equals("1")) {
									AddContactsActivity.this.finish();
									EventBus.getDefault().post("add_contacts_upload_success");
								}
						} catch (JSONException e) {
								e.printStackTrace();
						}
					}

					@Override
					public void error(VolleyError result) {
						// A network error only closes the dialog and gives no message.
						loading_dialog.dismiss();
					}

				});
	}
	protected void onDestroy() {
			super.onDestroy();
			BaseApplication.getInstance().cancelPendingRequests(this);
	} ;

}
