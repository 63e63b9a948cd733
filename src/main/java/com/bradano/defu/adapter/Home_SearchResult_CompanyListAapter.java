/*
 * Lists suggested supplier companies from a search, showing the logo, company name and trade zone
 * in each row. getView reuses rows through a ViewHolder kept as the view tag. The shared company
 * layout's phone, business-range and follow-button views are hidden on every bind, so the same
 * layout can be used with fewer fields. updateListView swaps the backing list and redraws.
 */
package com.bradano.defu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.GoldSupplierRequestBean.tuijian;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/*
 * 精选供应商
 */
public class Home_SearchResult_CompanyListAapter extends BaseAdapter{
	 private Context context;
     private List<tuijian> datasList = new ArrayList<tuijian>();
     private String TAG="Find_SellerList";
     private boolean isSeller = true;
    
	public Home_SearchResult_CompanyListAapter(Context context,
			List<tuijian> datas) {
		super();
		this.context = context;
		this.datasList= datas;
		
	}

	/**
	 * Replaces the list reference, so the caller's list is used directly.
	 */
	public void updateListView(List<tuijian> list){
		this.datasList=list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return datasList.size();
	}

	@Override
	public Object getItem(int position) {
		return datasList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The row is inflated only when no reused view is given; otherwise the cached holder is
		// reused.
		if(convertView==null){
		    holder=new ViewHolder();
		    convertView=View.inflate(context, R.layout.adapter_search_company, null);
		    holder.imgview=(ImageView)convertView.findViewById(R.id.find_business_img);
		    holder.name=(TextView)convertView.findViewById(R.id.find_business_companyName);
		    holder.phone=(TextView)convertView.findViewById(R.id.find_business_companyPhone);
            holder.range=(TextView)convertView.findViewById(R.id.find_business_range);      
		    holder.address=(TextView)convertView.findViewById(R.id.find_business_companyAddress);
		    holder.attention=(Button)convertView.findViewById(R.id.find_business_attention);
		    convertView.setTag(holder);     						
		}else {
			holder=(ViewHolder)convertView.getTag()  ;	
		}

		ImageLoader imageLoader = ImageLoader.getInstance();
		// The logo is loaded with the app-wide BaseApplication.options, as the news list does.
		imageLoader.displayImage(datasList.get(position).getLogo(), holder.imgview,BaseApplication.options);
		holder.name.setText(datasList.get(position).getL_ComName());
		// The phone, range and follow button are hidden on every bind, so reused rows never show
		// them.
		holder.phone.setVisibility(View.GONE);
		// The address slot shows the company's trade zone.
		holder.address.setText(datasList.get(position).getTradeZone());
		holder.range.setVisibility(View.GONE);
		holder.attention.setVisibility(View.GONE);
		return convertView;
	}
	
	private class ViewHolder{
		ImageView imgview;
		TextView name;
		TextView range;
		TextView phone;
		TextView BuyNum;
		TextView address;
		ImageView isNew;
		Button attention;
	}
	
	
	
}
