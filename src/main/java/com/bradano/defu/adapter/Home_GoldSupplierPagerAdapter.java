/*
 * Lays out gold-supplier recommendations three to a page in a ViewPager. getCount turns the
 * supplier count into a page count with getIdx. instantiateItem fills the three name and logo
 * slots of the page view at that index and attaches click handlers that open the supplier detail
 * screen with the supplier's id. The caller's views list must hold at least as many pages as
 * getIdx reports, since pages are looked up in it by position.
 */
package com.bradano.defu.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.activity.Home_GoldSupplier_detail_Activity;
import com.bradano.defu.bean.GoldSupplierRequestBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

//Pager页面适配器
public class Home_GoldSupplierPagerAdapter extends PagerAdapter implements View.OnClickListener{
	
	/**
	 * Public, and replaced by the list passed to the constructor. Page positions index straight
	 * into it.
	 */
	public List<View> views = new ArrayList<View>();
	private Context context;

	private List<GoldSupplierRequestBean.tuijian> datalist = new ArrayList<GoldSupplierRequestBean.tuijian>();
	
	public Home_GoldSupplierPagerAdapter(Context context, List<GoldSupplierRequestBean.tuijian> datalist,List<View> views) {
		this.context = context;
		this.datalist = datalist;
		this.views = views;
	}
	
	/**
	 * Rounds up when dividing by three: 6 suppliers give 2 pages, 7 give 2 with remainder 1 and so
	 * 3 pages, and 0 gives 0 pages.
	 */
	public int getIdx(int size){
		int idx = size/3;
		int remainder = size%3;
		if(remainder>0){
			return idx+1;
		}
		return idx;
	}

	/**
	 * Returns its argument unchanged.
	 */
	public int getNum(int Num){
		return Num;
	}

	@Override
	public int getCount() {
		return getIdx(datalist.size());
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
    // Copied into a final local so the click handlers can read it.
    final int index = position;
		// Page i shows suppliers 3i, 3i+1 and 3i+2. Page 2 shows items 6, 7 and 8.
		View view = views.get(position);
		TextView companyName = (TextView) view.findViewById(R.id.adapter_home_goldsupplier_name);
		ImageView img = (ImageView) view.findViewById(R.id.adapter_home_goldsupplier_img);

		TextView companyName1 = (TextView) view.findViewById(R.id.adapter_home_goldsupplier_name1);
		ImageView img1 = (ImageView) view.findViewById(R.id.adapter_home_goldsupplier_img1);

		TextView companyName2 = (TextView) view.findViewById(R.id.adapter_home_goldsupplier_name2);
		ImageView img2 = (ImageView) view.findViewById(R.id.adapter_home_goldsupplier_img2);

		ImageLoader imageLoader = ImageLoader.getInstance();

		// the last page may hold fewer than three suppliers
		if(index*3<datalist.size()&&datalist.get(index*3)!=null){
			companyName.setText(datalist.get(index*3).getL_ComName());
			imageLoader.displayImage(datalist.get(index*3).getLogo(), img);
			// The handler reads the list when tapped and passes the supplier's id as the "id"
			// extra to the detail activity.
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context, Home_GoldSupplier_detail_Activity.class);
					intent.putExtra("id", datalist.get(index*3).getId());
					context.startActivity(intent);
				}
			});
		}

		// Slots past the end of the list, or slots holding null, are left untouched, so they keep
		// whatever text, image and handler the view already had.
		if(index*3+1<datalist.size()&&datalist.get(index*3+1)!=null){
			companyName1.setText(datalist.get(index*3+1).getL_ComName());
			imageLoader.displayImage(datalist.get(index*3+1).getLogo(), img1);
			img1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context, Home_GoldSupplier_detail_Activity.class);
					intent.putExtra("id", datalist.get(index*3+1).getId());
					context.startActivity(intent);
				}
			});
		}

		if(index*3+2<datalist.size()&&datalist.get(index*3+2)!=null){
			companyName2.setText(datalist.get(index*3+2).getL_ComName());
			imageLoader.displayImage(datalist.get(index*3+2).getLogo(), img2);
			img2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context, Home_GoldSupplier_detail_Activity.class);
					intent.putExtra("id", datalist.get(index*3+2).getId());
					context.startActivity(intent);
				}
			});
		}

		// The same view object is added and returned, which is the object isViewFromObject
		// compares against.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void onClick(View v) {

	}
}
