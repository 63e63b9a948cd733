/*
 * Province-then-city pick dialog built over Province data, with cities labelled by their
 * Chinese-name field. Building it fills the province column. A province tap stores its index and
 * refills the city column from that province's sub-list. A city tap sends both indices to the
 * listener and dismisses the dialog. The district column stays hidden.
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
import com.bradano.defu.bean.Province;
import com.bradano.defu.util.MyLog;

import java.util.ArrayList;
import java.util.List;

public class SelectProvicesDialog extends Dialog {

	/**
	 * Only the (province, city) callback is called; the values are positions in the given list and
	 * in the chosen province's sub-list.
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
	 * Name lists run parallel to the data lists, so a row position can be used directly as a data
	 * index.
	 */
	List<String> province_name = new ArrayList<String>();
	List<String> city_name = new ArrayList<String>();
	List<String> district_name = new ArrayList<String>();

	/**
	 * Replaced by the constructor's argument; init_province reads its size at once, so null fails.
	 */
	List<Province> provinces_list = new ArrayList<Province>();
	
	/**
	 * province_index holds the last province tapped and is paired with the city position on
	 * selection.
	 */
	int province_index = 0;
	int city_index = 0;
	
	public SelectProvicesDialog(Context context, SelectCityListener listener,
			List<Province> provinces) {
		super(context, R.style.dialog_city);
		setContentView(R.layout.select_city_dialog);

		select_province_listview = (ListView) findViewById(R.id.select_province_listview);
		select_city_listview = (ListView) findViewById(R.id.select_city_listview);
		select_district_listview = (ListView) findViewById(R.id.select_district_listview);

		this.provinces_list = provinces;
		this.dialog_context = context;
		this.selectTextListener = listener;
		setCanceledOnTouchOutside(true);
		// Fills province_name before the adapter below is built over it.
		init_province();
		province_adapter = new SelectProvinceDialogAdapter(dialog_context,
				province_name);
		select_province_listview.setAdapter(province_adapter);
		select_province_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int province_position, long id) {
						// Every province tap rebuilds the city names and sets a new adapter, so
						// the city column follows the latest province.
						province_index = province_position;
						System.out.println(province_position);
						init_city(province_position);
						city_adapter = new SelectCityDialogAdapter(
								dialog_context, city_name);
						select_city_listview.setAdapter(city_adapter);
					}
				});

		// Starts over an empty list; cities appear only after a province tap.
		city_adapter = new SelectCityDialogAdapter(dialog_context, city_name);
		select_city_listview.setAdapter(city_adapter);
		select_city_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int city_position, long id) {
				// Example: second province, fourth city gives onItemClick(1, 3), after which the
				// dialog closes.
				city_index = city_position;
				selectTextListener.onItemClick(province_index,city_index);
				dismiss();
			}
		});
	}

	private void init_province() {
		// No provinces means all three columns are hidden.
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
		// Clearing before refilling stops cities from several provinces from accumulating.
		if(city_name.size()>0){
			city_name.clear();
		}
		// A province with a null or empty sub-list hides the city column.
		if(provinces_list.get(position).getList() !=null && provinces_list.get(position).getList().size() >0){
			for(int i=0;i<provinces_list.get(position).getList().size();i++){
				// The column shows each City's getCnName value.
				String name = provinces_list.get(position).getList().get(i).getCnName();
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
		// ACTION_DOWN is reported as unhandled without going to Dialog; every other action goes to
		// the default handler.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return false;
		} else {
			return super.onTouchEvent(event);
		}
	}

}
