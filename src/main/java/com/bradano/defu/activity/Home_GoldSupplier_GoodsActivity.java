/*
 * Hosts three product fragments in a ViewPager, switched by a radio-button tab bar with an
 * underline, for the company id passed in the intent. The cid is saved through ShareUtil under the
 * key "cid" before the fragments are built, since they are created without arguments. Only the
 * back button does anything on click; tab changes need no extra handling here.
 */
package com.bradano.defu.activity;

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
import com.bradano.defu.fragment.ComGoodsMJFragment;
import com.bradano.defu.fragment.ComGoodsYLFragment;
import com.bradano.defu.fragment.ComGoodsZPFragment;
import com.bradano.defu.util.FragmentTabUtils;
import com.bradano.defu.util.ShareUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 产品
 *
 */
public class Home_GoldSupplier_GoodsActivity extends FragmentActivity implements
		FragmentTabUtils.OnRadioBtnCheckedChangedListener  {

	
	@ViewInject(id = R.id.seller_purchase_news, click = "onClick")
	private RadioButton sellerRadioBtn;
	@ViewInject(id = R.id.seller_news_center_radioGroup)
	private RadioGroup newsRadioGroup;
	@ViewInject(id = R.id.seller_news_center_viewpager)
	private ViewPager newsViewPager;
	@ViewInject(id = R.id.under_line1)
	private ImageView underLine1;
	@ViewInject(click="onClick",id = R.id.title_back)
	private LinearLayout back;
	@ViewInject(click="onClick",id = R.id.title_home)
	private TextView backHome;
	private ViewPagerAdapter viewPagerAdapter;
	// ViewPager的内容
	private ArrayList<BaseFragment> newsFragments;
	
	private String cid ;
	private ShareUtil shareUtil ;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cid = getIntent().getStringExtra("cid");
		shareUtil = new ShareUtil(this);
		// The company id is stored under "cid" through ShareUtil; the fragments below are
		// constructed with no arguments.
		shareUtil.SetContent("cid", cid);
		initView();
	}

	private void initView() {
		// The title feature has to be requested before setContentView, which is why it is the
		// first step here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_seller_message_center);
		// The @ViewInject fields stay null until this call, which must come after setContentView
		// so the ids can be found.
		FinalActivity.initInjectedView(this);
		newsFragments = new ArrayList<BaseFragment>();
		// The order of adds sets the tab order: raw materials, machinery, products.
		newsFragments.add(new ComGoodsYLFragment());// 原料
		newsFragments.add(new ComGoodsMJFragment());// 机械
		newsFragments.add(new ComGoodsZPFragment());// 制品
		viewPagerAdapter = new ViewPagerAdapter(newsFragments,
				getSupportFragmentManager());
		newsViewPager.setAdapter(viewPagerAdapter);
		// 给RadioBtn和ViewPager绑定事件
		FragmentTabUtils newsFragmentTabUtils = new FragmentTabUtils(this,
				newsViewPager, newsRadioGroup, underLine1);
		// Tab changes need no action here; FragmentTabUtils keeps the radio group, pager and
		// underline in step.
		newsFragmentTabUtils.setRadioBtnCheckedChangedListener(this);
		
		
	}

	@Override
	public void onCheckedChanged(int index) {
		
		
	}

	
	/**
	 * Only the back button is handled; clicks from the other injected views fall to the default
	 * and do nothing.
	 */
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
	
		default:
			break;
		}
		
	}

}
