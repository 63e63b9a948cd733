/*
 * Loads one purchase record by the id passed in the launching Intent, fills the detail screen, and
 * lets the user dial the contact or post a message about the record. init reads the id and calls
 * get_datas, whose Volley callback hands the JSON to init_view. commit later posts the message
 * with the same id. The loading dialog is created in get_datas and reused by commit, and init_view
 * fills phoneNum for the dial action. Both requests go through the application object under TAG.
 */
package com.bradano.defu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.PurchaseList;
import com.bradano.defu.bean.ResponseBean;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.helper.SystemHelper;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.util.ShareUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 用于显示采购信息的Activity
 */
public class Find_DetailNearbyActivity extends BaseActivtiy {

	@ViewInject(id = R.id.common_stv_title)
	private TextView Title;// 设置title栏的title
	/**
	 * The click attribute routes taps on this view to onclick below, which tells the views apart
	 * by their ids.
	 */
	@ViewInject(click = "onclick", id = R.id.common_iv_logo)
	private LinearLayout back;// back键
	@ViewInject(id = R.id.common_righttv)
	private TextView rightTitle;// title栏右边分享的图片
	@ViewInject(id = R.id.detailpurchare_title)
	private TextView detailpurchare_title;// 第一个TextView为采购信息的标题
	@ViewInject(id = R.id.detailpurchas_addtime)
	private TextView addTime;// 第二个TextView为采购信息发布时间
	@ViewInject(id = R.id.detailpurchase_cangjia)
	private TextView cangjia;// 第三个TextView为采购信息仓家
	@ViewInject(id = R.id.detailpurchase_name)
	private TextView name;// 第四个TextView为采购信息联系人
	@ViewInject(id = R.id.detailpurchase_phone)
	private TextView phone;// 第五个TextView为采购信息电话
	@ViewInject(id = R.id.detailpurchase_price)
	private TextView price;// 第六个TextView为采购信息价格
	@ViewInject(id = R.id.detailpurchase_Quantity)
	private TextView Quantity;// 第七个TextView为采购信息数量
	@ViewInject(id = R.id.detailpurchase_address)
	private TextView detailpurchase_didian;// 第八个TextView为采购信息地点
	@ViewInject(id = R.id.detailpurchase_type)
	private TextView detailpurchase_type;// 第9个TextView采购信息类型
	@ViewInject(id = R.id.detailpurchas_et_content)
	private EditText et_content;// 获取用户在采购留言板输入的信息
	@ViewInject(click = "onclick", id = R.id.detailpurchas_btn_commit)
	private Button et_button;// 获取点击人为用户提交输入内容的Button
	@ViewInject(click = "onclick", id = R.id.detailpurchas_Phoneframelayout)
	private FrameLayout phonelayout;// TextView的布局
	private Dialog dialog;// 展示进度条的Dialog
	private BaseApplication application;// 用于管理volley
	/**
	 * Stays empty until init reads the extra. It is sent in the info query and again as caigouId
	 * when a message is posted.
	 */
	private String infoid = "";// 从上一个Activity传过来的id
	private String TAG = "DetailNearby";// 采购详情的TAG
	/**
	 * Filled from the loaded record's telephone number. If loading fails it stays empty, and the
	 * dial action then opens the dialer with only the tel: prefix.
	 */
	private String phoneNum = "";
	private ShareUtil shareUtil;// 一键分享按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_detailpurchase);
		init();
	}

	/**
	 * The id must be read before get_datas, which appends it to the query. A missing extra gives
	 * null, which string concatenation writes into the URL as the text null.
	 */
	private void init() {
		application = (BaseApplication) getApplicationContext();
		infoid = getIntent().getStringExtra("id");
		initTitle();
		get_datas(infoid);
	}

	/**
	 * 加载显示界面中的数据
	 * 
	 * @param id
	 */
	private void get_datas(String id) {
		// The dialog is kept in a field because commit shows it again later, so this call must run
		// before any commit.
		dialog = loadingDialog(this, getString(R.string.loading));
		dialog.show();
		String url = "http://www.tradehub.example/n_app/app/GetCaiGou.aspx?type=info&id="
				+ id;
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						Log.i("response", "response" + arg0);
						if (arg0 != null) {
							init_view(arg0);
						}
						// Dismissed after any successful reply, whether or not a body arrived.
						dialog.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.i("response", "error" + arg0);
						showToast(Find_DetailNearbyActivity.this, "加载失败，网络连接错误。");
						dialog.dismiss();
					}
				});
		application.addToRequestQueue(stringRequest, TAG);
	}

	/**
	 * 采购详情页面显示
	 * 
	 * @param arg0 要显示的信息
	 */
	private void init_view(String arg0) {
		// The body is expected to be a JSON array; Gson maps it to PurchaseList objects and only
		// the first element is shown. An empty body makes Gson return null, which the check below
		// skips.
		List<PurchaseList> purchaseLists = new Gson().fromJson(arg0,
				new TypeToken<List<PurchaseList>>() {
				}.getType());
		if (purchaseLists != null && purchaseLists.size() >= 1) {
			PurchaseList data = purchaseLists.get(0);
			detailpurchare_title.setText(data.getTitle());// 设置采购信息标题
			cangjia.setText(data.getFactoryName());// 设置仓家
			phoneNum = data.getT_Tel();
			// Shows only the first character of the true name followed by the sex field. For
			// example, a name starting with W and a sex text S display as WS, and an empty name
			// leaves just the sex text.
			name.setText((TextUtils.isEmpty(data.getT_TrueName()) ? "" : String.valueOf(data.getT_TrueName().charAt(0))) + data.getT_sex());// 设置姓名
			phone.setText(data.getT_Tel());// 设置联系电话
			addTime.setText(data.getAddTime());// 设置发布时间
			// The price is shown only when the static user_id is non-null; otherwise a login
			// prompt takes its place.
			if (BaseApplication.user_id == null) {
				price.setText(R.string.please_login);// 设置价格
			} else {
				price.setText(String.valueOf(data.getPrice()) + data.getCoinType());// 设置价格
			}
			Quantity.setText(String.valueOf(data.getQuantity()) + data.getQUnit());// 设置数量
			detailpurchase_didian.setText(data.getTradePlace());// 设置采购信息的地点
			data.getAddTime();
			String mod = data.getModTime();
			Date date = new Date();
			// The current time is formatted with no separator between day and hour, so it can be
			// compared with the record's modification time as text.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/ddHH:mm:ss");
			String time = sdf.format(date);
			Log.i("json", "mod:" + mod);
			Log.i("json", "time:" + time);
			Log.i("json", "int:" + time.compareTo(mod));
			// String.compareTo compares character by character. A positive result means the
			// formatted current time sorts after mod, which shows isTalking; otherwise isClose is
			// shown.
			if (time.compareTo(mod) > 0) {
				detailpurchase_type.setText(R.string.isTalking);
			} else {
				detailpurchase_type.setText(R.string.isClose);
			}
		}
	}

	/**
	 * 标题栏显示
	 */
	private void initTitle() {
		Title.setText(R.string.shopDetail);
		// The share icon is set up and then hidden, so the right side of the title bar shows
		// nothing.
		rightTitle.setBackgroundResource(R.drawable.purchase_top_right);
		rightTitle.setText(null);
		rightTitle.setVisibility(View.GONE);
	}

	/**
	 * 点击事件
	 */
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.common_iv_logo:
			finish();
			break;
		case R.id.detailpurchas_Phoneframelayout:
			// ACTION_DIAL opens the dialer with the number filled in; it does not place the call
			// itself.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ phoneNum));
			startActivity(intent);
			break;
		case R.id.detailpurchas_btn_commit:
			// Posting needs a network, non-blank text and a logged-in user, checked in that order.
			// Each failure shows its own toast and sends nothing.
			if (!SystemHelper.isConnected(this)) {
				Toast.makeText(this, R.string._net_error, Toast.LENGTH_SHORT)
						.show();
			} else {
				String content = et_content.getText().toString().trim();
				if (TextUtils.isEmpty(content) && content.equals("")) {
					Toast.makeText(this, R.string.EtContent, Toast.LENGTH_SHORT)
							.show();
				} else {
					String userid = BaseApplication.user_id;
					if (TextUtils.isEmpty(userid)) {
						Toast.makeText(this, R.string.pleaseLogin,
								Toast.LENGTH_SHORT).show();
					} else {
						commit(content);
						// The input is cleared right after the request is queued, before the
						// server replies.
						et_content.setText("");
					}
				}
			}
			break;
		}
	}

	/**
	 * 提交用户在采购页面输入的信息
	 * 
	 * @param content
	 *            用户输入的信息内容
	 */
	private void commit(final String content) {
		// Reuses the dialog built in get_datas, so get_datas must have run first, as init
		// arranges.
		dialog.show();
		// The user id goes in the query string, while the message and the record id go in the POST
		// form body built by getParams.
		final String url = "http://www.tradehub.example/n_app/app/GetCaiGou.aspx?type=add&userId="
				+ BaseApplication.user_id;
		MyLog.logUrl("采购：" + url);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i("response", "response" + response);
						ResponseBean bean = new Gson().fromJson(response,
								ResponseBean.class);
						// Status 1 and any other status both toast the server's info text. A null
						// bean, as from an empty body, shows nothing but still closes the dialog.
						if (bean != null && bean.getStatus() != null
								&& bean.getStatus().equals("1")) {
							Toast.makeText(Find_DetailNearbyActivity.this,
									bean.getInfo(), Toast.LENGTH_SHORT).show();
						} else if (bean != null) {
							Toast.makeText(Find_DetailNearbyActivity.this,
									bean.getInfo(), Toast.LENGTH_SHORT).show();
						}
						dialog.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("response", "error" + error);
						showToast(Find_DetailNearbyActivity.this, getString(R.string._net_error));
						dialog.dismiss();
					}
				}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("content", content);
				map.put("caigouId", infoid);
				MyLog.LogMap(map);
				return map;
			}
		};
		application.addToRequestQueue(stringRequest, TAG);
	}

}
