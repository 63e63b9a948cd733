/*
 * Lets a seller pick several of their published products and delete, shelve, unshelve or edit them
 * together. onCreate builds the views, loads the contact list into linkManList (shared with the
 * adapter), then loads page 1 of products for sortid and keyWord. Pulling up appends the next
 * page, and pageindex is rolled back when that page is empty or fails. Each batch action reads the
 * selected ids from the adapter and posts them. A server status of "1" reloads page 1. The batch
 * update posts on a worker thread and hands its response to the main thread through handler.
 */
package com.bradano.defu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bradano.defu.R;
import com.bradano.defu.adapter.SellerProductBatchAdapter;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.Lianxianren;
import com.bradano.defu.bean.SellerProductManagement;
import com.bradano.defu.helper.ContactUtil;
import com.bradano.defu.helper.GsonHelper;
import com.bradano.defu.util.AbToastUtil;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.util.RequestAPI;
import com.bradano.defu.util.StringRequestUtil;
import com.bradano.defu.widget.LoadingDialog;
import com.bradano.defu.widget.RefreshMoreListview;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  批量更新发布产品
 */
public class SellerProductBatchManage extends BaseActivtiy implements RefreshMoreListview.IXListViewListener{

	@ViewInject(click = "onClick", id = R.id.batch_unshelve)
	private Button unShelve;
	
	@ViewInject(click = "onClick", id = R.id.batch_shelve)
	private Button shelve;
	
	@ViewInject(click = "onClick", id = R.id.batch_complete)
	private TextView complete;
	
	@ViewInject(click = "onClick", id = R.id.batch_select_all)
	private TextView selectAll;
	
	@ViewInject(click = "onClick", id = R.id.batch_delete)
	private Button delete;
	
	@ViewInject(click = "onClick", id = R.id.batch_update)
	private Button update;
	
	@ViewInject(click = "onClick", id = R.id.seller_management_layout_search)
	private RelativeLayout layout_search;
	@ViewInject(id = R.id.seller_management_et_search)
	private EditText et_search;
	
	@ViewInject(id = R.id.batch_product_listview)
	private RefreshMoreListview productListView;
	
	private StringRequestUtil stringRequestUtil;
	private BaseApplication application;
	private SellerProductBatchAdapter batchAdapter;
	/**
	 * Sent as the key parameter. The search button stores it URL-encoded, while the intent extra
	 * is used as given.
	 */
	private String keyWord = "";
	
	/**
	 * Same list instance the adapter is built on: cleared and refilled for page 1, appended to on
	 * load-more.
	 */
	private ArrayList<SellerProductManagement> productList = new ArrayList<SellerProductManagement>();
	private String sortid;
	/**
	 * Each entry holds "name" and "id" of one contact, filled by parserJson. getLinkmanId falls
	 * back to the first entry.
	 */
	private List<Map<String, String>> linkManList = new ArrayList<Map<String,String>>();
	
	/**
	 * 1-based page number; loadData resets it to 1 unless isLoadMore is set.
	 */
	private int pageindex = 1;
	private boolean isLoadMore = false; //是否上拉加载
	/**
	 * Set when a batch button is pressed, cleared on success, on an empty selection and by
	 * onLoadMore.
	 */
	private boolean isUpdata = false;	//是否进行了批量操作
	private LoadingDialog loadingDialog; //加载对话框
	
	/**
	 * Written by the batch update worker thread and read in handleMessage after the message is
	 * sent.
	 */
	String rusult = "";
	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread and
	 * may touch views and the dialog.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				loadingDialog.dismiss();
				MyLog.logResponse("更新："+rusult);
				String status,info;
				try {
					// Status "1" means success; info is shown as a toast either way. On success
					// page 1 is reloaded.
					status = new JSONObject(rusult).getString("status");
					info = new JSONObject(rusult).getString("info");
					if(status.equals("1")){
						
						isLoadMore = false;
						loadData();
						isUpdata = false;
						AbToastUtil.showToast(SellerProductBatchManage.this, info);
					}else{
						AbToastUtil.showToast(SellerProductBatchManage.this, info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Also reached when the post threw, because rusult is then "" and cannot be
					// parsed.
					AbToastUtil.showToast(SellerProductBatchManage.this, R.string.loading_fail);
				}
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first: it sets the layout and injects the fields the two loads use.
		// Both loads are asynchronous and may finish in either order.
		initView();
		loadSpinnerData();
		loadData();
		
	}
	private void initView(){
		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_seller_product_batch);
		FinalActivity.initInjectedView(this);
		
		stringRequestUtil = new StringRequestUtil(this);
		application = (BaseApplication) getApplicationContext();
		
		batchAdapter = new SellerProductBatchAdapter(productList, this, linkManList);
		productListView.setAdapter(batchAdapter);
		// If absent, sortid stays null and string concatenation sends "sortid=null".
		if(getIntent().getStringExtra("sortid") != null){
			sortid = getIntent().getStringExtra("sortid");
		}
		if(getIntent().getStringExtra("search") != null){
			keyWord = getIntent().getStringExtra("search");
		}
		
		// Only pull-up loading is enabled, which is why onRefresh is empty.
		productListView.setPullLoadEnable(true);
		productListView.setPullRefreshEnable(false);
		productListView.setXListViewListener(this);
	}
	
