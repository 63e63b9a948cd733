/*
 * Lets a logged-in user change their password. The three fields are checked in order for non-empty
 * text, and the first blank one produces its own prompt. Only when all three are filled is a POST
 * sent with pwd, newpwd and newpwd2 under a loading dialog. The server's "info" text is then shown
 * whatever the outcome.
 */
package com.bradano.defu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradano.defu.R;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.helper.ContactUtil;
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
 * 功能描述：设置 - 修改密码 页面
 */
public class Setting_ChangePsdActivity extends BaseActivtiy{

	@ViewInject(click = "onClick", id = R.id.reset_password_save)
	Button save;
	@ViewInject(id = R.id.reset_password_now_edt)
	EditText nowPsdEdt;
	@ViewInject(id = R.id.reset_password_new_edt)
	EditText newPsdEdt;
	@ViewInject(id = R.id.reset_password_ensure_edt)
	EditText ensurePsdEdt;
	@ViewInject(id = R.id.title_text)
	private TextView titleText;
	@ViewInject(id = R.id.title_setting)
	private TextView titleSetting;
	@ViewInject(id = R.id.title_back,click="onClick")
	private LinearLayout back;

	/**
	 * Filled on each save tap from the trimmed field text and read by the request map built in the
	 * same call.
	 */
	String pwd,newpwd,newpwd2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}


	private void initView() {
		setContentView(R.layout.activity_change_password);
		FinalActivity.initInjectedView(this);
		// The shared title bar's right-hand setting view is hidden because this screen has no
		// action there.
		titleText.setText(R.string.Change_password);
		titleSetting.setVisibility(View.GONE);		
	}		
	
	public void onClick(View v){
		switch (v.getId()) {		
		case R.id.title_back:
			finish();
			break;
		case R.id.reset_password_save:
			verfity();
			break;
		}
	}
	
	//校验
	private void verfity() {
		pwd = nowPsdEdt.getText().toString().trim();
		newpwd = newPsdEdt.getText().toString().trim();
		newpwd2 = ensurePsdEdt.getText().toString().trim();
		
		// Only emptiness after trimming is checked here; both new-password entries are passed to
		// the server unchanged.
		if(pwd.length()==0){
			AbToastUtil.showToast(this, R.string.Et_password);
		}
		else if(newpwd.length()==0){
			AbToastUtil.showToast(this, R.string.Et_new_password);
		}
		else if(newpwd2.length()==0){
			AbToastUtil.showToast(this, R.string.Et_check_password);
		}	
		else{
			//全部满足条件	
			loading_dialog = new LoadingDialog(this);
			loading_dialog.setText("修改中...");
			loading_dialog.show();
			
			Map<String, String> map=new HashMap<String, String>();
			map.put("pwd", pwd);
			map.put("newpwd", newpwd);
			map.put("newpwd2", newpwd2);
			new StringRequestUtil(this).upLoadData(ContactUtil.getChagnePsdUrl(), map).setCallBackListener(new StringRequestUtil.DataBackListener() {
				
				@Override
				public void success(String data) {
					loading_dialog.dismiss();

					try {
						// The reply's "status" is not inspected, so success and rejection both
						// show the server message and the user stays on the screen. A reply
						// without "info" shows nothing.
						String info = new JSONObject(data).getString("info");
						AbToastUtil.showToast(Setting_ChangePsdActivity.this, info);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void error(VolleyError error) {
					loading_dialog.dismiss();
				}
			});
		}
	}

}
