/*
 * Backs a batch-edit list of seller products in which each row has a checkbox and an editable
 * quantity, price and contact. Per-row state lives in maps keyed by row index: edits go in
 * quantityMap, priceMap, linkManMap and linkManIdMap, the check state goes in selectedMap, and
 * selected_ID_Map maps checked product ids to their row. getView reads these maps and its
 * listeners write to them, so values survive redraws. Callers run pair() and then read the four
 * public lists; deleteAllSelected removes the checked rows and renumbers the maps.
 */
package com.bradano.defu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.bean.SellerProductManagement;
import com.bradano.defu.widget.ModityListViewDialog;
import com.bradano.defu.widget.ModityTextDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SellerProductBatchAdapter extends BaseAdapter{
	/**
	 * This is the caller's list object; deleteAllSelected clears and refills it in place.
	 */
	private ArrayList<SellerProductManagement> list;
	private ModityTextDialog modityQuantyDialog;
	private ModityTextDialog modityPriceDialog;
	private ModityListViewDialog modityListViewDialog;
	private Context context;
	/**
	 * Choices for the contact dialog; each map is read by its "name" and "id" keys.
	 */
	List<Map<String, String>> linkManList;//联系人 集合
	/**
	 * Maps each row index to the quantity shown. initMap fills it from the product and the
	 * quantity dialog overwrites it.
	 */
	public HashMap<Integer,String> quantityMap = new HashMap<Integer, String>();
	/**
	 * Filled only by pair(); the three other value lists share its order.
	 */
	public List<String> quantityLists = new ArrayList<String>();
	public HashMap<Integer,String> priceMap = new HashMap<Integer,String>();
	public List<String> priceLists = new ArrayList<String>();
	public HashMap<Integer,String> linkManMap = new HashMap<Integer,String>();
	public List<String> linkManLists = new ArrayList<String>();
	public List<String> linkManIDLists = new ArrayList<String>();
	/**
	 * Holds the contact id that matches linkManMap's name for the same row; it is never shown in
	 * the row.
	 */
	public HashMap<Integer,String> linkManIdMap = new HashMap<Integer,String>();
	/**
	 * Maps each row index to its check state. A missing entry counts as unchecked in
	 * deleteAllSelected and leaves the checkbox untouched in getView.
	 */
	private HashMap<Integer,Boolean> selectedMap = new HashMap<Integer,Boolean>();
	/**
	 * Maps each product id to the row index it was checked at, stored as an Integer; pair() uses
	 * these values as keys into the edit maps.
	 */
	private HashMap<String,Object> selected_ID_Map = new HashMap<String,Object>();
	
	public HashMap<Integer, Boolean> getSelectedMap() {
		return selectedMap;
	}
	public HashMap<String, Object> getSelected_ID_Map() {
		return selected_ID_Map;
	}
	/**
	 * Replaces the list and redraws without clearing the index maps. Indices that already have
	 * entries keep their old values, and only indices past the old size are filled from the new
	 * products. selectedMap is not extended for the new rows.
	 */
	public void Updatas(ArrayList<SellerProductManagement> list){
		this.list = list;
		notifyDataSetChanged();
	}
	public List<Integer> positionLists = new ArrayList<Integer>();
	/**
	 * Toggle for select(): false means the next call checks all rows, and true means it unchecks
	 * all.
	 */
	private boolean selectedFlag = false;
	public SellerProductBatchAdapter(ArrayList<SellerProductManagement> list,Context context, List<Map<String, String>> linkManList) {
		this.list = list;
		this.context = context;
		this.linkManList = linkManList;
		// select() runs with the flag still false, so every row starts unchecked and the first
		// later call checks all; initMap then loads each product's values.
		select();
		initMap();
	}
	public void select(){//全选、反选
		//点击全选时执行的方法
		if(selectedFlag){
			// Checking all maps each row's id to its index, so a later pair() covers every row.
			selectedFlag = false;
			for (int i = 0; i < list.size(); i++) {
				selectedMap.put(i, true);
				selected_ID_Map.put(list.get(i).getId(), i);
				
			}
		}else{
			// Unchecking all also removes each listed id from selected_ID_Map.
			selectedFlag = true;
			for (int i = 0; i < list.size(); i++) {
				selectedMap.put(i, false);
				selected_ID_Map.remove(list.get(i).getId());
			}
		}
	}
	/**
	 * 删除钩住的产品
	 */
	public void deleteAllSelected(){
		// Keeps the rows that are not checked (a row without an entry is not), moving their edits
		// to their new index.
		ArrayList<SellerProductManagement> list_1 = new ArrayList<SellerProductManagement>();
		// j keeps the old row count, which the second loop needs.
		int j = list.size();
		for (int i = 0; i < j; i++){
			if(!Boolean.TRUE.equals(selectedMap.get(i))){
				// The write index list_1.size() never exceeds i, so no entry is overwritten before
				// it is read. For example, with 4 rows and row 1 checked, row 0 stays at key 0,
				// row 2 moves to key 1, row 3 moves to key 2, and the loop below removes key 3.
				quantityMap.put(list_1.size(), quantityMap.get(i));
				priceMap.put(list_1.size(), priceMap.get(i));
				linkManMap.put(list_1.size(), linkManMap.get(i));
				linkManIdMap.put(list_1.size(), linkManIdMap.get(i));
				list_1.add(list.get(i));
			}
		}
		// Removes the keys past the new row count. quantityMap.size() then equals the list size,
		// which initMap uses to find new rows.
		for (int i = list_1.size(); i < j; i++){
			quantityMap.remove(i);
			priceMap.remove(i);
			linkManMap.remove(i);
			linkManIdMap.remove(i);
		}
		// Refills the same list object instead of replacing it.
		list.clear();
		list.addAll(list_1);
		// The stored row indices no longer match after renumbering, so all stored ids are dropped.
		selected_ID_Map.clear();
		// Makes select() take its uncheck branch, which resets selectedMap for the remaining rows
		// and leaves the next select() call to check all rows.
		selectedFlag = false;
		select();
		notifyDataSetChanged();
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Every redraw request also loads values for any rows appended since the last call.
		initMap();
	};
	/**
	 * Keys run from 0 to size-1. Only rows without an entry yet (new rows) are filled from their
	 * product, so the user's edits stay. A null product field stays null here, and getView then
	 * shows "0" or the no-contact text.
	 */
	private void initMap(){
		// The loop starts at the map size; for example, with 3 entries and 5 products, only rows 3
		// and 4 are filled.
		for(int i=quantityMap.size();i<list.size();i++){
			SellerProductManagement product = list.get(i);
			quantityMap.put(i, product.getQuantity());
			priceMap.put(i, product.getUnitPrice());
			linkManMap.put(i, product.getLinkMan());
			linkManIdMap.put(i, product.getLinkManId());
		}
	}
	/**
	 * Fills the value lists from the maps in the order of getSelected_ID_Map (id -> row), so
	 * each value pairs with its id.
	 */
	public void pair(){
		quantityLists.clear();
		priceLists.clear();
		linkManLists.clear();
		linkManIDLists.clear();
		// Each value is a boxed row index, so it works as a key into the Integer-keyed maps; a row
		// with no entry adds null to the matching list.
		for(Object position : selected_ID_Map.values()){
			quantityLists.add(quantityMap.get(position));
			priceLists.add(priceMap.get(position));
			linkManLists.add(linkManMap.get(position));
			linkManIDLists.add(linkManIdMap.get(position));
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
	public  View getView( final int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call and convertView is ignored, so no view state
		// carries across positions and all values come from the maps.
		convertView =LayoutInflater.from(context).inflate(R.layout.item_seller_product_batch,null);
		final Holder holder = new Holder(convertView);
		final SellerProductManagement product  = list.get(position);
		holder.typeName.setText(product.getSortname());
		holder.productTitle.setText(product.getProductTitle());
		
		// A null value shows "0", while the map keeps null until the user edits the value.
		if(quantityMap.get(position)!=null){
			holder.quantity.setText(quantityMap.get(position));
		}else{
			holder.quantity.setText("0");
		}
		if(priceMap.get(position)!=null){
			holder.unitPrice.setText(priceMap.get(position));
		}else{
			holder.unitPrice.setText("0");
		}
		if(linkManMap.get(position)!=null){
			holder.linkMan.setText(linkManMap.get(position));
		}else{
			holder.linkMan.setText("无联系人");
		}
		
		CheckBox cb = holder.checkBox;
		// The listener captures this row's position and product, keeping both selection maps in
		// step with the box.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { 
			@Override 
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) { 
				if (isChecked) { 
					selectedMap.put(position, true);
					selected_ID_Map.put(product.getId(), position);
				} else {
					selectedMap.put(position, false);
					selected_ID_Map.remove(product.getId());
				}
			} 
		});
		// The listener is already attached, so setChecked(true) fires it and writes the same
		// entries again. A row with no entry, such as one added through Updatas, keeps its box
		// unchecked.
		if(selectedMap.get(position)!=null){
			cb.setChecked(selectedMap.get(position));//防止滚动错位
		} 
		holder.quantity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog opens with the text currently shown; the entered value goes into
				// quantityMap under this position and into the view at once.
				modityQuantyDialog = new ModityTextDialog(context,new ModityTextDialog.ModityTextListener() {
					@Override
					public void onClick(String str) {
						modityQuantyDialog.dismiss();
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
				// Follows the same pattern for price, storing the entered value in priceMap under
				// this position.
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
						// The name and id are stored together, so pair() returns a matching
						// contact name and id for this row.
						linkManMap.put(position, data.get("name"));
						linkManIdMap.put(position, data.get("id"));
						modityListViewDialog.dismiss();
					}
				},"请选择联系人",linkManList);
				modityListViewDialog.show();
			}
		});
		return convertView;
	}
class Holder{
	@ViewInject(id=R.id.item_batch_product_checkbox)CheckBox checkBox;
	@ViewInject(id=R.id.item_batch_product_typename)TextView typeName;
	@ViewInject(id=R.id.item_batch_product_producttitle)TextView productTitle;
	@ViewInject(id=R.id.item_batch_product_linkman)EditText linkMan;
	@ViewInject(id=R.id.item_batch_product_quantity)EditText quantity;
	@ViewInject(id=R.id.item_batch_product_unitprice)EditText unitPrice;
	public Holder(View itemView){
		// Looks up each annotated id in itemView and assigns the matching field.
		FinalActivity.initInjectedView(this, itemView);
	}
}



}
