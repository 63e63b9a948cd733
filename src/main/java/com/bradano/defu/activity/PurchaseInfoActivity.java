/*
 * Shows the latest purchase information: one request returns a JSON object whose "top" array's
 * first element supplies the lowest, highest and average prices for three text views, and whose
 * "list" array becomes PurchaseInfo rows. Tapping a row shows those details in a pop-up window.
 * Refresh and load-more both rerun the same request, which replaces the rows rather than
 * appending.
 */
package com.bradano.defu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bradano.defu.R;
import com.bradano.defu.adapter.PurchaseInfoAdapter;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.PurchaseInfo;
import com.bradano.defu.helper.ContactUtil;
import com.bradano.defu.helper.GsonHelper;
import com.bradano.defu.util.AbDateUtil;
import com.bradano.defu.util.StringRequestUtil;
import com.bradano.defu.widget.LoadingDialog;
import com.bradano.defu.widget.RefreshMoreListview;
import com.bradano.defu.widget.popwindow.PurchaseInfoPopWindow;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 最新采购资讯
 */
public class PurchaseInfoActivity extends BaseActivtiy implements RefreshMoreListview.IXListViewListener,
        AdapterView.OnItemClickListener{
    @ViewInject(id = R.id.purchase_info_listview)
    private RefreshMoreListview infoListview;
    private PurchaseInfoAdapter infoAdapter;
    /**
     * loadData clears and refills this list in place before notifying the adapter, and item clicks
     * read from it.
     */
    private ArrayList<PurchaseInfo> infos = new ArrayList<>();

    @ViewInject(id = R.id.lowest_price)
    private TextView lowestPrice;
    @ViewInject(id = R.id.highest_price)
    private TextView highestPrice;
    @ViewInject(id = R.id.average_price)
    private TextView averagePrice;
    /**
     * Taps go to the public onClick(View) method by name through the injection library.
     */
    @ViewInject(id = R.id.title_back,click = "onClick")
    private LinearLayout back;
    @ViewInject(id = R.id.title_home,click = "onClick")
    private TextView backHome;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        loadData();
    }

    private void initView() {
        // Must come before setContentView, which follows directly.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_purchase_info);
        FinalActivity.initInjectedView(this);

        infoAdapter = new PurchaseInfoAdapter(infos,this,R.layout.item_purchase_info);
        infoListview.setRefreshTime(AbDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
        // Both pull gestures are off; onRefresh and onLoadMore still reload through loadData if
        // they are switched on.
        infoListview.setPullLoadEnable(false);
        infoListview.setPullRefreshEnable(false);
        infoListview.setXListViewListener(this);
        infoListview.setOnItemClickListener(this);
        infoListview.setAdapter(infoAdapter);


    }

    private void loadData() {
        String adUrl = ContactUtil.getPurchaseInfoUrl(2);
        StringRequestUtil stringRequestUtil = new StringRequestUtil(this);
        stringRequestUtil.loadData(adUrl).setCallBackListener(new StringRequestUtil.DataBackListener() {
            @Override
            public void success(String data) {
                JsonObject indexObject = new JsonParser().parse(data).getAsJsonObject();
                JsonArray jsonArray = indexObject.getAsJsonArray("top");
                // Only the first element of "top" is read, so the response must contain at least
                // one.
                JsonObject priceObject = jsonArray.get(0).getAsJsonObject();

                lowestPrice.setText(priceObject.get("minprice").getAsString());   //最低价格
                highestPrice.setText(priceObject.get("maxprice").getAsString());  //最高价格
                averagePrice.setText(priceObject.get("avgprice").getAsString());  //平均价

                // The response is parsed a second time to get the "list" array as a string for
                // GsonHelper.
                String str = new JsonParser().parse(data).getAsJsonObject().get("list").getAsJsonArray().toString();
                List<PurchaseInfo> list = GsonHelper.getInstance().getPurchaseInfo(str);
                // A null result leaves the previous rows in place; otherwise the rows are
                // replaced, not appended.
                if (list != null) {
                        infos.clear();
                        infos.addAll(list);
                        infoAdapter.notifyDataSetChanged();
                    }
                // The pull indicators are only stopped on success; the error callback leaves the
                // view as it was.
                if (infoListview != null){
                    infoListview.stopLoadMore();
                    infoListview.stopRefresh();
                }
            }

            @Override
            public void error(VolleyError error) {

            }
        });
    }

    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.title_home:
                Intent intent = new Intent(this,MainActivity.class);
                // CLEAR_TOP removes activities above an existing MainActivity in the task, and
                // finish() also closes this one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are read at position-1, so position 1 shows infos.get(0).
        PurchaseInfoPopWindow infoPopWindow = new PurchaseInfoPopWindow(this,infos.get(position - 1));
        infoPopWindow.show(view);
    }

    @Override
    public void onRefresh() {
        infoListview.setRefreshTime(AbDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
        loadData();
    }

    @Override
    public void onLoadMore() {
        infoListview.setRefreshTime(AbDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with this activity, so success callbacks do not update
        // views after destruction.
        BaseApplication.getInstance().cancelPendingRequests(this);
    }
}
