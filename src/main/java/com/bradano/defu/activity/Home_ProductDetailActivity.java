/*
 * Shows one product quote fetched from the server and lets the user save it, leave a message to
 * the seller, or dial a listed number. onCreate reads the record keys from the intent, sets up the
 * header, then loadData sends a GET request. init_data parses the reply as a JSON list and fills
 * the text views, seller fields and image banner from its first element only. Later actions depend
 * on that state: CommitMessage reads productLists.get(0), and call builds its number list from the
 * phone text views. Each request replaces the shared dialog field and dismisses it in both of its
 * callbacks.
 */
package com.bradano.defu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.adapter.Home_AutoPagerAdapter;
import com.bradano.defu.autoscrollviewpager.AutoScrollViewPager;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.HomeRequestBean;
import com.bradano.defu.bean.ProductList;
import com.bradano.defu.bean.ResponseBean;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.helper.SystemHelper;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.viewpagerindicator.PageIndicator;
import com.bradano.defu.widget.ModityListViewDialog;
import com.bradano.defu.widget.popwindow.Dialog_msglistdetail;
import com.bradano.defu.widget.popwindow.LeaveMessagePopWindow;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 产品详情（可联系我和拨打电话）
 */
public class Home_ProductDetailActivity extends BaseActivtiy {
	@ViewInject(id = R.id.productdetail_name)
	private TextView productdetail_name;
	@ViewInject(id = R.id.productdetail_price)
	private TextView productdetail_price;
	@ViewInject(id = R.id.productdetail_adress)
	private TextView productdetail_adress;
	@ViewInject(id = R.id.productdetail_time)
	private TextView productdetail_time;
	@ViewInject(id = R.id.productdetail_remark)
	private TextView productdetail_remark;
	@ViewInject(id = R.id.productdetail_minQuantity)
	private TextView productdetail_minQuantity;

	@ViewInject(id = R.id.productDetail_viewpager)
	private AutoScrollViewPager home_viewpage;
	@ViewInject(click = "onclick", id = R.id.gooddetail_phone_lin)
	private LinearLayout phone_lin;
	@ViewInject(click = "onclick", id = R.id.gooddetail_tel_lin)
	private LinearLayout tel_lin;
	@ViewInject(id = R.id.productDetail_indicator)
	private PageIndicator pageIndicator;
	/**
	 * Starts empty and is replaced by init_data. CommitMessage reads index 0, so it relies on a
	 * successful load having filled the list.
	 */
	private List<ProductList> productLists = new ArrayList<ProductList>();
	@ViewInject(click = "onclick", id = R.id.productdetail_collect)
	private LinearLayout productdetail_collect;

	@ViewInject(click = "onclick", id = R.id.leave_message)
	private Button leaveMessage;
	@ViewInject(id = R.id.productDetail_banner_layout)
	private RelativeLayout banner_layout;
	/**
	 * Comma-separated image file names; init_data splits them into banner entries.
	 */
	private String imageName;
	private BaseApplication application;
	private String TAG = "ProductDetail";
	/**
	 * Loading dialog shared by loadData, collectProduct and CommitMessage; each call replaces it
	 * before showing it.
	 */
	private Dialog dialog;
	private Dialog_msglistdetail msgTeldialog;
	private ModityListViewDialog listViewDialog;
	private Home_AutoPagerAdapter autoPagerAdapter;
	@ViewInject(id = R.id.common_stv_title)
	private TextView Title;
	@ViewInject(id = R.id.common_righttv)
	private TextView rightTitle;
	@ViewInject(click = "onclick", id = R.id.buyer_purchase_detail_c_name)
	private TextView c_name;
	@ViewInject(id = R.id.buyer_purchase_detail_c_email)
	private TextView c_email;
	@ViewInject(id = R.id.buyer_purchase_detail_t_truename)
	private TextView t_truename;
	@ViewInject(id = R.id.buyer_purchase_detail_t_moblie)
	private TextView t_mob;
	@ViewInject(id = R.id.buyer_purchase_detail_t_tel)
	private TextView t_tel;
	/**
	 * Seller company id from the first product; it is passed as the "id" extra when the company
	 * name is tapped.
	 */
	private String companyId;
	@ViewInject(click = "onclick", id = R.id.common_iv_logo)
	private LinearLayout back;

