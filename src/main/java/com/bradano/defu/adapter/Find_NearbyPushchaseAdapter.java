/*
 * Lists nearby purchase requests, one row per PurchaseList entry, and opens
 * Find_DetailNearbyActivity with the entry's ID when its supply button is tapped. Price and
 * company are shown only when BaseApplication.user_id is set; otherwise both views get empty text
 * and a lock drawable as background. Rows reuse a ViewHolder stored in the view's tag, and
 * updateListView swaps the whole list and triggers a rebind.
 */
package com.bradano.defu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bradano.defu.R;
import com.bradano.defu.activity.Find_DetailNearbyActivity;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.PurchaseList;
import com.bradano.defu.helper.SystemHelper;

import java.util.ArrayList;
import java.util.List;

public class Find_NearbyPushchaseAdapter extends BaseAdapter{
	private Context context;
	private List<PurchaseList> dataList = new ArrayList<PurchaseList>();
	
	public Find_NearbyPushchaseAdapter(Context context,List<PurchaseList>dataList){
		this.context = context;
		this.dataList = dataList;
	}
	/**
	 * Keeps the given list itself; notifyDataSetChanged makes the ListView rebind its visible rows
	 * from it.
	 */
	public void updateListView(List<PurchaseList>list){
		this.dataList = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// This holder is used only for a newly inflated view; a recycled view's holder comes back
		// from its tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_find_nearbypushchase, null);
			holder.title = (TextView) convertView.findViewById(R.id.Purchase_title);
			holder.Quantity = (TextView)convertView.findViewById(R.id.Purchase_Quantity);
			holder.Price = (TextView)convertView.findViewById(R.id.Purchase_Price);
			holder.time = (TextView)convertView.findViewById(R.id.Purchase_time);
			holder.Gonghuo = (Button)convertView.findViewById(R.id.nearpurchase_gonghuo);
			holder.companyName = (TextView)convertView.findViewById(R.id.Purchase_companyName);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(dataList.get(position).getTitle());
		// Drops the first five and the last three characters of addTime; if it has the form
		// yyyy-MM-dd HH:mm:ss, this keeps MM-dd HH:mm. A value shorter than eight characters makes
		// substring throw.
		holder.time.setText(dataList.get(position).getAddTime().substring(5, dataList.get(position).getAddTime().length()-3));
		// With no user_id, price and company name are hidden behind the lock drawable instead of
		// being shown.
		if (BaseApplication.user_id == null) {
			
			holder.Price.setText("");
			holder.Price.setBackgroundResource(R.drawable.lock);
			
			holder.companyName.setBackgroundResource(R.drawable.lock);
			holder.companyName.setText("");
		}else {
			// Price and coin type are joined with no separator, as are quantity and unit below.
			holder.Price.setText(dataList.get(position).getPrice()+dataList.get(position).getCoinType());
			// Company name and trade place are separated by six spaces in one text view.
			holder.companyName.setText(dataList.get(position).getS_ComName()+"      "+dataList.get(position).getTradePlace());
		}
	
		holder.Quantity.setText(dataList.get(position).getQuantity()+dataList.get(position).getQUnit());
		// position is final so this listener keeps the index it was bound with; a new listener is
		// set on each bind, so a recycled button opens the entry it now shows.
		holder.Gonghuo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (!SystemHelper.isConnected(context)) {// 判断是网络连接
					
					Toast.makeText(context,"网络连接错误，请检查网络设置",Toast.LENGTH_SHORT).show();
				}else {
					// The network check runs at tap time, so this activity only starts while
					// connected; the entry's ID goes in the "id" extra.
					Intent it = new Intent(context, Find_DetailNearbyActivity.class);
					it.putExtra("id", dataList.get(position).getID());
					context.startActivity(it);
				}
			}
		});
		return convertView;
	}
	
	private class ViewHolder {
		private Button Gonghuo;
		TextView title,Quantity,Price,companyName;
		TextView time;
	}
}
