/*
 * Screen for adding a shipping address: the user picks a province and city from a dialog filled
 * from a server province list, types a short title and an optional detail, then saves. Choose
 * fetches the list and keeps the picked names in proviceStr and cityStr. verify later sends those
 * names as POST parameters, so saving before any pick sends both as empty strings. Any parsed
 * reply shows its info text as a toast. A status of "1" closes the screen and posts the string
 * shipping_address_upload_success on the EventBus. Both requests go to the application queue under
 * the same TAG.
 */
package com.bradano.defu.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.City;
import com.bradano.defu.bean.Province;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.util.AbToastUtil;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.widget.SelectProvicesDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName:AddAdressActivity
 * 功能：添加收货地址界面
 */
public class AddAdressActivity extends BaseActivtiy {
	@ViewInject(id = R.id.common_stv_title)
	private TextView TopTitle;
	@ViewInject(id = R.id.common_righttv)
	private TextView TopRight;
	@ViewInject(id = R.id.addAdress_zhanghao)
	private TextView Zhanghao;
	@ViewInject(click = "onclick", id = R.id.address_choose)
	private LinearLayout address_choose;
	@ViewInject(id = R.id.area_selection)
	private TextView area_selection;
	@ViewInject(id = R.id.Address_abbreviation)
	private EditText Address_abbreviation;
	@ViewInject(id = R.id.Adress_detail)
	private EditText Adress_detail;
	@ViewInject(click = "onclick",id = R.id.add_address_save)
	private Button Save;
	private BaseApplication application;
	private List<Province> provices = new ArrayList<Province>();
	private SelectProvicesDialog cityDialog;
	@ViewInject(click="onclick", id=R.id.common_iv_logo)
	private LinearLayout back;
	private String TAG = "ADD_Adress";
	/**
	 * Filled only by the dialog's two-argument callback, so they stay "" until the user picks a
	 * city.
	 */
	private String proviceStr = "";
	private String cityStr = "";
	/**
	 * Set by verify just before the request is queued, and read later by getParams when Volley
	 * builds the body.
	 */
	private String title, address;
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_newadress);
		application = (BaseApplication) getApplicationContext();
		init();
		load_data();
	}

	private void load_data() {

	}

	private void init() {
		init_title();
		Zhanghao.setText(BaseApplication.username);
	}

	private void init_title() {
		TopRight.setVisibility(View.GONE);
		TopTitle.setText(R.string.Add_new_address);
	}

	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.address_choose:
			Choose();
			break;
		case R.id.add_address_save:
			Save() ;
			break;
            case R.id.common_iv_logo:
				this.finish();
		default:
			break;
		}
	}
	private void Save() {
		verify() ;
		
	}
	/**
	 * An empty trimmed title only shows a toast and sends nothing, while the detail may be empty.
	 */
	private void verify() {
		title = Address_abbreviation.getText().toString().trim();
		address = Adress_detail.getText().toString().trim();
		if(title.length()==0){
			AbToastUtil.showToast(AddAdressActivity.this, "请输入地址!");
		}else{
			String url = "http://www.mall.example/n_app/app/GetMember.aspx?type=address_add&userId="+BaseApplication.user_id ;
			dialog = loadingDialog(this, getString(R.string.later_));
			dialog.show() ;
			 StringRequest stringRequest = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
					public void onResponse(String response) {
						// A null response skips parsing but still reaches the dismiss below, so
						// the loading dialog never stays open.
						if(response!=null)
							try {
									// A missing status or info key throws JSONException, which is
									// caught, and the dialog is still dismissed after the catch.
									String status = new JSONObject(response).getString("status");
									String info = new JSONObject(response).getString("info");
									AbToastUtil.showToast(AddAdressActivity.this, info);
									if(status.equals("1")){
										AddAdressActivity.this.finish();
										EventBus.getDefault().post("shipping_address_upload_success");
									}
							} catch (JSONException e) {
									e.printStackTrace();
							}
						dialog.dismiss() ;
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError arg0) {
						AbToastUtil.showToast(AddAdressActivity.this, R.string._net_error);
						dialog.dismiss() ;
					}
				}) {
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						// Sent even when empty, because the province and city pick is not checked
						// before saving.
						map.put("province", proviceStr);
						map.put("city", cityStr);
						map.put("title", title);
						// An empty detail is left out of the body instead of being sent as a blank
						// value.
						if (!TextUtils.isEmpty(address))
								map.put("address", address);
						return map;
					}
				};
				application.addToRequestQueue(stringRequest, TAG);
		}			
	}
	private void upload() {
	}

	private void Choose() {
		String url = "http://www.mall.example/n_app/app/GetMember.aspx?type=province";
		StringRequest stringRequest = new StringRequest(url,
			new Response.Listener<String>() {
				public void onResponse(String arg0) {
					MyLog.logResponse(arg0);
					// Parses the whole body as a JSON array of Province and replaces the previous
					// list, which the dialog's callback then indexes into.
					provices = new Gson().fromJson(arg0,new TypeToken<List<Province>>() {}.getType());
					cityDialog = new SelectProvicesDialog(AddAdressActivity.this,
						new SelectProvicesDialog.SelectCityListener() {
									// The three-level callback is left empty, so only the province
									// and city callback below updates the form.
									@Override
									public void onItemClick(int province_position,
											int city_position,
											int district_position) {

									}

									@Override
									public void onItemClick(
											int province_position,
											int city_position) {
										// Uses the two positions from the dialog: the province
										// name comes from the outer list, and the city's Chinese
										// name comes from that province's getList().
										proviceStr = provices.get(
												province_position).getName();
										cityStr = provices.get(
												province_position).getList().get(
												city_position).getCnName();
										// For these four province names the label shows only the
										// city name. Other provinces join the two with no
										// separator: province A with city B shows "AB".
										if (proviceStr.equals("上海")
												|| proviceStr.equals("北京")
												|| proviceStr.equals("天津")
												|| proviceStr.equals("重庆")) {
											area_selection.setText(provices.get(
													province_position).getList().get(
													city_position).getCnName());
										} else {
											area_selection.setText(proviceStr+ cityStr);
										}
									}
								}, provices);
					cityDialog.show();
				}
			}, new Response.ErrorListener() {
				// A failed province request is ignored, so no dialog opens and nothing tells the
				// user.
				public void onErrorResponse(VolleyError arg0) {
				}
			});
		application.addToRequestQueue(stringRequest, TAG);
	}

}
