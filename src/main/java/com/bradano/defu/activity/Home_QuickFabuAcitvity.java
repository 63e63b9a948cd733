/*
 * Form for posting a quick purchase request: title, brand, factory, quantity, price and a quantity
 * unit go to a market endpoint as a POST. Brand, factory, quantity and price must be non-empty
 * before anything is sent, and the logged-in user id goes in the URL. Any server reply shows its
 * info message and closes the screen; a network error shows a toast and keeps the form open for
 * another try.
 */
package com.bradano.defu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.bradano.defu.R;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.ResponseBean;
import com.bradano.defu.helper.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class Home_QuickFabuAcitvity extends BaseActivtiy {

	@ViewInject(click = "onclick", id = R.id.title_back)
	private LinearLayout back;
	@ViewInject(click = "onclick", id = R.id.fast_release_commit)
	private Button commit;
	@ViewInject(id = R.id.title_setting)
	private TextView title_right;
	@ViewInject(id = R.id.title_text)
	private TextView topTitle;
	
	@ViewInject(id = R.id.release_cangjia)
	private EditText et_cangjia;
	@ViewInject(id = R.id.release_paihao)
	private EditText et_paihao;
	
	@ViewInject(id = R.id.release_title)
	private EditText er_title;
	@ViewInject(id = R.id.release_product_type_spinner)
	private Spinner Type_spinner;
	@ViewInject(id = R.id.release_product_price)
	private EditText price;
	@ViewInject(id = R.id.release_supply_num)
	private EditText supply_num;
	@ViewInject(id = R.id.release_product_price_unit_spinner)
	private Spinner priceSpinner;
	
	@ViewInject(id = R.id.release_supply_num_unit_spinner)
	private Spinner num_unitSpinner;

	private List<String> TypeSpnnerListdatas = new ArrayList<String>();
	/**
	 * Quantity unit labels in spinner order; the first one is selected until the user changes it.
	 */
	private List<String> unitStrings  = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_seller_fast_release);
		init();
	}

	private void init() {
		init_title();
		unitStrings.add("吨");
		unitStrings.add("千克");
		unitStrings.add("克");
		
		//发布类型Spinner
		Type_spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				TypeSpnnerListdatas));

		//数量单位Spinner
		num_unitSpinner.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, unitStrings));
		
	}

	private void init_title() {
		topTitle.setText(R.string.Release_demand);
	}
	
	public void onclick(View view){
		switch (view.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.fast_release_commit:
			commit();
			break;

		default:
			break;
		}
	}

	/** 与 Home_FaBuActivity 相同：牌号、厂家、数量、价格不能为空，发布求购 */
	private void commit() {
		// The title is read but not checked, so it can be sent empty.
		final String title = er_title.getText().toString().trim();
		final String paihao = et_paihao.getText().toString().trim();
		final String cangjia = et_cangjia.getText().toString().trim();
		final String num = supply_num.getText().toString().trim();
		final String priceStr = price.getText().toString().trim();
		if (TextUtils.isEmpty(paihao) || TextUtils.isEmpty(cangjia) || TextUtils.isEmpty(num) || TextUtils.isEmpty(priceStr)) {
			showToast(this, getString(R.string.EmptyContent));
			return;
		}
		// The unit is sent as the label text shown in the spinner, under qunit.
		final String unit = num_unitSpinner.getSelectedItem().toString();
		String url = "http://www.market.example/n_app/app/GetZhaoHuo.aspx?type=add3&userId=" + BaseApplication.user_id;
		// getParams builds the POST body from the final locals captured above, so it carries the
		// values as they were at commit time.
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// A reply that does not parse to a bean shows no message, but the screen still
				// closes.
				ResponseBean bean = new Gson().fromJson(response, ResponseBean.class);
				if (bean != null) {
					showToast(Home_QuickFabuAcitvity.this, bean.getInfo());
				}
				finish();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The form stays open with its input, so the user can commit again.
				showToast(Home_QuickFabuAcitvity.this, getString(R.string._net_error));
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("title", title);
				params.put("brandName", paihao);
				params.put("factoryName", cangjia);
				params.put("quantity", num);
				params.put("qunit", unit);
				params.put("price", priceStr);
				return params;
			}
		};
		BaseApplication.getInstance().addToRequestQueue(stringRequest);
	}

}
