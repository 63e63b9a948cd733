/*
 * Shows a pageable list of products fetched as JSON for the stored cid, with a loading dialog over
 * each request. onCreateView injects the views, reads cid and queues page one through init_datas.
 * The first successful response goes to init_views, which builds the adapter and wires up
 * load-more; each later response goes to updata_views, which appends to the same list. Load-more
 * raises pageindex before asking, and an empty, malformed or failed page lowers it back, so the
 * next pull asks for that page again. Tapping a row opens a detail screen for that product, but
 * only for a logged-in user.
 */
package com.bradano.defu.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.activity.Home_OfferDetailActivity;
import com.bradano.defu.adapter.Home_GoldSupplier_goodsListAdapter;
import com.bradano.defu.adapter.Home_GoldSupplier_goods_PagerAdapter;
import com.bradano.defu.autoscrollviewpager.AutoScrollViewPager;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.base.BaseFragment;
import com.bradano.defu.bean.CompanyProductBean;
import com.bradano.defu.bean.GoldSupplier_goods;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.util.ShareUtil;
import com.bradano.defu.widget.RefreshMoreListview;
import com.bradano.defu.widget.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ComGoodsYLFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    @ViewInject(id= R.id.news_view_listview)
    RefreshMoreListview listview;


    @ViewInject(id=R.id.common_stv_title)
    private TextView Title;

    @ViewInject(id=R.id.common_iv_logo,click="onclick")
    private LinearLayout back;

    @ViewInject(id=R.id.common_righttv)
    private TextView rightTitle;

    @ViewInject(id=R.id.goldsupplier_goods_viewpager)
    private AutoScrollViewPager viewPager;

    @ViewInject(id=R.id.goldsupplier_goods_hscrollview)
    private SyncHorizontalScrollView HscrollView;

    private List<View> views=new ArrayList<View>();
    private Home_GoldSupplier_goods_PagerAdapter pagerAdapter;
    private String TAG="Home_GoldSupplier_Goods";
    private List<GoldSupplier_goods> datasList=new ArrayList<GoldSupplier_goods>();
    private BaseApplication application;
    /**
     * True until the first non-null response arrives. It sends that response to init_views and
     * every later one to updata_views, and a failed or null first response leaves it true.
     */
    private boolean isfirst=true;
    /**
     * Every product loaded so far, in the order the adapter shows them, since the adapter is given
     * this same list; onItemClick indexes into it by list position.
     */
    private List<CompanyProductBean> productBeans=new ArrayList<CompanyProductBean>();
    private List<RefreshMoreListview> listviewMap=new ArrayList<RefreshMoreListview>();

    @ViewInject(id=R.id.news_view_textview)
    private TextView news_view_textview;
    /**
     * Page number sent with the next request, starting at 1. Example: a pull raises it to 2, page
     * 2 comes back empty so it drops to 1, and the next pull asks for page 2 again.
     */
    private  int pageindex=1;
    private Dialog dialog;
    private Home_GoldSupplier_goodsListAdapter listAdapter;
    private ShareUtil shareUtil;
    private String cid;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.adapter_home_news_view, null);
        // Views must be injected before init_datas runs, because its callbacks use listview and
        // news_view_textview.
        FinalActivity.initInjectedView(this, view);
        shareUtil=new ShareUtil(getActivity());
        cid=shareUtil.GetContent("cid");
        // init has to come first, since init_datas queues its request through the application
        // object that init sets.
        init();
        init_datas();
        return view;
    }

    private void init_datas() {
        // A new dialog is made for each request, and whichever callback runs dismisses it.
        dialog=loadingDialog(getActivity(), getString(R.string.loading));
        dialog.show();

        // The stored cid and the current pageindex are sent as query parameters.
        String url="http://www.quote-market.example/n_app/app/GetBaoJialist.aspx?tablename=PlasticTY&id=1&cid="+cid+"&pageindex="+pageindex;
        MyLog.logUrl(url);
        StringRequest stringRequest=new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                MyLog.logResponse(response);
                if(response!=null){
                    if(isfirst==true){
                        isfirst=false;
                        init_views(response);
                    }else{
                        updata_views(response);
                    }
                }
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.logResponse(""+error);
                Toast.makeText(getActivity(), R.string.loading_fail, Toast.LENGTH_SHORT).show();
                // A failed load-more stops the footer and asks for the same page on the next pull.
                if(!isfirst){
                    pageindex--;
                    listview.stopLoadMore();
                }
                dialog.dismiss();
            }
        });
        application.addToRequestQueue(stringRequest, TAG);
    }

    private void updata_views(String json) {
        List<CompanyProductBean> datas=null;
        try {
            // The anonymous TypeToken subclass keeps the generic list type, so Gson builds
            // CompanyProductBean items rather than plain maps.
            datas=new Gson().fromJson(json, new TypeToken<List<CompanyProductBean>>(){}.getType());
            if (datas!=null && datas.size()>0) {
                productBeans.addAll(datas);
                listAdapter.updateListView(productBeans);
            }else{
                // An empty or null page undoes the increment made in onLoadMore and tells the user
                // there is nothing more.
                pageindex--;
                showToast(getActivity(), getString(R.string.No_MoreContent));
            }
        } catch (JsonSyntaxException e) {
            // A malformed page is asked for again on the next pull, like an empty one.
            e.printStackTrace();
            pageindex--;
        }
        // The load-more footer is stopped on every path here, including a parse failure.
        listview.stopLoadMore();

    }

    private void init_views(String json) {
            // This replaces the initial empty list. The parsed result may be null, and the check
            // below treats null like an empty page. A malformed body keeps the initial empty list.
            try {
                productBeans=new Gson().fromJson(json, new TypeToken<List<CompanyProductBean>>(){}.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (productBeans!=null && productBeans.size()>0) {
                listAdapter=new Home_GoldSupplier_goodsListAdapter(getActivity(),productBeans);
                listview.setAdapter(listAdapter);
                news_view_textview.setVisibility(View.GONE);
                // Only load-more is offered; pull-to-refresh is off, which matches the empty
                // onRefresh below.
                listview.setPullLoadEnable(true);
                listview.setPullRefreshEnable(false);
                listview.setOnItemClickListener(this);
                listview.setXListViewListener(new RefreshMoreListview.IXListViewListener() {

                    @Override
                    public void onRefresh() {

                    }

                    @Override
                    public void onLoadMore() {
                        // The page number goes up before the request, and the response or error
                        // handler lowers it again if nothing is added.
                        pageindex++;
                        init_datas();
                    }
                });
            }else{
                // An empty first page shows the empty-text view and never wires up load-more, so
                // no further pages are asked for.
                news_view_textview.setVisibility(View.VISIBLE);
            }

    }


    private void init() {
        application=(BaseApplication) getActivity().getApplicationContext();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the list header
        if (position>0) {
            // A null user_id means no one is logged in, so only a login prompt is shown.
            if (BaseApplication.user_id==null ) {
                showToast(getActivity(), getString(R.string.pleaseLogin));
                return;
            }
            Intent intent=null;
                intent=new Intent(getActivity(), Home_OfferDetailActivity.class);
                // position-1 skips the header to reach the product. Example: position 3 opens
                // productBeans index 2. The typeID and title extras are fixed for this list.
                intent.putExtra("id", productBeans.get(position-1).getId());
                intent.putExtra("TableName", productBeans.get(position-1).getTablename());
                intent.putExtra("typeID", "9");
                intent.putExtra("title", "橡塑原料");
            startActivity(intent);
        }

    }
}
