/*
 * Shows one message-center message, fetched from the server by the "type" and "id" intent extras,
 * and lets the user delete it or send a reply or follow-up. onCreate reads the extras, then
 * get_data requests the detail, and init_view fills the views and decides whether the send button
 * stays usable, based on the type and the message state. The send button opens
 * LeaveMessagePopWindow, which hands the typed text back through handler; handler picks "reply" or
 * "zhuiwen" and calls SendMessage. The title's right action maps the type to a delete type for
 * Delete. Delete and SendMessage reuse the loading dialog that get_data creates during onCreate.
 */
package com.bradano.defu.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.MessageDetailBean;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.widget.popwindow.LeaveMessagePopWindow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 消息中心详情界面
 * 
 */
public class Home_MessageCenter_detail extends BaseActivtiy {

	/**
	 * Tag under which every request of this screen is added to the application's request queue.
	 */
	private String TAG = "Home_MessageCenter_detail";
	private BaseApplication application;

	@ViewInject(id = R.id.common_stv_title)
	private TextView title;
	@ViewInject(id = R.id.message_detail_title)
	private TextView msgTitle;
	@ViewInject(id = R.id.message_detail_time)
	private TextView msgTime;
	@ViewInject(id = R.id.message_detail_phone)
	private TextView msgPhone;
	@ViewInject(id = R.id.message_detail_realname)
	private TextView msgRelname;
	@ViewInject(id = R.id.message_detail_price)
	private TextView msgPrice;
	@ViewInject(id = R.id.message_detail_content)
	private TextView msgContent;
	@ViewInject(id = R.id.message_detail_btn, click = "onclick")
	private Button msgCommit;
	@ViewInject(id=R.id.message_detail_realname_rellayout)
	private RelativeLayout message_detail_realname_rellayout;

	private Dialog dialog;
	@ViewInject(id = R.id.common_iv_logo, click = "onclick")
	private LinearLayout back;
	@ViewInject(id = R.id.common_righttv, click = "onclick")
	private TextView titleRight;

	// 上个界面传递而来的数据
	private String Type;
	/**
	 * Message identifier from the intent, sent as the id parameter on every request.
	 */
	private String id;
	