	//加载联系人数据
	private void loadSpinnerData() {
		// On error nothing happens and linkManList stays empty.
		stringRequestUtil.loadData(ContactUtil.getReleaseSpinnerDataUrl())
		.setCallBackListener(new StringRequestUtil.DataBackListener() {
			@Override
			public void success(String result) {
				parserJson(result);
			}

			@Override
			public void error(VolleyError error) {
				
			}
		});
	}
	
	protected void parserJson(String json) {
		JsonParser jp = new JsonParser();
		// The response must be a non-empty array whose first object carries a "lianxiren" array.
		JsonArray array = jp.parse(json).getAsJsonArray();
		MyLog.logResponse(json);

		List<Lianxianren> li = GsonHelper.getInstance().getLianxirewn(
				array.get(0).getAsJsonObject().get("lianxiren").getAsJsonArray()
						.toString());
		if(li.size() == 0){
			return;
		}
		for (int i = 0; i < li.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", li.get(i).getTrueName());
			map.put("id", li.get(i).getId());
			linkManList.add(map);
		}
	}
	/** 
	 * 加载数据
	 */
	private void loadData(){
		if(!isLoadMore){
			pageindex = 1;
		}
		// A new dialog replaces the field on each call, so later callbacks dismiss the newest one.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setText(getString(R.string.loading));
		loadingDialog.show();
		
		// Twelve items per page; after two pulls up pageindex is 3.
		String url_str = "http://www.seller-site.example/n_app/app/GetMaiRelease.aspx?"
				+ "type=cx"
				+ "&userId="+BaseApplication.user_id
				+ "&sortid="+sortid
				+ "&key="+keyWord
				+ "&pageindex="+pageindex
				+ "&pagesize=12";
		new StringRequestUtil(this).loadData(url_str).setCallBackListener(new StringRequestUtil.DataBackListener() {
					@Override
					public void success(String data) {
						loadingDialog.dismiss();
						if (data == null) {
							return;
						}
						JsonParser jp =  new JsonParser();
						JsonObject jo = jp.parse(data).getAsJsonObject();
						JsonArray array = jo.getAsJsonArray("list");
						List<SellerProductManagement> list = GsonHelper.getInstance().getSellerProducts(array.toString());
						
						// An empty extra page undoes the increment, e.g. 3 goes back to 2, so the
						// next pull asks for 3 again.
						if(isLoadMore && (list == null || list.size() <= 0)){
							pageindex--;
							showToast(SellerProductBatchManage.this, getString(R.string.No_MoreContent));
							productListView.stopLoadMore();
							return;
						}
						// Page 1 rebuilds the adapter, so the old adapter's selection state is not
						// carried over. A "batch_product_operate_ok" string event is then posted
						// to EventBus subscribers.
						if(!isLoadMore){
							productList.clear();
							productList.addAll(list); 
							
							batchAdapter = new SellerProductBatchAdapter(productList, SellerProductBatchManage.this,linkManList);
							productListView.setAdapter(batchAdapter);
							EventBus.getDefault().post("batch_product_operate_ok");
						}else{ //上拉加载
							productList.addAll(list);
							batchAdapter.Updatas(productList);
							productListView.stopLoadMore();
						}
						
					}
					@Override
					public void error(VolleyError error) {
						loadingDialog.dismiss();
						// A failed load-more also rolls back pageindex so the same page is
						// retried.
						if(isLoadMore){
							pageindex--;
							productListView.stopLoadMore();
						}
					}
		});
	}
	
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.batch_select_all:
			if(batchAdapter!=null){
				batchAdapter.select();
				batchAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.batch_complete:
			finish();
			break;
		case R.id.seller_management_layout_search:
			// The text is trimmed and encoded before the empty check; an empty box shows a hint
			// toast and loads nothing.
			keyWord = et_search.getText().toString().trim();
			keyWord = URLEncoder.encode(keyWord);
			if(!TextUtils.isEmpty(keyWord)){
				isLoadMore = false;
				loadData();
			}else{
				showToast(this,getString(R.string.EtContent));
			}
			break;
		case R.id.batch_update:
			// The flag is raised before the request; batchUpdata and batchOperate lower it again
			// when nothing is selected.
			if(!isUpdata){
				isUpdata = true;
			}
			batchUpdata();
			break;
		case R.id.batch_delete:
			if(!isUpdata){
				isUpdata = true;
			}
			// The three batch actions differ only in the type value and the dialog text passed to
			// batchOperate.
			String delete_url = "http://www.seller-site.example/n_app/app/GetMaiRelease.aspx?type=plsc"
					+ "&userId="+BaseApplication.user_id
					+ "&sortid="+sortid;
			batchOperate(delete_url,getString(R.string.Batch_delete));
			break;
		case R.id.batch_shelve:
			if(!isUpdata){
				isUpdata = true;
			}
			String up_url = "http://www.seller-site.example/n_app/app/GetMaiRelease.aspx?type=plsj"
					+ "&userId="+BaseApplication.user_id
					+ "&sortid="+sortid;
			MyLog.logUrl("批量上架："+up_url);
			batchOperate(up_url,getString(R.string.Batch_up));
			break;
		case R.id.batch_unshelve:
			if(!isUpdata){
				isUpdata = true;
			}
			String down_url = "http://www.seller-site.example/n_app/app/GetMaiRelease.aspx?type=plxj"
					+ "&userId="+BaseApplication.user_id
					+ "&sortid="+sortid;
			batchOperate(down_url,getString(R.string.Batch_down));
			break;
		default:
			break;
		}
	}
	
	//批量更新
	private void batchUpdata(){
		// The dialog is built first but shown only after the selection check passes.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setText(getString(R.string.later_));
		if(TextUtils.isEmpty(getIds())){
			AbToastUtil.showToast(this, R.string.please_check);
			isUpdata = false;
			return;
		}
		// Called on the main thread before the worker starts, ahead of the getters that read the
		// adapter's lists.
		batchAdapter.pair();
		loadingDialog.show();
		Thread batch_thread = new Thread(new Runnable() {
			public void run() {
				String path = "http://www.seller-site.example/n_app/app/GetMaiRelease.aspx?type=plxg&userId="
						+ BaseApplication.user_id;
				RequestAPI api = new RequestAPI();
				List<NameValuePair> parms = new ArrayList<NameValuePair>();
				// Each field is a comma-joined string built from the adapter; the getters run
				// again for the logged map.
				parms.add(new BasicNameValuePair("id",getIds()));
				parms.add(new BasicNameValuePair("quantity",getQuantity()));
				parms.add(new BasicNameValuePair("unitPrice",getPrice()));
				parms.add(new BasicNameValuePair("linkMan",getLinkMan()));
				parms.add(new BasicNameValuePair("linkManId",getLinkmanId()));
				parms.add(new BasicNameValuePair("sortid",sortid));
				Map<String, String> upMap = new HashMap<String, String>();
				upMap.put("id",getIds());
				upMap.put("quantity", getQuantity());
				upMap.put("unitPrice", getPrice());
				upMap.put("linkMan",getLinkMan());
				upMap.put("linkManId", getLinkmanId());
				upMap.put("sortid", sortid);
				MyLog.LogMap(upMap);
				
				// On any exception rusult becomes "", which the handler reports through its
				// JSONException branch.
				try {
					rusult = api.httpPost(path, parms);
				} catch (Exception e) {
					e.printStackTrace();
					rusult = "";
				}
				MyLog.logResponse("批量更新："+rusult);
				if (rusult != null) {
					Message m = new Message();
					m.what = 1;
					handler.sendMessage(m);
				}
			}
		});
		batch_thread.start();
	}
	
	//批量操作
	private void batchOperate(String url, String types){
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setText(types+"中...");
		if(TextUtils.isEmpty(getIds())){
			AbToastUtil.showToast(this, R.string.please_check);
			isUpdata = false;
			return;
		}
		loadingDialog.show();
		
		// Selected ids go as the single form field "id", comma-separated.
		Map<String, String> upMap = new HashMap<String, String>();
		upMap.put("id", getIds());
		
		new StringRequestUtil(this).upLoadData(url, upMap).setCallBackListener(new StringRequestUtil.DataBackListener() {
			@Override
			public void success(String data) {
				loadingDialog.dismiss();
				try {
					// Same status convention as the update handler: "1" clears the flags and
					// reloads page 1.
					String result = new JSONObject(data).getString("status");
					String info = new JSONObject(data).getString("info");
					if(result.equals("1")){
						isLoadMore = false;
						isUpdata = false;
						loadData();
						AbToastUtil.showToast(SellerProductBatchManage.this, info);
					}else{
						AbToastUtil.showToast(SellerProductBatchManage.this, info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void error(VolleyError error) {
				loadingDialog.dismiss();
			}
		});
	}
	
	//获取选中的产品id
	protected String getIds(){
		// Joins the keys of the adapter's selected-id map with commas, e.g. keys 12 and 5 give
		// "12,5,".
		StringBuilder sb = null;
		try {
			sb = new StringBuilder();
			for(int i=0;i<batchAdapter.getSelected_ID_Map().size();i++){
				sb.append(MyLog.getMapKey(batchAdapter.getSelected_ID_Map(),i)+",");
			}
			
			MyLog.logResponse("getid "+"_sb"+sb.toString());
			// The trailing comma is dropped only above three characters. "12,5," becomes "12,5",
			// but a single short id such as "7," returns "", which callers treat as no selection.
			if(sb.length()>3){
				sb.delete(sb.length()-1, sb.length());
				return sb.toString();
			}else{
				return "";
			}
		} catch (Exception e) {
			// Any exception, for example an adapter not yet built, yields "".
			e.printStackTrace();
			try {
				return "";
			} catch (Exception e2) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	//获取批量更新的价格
	private String getPrice(){
		StringBuilder sb = new StringBuilder();
		// Uses the per-row price list when it has entries, else the single value at key 0 of
		// priceMap. A missing entry becomes the text "null".
		if(batchAdapter.priceLists.size()>0){
			for(int i=0;i<batchAdapter.priceLists.size();i++){
				sb.append(batchAdapter.priceLists.get(i)+",");
			}
			// Removes the trailing comma left by the loop.
			sb.delete(sb.length()-1, sb.length());
		}else{
			sb.append(batchAdapter.priceMap.get(0)+",");
			sb.delete(sb.length()-1, sb.length());
		}
		
		MyLog.logResponse("getPrice "+"_sb"+sb.toString());
		return sb.toString();
	}
	
	//获取批量更新的数量
	protected String getQuantity(){
		StringBuilder sb = new StringBuilder();
		// Same joining rule as getPrice, over quantityLists with quantityMap key 0 as fallback.
		if(batchAdapter.quantityLists.size()>0){
			for(int i=0;i<batchAdapter.quantityLists.size();i++){
				sb.append(batchAdapter.quantityLists.get(i)+",");
			}
			sb.delete(sb.length()-1, sb.length());
		}else{
			sb.append(batchAdapter.quantityMap.get(0)+",");
			sb.delete(sb.length()-1, sb.length());
		}
		
		MyLog.logResponse("getQuantity "+"_sb"+sb.toString());
		return sb.toString();
	}
	//获取批量更新的联系人
	private String getLinkMan(){
		StringBuilder sb = new StringBuilder();
		// Same joining rule, over linkManLists with linkManMap key 0 as fallback.
		if(batchAdapter.linkManLists.size()>0){
			for(int i=0;i<batchAdapter.linkManLists.size();i++){
				sb.append(batchAdapter.linkManLists.get(i)+",");
			}
			sb.delete(sb.length()-1, sb.length());
		}else{
			sb.append(batchAdapter.linkManMap.get(0)+",");
			sb.delete(sb.length()-1, sb.length());
		}
		
		MyLog.logResponse("getLinkMan sb:"+sb);
		return sb.toString();
	}
	
	//获取批量更新的联系人Id
	private String getLinkmanId(){
		StringBuilder sb = new StringBuilder();
		// Falls back to the first loaded contact's id, so linkManList must not be empty here.
		if(batchAdapter.linkManIDLists.size()>0){
			for(int i=0;i<batchAdapter.linkManIDLists.size();i++){
				sb.append(batchAdapter.linkManIDLists.get(i)+",");
			}
		}else{
			sb.append(linkManList.get(0).get("id")+",");
		}
		
		// The comma is kept for short results, e.g. "5," stays as is, while "5,8," becomes "5,8".
		if(sb.length()>3){
			sb.delete(sb.length()-1, sb.length());
		}
		MyLog.logResponse("getLinkmanId sb:"+sb);
		return sb.toString();
	}
	//上拉加载
	@Override
	public void onLoadMore() {
		// isLoadMore makes loadData keep the incremented page and append instead of replacing.
		isLoadMore = true;
		isUpdata = false;
		pageindex++;
		loadData();
	}
	@Override
	public void onRefresh() {
		
	}
	
}
