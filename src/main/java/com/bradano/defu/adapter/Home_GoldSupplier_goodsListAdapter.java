/*
 * Binds CompanyProductBean products to plain text rows with name, modification time, price,
 * quantity and address. The caller owns the list and swaps it with updateListView. getView reuses
 * rows through a ViewHolder kept in each row's tag and hides the price when
 * BaseApplication.user_id is null.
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
import com.bradano.defu.bean.CompanyProductBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表
 **/
public class Home_GoldSupplier_goodsListAdapter extends BaseAdapter {
	
	private List<CompanyProductBean> datasList = new ArrayList<CompanyProductBean>();
	private Context context;
	
	public Home_GoldSupplier_goodsListAdapter(Context context,List<CompanyProductBean> pPProducts){
		this.context = context;
		this.datasList = pPProducts;
	}
	
	/**
	 * Keeps the passed list by reference and redraws, so later changes to that list appear on the
	 * next refresh.
	 */
	public void updateListView(List<CompanyProductBean> datasList){
		this.datasList= datasList;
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_goldsupplier_goods, null);
			holder.title = (TextView) convertView.findViewById(R.id.goldsupplier_goods_title);
			holder.time = (TextView) convertView.findViewById(R.id.goldsupplier_goods_time);
			holder.QuantityNum = (TextView) convertView.findViewById(R.id.goldsupplier_goods_QuantityNum);
			holder.QuantityUnit = (TextView) convertView.findViewById(R.id.goldsupplier_goods_QuantityUnit);
			holder.price = (TextView) convertView.findViewById(R.id.goldsupplier_goods_price);
			holder.priceUnit = (TextView) convertView.findViewById(R.id.goldsupplier_goods_priceUnit);
			holder.adress = (TextView) convertView.findViewById(R.id.goldsupplier_goods_adress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every text is rebound on each call because recycled rows still carry the previous item's
		// values.
		holder.title.setText(datasList.get(position).getName());
		// Unlike the image list adapter, this one shows the modification time in full.
		holder.time.setText(datasList.get(position).getModTime());

		// Signed-out users see an empty price with a lock background, and signed-in users see the
		// raw price text.
		if(BaseApplication.user_id==null){
			holder.price.setText("");
			holder.price.setBackgroundResource(R.drawable.lock);
		}else {
			holder.price.setText(datasList.get(position).getPrice());
		}

		holder.QuantityNum.setText(datasList.get(position).getQuantity());
		holder.adress.setText(datasList.get(position).getAddress());
		return convertView;
	}
	
	/**
	 * Holds the views found once at inflation, so recycled rows skip the findViewById calls.
	 */
	private class ViewHolder{
		ImageView imgview,isNew;
		TextView title,price,QuantityNum,QuantityUnit,
		priceUnit,adress,time;
	}
}
