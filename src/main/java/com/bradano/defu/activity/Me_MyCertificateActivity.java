/*
 * Shows the current user's certificates page by page in a pull-to-refresh list; the add button and
 * item taps both open Me_SendCertificateActivity. load_data requests page pageindex, 12 items per
 * page, for BaseApplication.user_id through the application's Volley queue. The response's "list"
 * array is parsed with Gson and either replaces the data (refresh) or is appended (load more),
 * chosen by isLoadMore. The list listener sets pageindex and isLoadMore before each load, and they
 * are rolled back when a load-more fails or returns nothing. When the opened screen returns result
 * code 9002, the list reloads from page 1.
 */
package com.bradano.defu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.adapter.Me_MyCertificateAdapter;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.CertificateBean;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.util.MyTime;
import com.bradano.defu.widget.SwipeMenuRefreshMoreListview;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

//我的资质
public class Me_MyCertificateActivity extends BaseActivtiy {
	@ViewInject(id = R.id.common_stv_title)
    private TextView TopTitle;
    @ViewInject(click = "onclick", id = R.id.common_iv_logo)
    private LinearLayout back;
    @ViewInject(click = "onclick", id = R.id.common_righttv)
    private TextView titleRight;
    @ViewInject(id = R.id.home_dynamics_list)
    private SwipeMenuRefreshMoreListview listview;
    @ViewInject(id = R.id.noContent)
    private TextView noContent;

    private Me_MyCertificateAdapter adapter;
    private BaseApplication application;

    private Dialog dialog;
    private String TAG = "MyCertificate";
    /**
     * Replaced on refresh and appended to on load more; item taps index into it, so it must match
     * what the adapter shows.
     */
    private List<CertificateBean> datasLists = new ArrayList<CertificateBean>();

    /**
     * Set by the listener callbacks and onActivityResult just before each load_data call; the
     * response handler reads it to pick init_view or updata_view.
     */
    private boolean isLoadMore = false;
    private int pageindex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_goldsupplier_dynamics);
        init();
        load_data();
    }

    private void load_data() {
        // A new dialog is stored on every load and dismissed in both the success and error
        // callbacks.
        dialog = loadingDialog(Me_MyCertificateActivity.this, getString(R.string.loading));
        dialog.show();
		// The query carries the user id, the current page and a fixed page size of 12.
		String url = "http://www.tradeapp.example/n_app/app/GetPicture.aspx?type=view&userId="+BaseApplication.user_id+"&pageindex="+pageindex+"&pagesize=12";

        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                MyLog.logResponse(arg0);
                // A null or empty body leaves the list untouched; only the dialog is closed.
                if (arg0 != null && arg0.length() > 0) {
                    if (!isLoadMore) {
                        init_view(arg0);
                    } else {
                        updata_view(arg0);
                    }
                }
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                showToast(Me_MyCertificateActivity.this, getString(R.string._net_error));
                dialog.dismiss();
                // A failed load-more undoes its increment, so pulling again asks for the same
                // page, for example 3 back to 2.
                if (isLoadMore) {
                    pageindex--;
                    listview.stopLoadMore();
                } else {
                    listview.stopRefresh();
                }
            }
        });
        // The request is tagged with TAG in the application's queue.
        application.addToRequestQueue(stringRequest, TAG);
    }

    private void updata_view(String arg0) {
        // Expects a JSON object whose "list" field is an array of certificate records.
        String json = new JsonParser().parse(arg0).getAsJsonObject().get("list").getAsJsonArray().toString();
        List<CertificateBean> datas = new Gson().fromJson(json, new TypeToken<List<CertificateBean>>() {
        }.getType());
        
        // New items are appended and the adapter gets the whole list; an empty page undoes the
        // increment made in onLoadMore and shows a "no more" toast.
        if(datas != null && datas.size()>0){
            datasLists.addAll(datas);
        	adapter.updateListView(datasLists);
        }else{
            pageindex--;
        	showToast(this, getString(R.string.No_MoreContent));
        }
        listview.stopLoadMore();
    }

    private void init_view(String arg0) {
    	String json = new JsonParser().parse(arg0).getAsJsonObject().get("list").getAsJsonArray().toString();
        // The field is replaced with the newly parsed list; the adapter is created on the first
        // load and given the new list afterwards.
        datasLists = new Gson().fromJson(json, new TypeToken<List<CertificateBean>>() {
        }.getType());
        
        if(datasLists != null && datasLists.size()>0){
            if(adapter == null){
                adapter = new Me_MyCertificateAdapter(Me_MyCertificateActivity.this, datasLists);
                listview.setAdapter(adapter);
            }else{
                adapter.updateListView(datasLists);
            }
            noContent.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
            listview.stopRefresh();
            listview.setRefreshTime(MyTime.getTime());
        }else{
            // With no items the list is hidden and the noContent text shown instead.
            noContent.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        }
    }

    private void init() {
        init_title();
        application = (BaseApplication) getApplicationContext();
        listview.setRefreshTime(MyTime.getTime());
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);
        listview.setXListViewListener(new SwipeMenuRefreshMoreListview.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1 in replace mode.
                pageindex = 1;
                isLoadMore = false;
                load_data();
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before loading; updata_view or the error listener undoes it
                // when nothing arrives.
                pageindex++;
                isLoadMore = true;
                load_data();
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Position 0 is skipped and other positions are shifted by one, so a tap at
                // position 1 opens datasLists.get(0); that item's id goes in the "id" extra.
                if (arg2 > 0) {
                    Intent intent = new Intent(Me_MyCertificateActivity.this, Me_SendCertificateActivity.class);
                    intent.putExtra("id", datasLists.get(arg2 - 1).getId());
                    startActivityForResult(intent, 9002);
                }
            }
        });
    }

    private void init_title() {
    	TopTitle.setText(R.string.mycertificate);
    	titleRight.setText(R.string.add);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check is on resultCode, not requestCode, so the reload happens only when the opened
        // screen sets result 9002.
        if (resultCode == 9002) {
            pageindex = 1;
            isLoadMore = false;
            load_data();
        }
    }

    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.common_iv_logo:
                finish();
                break;
            case R.id.common_righttv:
            	// The add button opens the same screen as an item tap but without an "id" extra.
            	Intent intent = new Intent(Me_MyCertificateActivity.this, Me_SendCertificateActivity.class);
				startActivityForResult(intent, 9002);
                break;
        }
    }
}
