/*
 * Shows the purchase tab's title bar and two image buttons: one opens quick release and the other
 * opens the commission screen. Views are injected in onCreateView and only touched from
 * onActivityCreated onward, once they exist.
 */
package com.bradano.defu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.activity.Home_WeiTuoActivity;
import com.bradano.defu.activity.SellerFastReleaseActivity;
import com.bradano.defu.base.BaseFragment;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PurchaseFragment extends BaseFragment {

	/**
	 * Bound to onclick, where this id falls to the default case; initTitle hides the view anyway.
	 */
	@ViewInject(id = R.id.common_iv_logo,click="onclick")
	private LinearLayout back;
	@ViewInject(id = R.id.common_stv_title)
	private TextView Title;
	@ViewInject(id = R.id.common_righttv)
	private TextView rightTitle;
	@ViewInject(id = R.id.findgood_fabu,click="onclick")
	private ImageView fabu;
	@ViewInject(id = R.id.findgood_zhaohuo,click="onclick")
	private ImageView zhaohuo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mBaseView = inflater.inflate(R.layout.fragment_purchase, container, false);
		FinalActivity.initInjectedView(this, mBaseView);
		return mBaseView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() returns the layout inflated in onCreateView, so the injected fields are
		// already set when initTitle uses them.
		init(getView());
	}

	private void init(View view) {
		initTitle();
	}
	private void initTitle() {
		Title.setText(R.string.want_to_find);
		back.setVisibility(View.GONE);
		rightTitle.setBackgroundResource(R.drawable.purchase_top_right);
		rightTitle.setText(null);
		rightTitle.setVisibility(View.GONE);
	}
	public void onclick(View view){
		// Dispatches by id; only the two image buttons start activities.
		switch (view.getId()) {
		case R.id.findgood_fabu:
			Intent intent=new Intent(getActivity(),SellerFastReleaseActivity.class);
			startActivity(intent);
			break;
		case R.id.findgood_zhaohuo:
			Intent intent3=new Intent(getActivity(),Home_WeiTuoActivity.class);
			startActivity(intent3);
			break;

		default:
			break;
		}
	}

}
