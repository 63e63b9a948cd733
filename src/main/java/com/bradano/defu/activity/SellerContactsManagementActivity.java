/*
 * Manages the logged-in user's seller contacts in a swipe-to-delete list and shows a tip instead
 * when there are none. loadData fetches the list using BaseApplication.user_id and replaces the
 * contacts in place. A swipe delete posts the contact's id and reloads only when the reply's
 * status is "1". An EventBus string event, "add_contacts_upload_success", also triggers a reload;
 * the subscriber is registered in initView and unregistered in onDestroy.
 */
package com.bradano.defu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bradano.defu.R;
import com.bradano.defu.adapter.SellerContactsAdapter;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.SellerContacts;
import com.bradano.defu.helper.ContactUtil;
import com.bradano.defu.helper.GsonHelper;
import com.bradano.defu.util.AbToastUtil;
import com.bradano.defu.util.StringRequestUtil;
import com.bradano.defu.util.SwipeMenuCreatorUtils;
import com.bradano.defu.widget.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卖家联系人管理
 */
public class SellerContactsManagementActivity extends BaseActivtiy implements SwipeMenuCreatorUtils.SwipeMenuDeleteListener {
    /**
     * Taps go to the public onClick(View) method by name through the injection library.
     */
    @ViewInject(id = R.id.title_back, click = "onClick")
    private LinearLayout back;
    @ViewInject(id = R.id.title_setting)
    private TextView titleSetting;
    @ViewInject(id = R.id.title_text)
    private TextView titleText;
    @ViewInject(id = R.id.seller_contacts_management_listview)
    private SwipeMenuListView contactsListView;
    @ViewInject(id = R.id.seller_add_contacts_btn, click = "onClick")
    private FrameLayout addContacts;
    @ViewInject(id = R.id.seller_contacts_tip)
    private TextView tip;
    /**
     * Backs the adapter; delete reads ids by swipe position, so the positions match these indices
     * with no offset.
     */
    private ArrayList<SellerContacts> contacts = new ArrayList<>();
    private SellerContactsAdapter contactsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        loadData();
    }

    private void initView() {
        setContentView(R.layout.activity_seller_contacts_management);
        FinalActivity.initInjectedView(this);
        titleText.setText(R.string.Contact_management);
        titleSetting.setVisibility(View.GONE);
        contactsAdapter = new SellerContactsAdapter(contacts, this, R.layout.item_seller_contacts);
        contactsListView.setAdapter(contactsAdapter);
        // Registration lets onEvent receive posted strings; it must be paired with the unregister
        // in onDestroy, or the bus keeps a reference to this activity.
        EventBus.getDefault().register(this);
        // Delete taps from the swipe menu arrive in delete(int) with the row's position.
        new SwipeMenuCreatorUtils(this, contactsListView).setDeleteListener(this);

    }

    private void loadData() {
        // Each load makes a new dialog and stores it in the shared loading_dialog field, replacing
        // any earlier reference.
        loading_dialog = new LoadingDialog(this);
        loading_dialog.setText(getString(R.string.loading));
        loading_dialog.show();
        // The static user_id is appended to the URL as-is.
        String url = "http://www.purchase-hub.example/n_app/app/GetMember.aspx?type=contact_list&userId=" + BaseApplication.user_id;
        StringRequestUtil util = new StringRequestUtil(this);
        util.loadData(url).setCallBackListener(new StringRequestUtil.DataBackListener() {
            @Override
            public void success(String data) {
                loading_dialog.dismiss();
                JsonObject indexObject = new JsonParser().parse(data).getAsJsonObject();
                // The "list" key must be present; its array is serialised back to a string for
                // GsonHelper.
                JsonArray jsonArray = indexObject.get("list").getAsJsonArray();
                String str = jsonArray.toString();
                List<SellerContacts> list = GsonHelper.getInstance().getSellerContacts(str);
                loading_dialog.dismiss();
                // A null or empty list hides the list and shows the tip; old entries stay in
                // contacts but are not visible.
                if (list == null || list.size() == 0) {
                    contactsListView.setVisibility(View.GONE);
                    tip.setVisibility(View.VISIBLE);
                } else {
                    contactsListView.setVisibility(View.VISIBLE);
                    tip.setVisibility(View.GONE);
                    contacts.clear();
                    contacts.addAll(list);
                    contactsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void error(VolleyError error) {
                loading_dialog.dismiss();
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.seller_add_contacts_btn:
                startActivity(new Intent(this, AddContactsActivity.class));
                break;
        }
    }

    public void onEvent(String action) {
        // Other strings posted on the bus are ignored; only this action reloads the list.
        if (action != null && action.equals("add_contacts_upload_success")) {
            loadData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        BaseApplication.getInstance().cancelPendingRequests(this);
    }

    @Override
    public void delete(int position) {
        loading_dialog = new LoadingDialog(this);
        loading_dialog.setText(getString(R.string.later_));
        loading_dialog.show();
        Map<String, String> map = new HashMap<>();
        // The row at position n deletes contacts.get(n), because this list has no header offset.
        map.put("id", contacts.get(position).getId());
        StringRequestUtil util = new StringRequestUtil(this);
        util.upLoadData(ContactUtil.getDelContactUrl(), map).setCallBackListener(new StringRequestUtil.DataBackListener() {
            @Override
            public void success(String data) {
                loading_dialog.dismiss();
                try {
                    // The info message is shown whatever the status; the list reloads only when
                    // status is "1". A malformed reply is just logged, and the dialog has already
                    // been dismissed.
                    String status = new JSONObject(data).getString("status");
                    String info = new JSONObject(data).getString("info");
                    AbToastUtil.showToast(SellerContactsManagementActivity.this, info);
                    if (status.equals("1")) {
                        loadData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                // On a network error the dialog closes and the list is left unchanged.
                loading_dialog.dismiss();
            }
        });
    }
}
