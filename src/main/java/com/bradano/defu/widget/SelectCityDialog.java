/*
 * Cascading pick dialog: a province column drives a city column. The constructor fills the
 * province names from the given list and wires both columns. A province tap records its index and
 * rebuilds the city names from that province's sub-list. A city tap sends the (province, city)
 * index pair to the listener and closes the dialog. The district column is only ever hidden.
 */
package com.bradano.defu.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bradano.defu.R;
import com.bradano.defu.adapter.SelectCityDialogAdapter;
import com.bradano.defu.adapter.SelectProvinceDialogAdapter;
import com.bradano.defu.bean.GoodsProvince;
import com.bradano.defu.util.MyLog;

import java.util.ArrayList;
import java.util.List;

public class SelectCityDialog extends Dialog {

	/**
	 * Only the two-argument callback is invoked here; both indices are positions in the lists the
	 * dialog was built from.
	 */
	public interface SelectCityListener {
		/**
		 * 两级选择
		 * 
		 * @param provice
		 * @param city
		 */
		void onItemClick(int provice, int city);

		/**
		 * 三级选择
		 * 
		 * @param provice
		 * @param city
		 * @param district
		 */
		void onItemClick(int provice, int city, int district);
	}

	Context dialog_context;
	SelectCityListener selectTextListener;
	ListView select_province_listview;
	ListView select_city_listview;
	ListView select_district_listview;
	SelectProvinceDialogAdapter province_adapter;
	SelectCityDialogAdapter city_adapter;
	SelectCityDialogAdapter district_adapter;
	/**
	 * Display names are kept parallel to provinces_list and to the chosen province's sub-list, so
	 * a clicked row's position is also the index into the data.
	 */
	List<String> province_name = new ArrayList<String>();
	List<String> city_name = new ArrayList<String>();
	List<String> district_name = new ArrayList<String>();

	List<GoodsProvince> provinces_list = new ArrayList<GoodsProvince>();
	
	/**
	 * Updated by the click handlers; province_index is read later when a city is picked.
	 */
	int province_index = 0;
	int city_index = 0;
	
	public SelectCityDialog(Context context, SelectCityListener listener,
			List<GoodsProvince> provinces) {
		super(context, R.style.dialog_city);
		setContentView(R.layout.select_city_dialog);

		select_province_listview = (ListView) findViewById(R.id.select_province_listview);
		select_city_listview = (ListView) findViewById(R.id.select_city_listview);
		select_district_listview = (ListView) findViewById(R.id.select_district_listview);

		// The caller's list is used directly; init_province calls size() on it right away, so it
		// must not be null.
		this.provinces_list = provinces;
		this.dialog_context = context;
		this.selectTextListener = listener;
		setCanceledOnTouchOutside(true);
		// Has to run before the province adapter is built so the adapter is created over the
		// filled name list.
		init_province();
		province_adapter = new SelectProvinceDialogAdapter(dialog_context,
				province_name);
		select_province_listview.setAdapter(province_adapter);
		select_province_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int province_position, long id) {
						// Each province tap rebuilds city_name and attaches a new adapter, so the
						// city column always lists the last-tapped province.
						province_index = province_position;
						System.out.println(province_position);
						init_city(province_position);
						city_adapter = new SelectCityDialogAdapter(
								dialog_context, city_name);
						select_city_listview.setAdapter(city_adapter);
					}
				});

		// The initial city adapter wraps an empty list, so nothing can be picked until a province
		// is tapped.
		city_adapter = new SelectCityDialogAdapter(dialog_context, city_name);
		select_city_listview.setAdapter(city_adapter);
		select_city_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int city_position, long id) {
				// Example: tapping the third province and then the first city calls onItemClick(2,
				// 0) and dismisses the dialog.
				city_index = city_position;
				selectTextListener.onItemClick(province_index,city_index);
				dismiss();
			}
		});
	}

	private void init_province() {
		// With an empty province list, all three columns are hidden and nothing can be picked.
		if (provinces_list.size() > 0) {
			for (int i = 0; i < provinces_list.size(); i++) {
				String name = provinces_list.get(i).getName();
				province_name.add(name);
			}
			select_province_listview.setVisibility(View.VISIBLE);
			select_district_listview.setVisibility(View.INVISIBLE);
		}else{
			select_province_listview.setVisibility(View.INVISIBLE);
			select_city_listview.setVisibility(View.INVISIBLE);
			select_district_listview.setVisibility(View.INVISIBLE);
		}
	}

	private void init_city(int position) {
		// Clearing first keeps one province's cities from piling onto the last set after repeated
		// taps.
		if(city_name.size()>0){
			city_name.clear();
		}
		// A null or empty sub-list hides the city column, though city_name is already cleared.
		if(provinces_list.get(position).getList() !=null && provinces_list.get(position).getList().size() >0){
			for(int i=0;i<provinces_list.get(position).getList().size();i++){
				String name = provinces_list.get(position).getList().get(i).getName();
				MyLog.logJson("provoio_"+name);
				city_name.add(name);
			}
			select_city_listview.setVisibility(View.VISIBLE);
			select_district_listview.setVisibility(View.INVISIBLE);
		}else{
			select_city_listview.setVisibility(View.INVISIBLE);
			select_district_listview.setVisibility(View.INVISIBLE);
		}
	}

	private void init_district(int province_position, int city_position) {
		if(district_name.size() >0){
			district_name.clear();
		}else{
			select_district_listview.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_DOWN is reported as unhandled without reaching Dialog; all other actions use the
		// default handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return false;
		} else {
			return super.onTouchEvent(event);
		}
	}

}
