/*
 * Shows a paged list of purchase requests, filtered by category and keyword. On start,
 * get_tyepeData fetches the category list and caches the response, falling back to the cache on a
 * network error; init_view then stores the categories as name/id maps and requests page 1 of
 * category "1". Every list request goes through get_datas, and the isLoadMore flag decides whether
 * a response replaces the list (init_list, which also caches it) or is appended to it
 * (updata_list). Search, a category returned by another screen, and load-more each set Idx,
 * Search, pageindex and isLoadMore before calling get_datas. The shared dialog is created in
 * get_tyepeData, so get_datas must not run before it.
 */
package com.bradano.defu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.adapter.Find_NearbyPushchaseAdapter;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.DetailLabelingRequestBean;
import com.bradano.defu.bean.PurchaseList;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.helper.SystemHelper;
import com.bradano.defu.util.MyTime;
import com.bradano.defu.util.ShareUtil;
import com.bradano.defu.widget.RefreshMoreListview;
import com.bradano.defu.widget.popwindow.TypeListPopuWindow;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 类  描  述：求购
 */
public class NearbyPurchaseActivity extends BaseActivtiy implements View.OnClickListener {

    /*
    * btn+点击事件bt
    * */
    @ViewInject(id = R.id.common_stv_title)
    private TextView Title;

    /**
     * The click attribute sends taps to the public onclick(View) method by name, so renaming that
     * method disconnects the back button.
     */
    @ViewInject(id = R.id.common_iv_logo, click = "onclick")
    private LinearLayout back;

    @ViewInject(id = R.id.common_righttv, click = "onclick")
    private TextView rightTitle;

    /*列表listview+底部more*/
    @ViewInject(id = R.id.nearPushchase_list)
    private RefreshMoreListview listview;

    /*搜索框et+搜索按钮bt*/
    @ViewInject(id = R.id.nearPushchase_et_search)
    private EditText et_search;
    /**
     * init_Event later calls setOnClickListener(this), which replaces the injected listener, so
     * taps here reach onClick(View) and the search path rather than onclick.
     */
    @ViewInject(id = R.id.nearPushchase_layout_search, click = "onclick")
    private RelativeLayout layout_search;

    /*
     *ListView adpater
     */
    private Find_NearbyPushchaseAdapter nearbyPushchaseAdapter;
    private TypeListPopuWindow typeListPopuWindow;

    private int Type = 1;  //0:附近供应  1：采购大厅

    private Dialog dialog;
    /**
     * The category id sent as the "id" query parameter; it becomes "1" once categories load and is
     * replaced by the id returned from the classification screen.
     */
    private String Idx = "";

    private String TAG = "Purchase";

    /**
     * Stays true until the first non-empty list arrives; that response creates the adapter, and
     * every later one only updates it.
     */
    private boolean isfirst = true;
    private BaseApplication application;
    private List<PurchaseList> purchaseLists = new ArrayList<>();
    /**
     * Gets one map per category, with the keys "name" and "id"; init_view appends to it and never
     * clears it.
     */
    private List<Map<String, String>> list = new ArrayList<>();

    /**
     * Tells get_datas whether a response appends a page or replaces the list; onLoadMore sets it
     * to true, and a search or a category result sets it back to false.
     */
    private boolean isLoadMore = false;
    /**
     * Holds the URL-encoded keyword after a search, so later load-more pages keep the same filter.
     */
    private String Search = "";
    /**
     * Page numbers start at 1. Load-more raises the number before its request and lowers it again
     * on failure or an empty page: from page 2 it asks for 3, and an empty reply sets it back to
     * 2.
     */
    private int pageindex = 1;     //数据分页

    private ShareUtil shareUtil;

    /**
     * The rows currently shown; item clicks index into it, and updata_list appends new pages to
     * it.
     */
    List<PurchaseList> data;

