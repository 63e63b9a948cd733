/*
 * Buyer message center: four fragment pages in a ViewPager, switched by a RadioGroup.
 * FragmentTabUtils links the pager, the radio group and the underline image, and reports tab
 * changes back through onCheckedChanged. The back button finishes the screen, and the home button
 * returns to MainActivity.
 */
package com.bradano.defu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.adapter.ViewPagerAdapter;
import com.bradano.defu.base.BaseFragment;
import com.bradano.defu.fragment.PushReceiveFragment;
import com.bradano.defu.fragment.PushSendFragment;
import com.bradano.defu.fragment.SystemIntelligenceFragment;
import com.bradano.defu.fragment.SystemMessageFragment;
import com.bradano.defu.util.FragmentTabUtils;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * ClassName:BuyerMessageCenterActivity
 * 功能：买家的消息中心的主界面
 */
public class BuyerMessageCenterActivity extends FragmentActivity implements FragmentTabUtils.OnRadioBtnCheckedChangedListener{
	@ViewInject(id=R.id.under_line1)
	private ImageView underLine1;
	@ViewInject(id=R.id.buyer_news_center_radioGroup)
	private RadioGroup newsRadioGroup;
	@ViewInject(id=R.id.buyer_news_center_viewpager)
	private ViewPager newsViewPager;
	@ViewInject(click="onClick",id=R.id.title_back)
	private LinearLayout back;
	@ViewInject(click="onClick",id=R.id.title_home)
	private TextView backHome;
	private ArrayList<BaseFragment> newsFragments;
	private ViewPagerAdapter viewPagerAdapter;
	@ViewInject(click="onClick",id=R.id.buyer_purchase_news)
	private RadioButton buyeRadioButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		// Must come before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_buyer_message_center);
		FinalActivity.initInjectedView(this);
		// The order of these additions fixes each fragment's page index and matches the radio
		// buttons that FragmentTabUtils maps onto the pager.
		newsFragments = new ArrayList<BaseFragment>();
		newsFragments.add(new PushReceiveFragment());
		newsFragments.add(new PushSendFragment());
		newsFragments.add(new SystemMessageFragment());
		newsFragments.add(new SystemIntelligenceFragment());
		viewPagerAdapter = new ViewPagerAdapter(newsFragments, getSupportFragmentManager());
		newsViewPager.setAdapter(viewPagerAdapter);
		FragmentTabUtils util = new FragmentTabUtils(this, newsViewPager, newsRadioGroup, underLine1);
		util.setRadioBtnCheckedChangedListener(this);
	}

	public void onClick(View v){
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_home:
			// CLEAR_TOP brings an existing MainActivity forward and removes activities above it,
			// and finish then drops this screen as well.
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		  break;
		
		}
	}


	@Override
	public void onCheckedChanged(int index) {
		// Tabs 0 and 1 hide the home button, and other indexes leave its visibility unchanged.
		if(1 == index){
			backHome.setVisibility(View.GONE);
		}
		if (index==0) {
			backHome.setVisibility(View.GONE);
		}
	}
}
