/*
 * Shows the entries of one pushed message, named by the "id" intent extra. It first waits for a
 * device location fix, then requests page 1 with the user id, message id, page index and
 * coordinates. That response fills a header of lowest, highest and average price and a list of
 * entries. Later pages come from the list's load-more pull, which raises pager and appends
 * results. Tapping an entry stores it in detailBean and offers a leave-message popup or the
 * dialer; the popup sends its text back through handler, and that text is posted along with
 * detailBean's fields.
 */
package com.bradano.defu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.adapter.MsgDetailListAdapter;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.MsgListDetailBean;
import com.bradano.defu.helper.GetLocationHelper;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.helper.SystemHelper;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.widget.RefreshMoreListview;
import com.bradano.defu.widget.popwindow.Dialog_msglistdetail;
import com.bradano.defu.widget.popwindow.LeaveMessagePopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class
Home_MessageCenter_DetailListActivity extends BaseActivtiy {

	/**
	 * The click attribute routes taps on back, title and right title to onclick.
	 */
	@ViewInject(click = "onclick", id = R.id.common_iv_logo)
	private LinearLayout back;
	@ViewInject(click = "onclick", id = R.id.common_stv_title)
	private TextView title;
	@ViewInject(id = R.id.message_listdetail_pulllistview)
	private RefreshMoreListview listview;
	@ViewInject(id = R.id.message_listdetail_tvNull)
	private TextView ListNull_tv;
	@ViewInject(click = "onclick", id = R.id.common_righttv)
	private TextView rightTitle;
	@ViewInject(id = R.id.message_listdetail__title)
	private TextView messageTitle;
	@ViewInject(id = R.id.average_price)
	private TextView average_price;
	@ViewInject(id = R.id.highest_price)
	private TextView highest_price;
	@ViewInject(id = R.id.lowest_price)
	private TextView lowest_price;

	@ViewInject(id = R.id.message_detail_layout)
	private LinearLayout message_detail_layout;
	@ViewInject(id = R.id.message_detaillist_layout)
	private LinearLayout message_detaillist_layout;

	@ViewInject(id = R.id.message_detail_title)
	private TextView msgTitle;
	@ViewInject(id = R.id.message_detail_time)
	private TextView msgTime;
	@ViewInject(id = R.id.message_detail_price)
	private TextView msgPrice;
	@ViewInject(id = R.id.message_detail_content)
	private TextView msgContent;

	private MsgDetailListAdapter listAdapter;
	private BaseApplication application;
	private Dialog_msglistdetail dialog_msglistdetail;
	/**
	 * Tag under which both kinds of request are added to the application's queue.
	 */
	private String TAG = "Home_MessageCenter_DetailList";
	private Dialog dialog;
	private String etContent;
	/**
	 * Backing list for the adapter and for item-click lookups; init_view replaces it with a new
	 * list, and updata_view appends to it.
	 */
	private List<MsgListDetailBean> msgListDatas = new ArrayList<MsgListDetailBean>();
	/**
	 * Entry last tapped. SendMessage reads its fields, so before any tap they come from an empty
	 * bean.
	 */
	private MsgListDetailBean detailBean = new MsgListDetailBean();
	private String id;
	/**
	 * Set true on the first load-more pull and never reset, so every response after that goes to
	 * updata_view.
	 */
	private boolean isLoadMore = false;
	/**
	 * Page index sent as pageindex, starting at 1. It is raised before each load-more request and
	 * lowered again when that page fails or comes back empty.
	 */
	private int pager = 1;
	private LocationClient mLocationClient;
	private MyLocationListenner myLocationListenner;
	/**
	 * Query fragment built by the location listener, such as longitude=116.4&latitude=39.9; it
	 * stays null until a fix arrives.
	 */
	private String lng_lat;
	private GetLocationHelper getLocationHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_listdetail);
		application = (BaseApplication) getApplicationContext();
		id = getIntent().getStringExtra("id");
		// The dialog stays up until the first response or error arrives, or until init finds no
		// connection.
		dialog = loadingDialog(this, getString(R.string.loading));
		dialog.show();
		init();
	}

	// 拉取数据
	private void get_datas(String loc) {
		// For example, user 7, id 42 and page 2 give ...&userId=7&id=42&pageindex=2&longitude=...;
		// loc is appended raw after the final '&'.
		String url = "http://www.portal.example/n_app/app/GetMember.aspx?type=pushinfomsg&userId="
				+ BaseApplication.user_id + "&id=" + id + "&pageindex="
				+ pager + "&"+loc;
		MyLog.logUrl(url);
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						MyLog.logResponse(response);
						// An empty body skips parsing but still dismisses the dialog.
						if (response != null && response.length() > 0) {
							// Before any load-more pull, the whole screen is built; afterwards,
							// only the page is appended.
							if (!isLoadMore) {
								init_view(response);
							} else {
								updata_view(response);
							}
						}
						dialog.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showToast(Home_MessageCenter_DetailListActivity.this, getString(R.string._net_error));
						// A failed load-more asks for the same page on the next pull.
						if (isLoadMore) {
							pager--;
						}
						dialog.dismiss();
					}
				});
		application.addToRequestQueue(stringRequest, TAG);
	}

	// 下一页更新数据
	private void updata_view(String response) {

		JsonObject jsonObject = new JsonParser().parse(response)
				.getAsJsonObject();
		// Only the "list" array is read on later pages; the title and price header are left as the
		// first page set them.
		List<MsgListDetailBean> datas = new Gson().fromJson(jsonObject.get("list").getAsJsonArray()
				.toString(), new TypeToken<List<MsgListDetailBean>>() {
		}.getType());
		if (datas.size() > 0) {
			msgListDatas.addAll(datas);
			listAdapter.updata(msgListDatas);
			ListNull_tv.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		} else {
			// Undo the increment from onLoadMore so the next pull asks for this page again. For
			// example, if page 3 is empty, pager drops to 2 and the next pull requests 3 again.
			pager--;
			showToast(Home_MessageCenter_DetailListActivity.this,
					getString(R.string.No_MoreContent));
			// The empty notice shows only if nothing was ever loaded.
			if (msgListDatas.isEmpty()) {
				ListNull_tv.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
			}
		}

	}

	// 初次加载，加载整个界面的数据
	private void init_view(String response) {

		JsonObject jsonObject = new JsonParser().parse(response)
				.getAsJsonObject();
		// Without titleName, the response is ignored and the views stay as init left them.
		if (jsonObject != null && jsonObject.get("titleName") != null) {
			try {
				// 获取标题和价格信息
				messageTitle.setText(jsonObject.get("titleName").getAsString());
				// Prices come from the first element of "top"; a missing field or an empty array
				// throws and lands in the catch below.
				lowest_price.setText(jsonObject.get("top").getAsJsonArray()
						.get(0).getAsJsonObject().get("minprice").getAsString());
				highest_price.setText(jsonObject.get("top").getAsJsonArray()
						.get(0).getAsJsonObject().get("maxprice").getAsString());
				average_price.setText(jsonObject.get("top").getAsJsonArray()
						.get(0).getAsJsonObject().get("avgprice").getAsString());

				// 获取item中数据
				msgListDatas = new Gson().fromJson(jsonObject.get("list")
						.getAsJsonArray().toString(),
						new TypeToken<List<MsgListDetailBean>>() {
						}.getType());
				// msgListDatas is now a new object, so the adapter gets the new reference through
				// updata.
				if (msgListDatas.size() > 0) {
					listAdapter.updata(msgListDatas);
					ListNull_tv.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					message_detaillist_layout.setVisibility(View.VISIBLE);
					message_detail_layout.setVisibility(View.GONE);
				} else {
					// With no entries, the single-message layout is shown instead of the list.
					ListNull_tv.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
					message_detaillist_layout.setVisibility(View.GONE);
					message_detail_layout.setVisibility(View.VISIBLE);					
					
				}
			} catch (Exception e) {
				// Any parse failure hands the same id to the single-message screen with type
				// pushinfomsg and closes this screen.
				e.printStackTrace();
					Intent intent=new Intent(this,Home_MessageCenter_detail.class);
					intent.putExtra("type", "pushinfomsg");
					intent.putExtra("id", id);
					startActivity(intent);
					finish();							
			}

		}

	}

	private void init() {
		init_title();
		listAdapter = new MsgDetailListAdapter(msgListDatas,
				Home_MessageCenter_DetailListActivity.this,
				R.layout.item_purchase_info);
		listview.setAdapter(listAdapter);
		ListNull_tv.setVisibility(View.GONE);
		// Only paging is enabled, so onRefresh is never needed and is left empty.
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(true);
		getLocationHelper = new GetLocationHelper(this);

		listview.setXListViewListener(new RefreshMoreListview.IXListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// The flag is set just above, so the check always passes; each pull requests the
				// next page with the last known coordinates.
				isLoadMore = true;
				if (isLoadMore) {
					pager++;
					get_datas(lng_lat);
				}
				// The footer stops at once, before the request returns; results arrive later
				// through updata_view.
				listview.stopLoadMore();
				listview.stopRefresh();
			}

		});
		
		

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long rowId) {
			// Position 0 is skipped, and position n maps to msgListDatas index n-1.
			if(position>0){
				// Remember the tapped entry, because SendMessage later builds its form fields from
				// it.
				detailBean = msgListDatas.get(position - 1);
				String msg = getString(R.string.want_to_message);
				String tel = getString(R.string.want_to_phone);
				// The dialog text joins company, quantity with its unit, and unit price with its
				// unit. For example, company A, quantity 10, unit t, price 500 and price unit /t
				// give A/10t/500/t.
				dialog_msglistdetail = new Dialog_msglistdetail(
						Home_MessageCenter_DetailListActivity.this,
						new Dialog_msglistdetail.ModityTextListener() {

							@Override
							public void onClick(String Type) {
								dialog_msglistdetail.dismiss();
								// Only "message" and "phone" are acted on; any other type just
								// closes the dialog.
								if (Type.equals("message")) {
									// 发送留言 接口
									LeaveMessagePopWindow menuWindow = new LeaveMessagePopWindow(
											Home_MessageCenter_DetailListActivity.this,
											handler, null);
									// The popup is given handler and sends the typed text back as
									// a message with what set to 1.
									menuWindow.show(view);
								}
								if (Type.equals("phone")) {
									// 打开拨号界面
									String number = msgListDatas.get(
											position - 1).getTel();
									// ACTION_DIAL opens the dialer with the number filled in; the
									// user still has to place the call.
									Intent intent = new Intent(
											Intent.ACTION_DIAL, Uri
													.parse("tel:" + number));
									startActivity(intent);
								}
							}
						}, msgListDatas.get(position - 1).getCompanyName()
								+ "/"
								+ msgListDatas.get(position - 1).getQuantity()
								+ msgListDatas.get(position - 1)
										.getQuantityUnit() + "/"
								+ msgListDatas.get(position - 1).getUnitPrice()
								+ msgListDatas.get(position - 1).getPriceUnit(),
						"12", msg, tel); // 留言和电话选项文字
				dialog_msglistdetail.show();
			}
			}
		});
		
		
		// Loading depends on a location fix. With no connection, neither location nor get_datas
		// starts, and the list stays empty.
		if (SystemHelper.isConnected(getApplicationContext())) {

			myLocationListenner=new MyLocationListenner();
			mLocationClient = getLocationHelper.getInstance();
			mLocationClient.registerLocationListener(myLocationListenner);
			mLocationClient.start();
			
		} else {
			
			Toast.makeText(this, R.string.Get_Address_fail, Toast.LENGTH_SHORT)
					.show();
			dialog.dismiss();
		}

		
	
	}
	// 点击立即发送信息启用的接口
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A what of 1 carries the message text in obj; other codes are ignored.
			if (msg.what == 1) {
				etContent = (String) msg.obj;
				SendMessage(etContent, "msg");
			}
		}
	};

	/**
	 * Posts a leave-message request. The type goes into the URL, while getParams sends the typed
	 * content plus the tapped entry's id, title, company, contact, phone, price and addUser as
	 * form fields.
	 */
	private void SendMessage(final String etContent, String type) {
		dialog.show();
		String url = "http://www.portal.example/n_app/app/GetMember.aspx?type="
				+ type + "&userId=" + BaseApplication.user_id + "&id=" + id;
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (response != null && response.length() > 0) {
							// The server's "info" text is shown to the user as is.
							String msg = new JsonParser().parse(response)
									.getAsJsonObject().get("info")
									.getAsString();
							showToast(
									Home_MessageCenter_DetailListActivity.this,
									msg);
						}
						dialog.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast(Home_MessageCenter_DetailListActivity.this,
								getString(R.string._net_error));
						dialog.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("pid", detailBean.getId());
				map.put("content", etContent);
				map.put("title", detailBean.getProductTitle());
				map.put("cid", detailBean.getCompanyId());
				map.put("name", detailBean.getLinkman());
				map.put("mobile", detailBean.getTel());
				map.put("price", detailBean.getUnitPrice());
				map.put("addUser", detailBean.getAddUser());
				MyLog.LogMap(map);
				return map;
			}
		};

		application.addToRequestQueue(stringRequest, TAG);
	}

	private void init_title() {
		title.setText(getString(R.string.MessageDetail));
		rightTitle.setVisibility(View.GONE);
	}

	/**
	 * Shared click target for back, title and right title; only back closes the screen.
	 */
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.common_iv_logo:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location keeps restarting until a fix comes; it ends with the screen.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	

	// 百度定位
	private class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.d("Area", "location.getDirection():  " + location.getDirection());
			Log.d("Area", "location.getLocType():  " + location.getLocType());
			Log.d("Area", "location.getAddrStr():  " + location.getAddrStr());
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				// "gps定位成功";
				mLocationClient.stop();
				 // Coordinates are written as plain doubles, for example
				 // longitude=116.4&latitude=39.9, and this fragment is reused by every later
				 // load-more request.
				 lng_lat="longitude="+location.getLongitude() + "&latitude=" + location.getLatitude();
				 get_datas(lng_lat);
				
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				// "网络定位成功";
				mLocationClient.stop();
				 lng_lat="longitude="+location.getLongitude() + "&latitude=" + location.getLatitude();
				get_datas(lng_lat);
			} else {
				// "定位失败";

				mLocationClient.start();

			}

		}
	}

}
