/*
 * Binds a list of HangQingList quotes to list rows that show a name with its factory in brackets,
 * a price, and a change value whose sign picks the badge background. The caller hands the list in
 * through the constructor and may swap it with updateListView, which redraws the list. getView
 * reuses rows through a ViewHolder stored in each row's tag.
 */
package com.bradano.defu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.bean.HangQingList;

import java.util.ArrayList;
import java.util.List;

//指数适配器
public class Home_DefuQuotationListAdapter extends BaseAdapter {
	private List<HangQingList> datasList = new ArrayList<HangQingList>();
	private Context context;

	public Home_DefuQuotationListAdapter(Context context,List<HangQingList> pPProducts){
		this.context = context;
		this.datasList = pPProducts;
	}
	
	/**
	 * Keeps the caller's list reference rather than a copy, then asks the ListView to redraw every
	 * visible row.
	 */
	public void updateListView(List<HangQingList> datasList){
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int  fudong = 0;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_home_defuquotation, null);
			holder.number = (TextView) convertView.findViewById(R.id.defulist_num);
			holder.name = (TextView) convertView.findViewById(R.id.defulist_name);
			holder.fudong = (TextView) convertView.findViewById(R.id.defulist_fudong);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Name and factory are joined as name(factory), so "A" and "B" give "A(B)".
		holder.name.setText(datasList.get(position).getPName()+"("+datasList.get(position).getFactoryName()+")");
		
		holder.number.setText(datasList.get(position).getPrice());
		
		// getA must hold an integer string, because Integer.valueOf throws NumberFormatException
		// for text such as "1.5" or an empty value.
		fudong = Integer.valueOf(datasList.get(position).getA()).intValue();
		// The three sign checks never overlap: "-3" selects background 2, "0" selects background 1
		// and "5" selects background 3, and each case shows the raw text.
		if(fudong>0){
			holder.fudong.setText(datasList.get(position).getA());
			holder.fudong.setBackgroundResource(R.drawable.price_list_button_bg_3);
		}
		if(fudong==0){
			holder.fudong.setText(datasList.get(position).getA());
			holder.fudong.setBackgroundResource(R.drawable.price_list_button_bg_1);
		}
		if(fudong<0){
			holder.fudong.setText(datasList.get(position).getA());
			holder.fudong.setBackgroundResource(R.drawable.price_list_button_bg_2);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
//				item点击事件
			}
		});
		return convertView;
	}

	/**
	 * Caches the three text views so a recycled row does not have to search its layout again.
	 */
	private class ViewHolder{
		TextView number,name,fudong;
	}
}
