/*
 * Shows the member tab and switches between a login panel and either a buyer or a seller center by
 * toggling the visibility of four views. Taps on the two entrance images show the matching center
 * when BaseApplication holds a user. Otherwise they open LoginActivity, tagged with the chosen
 * role. String events from EventBus also switch panels, so the subscription opened in onCreateView
 * must be closed in onDestroyView.
 */
package com.bradano.defu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradano.defu.R;
import com.bradano.defu.activity.LoginActivity;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.widget.KindPopuWindow;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MeFragment extends Fragment {

	@ViewInject(id = R.id.me_login_ll)
	private LinearLayout meLoginLayout;
	
	@ViewInject(id = R.id.buyer_center_fragment_layout)
	private FrameLayout buyerCenterFragmentLayout;
	
	@ViewInject(id = R.id.seller_center_fragment_layout)
	private FrameLayout sellerCenterFragmentLayout;

	@ViewInject(click = "onClick", id = R.id.buyer_entrance_login)
	private ImageView buyerLogin;
	
	@ViewInject(click = "onClick", id = R.id.seller_entrance_login)
	private ImageView sellerLogin;

	@ViewInject(id = R.id.common_iv_logo)
	private LinearLayout backView;
	
	@ViewInject(id = R.id.common_stv_title)
	private TextView meTitleView;

	@ViewInject(id = R.id.common_righttv)
	private TextView meEditView;

	/**
	 * Both this field and meEditView are bound to the same common_righttv view; only this one
	 * carries the click binding to onClick.
	 */
	@ViewInject(id = R.id.common_righttv, click = "onClick")
	private TextView messagesTip;
	
	@ViewInject(id = R.id.common_title)
	private RelativeLayout titleLayout;

	private KindPopuWindow kindPopuWindow;// 选着分类的popupwindow

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mBaseView = inflater
				.inflate(R.layout.fragment_me, container, false);
		initView(mBaseView);
		//注册订阅者
		EventBus.getDefault().register(this);
		return mBaseView;
	}

	private void initView(View mBaseView) {
		FinalActivity.initInjectedView(this, mBaseView);
		backView.setVisibility(View.GONE);
		meTitleView.setText("会员中心");
		messagesTip.setVisibility(View.INVISIBLE);
		messagesTip.setBackgroundResource(R.drawable.home_top_right);
		messagesTip.setText("");
		// Built with null arguments here and shown only from the title-bar right view once a user
		// is set.
		kindPopuWindow = new KindPopuWindow(getActivity(), null, null);
	}

	public void onClick(View v) {

		// Built before the switch but used only by the two login branches. Each adds a user_login
		// extra telling LoginActivity which role was chosen.
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		switch (v.getId()) {
		case R.id.common_righttv:
			// The popup needs both username and user_id. The entrance branches below show a center
			// when either one of them is set.
			if (null == BaseApplication.username || BaseApplication.user_id == null) {
				Toast.makeText(getActivity(), R.string.please_login,
						Toast.LENGTH_SHORT).show();
			} else {
				kindPopuWindow.showAsDropDown(v);
			}
			break;
		
		case R.id.buyer_entrance_login:
			if (null != BaseApplication.username || BaseApplication.user_id != null) {
				showBuyerCenter();
			}else{
				intent.putExtra("user_login", "buyer_login");
				getActivity().startActivity(intent);
			}
			break;
			
		case R.id.seller_entrance_login:
			if (null != BaseApplication.username || BaseApplication.user_id != null) {
				showSellerCenter();
			}else{
				intent.putExtra("user_login", "seller_login");
				getActivity().startActivity(intent);
			}
			break;
		}
	}
	
	private void showBuyerCenter(){
		// Hiding the title and the login panel and showing exactly one center keeps the two
		// centers mutually exclusive; showSellerCenter mirrors this.
		titleLayout.setVisibility(View.GONE);
		meLoginLayout.setVisibility(View.GONE);
		buyerCenterFragmentLayout.setVisibility(View.VISIBLE);
		sellerCenterFragmentLayout.setVisibility(View.GONE);
		
	}
	
	private void showSellerCenter(){
		titleLayout.setVisibility(View.GONE);
		meLoginLayout.setVisibility(View.GONE);

		buyerCenterFragmentLayout.setVisibility(View.GONE);
		sellerCenterFragmentLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Receives every String posted on the default EventBus. Each check runs independently, and a
	 * string matching none leaves the panels unchanged. user_safe_exit restores the title and
	 * login panel and hides both centers.
	 */
	public void onEvent(String str){
		if(str.equals("user_safe_exit")){
			titleLayout.setVisibility(View.VISIBLE);
			meLoginLayout.setVisibility(View.VISIBLE);
			buyerCenterFragmentLayout.setVisibility(View.GONE);
			sellerCenterFragmentLayout.setVisibility(View.GONE);
		}
		if(str.equals("buyer_user_login_success")){
			showBuyerCenter();
		}
		if(str.equals("seller_user_login_success")){
			showSellerCenter();
		}
		
		if(str.equals("buyer_change_seller")){
			showSellerCenter();
		}
		if(str.equals("seller_change_buyer")){
			showBuyerCenter();
		}
	}
	
	/**
	 * Pairs with the register call in onCreateView, so the bus stops delivering events once this
	 * fragment's views are torn down.
	 */
	public void onDestroyView() {
		super.onDestroyView();
		//注销订阅者
		EventBus.getDefault().unregister(this);
	}
}
