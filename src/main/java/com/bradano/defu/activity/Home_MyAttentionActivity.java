/*
 * Shows popular attention tags as a tag cloud and lets the user search labels, open more tags,
 * open their attention list, or add an attention. onCreate registers a broadcast receiver before
 * loading, then get_datas fetches the popular list and init_view builds a TagCloudView from
 * createTags. A tag chosen elsewhere is broadcast with id, name and type; AddLabelingReceiver
 * turns that into a confirm dialog whose confirm posts an add request. onDestroy unregisters the
 * receiver.
 */
package com.bradano.defu.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.bradano.defu.R;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.GuanzhuRequestBean;
import com.bradano.defu.bean.ResponseBean;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.widget.Tag;
import com.bradano.defu.widget.TagCloudView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 我的关注界面
 * 
 */
public class Home_MyAttentionActivity extends BaseActivtiy {

	/**
	 * Tag under which this screen's requests are queued.
	 */
	private String TAG = "myAttention";
	private BaseApplication application;
	@ViewInject(id = R.id.common_stv_title)
	private TextView Title;
	@ViewInject(click = "onclick", id = R.id.common_iv_logo)
	private LinearLayout back;
	@ViewInject(click = "onclick", id = R.id.common_righttv)
	private TextView rightTitle;
	// 搜索栏
	@ViewInject(click = "onclick", id = R.id.myattention_layout_search)
	private RelativeLayout layout_search;
	@ViewInject(id = R.id.myattention_et_search)
	private EditText et_search;

	@ViewInject(id = R.id.myattention_container)
	private LinearLayout myattention_container;
	/**
	 * Created only when the popular list has at least one entry.
	 */
	private TagCloudView cloudView;
	@ViewInject(click = "onclick", id = R.id.myattention_more)
	private TextView myattention_more;

