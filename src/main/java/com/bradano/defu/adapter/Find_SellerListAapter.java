/*
 * Backs a list of companies in one of two modes chosen at construction: seller rows from
 * SellerBean entries, or recommended-company rows from GoldSupplierRequestBean.tuijian entries.
 * Seller rows show logo, name, phone, address and distance, and their attention button sends a
 * POST carrying that company's id and name through the application's Volley queue, then toasts the
 * server's info text. The phone is shown only when BaseApplication.user_id is set. Logos load
 * through the ImageLoader singleton, with a placeholder listener for seller rows and
 * BaseApplication.options for recommended ones.
 */
package com.bradano.defu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.bradano.defu.R;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.GoldSupplierRequestBean;
import com.bradano.defu.bean.ResponseBean;
import com.bradano.defu.bean.SellerBean;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.util.RequestAPI;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Find_SellerListAapter extends BaseAdapter {

	private Context context;
	private List<SellerBean> datasList = new ArrayList<SellerBean>();
	private List<GoldSupplierRequestBean.tuijian> companydatalist = new ArrayList<GoldSupplierRequestBean.tuijian>();
	private BaseApplication application;
	/**
	 * Tag passed with every request given to application.addToRequestQueue from this adapter.
	 */
	private  String TAG = "Find_SellerList";
	/**
	 * Set only by the seller constructor and used only for seller logos.
	 */
	ImageLoadingListener imageLoadingListener;
	/**
	 * Chooses the data source for every method; a null Boolean passed to the four-argument
	 * constructor throws on unboxing, and true there makes the adapter read datasList, which stays
	 * empty.
	 */
	private boolean isSeller = true;

	public Find_SellerListAapter(Context context,List<SellerBean> datasList,BaseApplication application) {
		
		this.context = context;
		this.datasList = datasList;
		this.application = application;
		// Shows the infomation drawable while a logo loads and again when loading fails or is
		// cancelled; on success the loader has already set the bitmap, so nothing more is done.
		imageLoadingListener = new ImageLoadingListener() {
			
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				((ImageView)view).setImageResource(R.drawable.infomation);
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				((ImageView)view).setImageResource(R.drawable.infomation);
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				((ImageView)view).setImageResource(R.drawable.infomation);
				
			}
		};
	}
	/**
	 * This constructor fills only companydatalist (isSeller false): rows then come from it, and
	 * imageLoadingListener stays null.
	 */
	public Find_SellerListAapter(Context context,List<GoldSupplierRequestBean.tuijian> datasList,BaseApplication application,Boolean isSeller){
		this.context = context;
		this.companydatalist = datasList;
		this.application = application;
		this.isSeller = isSeller;
	}
	/**
	 * Replaces only datasList, so it changes what is shown only in seller mode.
	 */
	public void updateListView(List<SellerBean> list) {
		this.datasList = list;
		this.notifyDataSetChanged();
	}

	/**
	 * Count and items come from datasList, or from companydatalist when isSeller is false.
	 */
	@Override
	public int getCount() {
		return isSeller ? datasList.size() : companydatalist.size();
	}

	@Override
	public Object getItem(int position) {
		return isSeller ? datasList.get(position) : companydatalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The holder is created only for a newly inflated view; a recycled view returns the one
		// kept in its tag.
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.adapter_find_seller, null);
			holder.imgview = (ImageView) convertView
					.findViewById(R.id.find_business_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.find_business_companyName);
			holder.phone = (TextView) convertView
					.findViewById(R.id.find_business_companyPhone);//电话
			holder.range = (TextView) convertView.findViewById(R.id.find_business_range);//距离
			holder.address = (TextView) convertView.findViewById(R.id.find_business_companyAddress);
			holder.attention = (Button) convertView.findViewById(R.id.find_business_attention);//关注
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// One shared ImageLoader instance serves every row.
		ImageLoader imageLoader =ImageLoader.getInstance();
		// A recommended company shows its logo, name and trade zone only.
		if (!isSeller) {
			imageLoader.displayImage(companydatalist.get(position).getLogo(), holder.imgview, BaseApplication.options);
			holder.name.setText(companydatalist.get(position).getL_ComName());
			holder.address.setText(companydatalist.get(position).getTradeZone());
			holder.phone.setVisibility(View.GONE);
			holder.range.setVisibility(View.GONE);
			holder.attention.setVisibility(View.GONE);
			// Returning here leaves the seller-only views hidden and unbound for this row.
			return convertView;
		}
			//开启一个线程下载图片
		MyLog.logUrl("公司logo:"+datasList.get(position).getCompany_logo());
		// Seller logos pass the placeholder listener instead of display options.
		imageLoader.displayImage(datasList.get(position).getCompany_logo(), holder.imgview, imageLoadingListener);
		
		holder.name.setText(datasList.get(position).getCompany_name());
		
		// Without a user_id the phone number is blanked and the lock drawable is set as its
		// background.
		if (BaseApplication.user_id == null) {
			
			holder.phone.setText("");
			holder.phone.setBackgroundResource(R.drawable.lock);
		}else {
			holder.phone.setText(datasList.get(position).getPhone());
		}
		
		holder.address.setText(datasList.get(position).getAddress());
		// The distance is shown in metres, e.g. 120 becomes "120m".
		holder.range.setText(datasList.get(position).getDistance()+"m");
		//设置关注点击事件
		holder.attention.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				// position is final, so the tap posts for the company this row was bound with.
				Attion(position);
			}
		});
		
		return convertView;
	}
	
	//关注点击事件监听
	String result;
	/**
	 * Created without a Looper argument, so it binds to the thread that builds the adapter.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Only what 1 is handled; status "1" and any other status both toast the bean's info
			// text, a null bean shows nothing, and a JSON syntax error is only printed.
			if (msg.what == 1) {
				MyLog.logResponse("response"+result);
				ResponseBean bean;
				try {
					bean = new Gson().fromJson(result, ResponseBean.class);
					if (bean != null) {
						if (bean.getStatus() != null && bean.getStatus().equals("1")) {
							
							Toast.makeText(context, bean.getInfo(), Toast.LENGTH_SHORT).show();
						}else {
							
							Toast.makeText(context, bean.getInfo(), Toast.LENGTH_SHORT).show();
						}
					}
					
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}
		};
	};
	/**
	 * getParams runs when Volley sends the request, not at tap time, so pid and name are read from
	 * datasList at that moment. userId is appended to the query string from
	 * BaseApplication.user_id.
	 */
	private void Attion(final int position) {
		
		final String url = "http://www.trade-portal.example/n_app/app/getguanzhu.aspx?type=add&userId="+BaseApplication.user_id;
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				MyLog.logResponse("response" + response);
				ResponseBean bean;
				try {
					// Parses the body as a ResponseBean; success and failure status both toast its
					// info text, and a JSON syntax error only prints a stack trace.
					bean = new Gson().fromJson(response, ResponseBean.class);
					if (bean != null) {
						if (bean.getStatus() != null && bean.getStatus().equals("1")) {
							
							Toast.makeText(context, bean.getInfo(), Toast.LENGTH_SHORT).show();
						}else {
							
							Toast.makeText(context, bean.getInfo(), Toast.LENGTH_SHORT).show();
						}
					}
					
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Any Volley failure, whether a timeout or an error status, shows the same network
				// error toast.
				Toast.makeText(context, "网络连接错误", Toast.LENGTH_SHORT).show();
				
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// The form body carries the company's id as pid, its name, and the fixed type
				// "company".
				Map<String, String> map = new HashMap<String, String>();
				map.put("pid", datasList.get(position).getCompany_id());
				map.put("name", datasList.get(position).getCompany_name());
				map.put("types", "company");
				MyLog.LogMap(map);
				
				return map;
			}
			
		};
		application.addToRequestQueue(stringRequest, TAG);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("pid", datasList.get(position).getCompany_id()));
				params.add(new BasicNameValuePair("name", datasList.get(position).getCompany_name()));
				params.add(new BasicNameValuePair("types", "company"));
				
				RequestAPI requestAPI = new RequestAPI();
				try {
					result = requestAPI.httpPost(url, params);
				} catch (Exception e) {

					e.printStackTrace();
				}
				if (result != null) {
					Message msg = new Message();
					msg.what = 1;
					handler.handleMessage(msg);
				}
			
			}
		});
	}
	/**
	 * Caches the row's views once per inflated row; the recommended mode hides phone, range and
	 * attention on bind.
	 */
	private class ViewHolder {
		ImageView imgview;
		ImageView isNew;
		TextView name;
		TextView phone;
		TextView BuyNum;
		TextView address;
		TextView range;
		Button attention;
	}
}
