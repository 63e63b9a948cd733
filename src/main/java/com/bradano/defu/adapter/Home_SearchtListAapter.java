/*
 * Binds search results to rows showing the product title and a price built from the unit price and
 * its price unit. Each row has a company button that opens the gold-supplier detail screen for
 * that result's company id. Rows are reused through a ViewHolder stored as the view tag, and
 * updateListView swaps the backing list and redraws.
 */
package com.bradano.defu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.activity.Home_GoldSupplier_detail_Activity;
import com.bradano.defu.bean.SearchResultBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/*
 * 搜索结果列表的adapter
 */
public class Home_SearchtListAapter extends BaseAdapter{
	 private Context context;
     private List<SearchResultBean> datasList = new ArrayList<SearchResultBean>();
    
	public Home_SearchtListAapter(Context context,
			List<SearchResultBean> datas) {
		super();
		this.context = context;
		this.datasList= datas;
		
	}

	/**
	 * Keeps the caller's list object and redraws.
	 */
	public void updateListView(List<SearchResultBean> list){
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
		// The row is inflated only when none can be reused, and its views are cached in the
		// holder.
		if(convertView==null){
		    holder=new ViewHolder();
		    convertView=View.inflate(context, R.layout.adapter_home_searchtlist, null);
		    holder.imgview=(ImageView)convertView.findViewById(R.id.Searchlist_img);
		    holder.title=(TextView)convertView.findViewById(R.id.Searchlist_title);
		    holder.price=(TextView)convertView.findViewById(R.id.Searchlist_price);
		    holder.company=(Button)convertView.findViewById(R.id.SearchList_company_btn);
		    holder.phone=(Button)convertView.findViewById(R.id.SearchList_phone_btn);
		    holder.BuyNum=(TextView)convertView.findViewById(R.id.Searchlist_buyNum);
			convertView.setTag(holder);     						
		}else {
			holder=(ViewHolder)convertView.getTag(); 	
		}
	    ImageLoader imageLoader = ImageLoader.getInstance();
	    holder.title.setText(datasList.get(position).getProductTitle());
	    // String.valueOf turns the unit price into text before the unit is appended, so 12 with a
	    // unit of "/kg" shows "12/kg".
	    holder.price.setText(String.valueOf(datasList.get(position).getUnitPrice())+datasList.get(position).getPriceUnit());
        // A new listener is set on each bind so that a reused row opens the company of the result
        // now at this position.
        holder.company.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,Home_GoldSupplier_detail_Activity.class);
				// Only the company id is passed to the detail screen.
				intent.putExtra("id", datasList.get(position).getCompanyId());
				context.startActivity(intent);
			}
		});
        holder.phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			  
 
			}
		});
	    
		return convertView;
	}
	
	private class ViewHolder{
		ImageView imgview;
		TextView title;
		TextView price;
		TextView BuyNum;
		ImageView isNew;
		Button company;
		Button phone;
	}
	
	
	
}
