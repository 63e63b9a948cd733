/*
 * Shows a find-goods screen whose title bar has a fixed title and an image-only right button, and
 * routes taps by view id: one image opens Home_QuickFabuAcitvity, the other opens
 * Home_WeiTuoActivity, and the back logo closes the screen.
 */
package com.bradano.defu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.base.BaseActivtiy;

import net.tsz.afinal.annotation.view.ViewInject;

public class Home_FindGoodsActivity extends BaseActivtiy {
	
	@ViewInject(id = R.id.common_stv_title)
	private TextView Title;
	@ViewInject(id = R.id.common_righttv)
	private TextView rightTitle;
	@ViewInject(id = R.id.common_iv_logo, click = "onclick")
	private LinearLayout back;
	@ViewInject(id = R.id.findgood_fabu, click = "onclick")
	private ImageView fabu;
	@ViewInject(id = R.id.findgood_zhaohuo, click = "onclick")
	private ImageView zhaohuo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_findgoods);
		init();
	}

	private void init() {
		initTitle();
	}

	private void initTitle() {
		
		Title.setText(R.string.WantToFind);
		// The right title shows only its background drawable, because its text is cleared.
		rightTitle.setBackgroundResource(R.drawable.purchase_top_right);
		rightTitle.setText(null);

	}

	/**
	 * Receives the clicks named in the ViewInject annotations above; a view id not listed falls to
	 * default and does nothing.
	 */
	public void onclick(View v) {

		switch (v.getId()) {
		case R.id.findgood_fabu:

			Intent intent = new Intent(Home_FindGoodsActivity.this,
					Home_QuickFabuAcitvity.class);
			startActivity(intent);
			break;
		case R.id.findgood_zhaohuo:

			Intent intent1 = new Intent(Home_FindGoodsActivity.this,
					Home_WeiTuoActivity.class);
			startActivity(intent1);
			break;

		case R.id.common_iv_logo:
			finish();
			break;

		default:
			break;
		}
	}
}
