/*
 * Lists purchase requests with title, quantity, place and a trimmed modification time. The price
 * and company name appear only when BaseApplication.user_id is set; otherwise both are emptied and
 * given a lock background. Each row's button is labelled "询价". A tap on it checks the network
 * first, then the login, and only then opens the offer detail screen with the item's id and table
 * name. Rows are reused through a ViewHolder kept as the view tag.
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
import com.bradano.defu.activity.Home_OfferDetailActivity;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.ProductList;
import com.bradano.defu.helper.SystemHelper;

import java.util.ArrayList;
import java.util.List;

/*
 * 求购列表的adapter
 */
public class Home_OffListAdapter extends BaseAdapter{
	 private Context context;
     private List<ProductList> dataList = new ArrayList<ProductList>();
    /**
     * Stored from the constructor; the click handler reads the table name from each item instead.
     */
    private  String TableName = null;
	public Home_OffListAdapter(Context context,List<ProductList> list,String TableName) {
		super();
		this.context = context;
		this.dataList=list;
		this.TableName=TableName;
	}

	/**
	 * Swaps the list reference and redraws; no copy is made.
	 */
	public void updateListView(List<ProductList> list){
		this.dataList=list;
		notifyDataSetChanged();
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
		ViewHolder holder;
		if(convertView==null){
		    holder=new ViewHolder();
		    convertView=View.inflate(context, R.layout.adapter_find_nearbypushchase, null);
		    holder.title=(TextView)convertView.findViewById(R.id.Purchase_title);
		    holder.Quantity=(TextView)convertView.findViewById(R.id.Purchase_Quantity);
		    holder.Price=(TextView)convertView.findViewById(R.id.Purchase_Price);
		    holder.time=(TextView)convertView.findViewById(R.id.Purchase_time);
		    holder.Gonghuo=(Button) convertView.findViewById(R.id.nearpurchase_gonghuo);
		    holder.adress=(TextView)convertView.findViewById(R.id.Purchase_adress);
		    holder.comName=(TextView)convertView.findViewById(R.id.Purchase_companyName);
			convertView.setTag(holder);     						
		}else {
			holder=(ViewHolder)convertView.getTag(); 	
		}
		holder.title.setText(dataList.get(position).getName());
		// Drops the first five and the last three characters of the time; a 19-character string
		// keeps indices 5 to 15, which is 11 characters. A string shorter than 8 characters makes
		// subSequence throw.
		holder.time.setText(dataList.get(position).getModTime().subSequence(5, (dataList.get(position).getModTime().length()-3)));
		holder.adress.setText(dataList.get(position).getAddress());
		//设置询价的可见性，未登陆的用户将不能查看该公司名称及报价
		if(BaseApplication.user_id==null){
			// Logged-out users see empty fields with a lock background in place of the price and
			// company name.
			holder.Price.setText("");
			holder.Price.setBackgroundResource(R.drawable.lock);
			holder.comName.setText("");
			holder.comName.setBackgroundResource(R.drawable.lock);

		} else {
			// The logged-in branch only sets text; it leaves any background already on the view
			// unchanged.
			holder.Price.setText(dataList.get(position).getPrice());
			holder.comName.setText(dataList.get(position).getS_ComName());

		}
		holder.Quantity.setText(dataList.get(position).getQuantity());
		// The label is set on every bind because the layout is shared with other lists.
		holder.Gonghuo.setText("询价");
		holder.Gonghuo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Connectivity is checked before login, so an offline user sees the network
				// message even when logged out.
				if(!SystemHelper.isConnected(context)){
					Toast.makeText(context, "网络连接错误，请检查网络设置", Toast.LENGTH_SHORT).show();
				}else if(BaseApplication.user_id==null){
					Toast.makeText(context, "请登录",Toast.LENGTH_SHORT).show();	
				}
				else {
					Intent intent=new Intent(context,Home_OfferDetailActivity.class);
					intent.putExtra("id",dataList.get(position).getId());
					// The table name passed on comes from the item, not from the adapter's
					// TableName field.
					intent.putExtra("TableName",dataList.get(position).getTablename());
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	
	private class ViewHolder{
		   TextView title;
		   TextView Quantity; //数量
		   TextView Price;    //报价
		   TextView time;     //发布日期
		   private Button Gonghuo;     //询/供
		   TextView adress;   //发布的地点
		   TextView comName;
	}
	
}
