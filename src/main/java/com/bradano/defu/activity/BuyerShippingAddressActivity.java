/*
 * Shows the user's shipping addresses in a swipe list, with one row highlighted as selected.
 * Swiping deletes an address on the server, and a reported success reloads the list. The list also
 * reloads when an EventBus String event "shipping_address_upload_success" arrives. The add button
 * opens AddAdressActivity with request code 9005. shippingAddress is shared with the adapter and
 * refilled in place, so the adapter always sees the same instance.
 */
package com.bradano.defu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.JsonParser;
import com.bradano.defu.R;
import com.bradano.defu.adapter.ShippingAddressAdapter;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.ShippingAddress;
import com.bradano.defu.helper.ContactUtil;
import com.bradano.defu.helper.GsonHelper;
import com.bradano.defu.util.AbToastUtil;
import com.bradano.defu.util.StringRequestUtil;
import com.bradano.defu.util.SwipeMenuCreatorUtils;
import com.bradano.defu.widget.LoadingDialog;
import com.bradano.defu.widget.popwindow.AddShippingAddressPopWindow;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 买家收货地址
 */
public class BuyerShippingAddressActivity extends BaseActivtiy implements
		AdapterView.OnItemClickListener, SwipeMenuCreatorUtils.SwipeMenuDeleteListener {
	@ViewInject(id = R.id.title_text)
	private TextView title;
	@ViewInject(id = R.id.title_back, click = "onClick")
	private LinearLayout back;
	@ViewInject(id = R.id.show_shipping_address_listview)
	private SwipeMenuListView addrListView;
	private ShippingAddressAdapter addressAdapter;
	@ViewInject(id = R.id.title_setting)
	private TextView set;
	@ViewInject(id = R.id.add_shipping_address, click = "onClick")
	private Button addShippingAddress;
	@ViewInject(id = R.id.address_tip)
	private TextView tip;
	/**
	 * Backing list passed to the adapter; it is cleared and refilled rather than replaced, so the
	 * adapter keeps pointing at current data.
	 */
	private List<ShippingAddress> shippingAddress = new ArrayList<ShippingAddress>();
	AddShippingAddressPopWindow popWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		loadData();
	}

	private void initView() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_buyer_shipping_address);
		FinalActivity.initInjectedView(this);
		title.setText(getResources().getString(R.string.shipping_address));
		set.setVisibility(View.GONE);
		addressAdapter = new ShippingAddressAdapter(shippingAddress, this,
				R.layout.item_buyer_shipping_address);
		addrListView.setAdapter(addressAdapter);
		addrListView.setOnItemClickListener(this);
		// Registers this activity as the swipe-menu delete listener, so delete(position) runs when
		// a row's delete item is chosen.
		new SwipeMenuCreatorUtils(this, addrListView)
				.setDeleteListener(this);
		// Paired with the unregister in onDestroy; EventBus then delivers posted String events to
		// onEventMainThread.
		EventBus.getDefault().register(this);
	}

	/**
	 * 加载数据
	 */
	public void loadData() {
		// loading_dialog is declared in the base class, and each load or delete replaces it with a
		// new dialog.
		loading_dialog = new LoadingDialog(this);
		loading_dialog.setText(getString(R.string.loading));
		loading_dialog.show();
		String url = "http://www.trade-portal.example/n_app/app/GetMember.aspx?type=address_list&userId="
				+ BaseApplication.user_id;
		new StringRequestUtil(this).loadData(url).setCallBackListener(
				new StringRequestUtil.DataBackListener() {

					@Override
					public void success(String data) {
						loading_dialog.dismiss();
						List<ShippingAddress> list = GsonHelper.getInstance().getShippingAddress(
								new JsonParser().parse(data).getAsJsonObject()
										.get("list").getAsJsonArray()
										.toString());
						// With no addresses, the tip replaces the list.
						if (list == null || list.size() == 0) {
							tip.setVisibility(View.VISIBLE);
							addrListView.setVisibility(View.GONE);
						} else {
							tip.setVisibility(View.GONE);
							addrListView.setVisibility(View.VISIBLE);
							shippingAddress.clear();
							shippingAddress.addAll(list);
							// Must run after the refill, because getSeletedPositon scans
							// shippingAddress.
							addressAdapter.seletedPosition = getSeletedPositon();
							addressAdapter.notifyDataSetChanged();
						}

					}

					@Override
					public void error(VolleyError error) {
						loading_dialog.dismiss();
					}
				});
	}

	/**
	 * 获取默认选中的position
	 * 
	 * @return
	 */
	private int getSeletedPositon() {
		// Returns the first index whose selected flag equals "0", or 0 if none match. For flags
		// ["1","0","0"] the result is 1.
		for (int i = 0; i < shippingAddress.size(); i++) {
			String seleted = shippingAddress.get(i).getSelected();
			if (seleted != null && seleted.equals(String.valueOf(0))) {
				return i;
			}
		}
		return 0;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		/**
		 * 返回上一页
		 */
		case R.id.title_back:
			finish();
			break;
		// 添加收货地址
		case R.id.add_shipping_address:
			Intent intent = new Intent(this, AddAdressActivity.class);
			// 9005 is the request code sent with the add-address screen.
			startActivityForResult(intent, 9005);
			break;
		default:
			break;
		}
	}

	/**
	 * EventBus calls this on the main thread for posted String events; only the exact
	 * upload-success string triggers a reload.
	 */
	public void onEventMainThread(String event) {
		if (event != null
				&& event.equals("shipping_address_upload_success")) {
			loadData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests still queued under this activity's tag before EventBus is unregistered.
		BaseApplication.getInstance().cancelPendingRequests(this);
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Moves the highlight locally only; no request is sent.
		addressAdapter.seletedPosition = position;
		addressAdapter.notifyDataSetChanged();
	}

	@Override
	public void delete(int position) {
		loading_dialog = new LoadingDialog(this);
		loading_dialog.setText(getString(R.string.later_));
		loading_dialog.show();
		Map<String, String> map = new HashMap<String, String>();

		// position indexes shippingAddress, the same list the adapter shows, so it picks the
		// swiped row's id.
		map.put("id", shippingAddress.get(position).getId());

		new StringRequestUtil(this).upLoadData(
				ContactUtil.getDelteAddrUrl(), map).setCallBackListener(
				new StringRequestUtil.DataBackListener() {

					@Override
					public void success(String data) {
						loading_dialog.dismiss();
						String status;
						try {
							// The server's info is toasted whatever the status, and only status
							// "1" reloads the list. A body missing either key throws
							// JSONException, which is only logged.
							status = new JSONObject(data).getString("status");
							String info = new JSONObject(data)
									.getString("info");
							AbToastUtil.showToast(
									BuyerShippingAddressActivity.this, info);
							if (status.equals("1")) {
								loadData();
							}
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