	/**
	 * Last text handed back by the popup through handler.
	 */
	private String etContent;
	// 获得Bean的详情类
	MessageDetailBean detailBean = new MessageDetailBean();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagecenter_detail);
		// init must run first because get_data reads Type and id and uses application.
		init();
		get_data();
	}

	private void init() {
		init_title();
		application = (BaseApplication) getApplicationContext();
		// Type values acted on in this class are "sysinfomsg", "toinfomsg" and "frominfomsg";
		// system messages never show the send button.
		Type = getIntent().getStringExtra("type");
		id = getIntent().getStringExtra("id");
		if (Type.equals("sysinfomsg")) {
			msgCommit.setVisibility(View.GONE);
		}
	}

	private void get_data() {
		dialog = loadingDialog(this, getString(R.string.loading));
		dialog.show();
		// Type is passed as the type parameter as-is, so the server returns the detail for that
		// kind of message.
		String url = "http://www.tradeapp.example/n_app/app/GetMember.aspx" +"?type="+ Type
				+ "&userid="+BaseApplication.user_id +"&id="+ id;
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				MyLog.logResponse(response);
				// An empty response leaves the views as laid out; the dialog is dismissed in every
				// case.
				if (response != null&&response.length()>0) {
					init_view(response);
				}
				dialog.dismiss();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
			}
		});
		application.addToRequestQueue(stringRequest, TAG);
	}

	private void init_title() {
		title.setText(R.string.MessageDetail);
		titleRight.setText(R.string.Delete);
		titleRight.setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("unused")
	private void init_view(String json) {
		 // Parses the response as a single object first; if Gson throws, for example because the
		 // body is a JSON array, it parses a list and keeps element 0, so "[{...}]" yields that
		 // one object.
		 detailBean = new MessageDetailBean();
		try {
			detailBean = new Gson().fromJson(json, MessageDetailBean.class);
		} catch (Exception e) {
			e.printStackTrace();

			List<MessageDetailBean> detailBeans = new Gson().fromJson(json,
							new TypeToken<List<MessageDetailBean>>() {
							}.getType());
			detailBean = detailBeans.get(0);
		}
			msgTitle.setText(detailBean.getTitleName());
			// Four leading spaces indent the body like a paragraph.
			msgContent.setText("    "+detailBean.getContent());
			msgTime.setText(detailBean.getLeaveTime());
			if (detailBean.getPrice()!=null) {
				msgPrice.setText("意向价格:"+detailBean.getPrice());
			} else {
				// INVISIBLE keeps the price's space in the layout, while a missing real name hides
				// the whole contact row with GONE.
				msgPrice.setVisibility(View.INVISIBLE);
			}

			if (detailBean.getRealname()!=null) {
				msgRelname.setText("联系人："+detailBean.getRealname());
				msgPhone.setText("联系方式:"+detailBean.getPhone());
			} else {
				message_detail_realname_rellayout.setVisibility(View.GONE);
			}
			
			
			
			if (detailBean.getRecontent() != null
					&& detailBean.getRecontent().length() > 0) {
				// When a reply exists the body is rebuilt as the original text, a blank line, the
				// reply time without its first five characters, the "回复：" label, then the reply.
				msgContent.setText("    "+detailBean.getContent()+"\n\n"+(detailBean.getReplyTime()).substring(5, (detailBean.getReplyTime()).length())+"回复： \n    "
						+detailBean.getRecontent());
			}
			// A message sent to the user that is already answered can't be answered again, so the
			// send button is hidden.
			if (Type.equals("toinfomsg")&&detailBean.getState()!=null&&detailBean.getState().equals("已回复")) {
				msgCommit.setVisibility(View.GONE);
			}
			// For the user's own message with no answer yet, the button stays visible but its
			// listener is cleared and its text becomes a waiting notice, so it acts only as a
			// status label.
			if (Type.equals("frominfomsg")&&detailBean.getState()!=null&&!detailBean.getState().equals("已回复")) {
				msgCommit.setVisibility(View.VISIBLE);
				msgCommit.setOnClickListener(null);
				msgCommit.setText("对方暂未回复，请稍后");
			}
	}

	public void onclick(View view) {
		switch (view.getId()) {
		case R.id.common_iv_logo:
			// Result code 666 is the same code Delete returns on success.
			setResult(666);
			finish();
			break;
		case R.id.message_detail_btn:
			// handler is passed so the popup can return the entered text with what == 1.
			LeaveMessagePopWindow leaveMessagePopWindow = new LeaveMessagePopWindow(this, handler, null);
			leaveMessagePopWindow.show(view);
			break;
		case R.id.common_righttv:
			// type stays "" if Type matches none of the three kinds.
			String type = "";
			if (Type!=null&&Type.equals("toinfomsg")) {
				type = "todelmsg";
			}
			if (Type!=null&&Type.equals("frominfomsg")) {
				type = "fromdelmsg";
			}
			if (Type!=null&&Type.equals("sysinfomsg")) {
				type = "sysdelmsg";
			}
			Delete(type);
			break;
		default:
			break;
		}
	}

	private void Delete(String type) {
		// Reuses the dialog created in get_data.
		dialog.show();
		String url = "http://www.tradeapp.example/n_app/app/GetMember.aspx" + "?type=" + type
				+ "&userId="+BaseApplication.user_id+"&id=" + id;
		MyLog.logUrl(url);
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				MyLog.logResponse(response);
				if (response != null&&response.length()>0) {
					// The response must be a JSON object with "status" and "info"; status "1"
					// means deleted, which returns 666 and closes the screen, and any other status
					// only shows info.
					JsonObject jsonObject = new JsonParser().parse(response)
							.getAsJsonObject();
					String strStatus = jsonObject.get("status").getAsString();
					MyLog.logResponse(strStatus);
					if (strStatus.equals("1")) {
						String msg = jsonObject.get("info").getAsString();
						showToast(Home_MessageCenter_detail.this, msg);

						setResult(666);
						finish();
					} else {
						String msg = jsonObject.get("info").getAsString();
						showToast(Home_MessageCenter_detail.this, msg);
					}
				}
				dialog.dismiss();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				dialog.dismiss();
			}
		});
		application.addToRequestQueue(stringRequest, TAG);
	}

	private void SendMessage(final String etContent, String type) {
		dialog.show();
		String url = "http://www.tradeapp.example/n_app/app/GetMember.aspx" + "?type=" + type
				+ "&userId="+BaseApplication.user_id+"&id=" + id;
		MyLog.logUrl(url);
		// POST with the query in the URL and the text in the form body.
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				MyLog.logResponse(response);
				if (response != null&&response.length()>0) {
					JsonObject jsonObject = new JsonParser().parse(response)
							.getAsJsonObject();
					String strinfo = jsonObject.get("info").getAsString();
					showToast(Home_MessageCenter_detail.this, strinfo);
				}
				dialog.dismiss();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showToast(Home_MessageCenter_detail.this,"服务器连接错误");
				dialog.dismiss();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("rcontent", etContent);
				return map;
			}
		};

		application.addToRequestQueue(stringRequest, TAG);
	}

	/**
	 * 提交给详情信息或，使用的Handler；
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Only what == 1 carries submitted text; other messages are ignored.
			if (msg.what == 1) {
				etContent = (String) msg.obj;
				//从哪个界面进来的，就在当前界面发起哪种类型的网络访问
				if (Type.equals("toinfomsg")&&detailBean.getState()!=null&&!detailBean.getState().equals("已回复")) {
					String types = "reply";
					SendMessage(etContent, types);
				}
				if (Type.equals("frominfomsg")&&detailBean.getState()!=null&&detailBean.getState().equals("已回复")) {
					String types = "zhuiwen";
					SendMessage(etContent, types);
				}
			}

		};
	};
}
