/*
 * Shows a company's profile, looked up by the "id" string extra, and lets the user open its
 * products or posts and follow it. onCreate sets the title bar and starts an asynchronous info
 * request under a loading dialog. init_View then fills the text fields, the badge images and four
 * year rows from the first companyInfo entry, and stores that entry in infoDatas. The follow click
 * depends on infoDatas, so it does nothing until a load has succeeded. Following asks for
 * confirmation in an AlertDialog, then POSTs and raises the displayed follow count locally.
 */
package com.bradano.defu.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.bradano.defu.R;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.CompanyInfoBean;
import com.bradano.defu.bean.ResponseBean;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/*
 * 金商详情
 */
public class Home_GoldSupplier_detail_Activity extends BaseActivtiy {
	// 标题
	@ViewInject(click = "onclick", id = R.id.common_iv_logo)
	private LinearLayout back;

	/**
	 * Set in initTitle. The right-hand title beside it is hidden there.
	 */
	@ViewInject(id = R.id.common_stv_title)
	private TextView Title;

	@ViewInject(id = R.id.common_righttv)
	private TextView rightTitle;

	// 金商详情基本信息
	@ViewInject(id = R.id.goldSupplier_detail_L_ComName)
	TextView L_ComName;
	/**
	 * These package-private views, like the one above, are each filled from the matching getter of
	 * the loaded companyInfo.
	 */
	@ViewInject(id = R.id.goldSupplier_detail_BossName)
	TextView BossName;
	@ViewInject(id = R.id.goldSupplier_detail_TrueName)
	TextView TrueName;
	@ViewInject(id = R.id.goldSupplier_detail_Tel)
	TextView Tel;
	@ViewInject(id = R.id.goldSupplier_detail_RegMoney)
	TextView RegMoney;
	@ViewInject(id = R.id.goldSupplier_detail_CreatTime)
	TextView CreatTime;
	@ViewInject(id = R.id.goldSupplier_detail_Addr)
	TextView Addr;
	@ViewInject(id = R.id.goldSupplier_detail_ComUserNum)
	TextView ComUserNum;
	@ViewInject(id = R.id.goldSupplier_detail_DomainUrl)
	TextView DomainUrl;
	@ViewInject(id = R.id.goldSupplier_detail_Email)
	TextView Email;
	@ViewInject(id = R.id.goldSupplier_detail_TypeName)
	TextView TypeName;
	@ViewInject(id = R.id.goldSupplier_detail_CompanyTypeName)
	TextView CompanyTypeName;
	@ViewInject(id = R.id.goldSupplier_detail_TradeZone)
	TextView TradeZone;
	// 产品
	@ViewInject(click = "onclick", id = R.id.goldSupplier_detail_chanpin)
	private TextView chanpin;
	// 动态
	@ViewInject(click = "onclick", id = R.id.goldSupplier_detail_dynamic)
	private TextView goldSupplier_detail_dynamic;

	// 关注
	@ViewInject(click = "onclick", id = R.id.companydetail_guanzhu_layout)
	private LinearLayout companydetail_guanzhu_layout;

	// 公司头像
	@ViewInject(id = R.id.companydetail_icon)
	private CircleImageView companydetail_icon;// 头像

	/**
	 * Shows the company name, the same value L_ComName gets.
	 */
	@ViewInject(id = R.id.companydetail_head)
	private TextView companydetail_head;// 公司名称

	// 是否认证
	@ViewInject(id = R.id.companydetail_IsConfirm)
	private ImageView companydetail_IsConfirm;

	// 是否交保证金
	@ViewInject(id = R.id.companydetail_IsMargin)
	private ImageView companydetail_IsMargin;
	// 是否交金币
	@ViewInject(id = R.id.companydetail_IsGold)
	private ImageView companydetail_IsGolds;
	// 是否等级
	@ViewInject(id = R.id.companydetail_IsLv)
	private ImageView companydetail_IsLv;

	// 企业年数
	@ViewInject(id = R.id.companydetail_qiye_lay)
	private RelativeLayout companydetail_qiye_lay;
	/**
	 * Each year row pairs a layout with a text. The layout is hidden when the value is "0",
	 * otherwise the text shows the value.
	 */
	@ViewInject(id = R.id.companydetail_qiye)
	private TextView companydetail_qiye;

	// 实体年数
	@ViewInject(id = R.id.companydetail_shiti_lay)
	private RelativeLayout companydetail_shiti_lay;
	@ViewInject(id = R.id.companydetail_shiti)
	private TextView companydetail_shiti;

	// 定位年数
	@ViewInject(id = R.id.companydetail_defut_lay)
	private RelativeLayout companydetail_defut_lay;
	@ViewInject(id = R.id.companydetail_defut)
	private TextView companydetail_defut;

