/*
 * Builds a seller's listing and posts it to the server. The listing holds a category picked in
 * another screen, a brand and manufacturer pair, quantity and price with units, a contact, a
 * ship-to place, a trade mode, one spinner per category attribute, and optional photos. On create,
 * adapters are bound to empty backing lists, then a server call fills those lists through
 * parserJson; EventBus string events repeat that call. Submitting runs verfity, which shows a
 * loading dialog. With photos, a thread runs postImage, the handler's what-1 branch stores the
 * returned image name and calls upload; without photos, upload runs at once. The upload thread
 * posts what 1001, and on success the handler clears the form and finishes.
 */
package com.bradano.defu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.adapter.GridViewAdapter;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.Attributes;
import com.bradano.defu.bean.Jiaohuodidian;
import com.bradano.defu.bean.Lianxianren;
import com.bradano.defu.helper.ContactUtil;
import com.bradano.defu.helper.GsonHelper;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.helper.SystemHelper;
import com.bradano.defu.util.AbToastUtil;
import com.bradano.defu.util.FileUtils;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.util.RequestAPI;
import com.bradano.defu.util.StringRequestUtil;
import com.bradano.defu.widget.LoadingDialog;
import com.bradano.defu.widget.ModityTwoEditTextDialog;
import com.bradano.defu.widget.popwindow.CameraPopWindow;
import com.bradano.defu.widget.sidebar.SortModel;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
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
 * 快速发布
 */
public class SellerFastReleaseActivity extends BaseActivtiy {

    /**
     * Holds one inflated row per attribute of the chosen category; initNavigationHSV empties and
     * rebuilds it each time an attribute response arrives.
     */
    @ViewInject(id = R.id.fast_release_attr_layout)
    private LinearLayout fast_release_attr_layout;
    /**
     * Shows productImags; a new GridViewAdapter is set on it every time a photo is added instead
     * of notifying the old one.
     */
    @ViewInject(id = R.id.fast_release_products_gridview)
    private GridView imgGridView;
    /**
     * The click attribute makes FinalActivity.initInjectedView route taps on this view, and on
     * every other view marked the same way, to onClick below.
     */
    @ViewInject(click = "onClick", id = R.id.release_product_choose_type)
    private TextView productChooseType;
    @ViewInject(click = "onClick", id = R.id.stock_radiobtn)
    private RadioButton stockRadioBtn;
    @ViewInject(click = "onClick", id = R.id.futures_radiobtn)
    private RadioButton futuresRadioBtn;
    @ViewInject(id = R.id.release_product_color_spinner)
    private Spinner colorSpinner;
    @ViewInject(click = "onClick", id = R.id.release_add_contacts)
    private Button addContactsBtn;
    @ViewInject(id = R.id.deliver_address)
    private Spinner shipToSpinner;
    @ViewInject(click = "onClick", id = R.id.release_add_address)
    private Button addAddresssBtn;
    @ViewInject(click = "onClick", id = R.id.fast_release_commit)
    private Button commitBtn;

    /**
     * Tapping opens either a two-field dialog or a picker screen; both end by showing the text
     * "brand/manu" here.
     */
    @ViewInject(click = "onClick", id = R.id.release_title)
    private TextView releaseTitleEdt;

    @ViewInject(id = R.id.release_contact_people)
    private Spinner linkManSpinner;

    @ViewInject(id = R.id.release_supply_num)
    private EditText supplyNumEdt;
    @ViewInject(id = R.id.release_supply_num_unit_spinner)
    private Spinner supplyNumSpinner;
    @ViewInject(id = R.id.release_product_price)
    private EditText productPriceEdt;
    @ViewInject(id = R.id.release_product_price_unit_spinner)
    private Spinner productPriceUnitSpinner;
    @ViewInject(click = "onClick", id = R.id.title_back)
    private LinearLayout back;
    /**
     * 自定义顶部拍照控件
     **/
    @ViewInject(click = "onClick", id = R.id.title_camera)
    private TextView cameraView;

