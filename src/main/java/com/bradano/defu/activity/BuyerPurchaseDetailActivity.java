/*
 * Loads one purchase record by the "id" intent extra and shows its fields, and lets the user
 * message or dial the contact. loadData fills the shared list field, and show reads its first
 * record. A leave-message popup hands its text back through handler, and handler calls
 * CommitMessage. CommitMessage's request body reads list.get(0), so a message can only be sent
 * after the detail load has stored at least one record. Dialing reads the number from the t_mob
 * view rather than from list.
 */
package com.bradano.defu.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.bradano.defu.R;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.MyPurchaseDetail;
import com.bradano.defu.bean.ResponseBean;
import com.bradano.defu.helper.GsonHelper;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.util.AbToastUtil;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.widget.LoadingDialog;
import com.bradano.defu.widget.popwindow.LeaveMessagePopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 采购详情
 */
@SuppressLint("HandlerLeak")
public class BuyerPurchaseDetailActivity extends BaseActivtiy {
	private String TAG = "";
	@ViewInject(id = R.id.title_text)
	private TextView title;
	@ViewInject(id = R.id.title_back, click = "onClick")
	private LinearLayout back;
	@ViewInject(id = R.id.title_setting)
	private TextView titleSetting;
	@ViewInject(id = R.id.buyer_purchase_detail_title)
	private TextView titleText;
	@ViewInject(id = R.id.buyer_purchase_detail_quantity)
	private TextView quantity;
	@ViewInject(id = R.id.buyer_purchase_detail_price)
	private TextView price;
	@ViewInject(id = R.id.buyer_purchase_detail_tradeplace)
	private TextView tradeplace;
	@ViewInject(id = R.id.buyer_purchase_detail_addtime)
	private TextView addtime;
	@ViewInject(id = R.id.buyer_purchase_detail_grade)
	private TextView grade;
	@ViewInject(id = R.id.buyer_purchase_detail_c_name)
	private TextView c_name;

	@ViewInject(id = R.id.buyer_purchase_detail_c_email)
	private TextView c_email;

	@ViewInject(id = R.id.buyer_purchase_detail_t_moblie)
	private TextView t_mob;
	@ViewInject(id = R.id.buyer_purchase_detail_t_tel)
	private TextView t_tel;
	@ViewInject(id = R.id.buyer_purchase_detail_t_truename)
	private TextView t_truename;

