/*
 * Full-screen image pager. It takes an imgUrl string array and a start position from the launching
 * Intent, shows the images through imageBroswerAdapter, and keeps a 1-based current/total counter
 * in step as pages change.
 */
package com.bradano.defu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.adapter.imageBroswerAdapter;
import com.bradano.defu.autoscrollviewpager.AutoScrollViewPager;

public class ImageBrowserAcitvity extends Activity implements ViewPager.OnPageChangeListener{
	private AutoScrollViewPager imagebrowser_page;
	private String[] imgUrl;
	private int imagePosition=0;
	private TextView imgpage_text;
	private LinearLayout title_left;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.imagebrowser);
		
		// imgUrl must be present, because imgUrl.length is read below and a missing extra throws
		// NullPointerException; position defaults to 0.
		imgUrl = getIntent().getStringArrayExtra("imgUrl");
		imagePosition = getIntent().getIntExtra("position", 0);
		initView();
		initEvents();
	}
	private void initEvents() {
		imagebrowser_page.setOnPageChangeListener(this);
	}
	private void initView() {
		imagebrowser_page = (AutoScrollViewPager) findViewById(R.id.imagebrowser_page);
		imagebrowser_page.setAdapter(new imageBroswerAdapter(ImageBrowserAcitvity.this, imgUrl));
		imagebrowser_page.setCurrentItem(imagePosition);
		imgpage_text = (TextView) findViewById(R.id.imgpage_text);
		// The counter is 1-based: a start position of 2 with five URLs shows "3/5".
		imgpage_text.setText( "" + (imagePosition+1) + "/" + imgUrl.length);
		
		title_left = (LinearLayout) findViewById(R.id.img_title_left);
		title_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
		
	}
	@Override
	public void onPageSelected(int arg0) {
		// Reads the pager's current item instead of the argument; both name the newly selected
		// page.
		imagePosition = imagebrowser_page.getCurrentItem();
		imgpage_text.setText( "" + (imagePosition+1) + "/" + imgUrl.length);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event finishes the activity; repeated events from a held key
		// fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
