/*
 * Fills a grid of main-material index cells, each with a title, a price, a change value and an
 * arrow icon. getView reuses cells through a ViewHolder kept as the view tag. youjia_setChangeType
 * reads the change text as a float and picks a down, flat or up icon from its sign. The list is
 * set only by the constructor; no method here replaces it.
 */
package com.bradano.defu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.bean.HomeRequestBean.home_yuanliao;

import java.util.ArrayList;
import java.util.List;

/*
 * 首页主材指数GridView的Adapter
 */
public class Home_ZhiShuGridViewAdapter extends BaseAdapter{
	 private Context context;
     private List<home_yuanliao> datasList = new ArrayList<home_yuanliao>();

	/**
	 * Keeps the given list object itself, so later edits to it appear only when the grid asks for
	 * views again.
	 */
	public Home_ZhiShuGridViewAdapter(Context context,List<home_yuanliao> yuanliaos) {
		super();
		this.context = context;
		this.datasList=yuanliaos;
		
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
		// Every cell reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A cell is inflated only when no reused view is given; otherwise the cached holder is
		// reused.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.adapter_home_zhishu, null);
			holder.name=(TextView)convertView.findViewById(R.id.home_zhishu_name);
			holder.content=(TextView)convertView.findViewById(R.id.home_zhishu_content);
			holder.updown=(TextView)convertView.findViewById(R.id.home_zhishu_updown);
			holder.upType=(ImageView)convertView.findViewById(R.id.home_zhishu_upType);
			convertView.setTag(holder);
			
		}else{
			holder=(ViewHolder)convertView.getTag(); 	
		}
		holder.name.setText(datasList.get(position).getTitle());
		holder.content.setText(datasList.get(position).getPet_Price());
		holder.updown.setText(datasList.get(position).getPet_Change());
		// The same change string is shown as text and then used to choose the icon.
		youjia_setChangeType(holder.upType,datasList.get(position).getPet_Change());
		return convertView;
	}
	
	
	private class ViewHolder {
		TextView name;
		TextView content;
		TextView updown;
		ImageView upType;
	}
	
	
	/**
	 * @param type
	 *            根据涨跌价格变化值来确定涨跌符号
	 */
	private void youjia_setChangeType(ImageView img, String type) {
		// A null or empty change sets no icon, so a reused cell keeps the icon of its earlier
		// item.
		if (!TextUtils.isEmpty(type)) {
			// A non-numeric value makes Float.valueOf throw; for "-1.5" the icon is down, for "0"
			// it is flat and for "2" it is up.
			float typeF = Float.valueOf(type);
			if (typeF < 0)
				img.setBackgroundResource(R.drawable.home_head_down_ico);
			if (typeF == 0)
				img.setBackgroundResource(R.drawable.home_head_ping_ico);
			if (typeF > 0)
				img.setBackgroundResource(R.drawable.home_head_up_ico);
		}
	}
}
