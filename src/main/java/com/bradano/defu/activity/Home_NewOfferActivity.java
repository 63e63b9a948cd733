/*
 * Shows a list of product categories loaded from the server for the category id in the launching
 * intent, and routes the user's pick by the "back" and "Type" extras. A pick is either returned to
 * the caller (as an EventBus post or as a result), opened in an offer or product listing screen,
 * or, in "buyer_fubu" mode, used to load one more level of categories into a side drawer. In that
 * drawer, entries are sorted by pinyin letter and a letter sidebar jumps to them. onCreate reads
 * the extras and init wires the views before init_data sends the first request. init_View fills
 * Newofferkinds for the main list from the reply, which is also cached in ShareUtil so a later
 * network failure can fall back to it. get_Types and init_DrawerLayout fill SourceDateList for the
 * drawer, and sortId2/sortName2 carry the main-list pick over to the drawer's click handler.
 */
package com.bradano.defu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.adapter.Home_NewOfferSiderAdapter;
import com.bradano.defu.adapter.Home_NewsOfferAdapter;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.DetailLabelingRequestBean;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.util.ShareUtil;
import com.bradano.defu.widget.sidebar.CharacterParser;
import com.bradano.defu.widget.sidebar.PinyinComparator;
import com.bradano.defu.widget.sidebar.SideBar;
import com.bradano.defu.widget.sidebar.SortModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * The activity is itself the item click listener for drawer_list, registered in init_DrawerLayout,
 * and the touch listener for the drawer frame, registered in initTitle.
 */