	// 代理年数
	@ViewInject(id = R.id.companydetail_daili_lay)
	private RelativeLayout companydetail_daili_lay;
	@ViewInject(id = R.id.companydetail_daili)
	private TextView companydetail_daili;

	// 积分
	@ViewInject(id = R.id.companydetail_points)
	private TextView companydetail_points;

	// 关注
	@ViewInject(id = R.id.companydetail_guanzhu)
	private TextView companydetail_guanzhu;

	// 活跃度
	@ViewInject(id = R.id.companydetail_Liveness)
	private TextView companydetail_Liveness;

	// 公司详情
	@ViewInject(click = "onclick", id = R.id.companydetail_xiangqing_layout)
	private LinearLayout companydetail_xiangqing_layout;

	/**
	 * Tapping this text toggles the visibility of companydetail_xiangqing_layout.
	 */
	@ViewInject(click = "onclick", id = R.id.companydetail_xiangqing_tv)
	private TextView companydetail_xiangqing_tv;

	// 公司id
	private String id;
	private BaseApplication application;
	private Dialog dialog;
	private String TAG = "GoldSupplier_detail";
	/**
	 * Null until an info response with a non-empty list arrives. onclick checks it before offering
	 * to follow.
	 */
	private CompanyInfoBean.companyInfo infoDatas;
	/**
	 * Starts true, so the first tap on the details text hides the panel and the next one shows it
	 * again.
	 */
	private boolean layoutVisible = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_goldsupplier_detail);
		application = (BaseApplication) getApplicationContext();
		id = getIntent().getStringExtra("id");
		init();
		// The title bar is set up before the request starts.
		init_datas();
	}

	private void init_datas() {
		dialog = loadingDialog(this, getString(R.string.loading));
		dialog.show();
		String Url = "http://www.gold-portal.example/n_app/app/GetCompany.aspx?type=info&cid=" + id;
		MyLog.logUrl(Url);
		StringRequest stringRequest = new StringRequest(Url, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				MyLog.logResponse(arg0);
				// A null body skips rendering, and the dialog is dismissed either way.
				if (arg0 != null) {
					init_View(arg0);
				}
				dialog.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				showToast(Home_GoldSupplier_detail_Activity.this, getString(R.string._net_error));
				MyLog.logResponse(arg0 + "");
				dialog.dismiss();
			}
		});
		application.addToRequestQueue(stringRequest, TAG);
	}

	private void init_View(String arg0) {
		CompanyInfoBean infoBean = new Gson().fromJson(arg0, CompanyInfoBean.class);
		// Only the first entry is shown. A missing or empty list shows a loading-failure toast and
		// leaves infoDatas as it was.
		if (infoBean != null && infoBean.getCompanyInfo() != null && !infoBean.getCompanyInfo().isEmpty()) {
			infoDatas = infoBean.getCompanyInfo().get(0);
		} else {
			showToast(this, getString(R.string.loading_fail));
			return;
		}
		L_ComName.setText(infoDatas.getL_ComName());
		BossName.setText(infoDatas.getBossName());
		TrueName.setText(infoDatas.getTrueName());
		// Without a logged-in user, the phone number is blanked and a lock image is shown in its
		// place.
		if(BaseApplication.user_id==null){
			Tel.setText("");
			Tel.setBackgroundResource(R.drawable.lock);
		}else{
			
			Tel.setText(infoDatas.getTel());
		}
		RegMoney.setText(infoDatas.getRegMoney());
		CreatTime.setText(infoDatas.getCreatTime());
		Addr.setText(infoDatas.getAddr());
		ComUserNum.setText(infoDatas.getComUserNum());
		DomainUrl.setText(infoDatas.getDomainUrl());
		Email.setText(infoDatas.getEmail());
		TypeName.setText(infoDatas.getTypeName());
		CompanyTypeName.setText(infoDatas.getCompanyTypeName());
		TradeZone.setText(infoDatas.getTradeZone());

		// ImageLoader loads each URL into its view in the background, so the badges may appear
		// after the texts.
		ImageLoader imageLoader = ImageLoader.getInstance();

		imageLoader.displayImage(infoDatas.getLogoimg(), companydetail_icon);
		companydetail_head.setText(infoDatas.getL_ComName());
		imageLoader.displayImage(infoDatas.getConfirmpic(), companydetail_IsConfirm);
		imageLoader.displayImage(infoDatas.getMarginpic(), companydetail_IsMargin);
		imageLoader.displayImage(infoDatas.getGoldpic(), companydetail_IsGolds);
		imageLoader.displayImage(infoDatas.getLvpic(), companydetail_IsLv);

		// Compared as strings, so only the exact text "0" hides the row, while e.g. "3" is shown
		// as is.
		if (!infoDatas.getQ_Years().equals("0")) {
			companydetail_qiye.setText(infoDatas.getQ_Years());
		} else {
			companydetail_qiye_lay.setVisibility(View.GONE);
		}

		if (!infoDatas.getC_Years().equals("0")) {
			companydetail_shiti.setText(infoDatas.getC_Years());
		} else {
			companydetail_shiti_lay.setVisibility(View.GONE);
		}

		if (!infoDatas.getU_Years().equals("0")) {
			companydetail_defut.setText(infoDatas.getU_Years());
		} else {
			companydetail_defut_lay.setVisibility(View.GONE);
		}

		if (!infoDatas.getS_Years().equals("0")) {
			companydetail_daili.setText(infoDatas.getS_Years());
		} else {
			companydetail_daili_lay.setVisibility(View.GONE);
		}

		companydetail_points.setText(infoDatas.getPoints());
		companydetail_guanzhu.setText(infoDatas.getGuanzhu());
		companydetail_Liveness.setText(infoDatas.getLiveness());

	}

	private void init() {
		initTitle();

	}

	/*
	 * 初始化标题，去掉 标题
	 */
	private void initTitle() {
		Title.setText(R.string.Company_Detail);
		rightTitle.setBackgroundResource(R.drawable.purchase_top_right);
		// The right-hand title is cleared and hidden because this screen has no action there.
		rightTitle.setText(null);
		rightTitle.setVisibility(View.GONE);
	}

	public void onclick(View view) {
		switch (view.getId()) {
		// 公司详情展开/收起
		case R.id.companydetail_xiangqing_tv:
			if (layoutVisible) {
				layoutVisible = false;
				companydetail_xiangqing_layout.setVisibility(View.GONE);
			} else {
				layoutVisible = true;
				companydetail_xiangqing_layout.setVisibility(View.VISIBLE);
			}
			break;
		// 产品
		case R.id.goldSupplier_detail_chanpin:
			// Products need a logged-in user, while the posts list below opens without one.
			if (BaseApplication.user_id == null) {
				Toast.makeText(this, "请登录", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, Home_GoldSupplier_GoodsActivity.class);
				// The company id is passed on under the key "cid".
				intent.putExtra("cid", id);
				startActivity(intent);
			}
			break;
		// 动态
		case R.id.goldSupplier_detail_dynamic:
			Intent intent = new Intent(this, Home_GoldSupplier_DynamicsList.class);
			intent.putExtra("cid", id);
			startActivity(intent);
			break;
		// 返回键
		case R.id.common_iv_logo:
			finish();
			break;

		case R.id.companydetail_guanzhu_layout:
			// Following is offered only after company info has loaded.
			if (infoDatas != null) {
				dialog(this, infoDatas);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * infoDatas2 supplies the follow count to increment, while the POST fields below read the
	 * infoDatas field, which onclick passes in as this same object.
	 */
	protected void dialog(Context context, final CompanyInfoBean.companyInfo infoDatas2) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.Is_AddAttation);
		builder.setTitle(getString(R.string.hint));

		builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The user id goes in the query string, and the company to follow goes in the form
				// fields.
				String url = "http://www.gold-portal.example/n_app/app/getguanzhu.aspx?type=add&userId=" + BaseApplication.user_id;
				StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("response", "response" + response);
						ResponseBean bean = new Gson().fromJson(response, ResponseBean.class);
						if (bean != null && bean.getStatus() != null && bean.getStatus().equals("1")) {
							Toast.makeText(context, bean.getInfo(), Toast.LENGTH_SHORT).show();
							// The new count is the loaded count plus one, e.g. "12" shows 13. The
							// loaded value is not refreshed, so following again still shows 13.
							int s1 = Integer.valueOf(infoDatas2.getGuanzhu()).intValue()+1;
							companydetail_guanzhu.setText(s1+"");
						} else {
							Toast.makeText(context, bean.getInfo(), Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("response", "error" + error);
						Toast.makeText(context, R.string._net_error, Toast.LENGTH_SHORT).show();
					}
				}) {
					// pid is the company's ID, name is its company name, and types marks the
					// target as a company.
					protected java.util.Map<String, String> getParams() {
						Map<String, String> map = new HashMap<String, String>();
						map.put("pid", infoDatas.getID());
						map.put("name", infoDatas.getL_ComName());
						map.put("types", "company");
						MyLog.LogMap(map);
						return map;
					};
				};
				application.addToRequestQueue(stringRequest, TAG);
			}
		});

		// Cancel only closes the dialog, with no request.
		builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		builder.create().show();
	}

}
