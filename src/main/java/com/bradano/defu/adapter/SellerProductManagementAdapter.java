/*
 * Backs the seller's product-management list, where each row sits in a SliderView and shows the
 * title, ship-to place, time and an editable quantity, price and contact. Edits go into
 * quantityMap, priceMap and linkManMap, keyed by row index. The row's update button passes the
 * current values to the ProductUpdataListener, and the delete holder asks that listener to delete
 * the row. Every notifyDataSetChanged reloads the maps from the products, which replaces edits not
 * yet passed on. The listener has to be set through setUpdataListener before an update is tapped.
 */
package com.bradano.defu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.bean.SellerProductManagement;
import com.bradano.defu.widget.ModityListViewDialog;
import com.bradano.defu.widget.ModityTextDialog;
import com.bradano.defu.widget.SliderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SellerProductManagementAdapter extends BaseAdapter{
	private ArrayList<SellerProductManagement> list;
	private ModityTextDialog modityQuantyDialog;
	private ModityTextDialog modityPriceDialog;
	private ModityListViewDialog modityListViewDialog;
	/**
	 * Maps each row index to the quantity shown; the maps are public so callers can read edits
	 * directly.
	 */
	public HashMap<Integer,String> quantityMap = new HashMap<Integer, String>();
	public HashMap<Integer,String> priceMap = new HashMap<Integer,String>();
	public HashMap<Integer,String> linkManMap = new HashMap<Integer,String>();
	private Context context;
	private ProductUpdataListener updataListener;
	/**
	 * Choices for the contact dialog; this adapter uses only each map's "name" key.
	 */
	List<Map<String, String>> linkManList;//联系人 集合
	public SellerProductManagementAdapter(ArrayList<SellerProductManagement> list,Context context, List<Map<String, String>> linkManList) {
		this.list = list;
		this.context = context;
		this.linkManList = linkManList;
		initMap();
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// The reload follows every redraw request, so values entered in the dialogs but not yet
		// sent to the listener are replaced by the product fields.
		initMap();
	};
	private void initMap(){
		// Clearing first ensures removed rows leave no entries behind; for example, 5 rows
		// shrinking to 3 leave only keys 0 to 2.
		quantityMap.clear();// 删除全部
		priceMap.clear();
		linkManMap.clear();
		for(int i=0;i<list.size();i++){
			SellerProductManagement product = list.get(i);
			quantityMap.put(i, product.getQuantity());
			priceMap.put(i, product.getUnitPrice());
			linkManMap.put(i, product.getLinkMan());
		}
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and wraps it in a new SliderView, so convertView is never
		// reused and shrink() runs on every new wrapper.
		convertView =LayoutInflater.from(context).inflate(R.layout.adapter_seller_product_management,null);
		final SliderView slideView = new SliderView(context);
		slideView.setContentView(convertView);
		slideView.shrink();
		// Ids are looked up from slideView, which is the view returned to the list.
		final Holder holder = new Holder(slideView);
		final SellerProductManagement product  = list.get(position);
		holder.typeName.setText(product.getProductTitle());
		/*******时间地点******/
		String str1=context.getString(R.string.Delivery_place);
		String str2=context.getString(R.string.Update_time);
		// Builds the text as the place label, ship-to place, two spaces, time label and
		// modification time; a null field prints as "null".
		holder.product_management_adress.setText(str1+product.getShipto()+"  "+str2+product.getModtime());
		
		// There is no else branch, so a null value leaves the layout's default text in the newly
		// inflated row.
		if(quantityMap.get(position)!=null){
			holder.quantity.setText(quantityMap.get(position));
		}
		if(priceMap.get(position)!=null){
			holder.unitPrice.setText(priceMap.get(position));
		}
		if(linkManMap.get(position)!=null){
			holder.linkMan.setText(linkManMap.get(position));
		}
		holder.quantity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				modityQuantyDialog = new ModityTextDialog(context,new ModityTextDialog.ModityTextListener() {
					@Override
					public void onClick(String str) {
						modityQuantyDialog.dismiss();
						// Stores the entered quantity under this position so it survives redraws
						// until the next reload.
						quantityMap.put(position, str);
						holder.quantity.setText(str);
					}
				},"请输入数量",holder.quantity.getText().toString().trim());
				modityQuantyDialog.show();
			}
		});
		holder.unitPrice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modityPriceDialog = new ModityTextDialog(context,new ModityTextDialog.ModityTextListener() {
							@Override
							public void onClick(String data) {
								holder.unitPrice.setText(data);
								modityPriceDialog.dismiss();
								priceMap.put(position, data);
							}
						}, "请输入价格",holder.unitPrice.getText().toString().trim());
				modityPriceDialog.show();
			}
		});
		holder.linkMan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modityListViewDialog = new ModityListViewDialog(context,new ModityListViewDialog.ModityListItmeListener() {
					@Override
					public void onClick(Map<String, String> data) {
						holder.linkMan.setText(data.get("name"));
						// Only the contact name is stored; this adapter keeps no contact id.
						linkManMap.put(position, data.get("name"));
						modityListViewDialog.dismiss();
					}
				},"请选择联系人",linkManList);
				modityListViewDialog.show();
			}
		});
		holder.productUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends this row's current map values, including dialog edits not yet saved,
				// together with its position.
				String quantity = quantityMap.get(position);
				String price = priceMap.get(position);
				String linkMan = linkManMap.get(position);
				updataListener.updata(position,quantity,price,linkMan);
			}
		});
		holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener, tapping delete does nothing.
				if(updataListener!=null){
					updataListener.delete(position);//点击删除，把位置加进去，进行删除事件
				}
			}
		});
		return slideView;
	}
class Holder{
	@ViewInject(id=R.id.product_management_typename)TextView typeName;
	@ViewInject(id=R.id.product_management_time) TextView product_management_time;
	@ViewInject(id=R.id.product_management_adress) TextView product_management_adress;
	
	@ViewInject(id=R.id.product_management_linkman)TextView linkMan;
	@ViewInject(id=R.id.product_management_quantity)TextView quantity;
	@ViewInject(id=R.id.product_management_unitprice)TextView unitPrice;
	@ViewInject(id=R.id.product_management_update)TextView productUpdate;
	@ViewInject(id=R.id.holder)ViewGroup deleteHolder;
	public Holder(View itemView){
		FinalActivity.initInjectedView(this, itemView);
	}
	/**
	 * Leaves every field null; getView always uses the constructor that injects the fields.
	 */
	public Holder(){
	}
}
	public void setUpdataListener(ProductUpdataListener updataListener) {
		this.updataListener = updataListener;
	}
	/**
	 * 点删除时，返回位置，（自己写删除代码）
	 *
	 */
public interface ProductUpdataListener{
		/**
		 * position is the row index in this adapter's list, and the strings come from the maps, so
		 * any of them may be null when the product had no value.
		 */
		void updata(int position,String quantity,String price,String linkMan);
		void delete(int position);
	}
}
