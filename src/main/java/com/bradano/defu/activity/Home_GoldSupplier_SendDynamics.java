/*
 * Lets the user write a post and publish it under a category fetched from the server. On create it
 * sets the title bar, then asynchronously loads the category list and keeps the first entry's id
 * and name in sortId and sortName. Tapping the right-hand title checks the title and content,
 * requires that a category has arrived, then POSTs the post while a loading dialog is shown. A
 * response with status "1" sets result code 9001 and closes the screen.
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

/*
 *发送动态
 */
public class Home_GoldSupplier_SendDynamics extends BaseActivtiy {
	// title
	@ViewInject(id=R.id.common_stv_title,click="")
	private TextView Toptitle;
	/**
	 * Both back and titleRight route clicks to onclick, which tells them apart by view id.
	 */
	@ViewInject(id=R.id.common_iv_logo,click="onclick")
	private LinearLayout back;
	@ViewInject(id=R.id.common_righttv,click="onclick")
	private TextView titleRight;
	
	//动态标题
	@ViewInject(id=R.id.detail_title,click="")
	private EditText fabu_title;
	//动态内容
	@ViewInject(id = R.id.Dynamicsdetail_et_content)
	private EditText SendDynamics_et_content;
	//分类
	private List<DynamicsBean> typelist = new ArrayList<DynamicsBean>();
	/**
	 * Set only from the first fetched category, so it stays null if the fetch failed or returned
	 * an empty list, and that blocks sending.
	 */
	private String sortId;
	private String sortName;
	//全局对象
	private BaseApplication application;
	
	/**
	 * Created in Send and dismissed by whichever response callback runs.
	 */
	private Dialog dialog;
	
	/**
	 * Tag that the send request is queued under.
	 */
	private String TAG = "SendDynamics";
	
	//动态标题
	private String title;
	//动态内容
	private String detail;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_senddynamics);
		init_view();
	}

	private void init_view() {
		init_title();
		application = (BaseApplication) getApplicationContext();
		// Must come after application is assigned on the line above, because load_data queues its
		// request through it.
		load_data();
	}

	/*
	 *请求动态分类数据
	 */
	private void load_data() {
		String url = "http://www.gold-portal.example/n_app/app/GetfirmNews.aspx?type=kind";
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				MyLog.logResponse("动态分类："+arg0);
				// A length above 2 skips bodies too short to hold a non-empty JSON array, e.g.
				// "[]" has length 2.
				if(arg0 != null && arg0.length()>2){
					get_type(arg0);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				
			}
		});
		application.addToRequestQueue(stringRequest);
	}

	/*
	 * 解析动态分类数据
	 */
	private void get_type(String arg0) {
		// Replaces the whole list, and the parse can yield null or an empty list, hence the check
		// below.
		typelist = new Gson().fromJson(arg0, new TypeToken<List<DynamicsBean>>(){}.getType());
		if(typelist != null && !typelist.isEmpty()){
			// Only the first category is ever used, and nothing on this screen lets the user
			// choose another.
			sortId = typelist.get(0).getId();
			sortName = typelist.get(0).getName();
		}
	}
	
	/*
	 *初始化标题
	 */
	private void init_title() {
		Toptitle.setText(R.string.SendDynamics);
		titleRight.setText("发布");
	}
	
	public void onclick(View v){
		switch (v.getId()) {
		case R.id.common_iv_logo://返回键
			finish();
			break;
			
		case R.id.common_righttv://发布
			// Trimming makes whitespace-only input count as empty.
			title = fabu_title.getText().toString().trim();
			if(TextUtils.isEmpty(title)){
				showToast(this, getString(R.string.please_et_dynamics_title));
				break;
			}
			detail = SendDynamics_et_content.getText().toString().trim();
			if(TextUtils.isEmpty(detail)){
				showToast(this, getString(R.string.please_et_content));
				break;
			}else if(sortId == null){
				showToast(this, getString(R.string.loading_fail));
			}else{
				Send();
			}
			break;

		default:
			break;
		}
		
	}

	/*
	 *发送数据 
	 */
	private void Send() {
		dialog = loadingDialog(this, getString(R.string.later_));
		dialog.show();
		String url = "http://www.gold-portal.example/n_app/app/GetfirmNews.aspx?type=add&userId="+BaseApplication.user_id;
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				MyLog.logResponse(arg0);
				// An empty body shows no toast, but the dialog is still dismissed below.
				if(arg0 != null && arg0.length()>0){
					ResponseBean bean = new Gson().fromJson(arg0, ResponseBean.class);
					if(bean!=null && bean.getStatus()!=null && bean.getStatus().equals("1")){
						Toast.makeText(Home_GoldSupplier_SendDynamics.this,bean.getInfo(), Toast.LENGTH_SHORT).show();
						// Result code 9001 tells the launching screen that a post was published.
						setResult(9001);
						finish();
					}else{
						Toast.makeText(Home_GoldSupplier_SendDynamics.this,bean.getInfo(), Toast.LENGTH_SHORT).show();
					}
				}
				dialog.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				showToast(Home_GoldSupplier_SendDynamics.this, getString(R.string._net_error));
				dialog.dismiss();
			}
		}){
			// Volley reads these form fields when it sends the request, so they carry the title
			// and detail values that onclick captured.
			protected java.util.Map<String,String> getParams() throws AuthFailureError {
				Map<String,String> map = new HashMap<String,String>();
				map.put("sortId", sortId);
				map.put("sortName", sortName);
				map.put("title", title);
				map.put("detail", detail);
				MyLog.LogMap(map);
				return map;
			};
		};
		application.addToRequestQueue(stringRequest,TAG);
	}

}
