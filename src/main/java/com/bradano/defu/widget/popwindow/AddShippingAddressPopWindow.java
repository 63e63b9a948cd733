/*
 * A popup form for adding a shipping address, with spinners for province and city. Construction
 * inflates and injects the view, then requests the province list; on arrival, province names fill
 * pList and the first province's cities fill cList. Choosing a province refills cList from
 * dataSource at the same position. Confirm validates title, address and province, then posts the
 * fields through StringRequestUtil, and a status of "1" closes the popup and posts
 * "shipping_address_upload_success" on EventBus.
 */
package com.bradano.defu.widget.popwindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.VolleyError;
import com.bradano.defu.R;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.City;
import com.bradano.defu.bean.Province;
import com.bradano.defu.helper.GsonHelper;
import com.bradano.defu.helper.SystemHelper;
import com.bradano.defu.util.AbDateUtil;
import com.bradano.defu.util.AbToastUtil;
import com.bradano.defu.util.StringRequestUtil;
import com.bradano.defu.widget.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class AddShippingAddressPopWindow {
	@ViewInject(id = R.id.add_shipping_address_title)
	private EditText titleEdt;
	@ViewInject(id = R.id.add_shipping_address_phone)
	private EditText phoneEdt;
	@ViewInject(id = R.id.add_shipping_address_address)
	private EditText addressEdt;
	@ViewInject(id=R.id.add_shipping_address_province)
	private Spinner provinceSpinner;
	@ViewInject(id=R.id.add_shipping_address_city)
	private Spinner citySpinner;
	private String title,province,city,address,addTime,seleted;
	private String phone;
	private AppPopWindow popWindow;
	private LoadingDialog upLoadingDialog;
	@ViewInject(id = R.id.add_shipping_address_cancel, click = "onClick")
	private Button btn2;
	@ViewInject(id = R.id.add_shipping_address_over, click = "onClick")
	private Button btn1;
	private Activity activity;
	
	/**
	 * Positions here match pList one for one, because pList is built from this list in the same
	 * order; the province spinner position indexes it directly.
	 */
	List<Province> dataSource = new ArrayList<Province>();
	List<String> pList = new ArrayList<String>();
	List<String> cList = new ArrayList<String>();
	private ArrayAdapter<String> pAdapter;
	private ArrayAdapter<String> cAdapter;

	public AddShippingAddressPopWindow(Activity activity){
		this.activity = activity;
		init();
	}

	private void init() {
		View popup_add_shipping_address = LayoutInflater.from(activity).inflate(
				R.layout.popupwindow_add_shipping_address, null, false);
		FinalActivity.initInjectedView(this, popup_add_shipping_address);
		popup_add_shipping_address.setFocusable(true);
		popup_add_shipping_address.setFocusableInTouchMode(true);
		popWindow = new AppPopWindow(popup_add_shipping_address, activity);
		
		
		initSpinner();
	
	}

	private void initSpinner() {
		// The adapters wrap pList and cList themselves, so those lists must be changed in place
		// and followed by notifyDataSetChanged; assigning new lists would leave the spinners on
		// the old ones.
		pAdapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_1, android.R.id.text1, pList);
		cAdapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_1, android.R.id.text1, cList);
		provinceSpinner.setAdapter(pAdapter);
		citySpinner.setAdapter(cAdapter);
		provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				List<City> city = dataSource.get(position).getList();
				// Clearing first keeps cities from piling up when the spinner reports a selection
				// again, including after the first province's cities were added on load.
				cList.clear();
				for (City c : city) {
					cList.add(c.getCnName());
				}
				cAdapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		String url = "http://www.shop.example/n_app/app/GetMember.aspx?type=province";

		new StringRequestUtil(activity).loadData(url).setCallBackListener(
				new StringRequestUtil.DataBackListener() {

					@Override
					public void success(String data) {
						if (data != null) {
							// Replaces the whole province list; pList is appended to without
							// clearing, which holds because the list is loaded once per instance.
							dataSource = GsonHelper.getInstance().getProvinceInfo(data);
							for (Province p : dataSource) {
								pList.add(p.getName());
							}
							// An empty province list leaves the city list empty instead of failing
							// on get(0).
							List<City> city = dataSource.isEmpty() ? new ArrayList<City>() : dataSource.get(0).getList();
							for (City c : city) {
								cList.add(c.getCnName());
							}
							pAdapter.notifyDataSetChanged();
							cAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void error(VolleyError error) {
					}
				});
	}

	public AddShippingAddressPopWindow show(View v) {
		popWindow.backgroundAlpha(0.7f);
		// Centered horizontally and shifted 150 px down from the center.
		popWindow.showAtLocation(v, Gravity.CENTER, 0, 150);
		return this;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_shipping_address_over:
			if (SystemHelper.isConnected(activity)) {
				verify();
			} else {
				AbToastUtil.showToast(BaseApplication.getInstance(), "网路连接失败，请稍后重试！");
			}
			break;
		case R.id.add_shipping_address_cancel:
			popWindow.cancel();
			break;
		default:
			break;
		}
	}

	private void verify() {
		title = titleEdt.getText().toString().trim();
		phone = phoneEdt.getText().toString().trim();
		// Before the provinces load, nothing is selected, so province becomes "" and the province
		// check below stops the upload.
		province = provinceSpinner.getSelectedItem() == null ? "" : provinceSpinner.getSelectedItem().toString().trim();
		city = citySpinner.getSelectedItem() == null ? "" : citySpinner.getSelectedItem().toString().trim();
		address = addressEdt.getText().toString().trim();
		addTime = AbDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss");
		// Every new address is sent with "selected" set to "0".
		seleted="0";

		// Phone is not required and may be sent empty.
		if (title.length() == 0) {
			AbToastUtil.showToast(activity, "请输入标题!");
		} else if (address.length() == 0) {
			AbToastUtil.showToast(activity, "请输入详细地址");
		} else if (province.length() == 0) {
			AbToastUtil.showToast(activity, "请选择省份!");
		} else {
			upload();
		}
	}

	private void upload() {
		upLoadingDialog = new LoadingDialog(activity);
		upLoadingDialog.setText("添加中...");
		upLoadingDialog.show();
		String userId = String.valueOf(BaseApplication.user_id);
		String url = "http://www.shop.example/n_app/app/"
				+ "GetMember.aspx?type=address_add&userId=" + userId;
		Map<String, String> map = new HashMap<String, String>();
		// The user id goes both into the query string and into the "id" field.
		map.put("id", BaseApplication.user_id);
		map.put("title", title);
		map.put("phone", phone);
		map.put("province", province);
		map.put("city", city);
		map.put("address", address);
		map.put("addTime", addTime);
		map.put("selected", seleted);

		new StringRequestUtil(activity).upLoadData(url, map).setCallBackListener(
				new StringRequestUtil.DataBackListener() {
					@Override
					public void success(String data) {
						upLoadingDialog.dismiss();
						if (data != null) {
							String status, info;
							try {
								status = new JSONObject(data).getString("status");
								info = new JSONObject(data).getString("info");
								AbToastUtil.showToast(activity, info);
								if (status.equals("1")) {
									// Closes the popup and cancels pending requests tagged with
									// the activity.
									popWindow.cancel();
									EventBus.getDefault().post("shipping_address_upload_success");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

					@Override
					public void error(VolleyError error) {
						upLoadingDialog.dismiss();
					}
				});
	}
}