    /**
     * Null until the first photo is added, because only onActivityResult and setPicToView create
     * it.
     */
    private GridViewAdapter adapter;
    /**
     * Maps each added bitmap object to the file path it was saved under; postImage looks up the
     * path to send for each bitmap in productImags.
     */
    private HashMap<Bitmap, String> imgUrlMap = new HashMap<Bitmap, String>();
    /**
     * 发布产品图片
     **/
    private ArrayList<Bitmap> productImags = new ArrayList<Bitmap>();
    /**
     * Bound to linkManSpinner over linkManName, which is filled in the same order as linkManList,
     * so a spinner position indexes linkManList directly in verfity.
     */
    private ArrayAdapter<String> linkManNameAdapter;
    private List<Lianxianren> linkManList = new ArrayList<Lianxianren>();
    /**
     * Filled together with shipToTitle in the same order, so shipToSpinner positions index this
     * list.
     */
    private List<Jiaohuodidian> shipToList = new ArrayList<Jiaohuodidian>();
    private List<String> linkManName = new ArrayList<String>();
    private List<String> shipToTitle = new ArrayList<String>();
    private ArrayAdapter<String> shipToTitleAdapter;
    private List<String> colorList = new ArrayList<String>();
    /**
     * Backing lists are cleared and refilled in place by parserJson, because the adapters keep
     * references to these exact list objects.
     */
    private List<String> quantityUnitList = new ArrayList<String>();
    private List<String> priceUnitList = new ArrayList<String>();
    private List<String> characterList = new ArrayList<String>();
    private List<String> purposeList = new ArrayList<String>();
    private ArrayAdapter<String> quantityUnitAdapter;
    private ArrayAdapter<String> priceUnitAdapter;
    private ArrayAdapter<String> colorAdapter;
    private ArrayAdapter<String> characterAdapter;
    private ArrayAdapter<String> purposeAdapter;
    @ViewInject(id = R.id.release_product_property_spinner)
    private Spinner characterSpinner;
    /**
     * Values from quantity through shipToId are captured by verfity just before sending and read
     * later by the upload thread.
     */
    private String quantity;
    private String quantityUnit;
    private String unitPrice;
    private String priceUnit;
    private String linkMan;
    private String linkManId;
    private String shipTo;
    private String shipToId;
    /**
     * Set from the radio buttons in verfity; if both are checked the futures string wins, and if
     * neither is checked it keeps its earlier value, null at first.
     */
    private String tradeMode;
    private int count;
    /**
     * Category ids and names arrive from the category picker result; sortId3 must be set before a
     * brand can be entered, and sortId2 decides how it is entered.
     */
    private String sortId;
    private String sortId2;
    private String sortId3;
    private String sortName;
    private String sortName2;
    private String sortName3;
    /**
     * A brand or manu typed in the dialog gets id "0"; one chosen in the picker gets the ids from
     * its "id" extra. verfity refuses to submit while brandId is empty.
     */
    private String brand;
    private String brandId;
    private String manu;
    private String manuId;
    private StringRequestUtil stringRequestUtil;
    @ViewInject(id = R.id.release_product_useage_spinner)
    private Spinner purposeSpinner;
    private BaseApplication application;
    /**
     * Created in verfity for each submit; every end of the upload chain, success or failure,
     * dismisses it.
     */
    private LoadingDialog uploadingDialog;
    private ModityTwoEditTextDialog twoEditTextDialog;
    /**
     * Starts empty and is set from the "img" field of the image upload response; the upload thread
     * sends it only when it is non-empty.
     */
    private String imageName = "";

    /**
     * True means the brand is typed into a dialog; false means a picker screen is opened. It is
     * set false when sortId2 is "2", "3" or "5".
     */
    private boolean isEtBrand = true;
    /**
     * Tag under which get_attr queues its attribute request.
     */
    private String TAG = "SellerFastRelease";