	private String[] imgPath;
	private String TitleName, id, tableName,typeID;
	@ViewInject(click = "onclick", id = R.id.call_telephone)
	private Button call_telephone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_productdetail);
		TitleName = getIntent().getStringExtra("title");
		id = getIntent().getStringExtra("id");
		tableName = getIntent().getStringExtra("tableName");
		typeID = getIntent().getStringExtra("typeID");
		MyLog.logJson("typeid:"+typeID);
		init();
		loadData();
	}

	/**
	 * 初始化
	 */
	private void init() {
		application = (BaseApplication) getApplicationContext();
		initTitle();

	}

	private void initTitle() {
		Title.setText(R.string.Product_detail);
		rightTitle.setBackgroundResource(R.drawable.purchase_top_right);
		// The right header view is cleared and hidden, so the drawable set just above never shows
		// here.
		rightTitle.setText(null);
		rightTitle.setVisibility(View.GONE);
	}

	private void loadData() {
		// Shown before the request is queued and dismissed in both the success and the error
		// callback.
		dialog = loadingDialog(this, getString(R.string.loading));
		dialog.show();

		// tableName and id from the intent select which record the server returns.
		String url = "http://www.tradeportal.example/n_app/app/GetBaojiaView.aspx" + "?tablename=" + tableName
				+ "&id=" + id;
		MyLog.logUrl(url);
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						MyLog.logResponse(response);
						// A null body skips parsing but still dismisses the dialog.
						if (response != null) {

							init_data(response);
						}

						dialog.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						MyLog.logError(error + "");
						Toast.makeText(Home_ProductDetailActivity.this, R.string.loading_fail,
								Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					}
				});

		application.addToRequestQueue(stringRequest, TAG);

	}

	/**
	 * 解析产品详情并填充界面
	 */
	@SuppressWarnings("unchecked")
	private void init_data(String json) {
		Gson mGson = new Gson();
		// The reply is expected to be a JSON array of ProductList; only element 0 is displayed.
		productLists = mGson.fromJson(json, new TypeToken<List<ProductList>>() {
		}.getType());
		if (productLists != null && productLists.size() > 0) {
			ProductList product = productLists.get(0);
			productdetail_name.setText(product.getProductTitle());
			// A unit price of exactly "0" shows the bargain text. Otherwise price and unit are
			// concatenated, for example "25" and "USD/kg" give "25USD/kg".
			if (product.getUnitPrice() != null
					&& product.getUnitPrice().equals("0")) {

				productdetail_price.setText(R.string.Bargain);
			} else {
				productdetail_price.setText(product.getUnitPrice()
						+ product.getPriceUnit());
			}
			productdetail_adress.setText(product.getShipTo());
			productdetail_time.setText(product.getModTime());
			if (product.getDetail() != null
					&& product.getDetail().length() != 0) {
				// The two leading spaces indent the description; a null or empty detail shows the
				// no-description text instead.
				productdetail_remark.setText("  " + product.getDetail());
			} else {
				productdetail_remark.setText(R.string.No_product_desorption);
			}

			productdetail_minQuantity.setText(product.getQuantity()
					+ product.getQuantityUnit());
			c_name.setText(product.getL_ComName());
			c_email.setText(product.getEmail());
			t_truename.setText(product.getLinkman());
			t_mob.setText(product.getMoblie());
			t_tel.setText(product.getTel());
			companyId = product.getCompanyId();
			imageName = product.getImageName();
			List<HomeRequestBean.banner> banners = new ArrayList<HomeRequestBean.banner>();
			if (!TextUtils.isEmpty(imageName)) {
				// Each name is prefixed with the product's image path. For example, "a.jpg,b.jpg"
				// with path "/img/" gives two banners, "/img/a.jpg" and "/img/b.jpg".
				imgPath = imageName.split(",");
				for (int i = 0; i < imgPath.length; i++) {
					HomeRequestBean.banner banner = new HomeRequestBean.banner();
					banner.setPic(product.getImagePath() + imgPath[i]);
					banners.add(banner);
				}
				initBanner(banners);

			} else {
				// With no image names, the user gets a toast and the whole banner area is hidden.
				showToast(this, getString(R.string.NO_Image));
				banner_layout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 收藏当前商品
	 * 
	 * @param userid
	 */
	private void collectProduct(final String id, final String sid,
			final String userid) {

		dialog = loadingDialog(this, getString(R.string.later_));
		dialog.show();
		String url = "http://www.tradeportal.example/n_app/app/getbaojia.aspx" + "?type=" + "fav" + "&userid="
				+ userid;
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("response", "response" + response);
						Gson mGson = new Gson();
						ResponseBean bean = mGson.fromJson(response,
								ResponseBean.class);
						if (bean != null && bean.getStatus() != null
								&& bean.getStatus().equals("1")) {
							Toast.makeText(Home_ProductDetailActivity.this,
									bean.getInfo(), Toast.LENGTH_SHORT).show();
						} else if (bean != null) {
							Toast.makeText(Home_ProductDetailActivity.this,
									bean.getInfo(), Toast.LENGTH_SHORT).show();
						}
						dialog.dismiss();
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error is only logged, so the user sees the dialog close with
						// no message.
						Log.i("response", "error" + error);

						dialog.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				try {
					// pid is URL-encoded as UTF-8, which Java always supports, while tablename is
					// sent as is.
					map.put("pid", URLEncoder.encode(id, "UTF-8"));
					map.put("tablename", tableName);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return map;
			}
		};

		application.addToRequestQueue(stringRequest, TAG);
	}

	/**
	 * Bound to views through the ViewInject click attributes on the fields above.
	 */
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.leave_message:
			LeaveMessagePopWindow leaveMessagePopWindow = new LeaveMessagePopWindow(
					this, handler, null);
			leaveMessagePopWindow.show(v);
			break;
		case R.id.call_telephone:
			call();
			break;
		case R.id.productdetail_collect:
			// Saving needs both a network connection and a non-empty logged-in user id; either
			// failure shows a toast and stops.
			if (!SystemHelper.isConnected(Home_ProductDetailActivity.this)) {
				showToast(Home_ProductDetailActivity.this, getString(R.string._net_error));
				return;
			}
			String userid = BaseApplication.user_id;
			if (TextUtils.isEmpty(userid)) {
				Toast.makeText(this, R.string.pleaseLogin, Toast.LENGTH_SHORT).show();
				return;
			}
			collectProduct(id, typeID, userid);
			break;
		case R.id.common_iv_logo:
			finish();
			break;

		case R.id.buyer_purchase_detail_c_name:
			// The supplier page opens only when this activity was started with a "Type" extra.
			if (getIntent().getStringExtra("Type") != null) {
				Intent intent = new Intent(this,
						Home_GoldSupplier_detail_Activity.class);
				intent.putExtra("id", companyId);
				startActivity(intent);
			}
			break;

		case R.id.gooddetail_tel_lin:
			getString(R.string.want_to_phone);
			break;
		case R.id.gooddetail_phone_lin:
			getString(R.string.want_to_phone);
			break;
		default:
			break;
		}
	}

	/**
	 * A message with what 1 carries the message text in obj and triggers CommitMessage; other
	 * codes are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// 提交留言
				String content = (String) msg.obj;
				CommitMessage(content);

			}
		};
	};

	/**
	 * 提交留言
	 * 
	 * @param content
	 */
	private void CommitMessage(final String content) {

		dialog = loadingDialog(this, getString(R.string.later_));
		dialog.show();
		String url = "http://www.tradeportal.example/n_app/app/GetBaojiaView.aspx" + "?type=msg&"
				+ "userId=" + BaseApplication.user_id;
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Gson mGson = new Gson();
						ResponseBean bean = mGson.fromJson(response,
								ResponseBean.class);
						if (bean != null && bean.getStatus() != null
								&& bean.getStatus().equals("1")) {
							Toast.makeText(Home_ProductDetailActivity.this,
									bean.getInfo(), Toast.LENGTH_SHORT).show();

						} else if (bean != null) {
							Toast.makeText(Home_ProductDetailActivity.this,
									bean.getInfo(), Toast.LENGTH_SHORT).show();
						}
						dialog.dismiss();
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(Home_ProductDetailActivity.this, R.string._net_error,
								Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("pid", id);
				params.put("content", content);
				// Every field except pid and content comes from productLists.get(0), so the list
				// must be non-empty when Volley builds the body.
				params.put("title", productLists.get(0).getProductTitle());
				params.put("cid", productLists.get(0).getCompanyId());
				params.put("name", productLists.get(0).getLinkman());
				params.put("addUser", productLists.get(0).getAddUser());
				// The "mobile" parameter is filled from the product's Tel value, not its Moblie
				// value.
				params.put("mobile", productLists.get(0).getTel());
				return params;
			}
		};

		application.addToRequestQueue(stringRequest, TAG);
	}

	/**
	 * 初始化广告轮播图
	 */
	private void initBanner(List<HomeRequestBean.banner> banners) {
		// An empty or null list hides the banner area instead of attaching an adapter.
		if (banners != null && banners.size() > 0) {
			autoPagerAdapter = new Home_AutoPagerAdapter(this, banners, true);
			home_viewpage.setAdapter(autoPagerAdapter);
			pageIndicator.setViewPager(home_viewpage);
			// Pages advance every 5000 ms, and setCycle lets the pager wrap from the last page to
			// the first.
			home_viewpage.setInterval(5000);
			home_viewpage.startAutoScroll();
			home_viewpage.setCycle(true);
			// 动态设置ViewPager的高度
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) banner_layout
					.getLayoutParams();
			// Sets the height from the screen width scaled by 280/480 and then by 1.5. A width of
			// 1080 gives 630 times 1.5, which is 945. Adding 0.5 before the int cast rounds to the
			// nearest pixel.
			linearParams.height = (int) ((application.getScreenWidth() * 280 / 480 * 1.5) + 0.5);
			banner_layout.setLayoutParams(linearParams);
		} else {
			banner_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 打开电话对话框
	 */
	private void call() {
		// Both numbers are split on "/", so "111/222" gives two entries. An empty field still
		// yields one empty entry, because split on an empty string returns one element.
		String[] tel_num = t_tel.getText().toString().trim().split("/");
		String[] mob_num = t_mob.getText().toString().trim().split("/");
		String title = getString(R.string.want_to_phone);
		List<Map<String,String>> mList = new ArrayList<Map<String,String>>();
		// Landline entries are listed first, then mobile entries, each stored under the "name" key
		// that the dialog listener reads back.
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
		listViewDialog = new ModityListViewDialog(this, new ModityListViewDialog.ModityListItmeListener() {
			
			@Override
			public void onClick(Map<String, String> data) {
				String phone = data.get("name");
				Intent intent = new Intent();  
				// ACTION_DIAL opens the dialer with the number filled in; the user still has to
				// place the call.
				intent.setAction(Intent.ACTION_DIAL);  
				intent.setData(Uri.parse("tel:" + phone));  
				startActivity(intent);
			}
		}, title, mList);
		listViewDialog.show();
	}
}