    //收到分类id后重新加载列表
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message with what == 1 carries a category id string and reloads with an empty
            // keyword, keeping the current pageindex and isLoadMore.
            if (msg.what == 1) {
                String idobj = (String) msg.obj;
                get_datas(idobj, "");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because Android rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_find_nearbypurchase);
        // Injection resolves view ids, so it must follow setContentView and come before init,
        // which uses the injected fields.
        FinalActivity.initInjectedView(this);
        init();
    }

    private void init() {
        application = (BaseApplication) getApplicationContext();
        shareUtil = new ShareUtil(this);
        initTitle();
        init_Event();
        // Runs last because it creates the dialog that get_datas shows.
        get_tyepeData();
    }

    /**
     * 获取类型数据
     */
    private void get_tyepeData() {
        // The dialog is created only here and is reused by every later get_datas call.
        dialog = loadingDialog(this, getString(R.string.loading));
        dialog.show();

        String url = "http://www.purchase-hub.example/n_app/app/getbaojia.aspx?type=kind1";
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //刷新数据
                if (response != null) {
                    dialog.dismiss();
                    init_view(response);
                    // A successful category response is cached under "PurchaseType_json" for use
                    // when the network fails.
                    shareUtil.SetContent("PurchaseType_json", response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                NearbyPurchaseActivity.this.showToast(NearbyPurchaseActivity.this, getString(R.string._net_error));
                // On failure, the last cached category JSON is parsed instead, so the list can
                // still load offline.
                init_view(shareUtil.GetContent("PurchaseType_json"));
            }
        });

        // Tagging with TAG lets onDestroy cancel this request.
        application.addToRequestQueue(stringRequest, TAG);
    }


    private void init_view(String json) {
        Gson gson = new Gson();
        List<DetailLabelingRequestBean> datas = gson.fromJson(json, new TypeToken<List<DetailLabelingRequestBean>>() {
        }.getType());
        // With no categories, this returns before any purchase list is requested.
        if (datas == null || datas.size() < 1) {
            return;
        }
        //解析获取分类数据
        int length = datas.size();
        for (int i = 0; i < length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("name", datas.get(i).getNodeName());
            map.put("id", datas.get(i).getId());
            list.add(map);
        }
        Idx = "1";
        // At startup Search is still empty, so this asks for category "1" without a keyword.
        get_datas(Idx, Search);
    }


    private void init_Event() {
        //设置上拉加载或下拉刷新可用
        listview.setPullLoadEnable(true);
        // Only the pull-up load-more gesture is on, and onRefresh is left empty.
        listview.setPullRefreshEnable(false);
        //设置刷新时间
        listview.setRefreshTime(MyTime.getTime());

        layout_search.setOnClickListener(this);

        //ListView item点击事件
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped and data is read at position-1, so position 3 opens
                // data.get(2).
                if (position > 0) {
                    if (!SystemHelper.isConnected(NearbyPurchaseActivity.this)) {
                        Toast.makeText(NearbyPurchaseActivity.this, getString(R.string._net_error), Toast.LENGTH_SHORT).show();
                    } else if (application.user_id==null){

                        Toast.makeText(NearbyPurchaseActivity.this, getString(R.string.pleaseLogin), Toast.LENGTH_SHORT).show();
                    }else {
                        Intent intent = new Intent(NearbyPurchaseActivity.this, Find_DetailNearbyActivity.class);
                        intent.putExtra("id", data.get(position-1).getID());
                        startActivity(intent);
                    }
                }
            }
        });

        //加载更多数据
        listview.setXListViewListener(new RefreshMoreListview.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The flag and the page are advanced before the request, so the response is
                // appended as the next page.
                isLoadMore = true;
                pageindex++;
                get_datas(Idx, Search);
            }
        });
    }

    /**
     * 获取类别数据
     */
    private void get_datas(String id, String kw) {
        dialog.show();
        // The keyword goes into the URL as given; the search path encodes it before storing it in
        // Search.
        String url = "http://www.purchase-hub.example/n_app/app/GetCaiGou.aspx?type=list&id=" + id + "&kw=" + kw + "&pageindex=" + pageindex;

        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    // A first page or a new filter replaces the list and is cached; load-more
                    // pages are appended and are not cached.
                    if (!isLoadMore) {
                        init_list(response);
                        shareUtil.SetContent("Purchase_json", response);
                    } else {
                        updata_list(response);
                    }
                }
                // The dialog is dismissed whether or not the response was null.
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast(NearbyPurchaseActivity.this, getString(R.string._net_error));
                // A failed load-more rolls the page back and stops the footer; a failed replace
                // shows the cached first-page list instead.
                if (isLoadMore) {
                    pageindex--;
                    listview.stopLoadMore();
                } else {
                    init_list(shareUtil.GetContent("Purchase_json"));
                }
                dialog.dismiss();
            }
        });

        application.addToRequestQueue(stringRequest, TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels this screen's TAG-tagged requests, so their callbacks do not run after the
        // activity is gone.
        application.cancelPendingRequests(TAG);
    }

    private void updata_list(String json) {
        Gson gson = new Gson();
        List<PurchaseList> datas = gson.fromJson(json, new TypeToken<List<PurchaseList>>() {
        }.getType());

        // A page is appended only when a list is already shown and the new page has rows;
        // otherwise the page number is rolled back and "no content" is shown.
        if (data == null || data.size() < 1 || datas == null || datas.size() < 1) {
            pageindex--;
            showToast(this, getString(R.string.NoContent));
        } else {
            data.addAll(datas);
            nearbyPushchaseAdapter.updateListView(data);
        }
        // Runs on both branches, so the load-more footer always leaves its loading state.
        listview.stopLoadMore();
    }

    private void init_list(String json) {
        Gson gson = new Gson();
        data = gson.fromJson(json, new TypeToken<List<PurchaseList>>() {
        }.getType());

        // On an empty result an existing adapter gets the null or empty list, which clears the old
        // rows; before the first adapter exists, only the toast appears.
        if (data == null || data.size() < 1) {
            if (nearbyPushchaseAdapter != null)
                nearbyPushchaseAdapter.updateListView(data);
            showToast(this, getString(R.string.NoContent));
        } else if (isfirst) {
            isfirst = false;
            nearbyPushchaseAdapter = new Find_NearbyPushchaseAdapter(this, data);
            listview.setAdapter(nearbyPushchaseAdapter);
        } else {
            nearbyPushchaseAdapter.updateListView(data);
        }
    }

    private void initTitle() {
        // Type is fixed at 1 here, so the purchase-info title is used.
        if (Type == 1) {
            Title.setText(R.string.PurchaseInfo);
        } else {
            Title.setText(R.string.Nearby_purchase);
        }
        rightTitle.setBackgroundResource(R.drawable.purchase_top_right);
        // The text is cleared so that only the background image shows.
        rightTitle.setText(null);
    }

    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.common_iv_logo:
                NearbyPurchaseActivity.this.finish();
                break;
            case R.id.common_righttv:

                Intent intent = new Intent(this, Home_AllClassifyActivity.class);
                intent.putExtra("Type", "NearyPurchase");
                // Opens the classification screen with request code 333 and clears the search box,
                // because a category choice resets the keyword.
                startActivityForResult(intent, 333);
                et_search.setText("");

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check is on resultCode, not requestCode, so the other screen must return 333 as its
        // result code, with the category in the "id" extra.
        if (resultCode == 333) {
            Idx = data.getStringExtra("id");
            pageindex = 1;
            isLoadMore = false;
            Search = "";
            get_datas(Idx, "");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == layout_search) {
            if (!SystemHelper.isConnected(this)) {
                showToast(this, getString(R.string._net_error));
            } else {
                Search = et_search.getText().toString().trim();
                System.out.println("search:" + Search);
                // An empty keyword after trimming only shows a prompt and sends no request.
                if (Search == null || Search.equals("")) {
                    showToast(this, getString(R.string.EtContent));
                } else {
                    // Stored in encoded form, so load-more reuses it without encoding it again;
                    // this one-argument URLEncoder.encode uses the platform's default charset.
                    Search = URLEncoder.encode(Search);

                    isLoadMore = false;
                    pageindex = 1;
                    get_datas(Idx, Search);
                }
            }
        }
    }
}