    /**
     * Order matters: initView sets the layout and injects the views that initSpinner uses, and
     * initSpinner must create the adapters before the loadSpinnerData callback notifies them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initSpinner();
        loadSpinnerData();
    }

    private void initView() {
        // The no-title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_seller_fast_release_xiaozhang);
        // Binds every @ViewInject field and click route; before this call all those view fields
        // are null.
        FinalActivity.initInjectedView(this);
        stringRequestUtil = new StringRequestUtil(this);
        application = (BaseApplication) getApplicationContext();
        // Registers the onEvent methods below; onDestroy unregisters them.
        EventBus.getDefault().register(this);
    }

    /**
     * Each spinner gets an adapter over a list that starts empty; the lists are filled later by
     * parserJson.
     */
    private void initSpinner() {
        // 联系人
        linkManNameAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, linkManName);
        linkManSpinner.setAdapter(linkManNameAdapter);
        shipToTitleAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, shipToTitle);
        shipToSpinner.setAdapter(shipToTitleAdapter);
        // 数量单位
        quantityUnitAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, quantityUnitList);
        supplyNumSpinner.setAdapter(quantityUnitAdapter);
        // 价格单位
        priceUnitAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, priceUnitList);
        productPriceUnitSpinner.setAdapter(priceUnitAdapter);
        // 颜色
        colorAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, colorList);
        colorSpinner.setAdapter(colorAdapter);
        // 特征
        characterAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, characterList);
        characterSpinner.setAdapter(characterAdapter);
        // 用途
        purposeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, purposeList);
        purposeSpinner.setAdapter(purposeAdapter);
    }

    /**
     * Fetches contacts, ship-to places and the two unit lists. Success hands the body to
     * parserJson; errors are ignored, so the spinners keep whatever they showed before.
     */
    private void loadSpinnerData() {
        stringRequestUtil.loadData(ContactUtil.getReleaseSpinnerDataUrl()).setCallBackListener(new StringRequestUtil.DataBackListener() {

            @Override
            public void success(String result) {
                parserJson(result);
            }

            @Override
            public void error(VolleyError error) {

            }
        });
    }

    /**
     * Single click handler for all injected views, chosen by view id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.release_title:

                if (SystemHelper.isConnected(this)) {

                    // A third-level category is required first, since the picker is opened with
                    // sortId3 as its "sid" extra.
                    if (!TextUtils.isEmpty(sortId3)) {
                        if (isEtBrand) {
                            twoEditTextDialog = new ModityTwoEditTextDialog(SellerFastReleaseActivity.this,
                                    new ModityTwoEditTextDialog.ModityTowEditTextListener() {

                                        @Override
                                        public void onClick(String nickName, String defuName) {

                                            // Typed values are joined with "/" for display; the
                                            // "0" ids let the brandId check in verfity pass.
                                            releaseTitleEdt.setText(nickName + "/" + defuName);
                                            brand = nickName;
                                            brandId = "0";
                                            manu = defuName;
                                            manuId = "0";
                                            twoEditTextDialog.dismiss();
                                        }
                                    }, getString(R.string.Please_paihao_changjia), getString(R.string.Please_et_paihao), "", getString(R.string.Please_et_changjia), "");
                            twoEditTextDialog.show();
                        } else {
                            Intent intent = new Intent(this, Home_FaBuPaiHaoActivity.class);
                            intent.putExtra("sid", sortId3);
                            // onActivityResult matches the result code 9001, not this request
                            // code, so the picker must return 9001 for its data to be read.
                            startActivityForResult(intent, 9001);
                        }
                    } else {
                        // Reached when no category has been picked yet.
                        showToast(this, getString(R.string.Chose_class));
                    }

                } else {
                    AbToastUtil.showToast(BaseApplication.getInstance(), R.string._net_error);
                }

                break;
            case R.id.release_add_contacts:
                // 联系人
                Intent add_contats = new Intent(this, AddContactsActivity.class);
                startActivity(add_contats);
                break;
            case R.id.fast_release_commit:

                if (SystemHelper.isConnected(this)) {

                    // Submission starts only when the device reports a connection; otherwise a
                    // network error toast is shown.
                    verfity();
                } else {
                    AbToastUtil.showToast(BaseApplication.getInstance(), R.string._net_error);
                }
                break;
            case R.id.release_product_choose_type:
                Intent productType = new Intent(this, Home_AllClassifyActivity.class);
                // onActivityResult reads the category by result code 888, so this screen must
                // return that code.
                productType.putExtra("Type", "buyer_fubu");
                startActivityForResult(productType, 888);
                break;
            case R.id.title_camera:
                // The popup's camera and gallery results come back to onActivityResult under the
                // CameraPopWindow request codes.
                new CameraPopWindow(this).show(v);
                break;
            case R.id.release_add_address:
                Intent add_address = new Intent(this, BuyerShippingAddressActivity.class);
                startActivityForResult(add_address, 9004);
                break;

        }
    }

    /**
     * SortModel events are received here and ignored.
     */
    public void onEvent(SortModel event) {

    }

    /**
     * 添加交货地和联系人数据重新从新网络初始化数据
     **/
    public void onEvent(String event) {
        // Only these two event strings trigger a reload; other strings, and null, are ignored.
        if (event != null && (event.equals("add_contacts_upload_success") || event.equals("shipping_address_upload_success"))) {
            loadSpinnerData();
        }
    }

    /**
     * 点击提交按钮后这验证提交参数
     */
    private void verfity() {
        // Trimmed, so input that is only spaces counts as empty in the checks below.
        quantity = supplyNumEdt.getText().toString().trim();
        unitPrice = productPriceEdt.getText().toString().trim();
        // 1.获得数量单位
        quantityUnit = supplyNumSpinner.getSelectedItem() == null ? "" : supplyNumSpinner.getSelectedItem().toString();
        // 2.获得价格单位
        priceUnit = productPriceUnitSpinner.getSelectedItem() == null ? "" : productPriceUnitSpinner.getSelectedItem().toString();
        // 3.获取联系人的名称及Id
        int index = linkManSpinner.getSelectedItemPosition();
        // A position of -1 means no item is selected, and empty strings are sent; any other
        // position is valid in linkManList because the names and entries are filled together.
        linkMan = index < 0 ? "" : linkManList.get(index).getTrueName();
        linkManId = index < 0 ? "" : linkManList.get(index).getId();
        // 4.获取选择交货地
        int i = shipToSpinner.getSelectedItemPosition();
        shipTo = i < 0 ? "" : shipToList.get(i).getTitle();
        shipToId = i < 0 ? "" : shipToList.get(i).getId();
        // 5.获取交易方式
        if (stockRadioBtn.isChecked()) {
            tradeMode = getString(R.string.In_store);
        }

        if (futuresRadioBtn.isChecked()) {
            tradeMode = getString(R.string.Futures);
        }

        // 分类检测
        if (TextUtils.isEmpty(sortName)) {
            AbToastUtil.showToast(this, R.string.Chose_type);
            // 品牌检测
        } else if (TextUtils.isEmpty(brandId)) {
            AbToastUtil.showToast(this, R.string.ChosePaiHao);
            // 货源检测
        } else if (quantity.length() == 0) {
            AbToastUtil.showToast(this, R.string.Et_gongying);
            // 单价检测
        } else if (unitPrice.length() == 0) {
            AbToastUtil.showToast(this, R.string.Et_danjia);
        } else {

            // Shown before either path starts; the image and upload paths dismiss it when they
            // finish.
            uploadingDialog = new LoadingDialog(this);
            uploadingDialog.setText(getString(R.string.Upload));
            uploadingDialog.show();

            // With photos, upload runs only after the handler gets a status of "1" from the image
            // upload, so the returned image name goes out with the listing.
            if (productImags.size() > 0) {
                uploadImg();
            } else {

                upload();
            }
        }

    }

    private void upload() {
        String url = ContactUtil.getSellerFastReleaseUrl();
        // This map is only logged; the request itself is built from the name-value list inside the
        // thread below.
        Map<String, String> map = new HashMap<>();
        map.put("userId", BaseApplication.user_id);
        map.put("sortId", sortId);
        map.put("sortName", sortName);
        map.put("sortId2", sortId2);
        map.put("sortName2", sortName2);
        map.put("sortId3", sortId3);
        map.put("sortName3", sortName3);
        map.put("brandId", brandId);
        map.put("brand", brand);
        map.put("manuId", manuId);
        map.put("manu", manu);
        map.put("quantity", quantity);
        map.put("quantityUnit", quantityUnit);
        map.put("price", unitPrice);
        map.put("priceUnit", priceUnit);
        map.put("linkMan", linkMan);
        map.put("linkManId", linkManId);
        map.put("shipToId", shipToId);
        map.put("shipTo", shipTo);
        map.put("tradeMode", tradeMode);
        map.put("imageName", imageName);
        String qty_title = "";
        String qty_id = "";

        MyLog.LogMap(map);
        // Joins the non-null attribute ids with "|" and trims the last one; for example {"7",
        // null, "9"} becomes "7|9|" and then "7|9". Both arrays are written together on selection,
        // so the id and value strings stay in the same order.
        for (int i = 0; i < attrsName.length; i++) {
            if (attrsName[i] != null) {
                qty_title += attrsName[i] + "|";
            }
        }
        for (int i = 0; i < attrsId.length; i++) {
            if (attrsId[i] != null) {
                qty_id += attrsId[i] + "|";
            }
        }
        if (qty_title.length() > 0) {
            qty_title = qty_title.substring(0, qty_title.length() - 1);
        }
        map.put("qty_title", qty_title);
        if (qty_id.length() > 0) {
            qty_id = qty_id.substring(0, qty_id.length() - 1);
        }
        map.put("qty_values", qty_id);
        MyLog.logUrl(url);
        // 上传发布数据
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                RequestAPI requestAPI = new RequestAPI();
                // 发起请求
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("userId", BaseApplication.user_id));
                params.add(new BasicNameValuePair("sortId", sortId));
                params.add(new BasicNameValuePair("sortName", sortName));
                params.add(new BasicNameValuePair("sortId2", sortId2));
                params.add(new BasicNameValuePair("sortName2", sortName2));
                params.add(new BasicNameValuePair("sortId3", sortId3));
                params.add(new BasicNameValuePair("sortName3", sortName3));
                params.add(new BasicNameValuePair("brandId", brandId));
                params.add(new BasicNameValuePair("brand", brand));
                params.add(new BasicNameValuePair("manu", manu));
                params.add(new BasicNameValuePair("manuId", manuId));
                params.add(new BasicNameValuePair("quantity", quantity));
                params.add(new BasicNameValuePair("quantityUnit", quantityUnit));
                params.add(new BasicNameValuePair("price", unitPrice));
                params.add(new BasicNameValuePair("priceUnit", priceUnit));
                params.add(new BasicNameValuePair("linkMan", linkMan));
                params.add(new BasicNameValuePair("linkManId", linkManId));
                params.add(new BasicNameValuePair("shipToId", shipToId));
                params.add(new BasicNameValuePair("shipTo", shipTo));
                params.add(new BasicNameValuePair("tradeMode", tradeMode));
                // An empty imageName, meaning no photos or none returned, leaves the field out of
                // the request.
                if (imageName != null && !imageName.equals("")) {
                    params.add(new BasicNameValuePair("imageName", imageName));
                }
                String qty_title = "";
                String qty_id = "";

                for (int i = 0; i < attrsName.length; i++) {
                    if (attrsName[i] != null) {
                        qty_title += attrsName[i] + "|";
                    }
                }
                for (int i = 0; i < attrsId.length; i++) {
                    if (attrsId[i] != null) {
                        qty_id += attrsId[i] + "|";
                    }
                }
                if (qty_title.length() > 0) {
                    qty_title = qty_title.substring(0, qty_title.length() - 1);
                }
                params.add(new BasicNameValuePair("qty_title", qty_title));
                if (qty_id.length() > 0) {
                    qty_id = qty_id.substring(0, qty_id.length() - 1);
                }
                params.add(new BasicNameValuePair("qty_values", qty_id));

                String response = "";
                // An exception leaves response as "", which leads to the network error branch
                // below.
                try {

                    response = requestAPI.httpPost("http://www.trade.example/n_app/app/GetZhaoHuo.aspx?type=add1", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MyLog.logResponse(response);

                // A non-empty body goes to the handler as what 1001 so it is parsed on the main
                // thread.
                if (response != null && response.length() > 0) {
                    Message msg = handler.obtainMessage();
                    msg.obj = response;
                    msg.what = 1001;
                    handler.sendMessage(msg);
                } else {
                    uploadingDialog.dismiss();
                    showToast(SellerFastReleaseActivity.this, getString(R.string._net_error));
                }

            }
        });

        thread.start();

    }

    /**
     * 上传图片
     */
    protected void uploadImg() {
        // postImage does blocking network work, so it runs on its own thread and reports back
        // through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 上传出入选择的图片
                postImage();
            }
        }).start();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The first part handles the photo request codes from CameraPopWindow; the resultCode
        // checks after the switch run for every request, whatever its code.
        switch (requestCode) {
            case CameraPopWindow.PHOTO_GRAPH: // 相册
                // A cancelled gallery pick returns no data or no Uri, and nothing is added.
                if (data == null || data.getData() == null) {
                    break;
                }
                Uri uri = data.getData();
                String scheme = uri.getScheme();
                // Both schemes end in the crop screen with the original Uri; the content branch
                // reads the second column of the first row only to log it as a path.
                if (scheme.equalsIgnoreCase("file")) {
                    startPhotoZoom(data.getData());
                } else if (scheme.equalsIgnoreCase("content")) {
                    Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                    cursor.moveToFirst();
                    String imgPath = cursor.getString(1);
                    Log.i("imgPath", "imgPath22222" + imgPath);
                    File img = new File(imgPath);
                    cursor.close();
                    startPhotoZoom(data.getData());
                }
                break;
            case CameraPopWindow.PHOTO_ZOOM: // 照相机
                // Camera case: the photo is decoded downsampled from the file CameraPopWindow
                // saved, rewritten to the same path, and added to the grid.
                if (SystemHelper.hasSdcard()) {
                    if (CameraPopWindow.upload_image_url != null && new File(CameraPopWindow.upload_image_url).exists()) {
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        // 加载拍照后保存的图片并显示到gridview里面
                        File tempFile = new File(CameraPopWindow.upload_image_url);
                        Bitmap photo = decodeFile(tempFile);
                        imgUrlMap.put(photo, CameraPopWindow.upload_image_url);
                        // One slot of the static CameraPopWindow.count is used per added photo;
                        // clearEditText and onDestroy reset it to 5.
                        CameraPopWindow.count--;
                        productImags.add(photo);
                        adapter = new GridViewAdapter(SellerFastReleaseActivity.this, productImags);
                        imgGridView.setAdapter(adapter);

                        if (CameraPopWindow.upload_image_url != null) {
                            FileUtils.saveBitmap(CameraPopWindow.upload_image_url, photo);
                        }
                        // A what of -1 matches no branch in the handler, so this only goes through
                        // the handler's default dispatch.
                        handler.sendEmptyMessage(-1);
                    }
                } else {
                    Toast.makeText(SellerFastReleaseActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                }
                break;
            case CameraPopWindow.PHOTO_RESOULT: // 裁剪后
                // Crop result: needs both the returned data and a target path; otherwise an image
                // failure toast is shown.
                if (data != null && CameraPopWindow.upload_image_url != null) {
                    setPicToView(data);
                } else {
                    showToast(SellerFastReleaseActivity.this, getString(R.string.Img_fail));
                }
                break;
        }
        // 选择完分类后获取到的数据
        if (resultCode == 888) {
            sortId = data.getStringExtra("sortId");
            sortId2 = data.getStringExtra("sortId2");
            sortId3 = data.getStringExtra("sortId3");
            sortName = data.getStringExtra("sortName");
            sortName2 = data.getStringExtra("sortName2");
            sortName3 = data.getStringExtra("sortName3");
            productChooseType.setText(sortName3);
            get_attr(sortId3);
            // For example, sortId2 "3" sets isEtBrand false, so tapping the title opens
            // Home_FaBuPaiHaoActivity instead of the dialog.
            if (sortId2.equals("2") || sortId2.equals("3") || sortId2.equals("5")) {
                isEtBrand = false;
            } else {
                isEtBrand = true;
            }

        }
        // 获得选择的牌号信息
        if (resultCode == 9001) {
            // Both extras hold "first/second"; an id of "12/34" gives brandId "12" and manuId
            // "34", and the name extra is split the same way.
            String[] id = data.getStringExtra("id").split("/");
            brandId = id[0];
            manuId = id[1];
            String[] name = data.getStringExtra("name").split("/");
            brand = name[0];
            manu = name[1];
            releaseTitleEdt.setText(brand + "/" + manu);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现
     */
    public void startPhotoZoom(Uri uri) {
        // Opens a crop screen with a 1:1 ratio and a 300x300 output; return-data asks for the
        // bitmap in the "data" extra, which setPicToView reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CameraPopWindow.PHOTO_RESOULT);
    }

    /**
     * 保存裁剪之后的图片数据
     */
    private void setPicToView(Intent picdata) {
        // The cropped bitmap is always shown, but it is saved and mapped to a path only when
        // upload_image_url is set.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            CameraPopWindow.count--;
            // 取得裁剪后的图片做显示
            Bitmap photo = extras.getParcelable("data");
            productImags.add(photo);
            adapter = new GridViewAdapter(SellerFastReleaseActivity.this, productImags);
            imgGridView.setAdapter(adapter);
            if (CameraPopWindow.upload_image_url != null) {
                FileUtils.saveBitmap(CameraPopWindow.upload_image_url, photo);
                imgUrlMap.put(photo, CameraPopWindow.upload_image_url);
            }
            handler.sendEmptyMessage(-1);
        }
    }

    /**
     * 此方法用于加载压缩后的图片
     */
    private Bitmap decodeFile(File f) {
        // Two passes: the first reads only the size, and the second decodes with a power-of-two
        // sample size. For example, 2000x1500 halves to 1000x750, then 500x375 (scale 4), and
        // stops because 250 < 300. On an IOException it returns null.
        Bitmap b = null;
        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            while (true) {
                // Halving stops as soon as another halving would take either side below 300, so a
                // side that starts at 300 or more stays there.
                if (width_tmp / 2 < 300 || height_tmp / 2 < 300) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis, null, o2);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("缩率后" + b);
        return b;
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void dispatchMessage(Message msg) {

            // The default dispatch runs first; the branches below then act on the message code.
            super.dispatchMessage(msg);

            if (msg.what == 0) {
                onDialogEnd();
            } else if (msg.what != -1) {
                // what 1 comes from postImage. The image name is stored before the status check;
                // status "1" goes on to upload with the dialog still open, and any other status
                // shows the server's info.
                if (msg.what == 1) {
                    try {
                        String status = new JSONObject(msg.obj.toString()).getString("status");
                        String info = new JSONObject(msg.obj.toString()).getString("info");
                        imageName = new JSONObject(msg.obj.toString()).getString("img");
                        if (status.equals("1")) {

                            upload();
                        } else {
                            uploadingDialog.dismiss();
                            AbToastUtil.showToast(SellerFastReleaseActivity.this, info);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        uploadingDialog.dismiss();
                        AbToastUtil.showToast(SellerFastReleaseActivity.this, R.string.loading_fail);
                    }
                }
            }

            // what 1001 comes from the upload thread. It counts as a success when status is "1" or
            // info equals the literal success text; the form is cleared, the info is shown and the
            // screen closes.
            if (msg.what == 1001) {
                String data = (String) msg.obj;
                if (data != null) {
                    try {
                        String status = new JSONObject(data).getString("status");
                        String info = new JSONObject(data).getString("info");
                        if (status.equals("1") || info.equals("提交成功！")) {
                            productChooseType.setText("");
                            releaseTitleEdt.setText("");
                            supplyNumEdt.setText("");
                            productPriceEdt.setText("");
                            if (uploadingDialog != null) {
                                uploadingDialog.dismiss();

                            }
                            AbToastUtil.showToast(SellerFastReleaseActivity.this, info);
                            finish();
                        } else {
                            AbToastUtil.showToast(SellerFastReleaseActivity.this, info);
                            uploadingDialog.dismiss();
                        }

                        // Dismisses the dialog after either branch if it is still showing.
                        if (uploadingDialog != null && uploadingDialog.isShowing()) {
                            uploadingDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        uploadingDialog.dismiss();
                        AbToastUtil.showToast(SellerFastReleaseActivity.this, R.string.loading_fail);
                    }
                }
            }

        }

    };

    /**
     * 上传图片网络请求
     */
    @SuppressWarnings("resource")
    private void postImage() {
        try {
            List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
            // Adds one "file" pair per photo, in grid order, with the path found in imgUrlMap,
            // then the user id, and passes all of it with the upload URL to doPostfilesWithText.
            for (int i = 0; i < productImags.size(); i++) {
                Bitmap bitmap = productImags.get(i);
                String imgUrl = imgUrlMap.get(bitmap);
                paramsList.add(new BasicNameValuePair("file", imgUrl));
                MyLog.logUrl("图片路径：   " + imgUrl);
            }
            paramsList.add(new BasicNameValuePair("userid", BaseApplication.user_id));
            RequestAPI requestAPI = new RequestAPI();
            String response = requestAPI.doPostfilesWithText(ContactUtil.getUpImgUrl(), paramsList, null);
            MyLog.logResponse("上传图片：" + response);
            if (response != null && response.length() > 0) {
                Message msg = new Message();
                msg.obj = response;
                msg.what = 1;
                // The reply is parsed in the handler's what-1 branch on the main thread.
                handler.sendMessage(msg);
            } else {
                uploadingDialog.dismiss();
                showToast(SellerFastReleaseActivity.this, getString(R.string._net_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (uploadingDialog != null && uploadingDialog.isShowing()) {
                uploadingDialog.dismiss();
            }
            showToast(SellerFastReleaseActivity.this, getString(R.string._net_error));
        }
    }

    /**
     * 销毁缓存图片
     */
    private void destoryBimap(Bitmap photo) {
        // Frees the bitmap's pixel memory, skipping null and already recycled bitmaps.
        if (null != photo && !photo.isRecycled()) {
            // 回收
            photo.recycle();
        }
    }

    /**
     * Array positions are fixed: 0 holds "lianxiren", 1 "jiaohuodidian", 2 "quantityPar" and 3
     * "pricePar"; other positions are ignored. getAsJsonArray throws if the top level is not an
     * array.
     */
    protected void parserJson(String string) {
        JsonParser parser = new JsonParser();
        JsonArray jsonArray = parser.parse(string).getAsJsonArray();
        MyLog.logResponse(string);
        for (int i = 0; i < jsonArray.size(); i++) {
            // 联系人列表
            List<Lianxianren> listLianxianren = new ArrayList<Lianxianren>();
            // 计量单位
            List<String> listUnits = new ArrayList<String>();
            switch (i) {
                case 0:
                    listLianxianren = GsonHelper.getInstance().getLianxirewn(jsonArray.get(i).getAsJsonObject().get("lianxiren").getAsJsonArray().toString());
                    // An empty list keeps the old entries, so a reload never blanks a spinner that
                    // already has items.
                    if (listLianxianren.size() != 0) {
                        linkManList.clear();
                        linkManList.addAll(listLianxianren);
                        linkManName.clear();
                        // Names are added in the same order as linkManList, which keeps spinner
                        // positions aligned with entries for verfity.
                        for (Lianxianren lianxianren : listLianxianren) {
                            linkManName.add(lianxianren.getTrueName());
                        }
                        linkManNameAdapter.notifyDataSetChanged();
                    }

                    break;
                case 1:
                    // 交货地点
                    List<Jiaohuodidian> listJiyohuodidian = GsonHelper.getInstance().getAddress(jsonArray.get(i).getAsJsonObject().get("jiaohuodidian").getAsJsonArray().toString());
                    if (listJiyohuodidian.size() != 0) {
                        shipToList.clear();
                        shipToList.addAll(listJiyohuodidian);
                        shipToTitle.clear();
                        for (Jiaohuodidian jiaohuodidian : listJiyohuodidian) {
                            shipToTitle.add(jiaohuodidian.getTitle());
                        }
                        shipToTitleAdapter.notifyDataSetChanged();
                    }
                    break;

                case 2:
                    listUnits = GsonHelper.getInstance().getSpinnerData(jsonArray.get(i).getAsJsonObject().get("quantityPar").getAsJsonArray().toString());
                    // As for contacts, an empty unit list leaves the previous units in place.
                    if (listUnits.size() != 0) {
                        quantityUnitList.clear();
                        quantityUnitList.addAll(listUnits);
                        quantityUnitAdapter.notifyDataSetChanged();
                    }
                    break;
                case 3:
                    listUnits = GsonHelper.getInstance().getSpinnerData(jsonArray.get(i).getAsJsonObject().get("pricePar").getAsJsonArray().toString());
                    if (listUnits.size() != 0) {
                        priceUnitList.clear();
                        priceUnitList.addAll(listUnits);
                        priceUnitAdapter.notifyDataSetChanged();
                    }
                    break;

            }

        }

    }


    /**
     * Queues a Volley request on the application's queue under TAG; the response builds the
     * attribute rows, and errors are ignored so the old rows stay.
     */
    private void get_attr(String sortId) {
        String url = "http://www.trade.example/n_app/app/getbaojia.aspx?type=attributes&sortid=" + sortId;
        MyLog.logUrl(url);

        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {

                MyLog.logResponse("属性：" + arg0);
                init_attributes(arg0);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {

            }
        });
        application.addToRequestQueue(request, TAG);

    }

    /**
     * Both arrays start empty, so before any category is picked upload sends empty qty_title and
     * qty_values.
     */
    private List<Attributes> AttributesLists = new ArrayList<Attributes>();
    String attrsName[] = new String[0];
    String attrsId[] = new String[0];

    /**
     * The arrays are replaced after the rows are built, which clears earlier picks; the listeners
     * read the fields when an item is selected, so they write into the new arrays.
     */
    private void init_attributes(String arg0) {
        Gson gson = new Gson();
        AttributesLists = gson.fromJson(arg0, new TypeToken<List<Attributes>>() {
        }.getType());
        initNavigationHSV(AttributesLists);

        attrsName = new String[AttributesLists.size()];
        attrsId = new String[AttributesLists.size()];
    }

    /**
     * Each attribute gets a row with its name and " ：" plus a spinner whose first entry is a
     * placeholder, followed by the option values.
     */
    private void initNavigationHSV(List<Attributes> AttributesLists) {
        fast_release_attr_layout.removeAllViews();
        for (int i = 0; i < AttributesLists.size(); i++) {
            View itemView = LayoutInflater.from(this).inflate(R.layout.view_fabu_layout, null);
            // The row's id and the spinner's tag both hold the row index.
            itemView.setId(i);
            TextView name = (TextView) itemView.findViewById(R.id.view_fabu_name);
            final Spinner spinner = (Spinner) itemView.findViewById(R.id.view_fabu_content);
            spinner.setTag(i);
            final int pager = i;
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the placeholder and is skipped; choosing it again after a pick
                    // keeps the earlier values. With options [A, B], choosing B (position 2)
                    // stores option index 1's id.
                    if (position > 0) {
                        attrsName[pager] = AttributesLists.get(pager).getId();
                        attrsId[pager] = AttributesLists.get(pager).getList().get(position - 1).getId();
                        MyLog.logResponse("attrsId[pager]" + attrsId[pager]);
                        MyLog.logResponse("attrsName[pager]" + attrsName[pager]);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            name.setText(AttributesLists.get(i).getName() + " ：");
            List<String> colorList = new ArrayList<String>();
            for (int j = 0; j < AttributesLists.get(i).getList().size(); j++) {
                String value = AttributesLists.get(i).getList().get(j).getValue();
                colorList.add(value);
            }
            getString(R.string.palease_chose);
            // Inserted at index 0, which is why a selected position maps to option position - 1.
            colorList.add(0, getString(R.string.palease_chose));
            // The colorAdapter field is overwritten for each row, so after the loop it refers to
            // the last row's adapter.
            colorAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, colorList);
            spinner.setAdapter(colorAdapter);


            // Each row is as wide as the screen width stored in BaseApplication.
            FrameLayout.LayoutParams pp = new FrameLayout.LayoutParams(BaseApplication.screenWidth, FrameLayout.LayoutParams.MATCH_PARENT);
            itemView.setLayoutParams(pp);

            fast_release_attr_layout.addView(itemView);

        }
    }

    /**
     * 发布信息完成后清除控件上的数据
     */
    private void clearEditText() {
        // Resets the text fields, photos and static photo count; adapter must already exist, which
        // happens only after a photo has been added.
        productChooseType.setText("");
        releaseTitleEdt.setText("");
        supplyNumEdt.setText("");
        productPriceEdt.setText("");
        productImags.clear();
        adapter.notifyDataSetChanged();
        CameraPopWindow.count = 5;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels this screen's pending requests, stops EventBus delivery, and resets the static
        // photo count so the next screen starts from 5.
        BaseApplication.getInstance().cancelPendingRequests(this);
        EventBus.getDefault().unregister(this);
        CameraPopWindow.count = 5;
    }
}
