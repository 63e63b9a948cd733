/*
 * Shows product offers with picture, name, price, company, address, quantity and a trimmed
 * modification time. The price and company are blanked and locked when no user is logged in. A
 * price of exactly "0元" is then replaced by "议价". Rows are reused through a ViewHolder kept as the
 * view tag. updateListView swaps the list and redraws.
 */
package com.bradano.defu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.ProductList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/*
 * 报价列表的adapter
 */
public class Home_ProductListAapter extends BaseAdapter{
	 private Context context;
     private List<ProductList> datasList = new ArrayList<ProductList>();
    
	public Home_ProductListAapter(Context context,
			List<ProductList> datas) {
		super();
		this.context = context;
		this.datasList= datas;
		
	}

	/**
	 * Keeps the given list object itself and redraws at once.
	 */
	public void updateListView(List<ProductList> list){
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
		if(convertView==null){
		    holder=new ViewHolder();
		    convertView=View.inflate(context, R.layout.adapter_home_productlist, null);
		    holder.imgview=(ImageView)convertView.findViewById(R.id.productlist_img);
		    holder.title=(TextView)convertView.findViewById(R.id.productlist_title);
		    holder.price=(TextView)convertView.findViewById(R.id.productlist_price);
		    holder.quantity=(TextView)convertView.findViewById(R.id.productlist_quantity);
		    holder.adress=(TextView)convertView.findViewById(R.id.productlist_adress);
		    holder.time=(TextView)convertView.findViewById(R.id.productlist_time);
		    holder.companyname=(TextView)convertView.findViewById(R.id.productlist_company);
		   
			convertView.setTag(holder);     						
		}else {
			holder=(ViewHolder)convertView.getTag(); 	
		}
	    ImageLoader imageLoader = ImageLoader.getInstance();
		// No display options are passed here, so the loader's default settings apply to these
		// pictures.
		imageLoader.displayImage(datasList.get(position).getPic(), holder.imgview);
	    holder.title.setText(datasList.get(position).getName());
	    //设置报价的可见性，未登陆的用户将不能查看该公司名称及报价
	    if(BaseApplication.user_id==null){
			// With no user_id, the price and company text are cleared and shown as a lock; the
			// logged-in branch leaves any earlier background in place.
			holder.price.setText("");
			holder.price.setBackgroundResource(R.drawable.lock);
			holder.companyname.setText("");
			holder.companyname.setBackgroundResource(R.drawable.lock);

		} else {
			holder.price.setText(datasList.get(position).getPrice());
			holder.companyname.setText(datasList.get(position).getS_ComName());

		}	
	    //如果报价为0，则显示为“议价”
	    if(datasList.get(position).getPrice().equals("0元")){
	    	// This check runs after the login branch, so a price of exactly "0元" shows "议价" even
	    	// for logged-out users; getPrice must not be null.
	    	holder.price.setText("议价");
	    }
	    holder.adress.setText(datasList.get(position).getAddress());
	    holder.quantity.setText(datasList.get(position).getQuantity());
	    // Cuts five characters from the front and three from the end; a 19-character time keeps 11
	    // characters, and anything shorter than 8 throws.
	    holder.time.setText(datasList.get( position).getModTime().substring(5, (datasList.get(position).getModTime().length()-3)));                                     
		return convertView;
	}
	
	private class ViewHolder{
		ImageView imgview;
		TextView title;
		TextView price;
		TextView quantity;
		ImageView isNew;
		TextView adress;
		TextView time;
		TextView companyname;
		
	}
	
	
	
}