public class Home_NewOfferActivity extends BaseActivtiy implements
        OnItemClickListener, OnTouchListener {

    @ViewInject(id = R.id.common_stv_title)
    private TextView Title;
    /**
     * Views marked with click = "onclick" route their taps to onclick(View), which switches on the
     * view id.
     */
    @ViewInject(click = "onclick", id = R.id.common_righttv)
    private TextView rightTitle;
    @ViewInject(click = "onclick", id = R.id.common_iv_logo)
    private LinearLayout back;
    /**
     * The drawer panel that openLeftLayout opens and closes. Because this field has the same name
     * as the class, a bare FrameLayout in an expression here means the field, not the type.
     */
    @ViewInject(click = "onclick", id = R.id.newoffer_framelaytout)
    private FrameLayout FrameLayout;
    @ViewInject(id = R.id.newoffer_layout)
    private DrawerLayout drawerLayout;
    @ViewInject(id = R.id.newoffer_list)
    private ListView newoffer_listview;
    private ActionBarDrawerToggle drawerbar;
    @ViewInject(id = R.id.newoffer_drawer_list)
    private ListView drawer_list;

    @ViewInject(id = R.id.newoffer_sidrbar)
    private SideBar newoffer_sidebar;
    @ViewInject(id = R.id.newoffer_dialog)
    private TextView sidebar_dialog;

    /**
     * Provides the shared request queue; each request from this screen is added under TAG.
     */
    private BaseApplication application;
    private Dialog dialog;
    private ShareUtil shareUtil;

    private Home_NewsOfferAdapter newsOfferAdapter;

    private String TAG = "NewsOffer";

    /**
     * Overwritten in onCreate by the "id" extra. A value of "1" sends picks to
     * Home_OfferListActivity, and any other value sends them to Home_ProductListActivity.
     */
    private String id = "";
    private String sortName = "";
    /**
     * Only sortName2 gets an initial ""; sortId2 starts as null. Both are set by a main-list pick
     * in "buyer_fubu" mode and passed back with the drawer pick.
     */
    private String sortId2, sortName2 = "";

    // drawer_list操作
    private PinyinComparator pinyinComparator;
    private CharacterParser characterParser;
    private Home_NewOfferSiderAdapter siderAdapter;

    /**
     * Rows of the drawer in their sorted order; a position in drawer_list is an index into this
     * list.
     */
    private List<SortModel> SourceDateList = new ArrayList<SortModel>();

    /**
     * Parallel arrays built in init_DrawerLayout: kindName[i] and kindid[i] describe the same
     * category, in server order.
     */
    private String[] kindName;
    private String[] kindid;

    /**
     * Rows of the main list; positions in newoffer_listview index this list.
     */
    private List<DetailLabelingRequestBean> Newofferkinds = new ArrayList<DetailLabelingRequestBean>();

    /**
     * The first drawer load creates and attaches siderAdapter; later loads reuse it through
     * updateListView.
     */
    private boolean isfirst = true;
    /**
     * Set from the "Type" extra only when present; stays null otherwise, which selects the default
     * routing.
     */
    private String type;
    String tablename = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws at runtime.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_newoffer);
        // Fills the @ViewInject fields from the layout, so it must run after setContentView and
        // before init uses any of them.
        FinalActivity.initInjectedView(this);
        id = getIntent().getStringExtra("id");
        sortName = getIntent().getStringExtra("sortName");
        if (getIntent().getStringExtra("Type") != null) {
            type = getIntent().getStringExtra("Type");
        }
        tablename = getIntent().getStringExtra("tablename");
        MyLog.logUrl("tablename:" + tablename);

        init();
    }

    private void init() {
        application = (BaseApplication) getApplicationContext();
        shareUtil = new ShareUtil(this);

        pinyinComparator = new PinyinComparator();
        characterParser = CharacterParser.getInstance();
        // While a letter is touched, the sidebar shows it in sidebar_dialog.
        newoffer_sidebar.setTextView(sidebar_dialog);

        // Listeners are set before init_data starts its asynchronous request, so they are in place
        // by the time rows appear.
        init_Event();

        initTitle();
        init_data();

    }

    private void init_Event() {

        newoffer_listview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long idd) {
                        // The main list indexes Newofferkinds (from init_View), while the drawer
                        // handler below indexes SourceDateList. Both post the pick as a SortModel.
                        String backString = getIntent().getStringExtra("back");
                        // The "back" extra is checked before any type, so a caller asking for
                        // "back_seller_fast_release" always gets the EventBus post, whatever the
                        // type.
                        if (backString != null
                                && backString
                                        .equals("back_seller_fast_release")) {
                            // A SortModel is built so that the receiver gets the same type of
                            // object that a drawer pick posts.
                            SortModel picked = new SortModel();
                            picked.setId(Newofferkinds.get(position).getId());
                            picked.setName(Newofferkinds.get(position).getNodeName());
                            EventBus.getDefault().post(picked);
                            finish();
                        } else {
                            if (type != null && type.equals("NearyPurchase")) {
                                Intent intent = new Intent();
                                intent.putExtra("id",
                                        Newofferkinds.get(position).getId());
                                // Result code 333 with only the picked id; the caller's
                                // onActivityResult must check for this code.
                                setResult(333, intent);
                                finish();

                            } else if (type != null
                                    && type.equals("buyer_fubu")) {
                                // 分步回调
                                sortId2 = Newofferkinds.get(position).getId();
                                sortName2 = Newofferkinds.get(position)
                                        .getNodeName();
                                // This is the second of three steps. The second-level pick is
                                // remembered, and the third level is fetched into the drawer; no
                                // result is sent until a drawer row is picked.
                                get_Types(sortId2);
                            } else if (type != null
                                    && type.equals("SellerProductManagement")) {
                                Intent intent = new Intent(
                                        Home_NewOfferActivity.this,
                                        SellerProductManagementActivity.class);
                                intent.putExtra("id",
                                        Newofferkinds.get(position).getId());
                                startActivity(intent);
                            } else {
                                // Unlike the drawer handler, these intents pass the row's own
                                // tablename rather than the one this activity received.
                                if (id.equals("1")) {
                                    Intent intent = new Intent(
                                            Home_NewOfferActivity.this,
                                            Home_OfferListActivity.class);
                                    intent.putExtra("id",
                                            Newofferkinds.get(position).getId());
                                    intent.putExtra("name", Newofferkinds
                                            .get(position).getNodeName());
                                    intent.putExtra("tablename", Newofferkinds
                                            .get(position).getTablename());
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(
                                            Home_NewOfferActivity.this,
                                            Home_ProductListActivity.class);
                                    intent.putExtra("id",
                                            Newofferkinds.get(position).getId());
                                    intent.putExtra("name", Newofferkinds
                                            .get(position).getNodeName());
                                    intent.putExtra("search", "");
                                    intent.putExtra("tablename", Newofferkinds
                                            .get(position).getTablename());
                                    startActivity(intent);
                                }

                            }
                        }
                    }
                });

        // 设置右侧触摸监听
        newoffer_sidebar
                .setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

                    @Override
                    public void onTouchingLetterChanged(String s) {
                        // 该字母首次出现的位置
                        if (!SourceDateList.isEmpty()) {
                            int position = siderAdapter
                                    .getPositionForSection(s.charAt(0));
                            // The adapter returns -1 when no row starts with the touched letter,
                            // and then the list stays where it is.
                            if (position != -1) {
                                drawer_list.setSelection(position);
                            }
                        }
                    }
                });

        newoffer_sidebar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This listener hides the letter popup on cancel. Returning true marks every
                // sidebar touch event as handled by this listener.
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    sidebar_dialog.setVisibility(View.INVISIBLE);
                }
                return true;
            }
        });

    }

    /**
     * Builds one SortModel per name, pairing date[i] with id[i], so id must be at least as long as
     * date. The sort letter is the upper-cased first character of the name's pinyin: if getSelling
     * returned "gang", the row would get "G", while a first character outside A–Z gives "#".
     */
    private List<SortModel> filledData(String[] date, String[] id) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < date.length; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(date[i]);
            sortModel.setId(id[i]);

            String pinyin = characterParser.getSelling(date[i]);
            String sortString = pinyin.substring(0, 1).toUpperCase();

            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    private void init_data() {
        // The loading dialog stays up until either callback dismisses it.
        dialog = BaseActivtiy.loadingDialog(this, getString(R.string.loading));
        dialog.show();
        // Asks for the second-level kinds ("kind2") under the category id from the intent.
        String url = "http://www.offers.example/n_app/app/getbaojia.aspx?" + "type=" + "kind2&id=" + id;
        MyLog.logUrl(url);
        StringRequest stringRequest = new StringRequest(url,
                new Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            init_View(response);
                            // The raw reply is stored so that the error path below can rebuild the
                            // list from the last successful load.
                            shareUtil.SetContent("NewOff_json", response);
                        }
                        dialog.dismiss();
                    }
                }, new ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        BaseActivtiy.showToast(Home_NewOfferActivity.this,
                                getString(R.string._net_error));
                        // On a failed request, the list is rebuilt from the cached reply of an
                        // earlier success instead of staying empty.
                        String value = shareUtil.GetContent("NewOff_json");
                        init_View(value);
                        dialog.dismiss();
                    }
                });
        application.addToRequestQueue(stringRequest, TAG);
    }

    /**
     * The parameter id shadows the field; here it is the second-level id picked in the main list.
     */
    private void get_Types(String id) {
        String url = "http://www.offers.example/n_app/app/getbaojia.aspx?" + "type=" + "kinds&id=" + id;
        MyLog.logUrl(url);
        StringRequest stringRequest = new StringRequest(url,
                new Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {

                            // No loading dialog is shown for this request; a failure only shows a
                            // toast.
                            init_DrawerLayout(response);

                        }

                    }
                }, new ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        BaseActivtiy.showToast(Home_NewOfferActivity.this,
                                getString(R.string.loading_fail));
                    }
                });
        application.addToRequestQueue(stringRequest, TAG);
    }

    /**
     * Third-level categories of the latest drawer load, taken from the first element of the reply.
     */
    List<DetailLabelingRequestBean.Categorys> Categorys = new ArrayList<DetailLabelingRequestBean.Categorys>();

    /**
     * Expects a JSON array and uses only the categories of its first element; an empty array
     * counts as no categories.
     */
    private void init_DrawerLayout(String json) {
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        JsonElement el = parser.parse(json);
        JsonArray jsonArr = el.getAsJsonArray();
        // The parsed array is written back to a string and read again by Gson into typed beans.
        List<DetailLabelingRequestBean> data = gson.fromJson(jsonArr.toString(),
                new TypeToken<List<DetailLabelingRequestBean>>() {
                }.getType());

        Categorys = data.isEmpty() ? new ArrayList<DetailLabelingRequestBean.Categorys>()
                : data.get(0).getCategorys();

        if (!Categorys.isEmpty()) {
            kindid = new String[Categorys.size()];

            kindName = new String[Categorys.size()];

            for (int i = 0; i < Categorys.size(); i++) {
                kindName[i] = Categorys.get(i).getNodeName();

                kindid[i] = Categorys.get(i).getId();
            }
            SourceDateList = filledData(kindName, kindid);

            // 根据a-z进行排序源数据
            Collections.sort(SourceDateList, pinyinComparator);
            if (isfirst) {
                isfirst = false;
                siderAdapter = new Home_NewOfferSiderAdapter(this,
                        SourceDateList, application);
                drawer_list.setAdapter(siderAdapter);
                drawer_list.setOnItemClickListener(this);
            } else {
                siderAdapter.updateListView(SourceDateList);
            }
            // openLeftLayout toggles, so a reload that arrives while the drawer is already open
            // closes it instead.
            openLeftLayout();
        } else {
            // When the picked category has no sub-categories, a toast is shown and the drawer is
            // left as it was.
            showToast(Home_NewOfferActivity.this, getString(R.string.No_MoreContent));
        }
    }

    private void initTitle() {
        Title.setText(R.string.Chose_Product);
        // Only callers that pass Type "home" get the "全部" button, which opens the whole category
        // in onclick.
        if (getIntent().getStringExtra("Type") != null
                && getIntent().getStringExtra("Type").equals("home")) {
            rightTitle.setText("全部");
            rightTitle.setVisibility(View.VISIBLE);
        } else {
            rightTitle.setVisibility(View.GONE);
        }

        FrameLayout.setOnTouchListener(this);
        // The toggle's open and close callbacks add nothing beyond the default; it is only set as
        // the drawer listener.
        drawerbar = new ActionBarDrawerToggle(Home_NewOfferActivity.this,
                drawerLayout, R.drawable.ic_launcher, R.string.open,
                R.string.close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {

            }
        };
        drawerLayout.setDrawerListener(drawerbar);
    }

    public void openLeftLayout() {
        // Opens the drawer when it is closed and closes it when it is open.
        if (drawerLayout.isDrawerOpen(FrameLayout)) {
            drawerLayout.closeDrawer(FrameLayout);
        } else {
            drawerLayout.openDrawer(FrameLayout);
        }
    }

    private void init_View(String json) {
        // Gson yields null for an empty reply, so the null check below matters. The list view only
        // gets a new adapter when at least one row was parsed; otherwise the previous adapter
        // stays.
        Newofferkinds = new Gson().fromJson(json,
                new TypeToken<List<DetailLabelingRequestBean>>() {
                }.getType());
        if (Newofferkinds != null && Newofferkinds.size() >= 1) {
            newsOfferAdapter = new Home_NewsOfferAdapter(this, Newofferkinds,
                    id);
            newoffer_listview.setAdapter(newsOfferAdapter);
        }
    }

    public void onclick(View v) {
        switch (v.getId()) {
        case R.id.common_iv_logo:
            finish();
            break;
        case R.id.common_righttv:
            // The "全部" button opens the listing for this activity's own id and tablename under a
            // generic name, again choosing the screen by whether id is "1".
            if (id.equals("1")) {
                Intent intent = new Intent(Home_NewOfferActivity.this,
                        Home_OfferListActivity.class);
                intent.putExtra("id", id);
                String name = getString(R.string.TongYong);
                intent.putExtra("name", name);
                intent.putExtra("tablename", tablename);
                startActivity(intent);
            } else {
                Intent intent = new Intent(Home_NewOfferActivity.this,
                        Home_ProductListActivity.class);
                intent.putExtra("id", id);
                String name = getString(R.string.TongYong);
                intent.putExtra("name", name);
                intent.putExtra("search", "");
                intent.putExtra("tablename", tablename);
                startActivity(intent);
            }

            break;
        }
    }

    /**
     * Click handler for drawer rows. Its routing matches the main list's, but it posts the stored
     * SortModel directly, has no SellerProductManagement branch, and passes this activity's
     * tablename.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        String backString = getIntent().getStringExtra("back");
        if (backString != null && backString.equals("back_seller_fast_release")) {
            EventBus.getDefault().post(SourceDateList.get(position));
            finish();
        } else {
            if (this.type != null && this.type.equals("NearyPurchase")) {
                Intent intent = new Intent();
                intent.putExtra("id", SourceDateList.get(position).getId());
                setResult(333, intent);
                finish();
            } else if (this.type != null && this.type.equals("buyer_fubu")) {
                Intent intent = new Intent();

                // In "buyer_fubu" mode, all three levels go back under result code 888: the first
                // from this activity's intent, the second from the main-list pick, and the third
                // from this drawer row.
                intent.putExtra("sortId", this.id);
                intent.putExtra("sortName", this.sortName);

                intent.putExtra("sortId2", this.sortId2);
                intent.putExtra("sortName2", this.sortName2);

                intent.putExtra("sortId3", SourceDateList.get(position).getId());
                intent.putExtra("sortName3",
                        SourceDateList.get(position).getName());
                setResult(888, intent);
                finish();
            } else {
                if (this.id.equals("1")) {
                    Intent intent = new Intent(Home_NewOfferActivity.this,
                            Home_OfferListActivity.class);
                    intent.putExtra("id", SourceDateList.get(position).getId());
                    intent.putExtra("name", SourceDateList.get(position)
                            .getName());
                    intent.putExtra("tablename", tablename);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Home_NewOfferActivity.this,
                            Home_ProductListActivity.class);
                    intent.putExtra("id", SourceDateList.get(position).getId());
                    intent.putExtra("name", SourceDateList.get(position)
                            .getName());
                    intent.putExtra("search", "");
                    intent.putExtra("tablename", tablename);
                    startActivity(intent);
                }

            }
        }
    }

    /**
     * Touch handler for the drawer frame: a press there hides the sidebar letter popup, and
     * returning true marks every event on the frame as handled.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.i("json", "event:" + event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            sidebar_dialog.setVisibility(View.INVISIBLE);
        }

        return true;
    }
}
