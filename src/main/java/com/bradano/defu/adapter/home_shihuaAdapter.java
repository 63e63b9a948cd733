/*
 * Feeds a list of HomeRequestBean.zhishu records into a list view as rows built from
 * adapter_home_shihua. getView inflates a row only when no view is offered for reuse, and it
 * caches the five TextViews in a ViewHolder stored as the view's tag. On later calls with a
 * recycled view it reads them back from the tag instead of looking them up again. Each bind writes
 * the two titles and the price, then parses getPet_Up as an integer and picks a label and colour
 * from its sign.
 */
package com.bradano.defu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.bean.HomeRequestBean;

import java.util.ArrayList;
import java.util.List;

public class home_shihuaAdapter extends BaseAdapter {

	private int index;
	private Context context;
	private List<HomeRequestBean.zhishu> zhishus;

	/**
	 * The list passed in is kept by reference and is the adapter's only data; getCount and getItem
	 * read it directly, so a null list makes getCount throw NullPointerException.
	 */
	public home_shihuaAdapter(Context context, List<HomeRequestBean.zhishu> zhishus , int index) {
		this.zhishus = new ArrayList<HomeRequestBean.zhishu>();
		this.context = context;
		this.zhishus = zhishus;
		this.index = index;
	}

	@Override
	public int getCount() {
		return zhishus.size();
	}

	@Override
	public Object getItem(int position) {
		return zhishus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The inflate path sets the tag, so the reuse path can assume the tag holds this class's
		// ViewHolder.
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_home_shihua, null);
			holder.Cname = (TextView) convertView.findViewById(R.id.adapter_shihua_Cname);
			holder.Yname = (TextView) convertView.findViewById(R.id.adapter_shihua_Yname);
			holder.Num	= (TextView) convertView.findViewById(R.id.adapter_shihua_Num);
			holder.Type 	= (TextView) convertView.findViewById(R.id.adapter_shihua_type);
			holder.type_num = (TextView) convertView.findViewById(R.id.adapter_shihua_type_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.Cname.setText(zhishus.get(position).getTitle());
		holder.Yname.setText(zhishus.get(position).getTitle1());
		holder.Num.setText(zhishus.get(position).getPet_Price());

		String type = zhishus.get(position).getPet_Up();
		// When the value is null or empty, Type and type_num are cleared, so a recycled row does
		// not keep the label and colour it showed before.
		if (!TextUtils.isEmpty(type)){
			// Integer.valueOf takes only whole decimal numbers, so a value like "1.5" throws
			// NumberFormatException here. For example, "-3" becomes -3, takes the first branch,
			// and shows 跌 with "-3" in green.
			int Types = Integer.valueOf(type);
			// The three sign tests are mutually exclusive, so each non-empty value gets exactly
			// one label and colour.
			if (Types < 0 ) {
				holder.Type.setBackgroundResource(R.color.Green);
				holder.Type.setText("跌");
				holder.type_num.setText(zhishus.get(position).getPet_Up());
				holder.type_num.setTextColor(context.getResources().getColor(R.color.Green));
			}
			if (Types == 0 ) {
				holder.Type.setBackgroundResource(R.color.whiteblue);
				holder.Type.setText("平");
				holder.type_num.setText(zhishus.get(position).getPet_Up());
				holder.type_num.setTextColor(context.getResources().getColor(R.color.whiteblue));
			}
			if (Types >0 ) {
				holder.Type.setBackgroundResource(R.color.red);
				holder.Type.setText("涨");
				holder.type_num.setText(zhishus.get(position).getPet_Up());
				holder.type_num.setTextColor(context.getResources().getColor(R.color.red));
			}
		} else {
			holder.Type.setBackgroundResource(0);
			holder.Type.setText("");
			holder.type_num.setText("");
		}

		return convertView;
	}

	/**
	 * Plain field bag attached with setTag; getView writes and reads its fields directly.
	 */
	private class ViewHolder {
		TextView Cname,Num,Type,Yname,type_num;
	}
}
