/*
 * Shows the detail screen for one offer. onCreate builds the injected layout, then loadData
 * fetches a JSON list by the "id" and "TableName" intent extras, and show fills the views from its
 * first entry. offerDetailBeans holds that parsed list and is shared by the message and contact
 * flows, so both depend on a finished load. Leaving a message goes through LeaveMessagePopWindow,
 * which calls back through handler with what == 1, and CommitMessage posts the text together with
 * fields of the first offer. The phone actions split the displayed telephone and mobile text on
 * "/" into a list of numbers to dial.
 */
package com.bradano.defu.activity;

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
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.OfferDetailBean;
import com.bradano.defu.bean.ResponseBean;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.helper.SystemHelper;
import com.bradano.defu.util.AbToastUtil;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.widget.LoadingDialog;
import com.bradano.defu.widget.ModityListViewDialog;
import com.bradano.defu.widget.popwindow.Dialog_msglistdetail;
import com.bradano.defu.widget.popwindow.LeaveMessagePopWindow;
import com.bradano.defu.widget.popwindow.TuanListWindow_hx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class Home_OfferDetailActivity extends BaseActivtiy {

	@ViewInject(id = R.id.title_text)
	private TextView title;
	@ViewInject(id = R.id.title_setting)
	private TextView titleSetting;
	@ViewInject(click = "onClick", id = R.id.title_back)
	private LinearLayout back;

	@ViewInject(click = "onClick", id = R.id.leave_message)
	private Button leaveMsg;
	@ViewInject(click = "onClick", id = R.id.call_telephone)
	private Button callTelephone;
	@ViewInject(id = R.id.buyer_purchase_detail_title)
	private TextView titleText;
	@ViewInject(id = R.id.buyer_purchase_detail_price)
	private TextView price;
	@ViewInject(id = R.id.buyer_purchase_detail_quantity)
	private TextView quantity;
	@ViewInject(id = R.id.buyer_purchase_detail_grade)
	private TextView grade;
	@ViewInject(id = R.id.productdetail_remark)
	private TextView productdetail_remark;

	@ViewInject(id = R.id.buyer_purchase_detail_addtime)
	private TextView addtime;

	@ViewInject(id = R.id.buyer_purchase_detail_tradeplace)
	private TextView tradeplace;

	@ViewInject(id = R.id.buyer_purchase_detail_c_name, click = "onClick")
	private TextView c_name;
	@ViewInject(id = R.id.buyer_purchase_detail_c_email)
	private TextView c_email;

	@ViewInject(click = "onClick", id = R.id.gooddetail_phone_lin)
	private LinearLayout phone_lin;
	@ViewInject(click = "onClick", id = R.id.gooddetail_tel_lin)
	private LinearLayout tel_lin;
	@ViewInject(id = R.id.buyer_purchase_detail_t_tel)
	private TextView t_tel;
	@ViewInject(id = R.id.buyer_purchase_detail_t_moblie)
	private TextView t_mob;
	@ViewInject(id = R.id.buyer_purchase_detail_t_truename)
	private TextView t_truename;

	private Dialog_msglistdetail msgTeldialog;
	private ModityListViewDialog listViewDialog;
	/**
	 * Starts empty rather than null so the leave_message check works before any load, then is
	 * replaced wholesale by the Gson result, which may itself be null.
	 */
	private List<OfferDetailBean> offerDetailBeans = new ArrayList<OfferDetailBean>();
	private String TAG = "OfferDetail";

	private LoadingDialog loadingDialog;
	private Dialog dialog;
	/**
	 * Filled by show and passed as "id" to the supplier screen, so it stays null until loading
	 * succeeds.
	 */
	private String companyId;
	private TuanListWindow_hx tuanListWindow;
	private BaseApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		loadData();
	}

	private void initView() {
		// Android requires window features to be requested before setContentView adds content,
		// otherwise it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_buyer_purchase_detail);
		// Must follow setContentView because injection looks the ids up in the content view; until
		// then every injected field is null and the title calls below would fail.
		FinalActivity.initInjectedView(this);
		application = (BaseApplication) getApplicationContext();
		title.setText(R.string.ProductDetail);
		titleSetting.setVisibility(View.GONE);
	}

	public void onClick(View v) {
		// Computed on every click from the text show wrote. For example, "0571-1234/0571-5678"
		// gives two entries, and an empty view gives one empty entry.
		String[] tel_num = t_tel.getText().toString().trim().split("/");
		String[] mob_num = t_mob.getText().toString().trim().split("/");
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.leave_message:
			// Before data arrives, or when the server returned an empty list, the tap is ignored
			// so get(0) is never reached.
			if (offerDetailBeans == null || offerDetailBeans.isEmpty())
				break;
			LeaveMessagePopWindow leaveMessagePopWindow = new LeaveMessagePopWindow(
					this, handler, getString(R.string.ToYouCompany)
							+ offerDetailBeans.get(0).getProductTitle()
							+ "这批货有意向，有优惠吗？");
			leaveMessagePopWindow.show(v);
			break;

		case R.id.call_telephone:
			call();
			break;

		case R.id.buyer_purchase_detail_c_name:
			// The company name only opens the supplier screen when the caller passed a "Type"
			// extra.
			String Type = getIntent().getStringExtra("Type");
			if (Type != null) {
				Intent intent2 = new Intent(this,
						Home_GoldSupplier_detail_Activity.class);
				intent2.putExtra("id", companyId);
				startActivity(intent2);
			}
			break;

		case R.id.gooddetail_tel_lin:
			String title = getString(R.string.want_to_phone);
			List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
			// Telephone numbers are listed before mobiles, each passed through
			// SystemHelper.filterNumber and stored under "name", the key the item listener reads
			// back.
			for (int i = 0; i < tel_num.length; i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", SystemHelper.filterNumber(tel_num[i]));
				mList.add(map);
			}
			for (int i = 0; i < mob_num.length; i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", SystemHelper.filterNumber(mob_num[i]));
				mList.add(map);
			}
			listViewDialog = new ModityListViewDialog(this,
					new ModityListViewDialog.ModityListItmeListener() {

						@Override
						public void onClick(Map<String, String> data) {
							startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.get("name"))));
						}
					}, title, mList);
			listViewDialog.show();
			break;

		case R.id.gooddetail_phone_lin:
			String titles = getString(R.string.want_to_phone);
			List<Map<String, String>> mLists = new ArrayList<Map<String, String>>();
			for (int i = 0; i < tel_num.length; i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", SystemHelper.filterNumber(tel_num[i]));
				mLists.add(map);
			}
			for (int i = 0; i < mob_num.length; i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", SystemHelper.filterNumber(mob_num[i]));
				mLists.add(map);
			}
			listViewDialog = new ModityListViewDialog(this,
					new ModityListViewDialog.ModityListItmeListener() {

						@Override
						public void onClick(Map<String, String> data) {
							startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.get("name"))));
						}
					}, titles, mLists);
			listViewDialog.show();
			break;

		default:
			break;
		}
	}

	/**
	 * Created with the no-argument constructor during construction on the main thread, so messages
	 * run there. Only what == 1 is handled, and obj must then be the message text as a String.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String content = (String) msg.obj;
				CommitMessage(content);
			}
		};
	};

	/**
	 * Shows the loading dialog kept in dialog, which both listeners dismiss. userId travels in the
	 * query string, while the other fields go in the POST body built by getParams.
	 */
	private void CommitMessage(final String content) {
		dialog = loadingDialog(this, getString(R.string.later_));
		dialog.show();
		String url = "http://www.tradehub.example/n_app/app/GetBaojiaView.aspx"
				+ "?type=msg&userId=" + BaseApplication.user_id;
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						ResponseBean bean = new Gson().fromJson(response,
								ResponseBean.class);
						// Both branches toast the server's info text whatever the status is. A
						// null bean shows nothing but still reaches dismiss.
						if (bean != null && bean.getStatus() != null
								&& bean.getStatus().equals("1")) {
							Toast.makeText(Home_OfferDetailActivity.this,
									bean.getInfo(), Toast.LENGTH_SHORT).show();
						} else if (bean != null) {
							Toast.makeText(Home_OfferDetailActivity.this,
									bean.getInfo(), Toast.LENGTH_SHORT).show();
						}
						dialog.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						AbToastUtil.showToast(BaseApplication.getInstance(),
								getString(R.string._net_error));
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("pid", offerDetailBeans.get(0).getId());
				map.put("content", content);
				map.put("title", offerDetailBeans.get(0).getProductTitle());
				map.put("cid", offerDetailBeans.get(0).getCompanyId());
				map.put("name", offerDetailBeans.get(0).getLinkman());
				map.put("mobile", offerDetailBeans.get(0).getTel());
				map.put("addUser", offerDetailBeans.get(0).getAddUser());
				map.put("price", offerDetailBeans.get(0).getUnitPrice());
				MyLog.LogMap(map);
				return map;
			};
		};
		application.addToRequestQueue(stringRequest, TAG);
	}

	private void loadData() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setText(getString(R.string.loading));
		loadingDialog.show();

		// The extras are concatenated unencoded, so a missing extra becomes the text "null" in the
		// query.
		String id = getIntent().getStringExtra("id");
		String TableName = getIntent().getStringExtra("TableName");
		String url = "http://www.tradehub.example/n_app/app/GetBaojiaView.aspx"
				+ "?tablename=" + TableName + "&id=" + id;
		MyLog.logUrl(url);
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String data) {
						loadingDialog.dismiss();
						MyLog.logResponse(data);
						// The body is parsed as a JSON array of offers. A null or empty result
						// leaves the views with their layout text, and in that case companyId and
						// the message flow stay unavailable.
						if (data != null) {
							offerDetailBeans = new Gson()
									.fromJson(
											data,
											new TypeToken<List<OfferDetailBean>>() {
											}.getType());
							if (offerDetailBeans != null
									&& offerDetailBeans.size() >= 1) {
								OfferDetailBean mpd = offerDetailBeans
										.get(0);
								show(mpd);
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loadingDialog.dismiss();
						AbToastUtil.showToast(BaseApplication.getInstance(),
								getString(R.string._net_error));
					}
				});
		// The activity itself is the tag, so requests queued by this screen can be matched by it.
		stringRequest.setTag(this);
		BaseApplication.getInstance().addToRequestQueue(stringRequest);
	}

	protected void show(OfferDetailBean mpd) {
		titleText.setText(mpd.getProductTitle());
		// A null BaseApplication.user_id is treated as logged out, so the price is replaced by a
		// login prompt.
		if (BaseApplication.user_id == null) {
			price.setText(getString(R.string.please_login));
		} else {
			price.setText(String.valueOf(mpd.getUnitPrice())
					+ mpd.getPriceUnit());
		}
		// The value and unit are concatenated directly. For example, 500 and "kg" give "500kg",
		// and a null unit appends "null".
		quantity.setText(String.valueOf(mpd.getQuantity())
				+ mpd.getQuantityUnit());
		addtime.setText(mpd.getModTime());
		tradeplace.setText(mpd.getShipTo());
		t_mob.setText(mpd.getMoblie());
		t_tel.setText(mpd.getTel());
		t_truename.setText(mpd.getLinkman());
		c_name.setText(mpd.getL_ComName());
		c_email.setText(mpd.getEmail());
		companyId = mpd.getCompanyId();
		// A null or zero-length remark shows the placeholder string. Any other remark is indented
		// by two leading spaces.
		if (mpd.getRemark() == null || mpd.getRemark().length() == 0) {
			productdetail_remark.setText(R.string.No_productInfo);
		} else {
			productdetail_remark.setText("  " + mpd.getRemark());
		}
	}

	/**
	 * Builds the same telephone-then-mobile list as the two phone rows in onClick, reading the
	 * TextViews at call time. Before loading finishes, it therefore shows whatever text the layout
	 * holds.
	 */
	private void call() {
		String[] tel_num = t_tel.getText().toString().trim().split("/");
		String[] mob_num = t_mob.getText().toString().trim().split("/");
		String title = getString(R.string.want_to_phone);
		List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
		for (int i = 0; i < tel_num.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", SystemHelper.filterNumber(tel_num[i]));
			mList.add(map);
		}
		for (int i = 0; i < mob_num.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", SystemHelper.filterNumber(mob_num[i]));
			mList.add(map);
		}
		listViewDialog = new ModityListViewDialog(this,
				new ModityListViewDialog.ModityListItmeListener() {

					@Override
					public void onClick(Map<String, String> data) {
						String phone = data.get("name");
						Intent intent = new Intent();
						// ACTION_DIAL opens the dialer with the number filled in and leaves
						// placing the call to the user.
						intent.setAction(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + phone));
						startActivity(intent);
					}
				}, title, mList);
		listViewDialog.show();
	}
}
