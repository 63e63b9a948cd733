/*
 * Seller company profile that reuses UserInfoActivity's save, icon and result handling, overriding
 * only init and form to swap in the company layout and fields. The parent's onCreate calls init
 * and then reads info to load the logo, so init has to set info.
 */
package com.bradano.defu.activity;

import android.widget.EditText;

import com.bradano.defu.R;
import com.bradano.defu.bean.UserInfoBean;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 卖家企业资料：与个人资料同样保存资料与头像
 */
public class UserCompanyInfoActivity extends UserInfoActivity {
	@ViewInject(id = R.id.company_info_name)
	private EditText companyNameEdt;
	@ViewInject(id = R.id.company_info_short_name)
	private EditText shortNameEdt;
	@ViewInject(id = R.id.company_info_trade_zone)
	private EditText tradeZoneEdt;
	@ViewInject(id = R.id.company_info_user_num)
	private EditText userNumEdt;

	@Override
	protected void init() {
		setContentView(R.layout.activity_user_company_info);
		titleText.setText(R.string.company_info);
		// This screen reads the bean from the "info" extra, whereas the parent reads "infoDatas".
		info = (UserInfoBean) getIntent().getSerializableExtra("info");
		companyNameEdt.setText(info.getCompanyName());
		shortNameEdt.setText(info.getS_ComName());
		tradeZoneEdt.setText(info.getTradeZone());
		userNumEdt.setText(info.getComUserNum());
	}

	/**
	 * Replaces the parent's field set entirely; these keys are what the save request posts.
	 */
	@Override
	protected Map<String, String> form() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("companyName", companyNameEdt.getText().toString().trim());
		map.put("S_ComName", shortNameEdt.getText().toString().trim());
		map.put("TradeZone", tradeZoneEdt.getText().toString().trim());
		map.put("comUserNum", userNumEdt.getText().toString().trim());
		return map;
	}
}
