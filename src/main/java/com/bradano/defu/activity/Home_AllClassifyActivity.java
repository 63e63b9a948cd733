/*
 * Lists top-level categories fetched from the server and passes the chosen one to
 * Home_NewOfferActivity in one of four ways, chosen by the "Type" extra. Each successful reply is
 * saved through ShareUtil under "AllClassify_json", and a failed request rebuilds the list from
 * that saved copy. In the "buyer_fubu" and "SellerProductManagement" modes the next screen is
 * started for a result. onActivityResult then forwards result codes 333 and 888 to this screen's
 * own caller and closes, so a choice made two screens deep reaches the screen that asked for it.
 */
package com.bradano.defu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.adapter.Home_AllClassifyaListdapter;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.DetailLabelingRequestBean;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.util.ShareUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 *主界面扩展类目界面
 */
public class Home_AllClassifyActivity extends BaseActivtiy implements AdapterView.OnItemClickListener{
    @ViewInject(id=R.id.common_iv_logo,click="onclick")
    private LinearLayout back;
    @ViewInject(id=R.id.common_stv_title)
    private TextView Title;
    @ViewInject(id=R.id.common_righttv)
    private TextView rightTitle;
    @ViewInject(id=R.id.allclassity_listview)
    private ListView listview;
    private Home_AllClassifyaListdapter classifyaListdapter;
    private List<DetailLabelingRequestBean> datas=new ArrayList<DetailLabelingRequestBean>();
    private BaseApplication application;
    private Dialog dialog;
    private ShareUtil shareUtil;
    private String TAG="Allclassify";
    /**
     * The mode comes from the launching intent; when it is null, onItemClick takes the plain
     * browse branch.
     */
    private String Type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_allclassify);
		if (getIntent().getStringExtra("Type")!=null) {
			Type=getIntent().getStringExtra("Type");
		}
		init();
	}
	private void init() {
		application=(BaseApplication) getApplicationContext();
		shareUtil=new ShareUtil(this);
		initTitle();
		// shareUtil must exist before get_datas runs, because both request callbacks use it.
		get_datas();
	}
	private void get_datas() {
		dialog = loadingDialog(this, getString(R.string.loading));
		dialog.show();
		String Url="http://www.mallhub.example/n_app/app/getbaojia.aspx?type=kind1";
		MyLog.logUrl(Url);
		StringRequest request=new StringRequest(Url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if(response!=null){
					init_view(response);
					// The body is cached after parsing, and any non-null body is stored, even one
					// that produced no items.
					shareUtil.SetContent("AllClassify_json", response);
				}
				dialog.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showToast(Home_AllClassifyActivity.this, getString(R.string._net_error));
				//请求失败时使用缓存数据
				init_view(shareUtil.GetContent("AllClassify_json"));
				dialog.dismiss();
			}
		});
		application.addToRequestQueue(request,TAG);
	}
	private void init_view(String content) {
		Gson gson=new Gson();
		datas=gson.fromJson(content, new TypeToken<List<DetailLabelingRequestBean>>(){}.getType());
		// When the list is empty or unparsed, no adapter is set.
		if(datas!=null && datas.size()>=1){
			classifyaListdapter=new Home_AllClassifyaListdapter(Home_AllClassifyActivity.this, datas);
		    listview.setAdapter(classifyaListdapter);
		}
		// The click listener is set even when there is no data; it indexes the datas field that
		// init_view just replaced.
		listview.setOnItemClickListener(this);
	}
	private void initTitle() {
    	Title.setText(R.string.AllClassify);
    	rightTitle.setBackgroundResource(R.drawable.purchase_top_right);
        rightTitle.setText(null);
        rightTitle.setVisibility(View.GONE);
        init_Event();
	}
	private void init_Event(){
	}
	public void onclick(View view){
		switch (view.getId()) {
		case R.id.common_iv_logo:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When a child screen finishes with result 333 or 888, its intent is forwarded unchanged
		// as this screen's result and this screen closes; other codes are ignored.
		if(resultCode==333){
			setResult(333, data);
			finish();
		}
		if(resultCode==888){
			setResult(888, data);
			finish();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// NearyPurchase returns the choice at once as result 333 without opening the next screen;
		// here the intent only carries the data back.
		if(Type!=null && Type.equals("NearyPurchase")){
			Intent intent=new Intent(this, Home_NewOfferActivity.class);
			intent.putExtra("id", datas.get(position).getId());
			intent.putExtra("tablename", datas.get(position).getTablename());
			intent.putExtra("Type", "NearyPurchase");
			setResult(333, intent);
			finish();
		}else if(Type!=null && Type.equals("buyer_fubu")){
			Intent intent=new Intent(this, Home_NewOfferActivity.class);
			intent.putExtra("id", datas.get(position).getId());
			intent.putExtra("tablename", datas.get(position).getTablename());
			intent.putExtra("sortName", datas.get(position).getNodeName());
			intent.putExtra("Type", "buyer_fubu");
			startActivityForResult(intent, 888);
		}else if(Type!=null && Type.equals("SellerProductManagement")){
			Intent intent=new Intent(this, Home_NewOfferActivity.class);
			intent.putExtra("id", datas.get(position).getId());
			intent.putExtra("tablename", datas.get(position).getTablename());
			intent.putExtra("Type", "SellerProductManagement");
			startActivityForResult(intent, 333);
		}else{
			Intent intent=new Intent(this, Home_NewOfferActivity.class);
			intent.putExtra("id", datas.get(position).getId());
			intent.putExtra("Type", "home");
			intent.putExtra("tablename", datas.get(position).getTablename());
			startActivity(intent);
		}
	}
}
