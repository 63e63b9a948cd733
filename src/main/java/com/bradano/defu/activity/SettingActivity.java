/*
 * Settings menu whose rows open the change-password, forgot-password and feedback screens. The
 * exit button logs the user out through BaseApplication.logOut and closes the page. All clicks
 * reach onClick, bound by name through @ViewInject.
 */
package com.bradano.defu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 设置页面：修改密码、忘记密码、意见反馈、退出登录
 */
public class SettingActivity extends BaseActivtiy {
	@ViewInject(id = R.id.title_back, click = "onClick")
	private LinearLayout back;
	@ViewInject(id = R.id.title_text)
	private TextView titleText;
	@ViewInject(id = R.id.title_setting)
	private TextView titleSetting;
	@ViewInject(id = R.id.setting_change_password, click = "onClick")
	private TextView changePassword;
	@ViewInject(id = R.id.setting_forget_password, click = "onClick")
	private TextView forgetPassword;
	@ViewInject(id = R.id.setting_feedback, click = "onClick")
	private TextView feedback;
	@ViewInject(id = R.id.setting_exit, click = "onClick")
	private Button exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		titleText.setText(R.string.setting);
		titleSetting.setVisibility(View.GONE);
	}

	/**
	 * Dispatches on view id; each screen started here opens on top, so returning from it comes
	 * back to this page.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.setting_change_password:
			startActivity(new Intent(this, Setting_ChangePsdActivity.class));
			break;
		case R.id.setting_forget_password:
			startActivity(new Intent(this, Setting_FrogetPsdActivity.class));
			break;
		case R.id.setting_feedback:
			startActivity(new Intent(this, FeedBackActivity.class));
			break;
		case R.id.setting_exit:
			// 清空登录信息并通知“我的”页面
			BaseApplication.logOut(this, true);
			// Runs only after logOut has returned, so the page closes after the login data is
			// cleared.
			finish();
			break;
		}
	}
}
