/*
 * Asks the server to reset a password for a phone number. A save tap validates the trimmed number,
 * first for presence and then with AbStrUtil.isMobileNo, each failure showing its own toast. A
 * valid number is then POSTed as form field "phone" through a Volley request on the application's
 * shared queue, under a loading dialog. The server's "info" text, or a network-error string, is
 * shown afterwards.
 */
package com.bradano.defu.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bradano.defu.R;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.util.AbStrUtil;
import com.bradano.defu.util.AbToastUtil;
import com.bradano.defu.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 功能描述：设置 - 忘记密码页面
 */
public class Setting_FrogetPsdActivity extends BaseActivtiy{
	@ViewInject(click="onClick",id=R.id.common_iv_logo)
	private LinearLayout back;
	@ViewInject(id = R.id.common_stv_title)
	private TextView titleText;
	@ViewInject(id = R.id.common_righttv)
	private TextView titleSetting;
	
	@ViewInject(click = "onClick", id = R.id.forget_password_save)
	Button save;

	@ViewInject(id=R.id.forget_password_etPhone)
	private EditText etPhone;
	private Dialog dialog;	
	/**
	 * Set by verfity before the request is queued; getParams reads this field when Volley builds
	 * the body.
	 */
	String phone;//手机号
	String newpwd,newpwd2;
    
    private BaseApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		initView();
	}


	private void initView() {
		setContentView(R.layout.activity_setting_forgetpsd);
		FinalActivity.initInjectedView(this);
		// Needed for addToRequestQueue, which places the request on the app-wide Volley queue.
		application = (BaseApplication)getApplicationContext();
		
		titleText.setText(R.string.Forget_password);
		titleSetting.setVisibility(View.GONE);		
	}		
	
	public void onClick(View v){
		switch (v.getId()) {		
		case R.id.forget_password_save:
			verfity();
			break;
		// Back from the shared common title bar; this screen uses the common_* header views
		// instead of the title_* ones.
		case R.id.common_iv_logo:
			finish();
		}
	}
	
	//校验
	private void verfity() {
		phone = etPhone.getText().toString().trim();
		
		if(phone.length()==0){
			AbToastUtil.showToast(this, "请输入手机号！");
		}
		else if(!AbStrUtil.isMobileNo(phone)){
			AbToastUtil.showToast(this, "请输入正确的手机号！");
		}	
		else{
			//全部满足条件	
			dialog = new LoadingDialog(Setting_FrogetPsdActivity.this);
			dialog.show();

			String url= "https://www.trade-app.example/n_app/app/GetLogin.aspx?type=pwd";			
			// A POST request whose form body comes from the getParams override below, not from the
			// URL.
			StringRequest stringRequest = new StringRequest(Request.Method.POST, url, 
				new Response.Listener<String>() {
					
					@Override
					public void onResponse(String str) {
						// An empty reply only closes the dialog; otherwise the reply must be a
						// JSON object with a string "info".
						if (str==null || str.length()<=0) {							
						} else {
							JsonObject result =new JsonParser().parse(str).getAsJsonObject();
							String msg =result.get("info").getAsString();
							showToast(Setting_FrogetPsdActivity.this, msg);
						}						
						dialog.dismiss();
					}
				}, 
				new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError errMsg) {
						// Any Volley failure (timeout, no connection, HTTP error) shows the same
						// generic network message.
						showToast(Setting_FrogetPsdActivity.this, getString(R.string._net_error));												
						dialog.dismiss();
					}})
				{
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("phone", phone);
						return map;
					}				
				};	
			
			application.addToRequestQueue(stringRequest);						
		}
	}

}