	@ViewInject(id = R.id.leave_message, click = "onClick")
	private Button leaveMsg;
	@ViewInject(id = R.id.call_telephone, click = "onClick")
	private Button callTelephone;
	private LoadingDialog loadingDialog;
	private Dialog dialog;
	private BaseApplication application;
	/**
	 * Only messages with what equal to 1 are handled, and their obj is cast to String as the
	 * message text; any other what is ignored. It runs on the thread that created the activity.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				String content = (String) msg.obj;
				CommitMessage(content);
			}
		};
	};
	/**
	 * Holds the records from the last detail load; it is replaced, not refilled, on each response,
	 * and CommitMessage reads index 0 from it.
	 */
	List<MyPurchaseDetail> list = new ArrayList<MyPurchaseDetail>();

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		loadData();

	}

	private void initView() {
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_buyer_purchase_detail);
		// Fills every @ViewInject field from the layout and wires the click attributes to onClick,
		// so it must follow setContentView.
		FinalActivity.initInjectedView(this);
		application = (BaseApplication) getApplicationContext();
		title.setText(R.string.purchaseDetail);
		titleSetting.setVisibility(View.GONE);
		leaveMsg.setVisibility(View.GONE);
		callTelephone.setVisibility(View.GONE);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.leave_message:

			// The popup is given the handler so it can pass the typed text back to CommitMessage.
			new LeaveMessagePopWindow(this, handler, null).show(v);

			break;
		case R.id.call_telephone:
			call();
			break;

		default:
			break;
		}
	}

	/**
	 * 发送信息
	 */
	private void CommitMessage(String content) {
		// Kept in a field so both the success and error listeners can dismiss it.
		dialog = loadingDialog(this, getString(R.string.later_));
		dialog.show();
		String url = "http://www.trade-portal.example/n_app/app/GetBaojiaView.aspx?type=msg" + "&userId="
				+ BaseApplication.user_id;

		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						ResponseBean bean = new Gson().fromJson(response,
								ResponseBean.class);
						// Both branches show the server's info text, so status "1" and any other
						// non-null status look the same to the user. A body that parses to null
						// shows nothing, but the dialog is still dismissed.
						if (bean != null && bean.getStatus() != null
								&& bean.getStatus().equals("1"))
							Toast.makeText(BuyerPurchaseDetailActivity.this,
									bean.getInfo(), Toast.LENGTH_SHORT).show();
						else if (bean != null)
							Toast.makeText(BuyerPurchaseDetailActivity.this,
									bean.getInfo(), Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// Volley calls getParams when it builds the POST body, so the record in list is
				// read at send time, not when the popup closed.
				Map<String, String> map = new HashMap<String, String>();

				map.put("pid", list.get(0).getId());
				map.put("content", content);
				map.put("title", list.get(0).getProductTitle());
				map.put("cid", list.get(0).getId());
				map.put("name", list.get(0).getBossname());
				map.put("mobile", list.get(0).getTel());
				return map;
			}
		};
		application.addToRequestQueue(stringRequest, TAG);
	}

	/**
	 * 加载数据
	 */
	@SuppressLint("NewApi")
	private void loadData() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setText("加载中...");
		loadingDialog.show();
		String id = getIntent().getStringExtra("id");

		String url = "http://www.trade-portal.example/n_app/app/GetMember.aspx?type=caigou_info&userid="
				+ BaseApplication.user_id
				+ "&id=" + id;

		MyLog.logUrl(url);
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String data) {
						MyLog.logUrl(data);
						loadingDialog.dismiss();
						if (data != null) {
							// The response must be a JSON object with a "list" array; any other
							// shape throws inside this listener.
							list = new ArrayList<MyPurchaseDetail>();

							list = GsonHelper.getInstance().getMyPurchaseDetail(
									new JsonParser().parse(data)
											.getAsJsonObject().get("list")
											.getAsJsonArray().toString());
							// Only the first record is displayed; an empty list leaves every field
							// blank.
							if (list.size() > 0) {
								MyPurchaseDetail mpd = list.get(0);
								show(mpd);
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loadingDialog.dismiss();
						AbToastUtil.showToast(BaseApplication.getInstance(),
								R.string._net_error);
					}
				});

		// Tagging with the activity lets pending requests be cancelled by that tag.
		stringRequest.setTag(this);
		BaseApplication.getInstance().addToRequestQueue(stringRequest);
	}

	/**
	 * 显示数据
	 */
	protected void show(MyPurchaseDetail mpd) {
		titleText.setText(mpd.getTitle());
		// Value and unit are joined with no space, e.g. price "120" and cointype "元" give "120元".
		price.setText(mpd.getPrice() + mpd.getCointype());
		quantity.setText(mpd.getQuantity() + mpd.getQunit());

		addtime.setText(mpd.getAddtime());
		tradeplace.setText(mpd.getTradeplace());
		t_mob.setText(mpd.getT_mob());
		t_tel.setText(mpd.getTel());
		t_truename.setText(mpd.getT_truename());
		c_name.setText(mpd.getC_name());
		c_email.setText(mpd.getC_email());

	}

	/**
	 * 立刻联系
	 */
	private void call() {
		// Trimming means a number made only of spaces counts as empty and gives the toast.
		String phone = t_mob.getText().toString().trim();
		if (phone.length() > 0) {
			Intent intent = new Intent();
			// ACTION_DIAL opens the dialer with "tel:" plus the number filled in; the user still
			// has to place the call.
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + phone));
			startActivity(intent);

		} else {
			AbToastUtil.showToast(this, R.string.phoneEmpty);
		}
	}

}