	private Dialog dialog;
	/**
	 * Held so onDestroy can unregister the same instance that MsgReceiver registered.
	 */
	private AddLabelingReceiver AddLabelingReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_myattention);
		// application must be set before init, since get_datas queues through it.
		application = (BaseApplication) getApplicationContext();
		//接收广播
		MsgReceiver();
		init();
	}

	private void init() {
		initTitle();
		get_datas();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(AddLabelingReceiver);
	}

	private void get_datas() {
		dialog = loadingDialog(this, getString(R.string.loading));
		dialog.show();
		String url = "http://www.tradeapp.example/n_app/app/getguanzhu.aspx"+"?type=remen";
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// A JsonSyntaxException from parsing shows the network error toast; the loading
				// dialog is dismissed in every case.
				if (response != null) {
					try {
						init_view(response);
					} catch (JsonSyntaxException e) {
						showToast(Home_MyAttentionActivity.this, getString(R.string._net_error));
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

	// 创建标签
	private List<Tag> createTags(List<GuanzhuRequestBean.list> datalist) {
		List<Tag> tempList = new ArrayList<Tag>();
		for (int i = 0; i < datalist.size(); i++) {
			final int randomValue = new Random().nextInt(2) + 3;
			// Each entry becomes a Tag from its nodename, type, a fixed 0 and its id, keeping list
			// order.
			tempList.add(new Tag(datalist.get(i).getNodename(), datalist.get(i).getType(), 0, datalist.get(i).getId()));
		}
		return tempList;
	}

	private void init_view(String json) {

		GuanzhuRequestBean requestBean = new Gson().fromJson(json, GuanzhuRequestBean.class);

		if (requestBean != null && requestBean.getList() != null) {
			List<GuanzhuRequestBean.list> datalist = requestBean.getList();
			// An empty list adds nothing; otherwise the cloud is sized to the full screen width
			// and half the screen height, with offsets 0 and -40.
			if (datalist.size() >= 1) {
				// 填tagkind
				cloudView = new TagCloudView(
						this,
						application.getScreenWidth(),
						application.getScreenHeight() / 2,
						createTags(datalist), 0, -40);
				cloudView.requestFocus();
				cloudView.setFocusableInTouchMode(true);
				myattention_container.addView(cloudView);
			}
		}
	}

	private void initTitle() {
		Title.setText(R.string.MyAttation);
		rightTitle.setText(R.string.IsAttation);
	}

	public void onclick(View view) {
		switch (view.getId()) {
		case R.id.common_iv_logo:
			finish();
			break;
		case R.id.common_righttv:
			// Counts as logged in only when user_id is non-null and non-empty.
			if (BaseApplication.user_id!=null&&!BaseApplication.user_id.equals("")) {
			Intent intent = new Intent(this, Home_AttentionActivity.class);
			startActivity(intent);
			}else {
				showToast(this, getString(R.string.please_login));
			}
			break;
		case R.id.myattention_layout_search:
			// Trimmed, so whitespace-only input is treated as empty and shows the EtContent hint.
			String search = et_search.getText().toString().trim();
			if (search.equals("") && TextUtils.isEmpty(search)) {
				showToast(this, getString(R.string.EtContent));
			} else {
				Intent intent2 = new Intent(this, Home_SearchLabeActivity.class);
				intent2.putExtra("content", search);
				startActivity(intent2);
				// Clears the field after starting the search screen.
				et_search.setText("");
			}
			break;
		case R.id.myattention_more:
			// 更多标签界面
			Intent intent = new Intent(this, Home_DetailLabelingActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// 动态注册接收广播
	private void MsgReceiver() {
		AddLabelingReceiver = new AddLabelingReceiver();// 实例化
		IntentFilter intentFilter = new IntentFilter();
		// Only broadcasts with this exact action reach the receiver.
		intentFilter.addAction("com.bradano.defu.Add_Labeling");// 只有持有相同的action的接受者才能接收此广播
		registerReceiver(AddLabelingReceiver, intentFilter);// 注册广播
	}

	// 这里的广播接收器是传递过来另一个界面的点击标签，由此接收
	public class AddLabelingReceiver extends BroadcastReceiver {

		/**
		 * Forwards the id, name and type extras to the confirm dialog.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 显示对话框
			String id = intent.getStringExtra("id");
			String name = intent.getStringExtra("name");
			String type = intent.getStringExtra("type");
			dialog(Home_MyAttentionActivity.this, id, name, type);
		}

	}

	/**
	 * 对话框；是否添加关注
	 * 
	 * @param context
	 * @param id
	 * @param name
	 * @param type
	 */
	protected void dialog(final Context context, final String id, final String name, final String type) {
		// Confirm posts the add request; cancel only dismisses.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(getString(R.string.Is_AddAttation));
		builder.setTitle(getString(R.string.hint));
		builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// userId goes in the query; pid, name and types go in the form body.
				String url = "http://www.tradeapp.example/n_app/app/getguanzhu.aspx" + "?type=add&userId="+BaseApplication.user_id;
				StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i("response", "response" + response);
						
						// A status of "1" means added; both branches show info, and a null bean
						// falls back to the network error text.
						ResponseBean bean = new Gson().fromJson(response,ResponseBean.class);
						if (bean!=null&&bean.getStatus()!=null&&bean.getStatus().equals("1")) {
							Toast.makeText(context, bean.getInfo(),
									Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(context, bean != null ? bean.getInfo() : getString(R.string._net_error),
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("response", "error" + error);
						// A failed request shows the network error toast.
						Toast.makeText(context, getString(R.string._net_error),
								Toast.LENGTH_SHORT).show();
					}
				}) {
					// Form body: pid is the tag id, types its type.
					protected Map<String, String> getParams() {
						Map<String, String> map = new HashMap<String, String>();
						map.put("pid", id);
						map.put("name", name);
						map.put("types", type);
						MyLog.LogMap(map);
						return map;
					};
				};

				/**
				 * 把StringRequest添加到RequestQueue中
				 */
				application.addToRequestQueue(stringRequest, TAG);
			}
		});

		builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

}
