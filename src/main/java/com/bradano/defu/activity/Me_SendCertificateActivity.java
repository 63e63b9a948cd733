/*
 * Lets the user add a new certificate or edit an existing one, with its name, issuing authority,
 * issue date, category, free-text detail and an optional cropped photo. On start it fetches the
 * category list and, when an "id" extra is present, the saved record, and fills the form from it.
 * The image is picked from the gallery or taken with the camera, then sent to the system crop
 * activity. The cropped bitmap is saved to a fixed JPEG file whose path is kept for the upload.
 * Submitting validates the fields and posts them on a worker thread, which hands the response to
 * the main-thread handler. The isClick flag blocks a second image dialog or submit until the
 * current one finishes or is cancelled.
 */
package com.bradano.defu.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.CertificateBean;
import com.bradano.defu.bean.ResponseBean;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.helper.SystemHelper;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.util.RequestAPI;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Me_SendCertificateActivity extends BaseActivtiy {
    @ViewInject(id = R.id.common_stv_title)
    private TextView TopTitle;
    @ViewInject(id=R.id.et_certificate_name)
    private EditText et_certificate_name;
    @ViewInject(id=R.id.et_date_of_issue)
    private EditText et_date_of_issue;
    @ViewInject(id=R.id.et_Award_mechanism)
    private EditText et_Award_mechanism;
    @ViewInject(click = "onclick", id = R.id.common_iv_logo)
    private LinearLayout back;
    @ViewInject(click = "onclick", id = R.id.common_righttv)
    private TextView TopRight;
    @ViewInject(click = "onclick", id = R.id.Tax_registration)
    private RadioButton radio1;
    @ViewInject(click = "onclick", id = R.id.Business_license)
    private RadioButton radio2;
    @ViewInject(click = "onclick", id = R.id.Product_class)
    private RadioButton radio3;
    @ViewInject(click = "onclick", id = R.id.Other_certificate)
    private RadioButton radio4;
    @ViewInject(id = R.id.SendCertifcate_et_content)
    private EditText SendCertifcate_et_content;
    @ViewInject(click = "onclick", id = R.id.write_Certificate_image)
    private ImageView Certificate_image;
    /**
     * Set in init() before any request is queued, because getType() and load_data() both call
     * addToRequestQueue on it.
     */
    private BaseApplication application;
    /**
     * The three request codes must stay distinct, because onActivityResult uses them alone to tell
     * a gallery pick, a camera capture and a crop result apart.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;
    /**
     * Name of the camera output file in the public DCIM folder. showDialog writes the capture
     * there and onActivityResult reads it back under the same name.
     */
    private static String IMAGE_FILE_NAME = "Certificate.jpg";
    private String TAG = "SendCertificate";
    private String name;
    private String authority;
    private String issueDate;
    private String type;

    private CertificateBean Certificate;
    /**
     * Filled by getType() from the server. It starts as an empty list, so until that request
     * succeeds the radio handlers find no entry and leave type unset.
     */
    private List<CertificateBean> typelist = new ArrayList<CertificateBean>();
    private  String detail ="";
    /**
     * Path of the cropped JPEG written by getImageToView. It is the only image path sent on
     * submit, as the "file" parameter. It stays null when no image was chosen, and then the
     * parameter is left out.
     */
    private String ImgPath;
    /**
     * Empty for a new certificate. It holds the intent's "id" extra when an existing one is being
     * edited, and is then sent back so the server updates that record.
     */
    private String id="";
    private Dialog dialog;
    private String result;
    /**
     * Re-entry guard shared by the image dialog and the submit button. It is set when either
     * starts and cleared on every exit path: a validation toast, a dialog cancel, a cancelled
     * activity result, a saved crop, or the upload handler.
     */
    private boolean isClick=false;
    // 处理上传线程返回的结果
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Receives the worker thread's outcome on the main thread. The worker stores the
            // response in the result field before sending what=1, so the body is already set when
            // this case reads it. what=2 means the post returned null and is shown as a network
            // error.
            switch (msg.what) {
                case 1:
                    isClick = false;
                    dialog.dismiss();
                    MyLog.logResponse(result);
                    if (result != null && result.length() > 0) {
                        ResponseBean bean = new Gson().fromJson(result, ResponseBean.class);
                        // A status of "1" counts as success. Anything else shows the server's info
                        // text and keeps the form open so the user can try again.
                        if (bean != null && bean.getStatus() != null && bean.getStatus().equals("1")) {
                            Toast.makeText(Me_SendCertificateActivity.this, bean.getInfo(),
                                    Toast.LENGTH_SHORT).show();
                            // The caller gets result code 9002 only after a successful save.
                            setResult(9002);
                            finish();
                        } else {
                            Toast.makeText(Me_SendCertificateActivity.this, bean.getInfo(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 2:
                    isClick = false;
                    dialog.dismiss();
                    Toast.makeText(Me_SendCertificateActivity.this, R.string._net_error, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendcertificate);
        // init() must run before getType() and load_data(), because it assigns application, which
        // both of them use to queue their requests.
        init();
        getType();
        // Editing mode is decided only by whether the "id" extra is present. init_title, Send and
        // the upload thread repeat this same check on the intent rather than looking at the id
        // field.
        if(getIntent().getStringExtra("id")!=null){
            id=getIntent().getStringExtra("id");
            load_data();
        }

    }
    //请求数据
    private void load_data() {
        String baseurl="http://api.certstore.example/n_app/app/GetPicture.aspx?type=info&id="+id+"&userId="+BaseApplication.user_id;
        MyLog.logUrl("详情："+baseurl);
        StringRequest stringRequest=new StringRequest(baseurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyLog.logResponse(response);
                // Bodies of two characters or fewer, such as an empty object, are ignored, so the
                // form stays blank. A failed request is also ignored, because the error listener
                // is empty.
                if(response!=null&&response.length()>2){
                    MyLog.logResponse("详情："+response);
                    Certificate=new Gson().fromJson(response,CertificateBean.class);
                    et_certificate_name.setText(Certificate.getName());
                    et_Award_mechanism.setText(Certificate.getAuthority());
                    et_date_of_issue.setText(Certificate.getIssueDate());
                        ImageLoader imageLoader=ImageLoader.getInstance();
                        imageLoader.displayImage(Certificate.getPic(),Certificate_image);
                    SendCertifcate_et_content.setText(Certificate.getDetail());
                    // type is filled here from the saved record, so an edited certificate can be
                    // submitted without clicking a category again.
                    type=Certificate.getType();
                    // The saved category is matched against four fixed labels to check the
                    // matching radio button, in the same order as radio1 to radio4. A label that
                    // matches none of them leaves every button unchecked, although type still
                    // holds the saved value.
                    if(type.equals("税务登记证书")){
                        radio1.setChecked(true);
                    }
                    if(type.equals("经营许可类证书")){
                        radio2.setChecked(true);
                    }
                    if (type.equals("产品类证书")){
                        radio3.setChecked(true);
                    }
                    if(type.equals("其他证书")){
                        radio4.setChecked(true);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

        });
        application.addToRequestQueue(stringRequest, TAG);
    }

    //证书分类
    private void getType(){
        String url="http://api.certstore.example/n_app/app/GetPicture.aspx?type=kind&userId="+BaseApplication.user_id;
        StringRequest stringRequest=new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyLog.logResponse(response);
                if (response!=null&&response.length()>2){
                    // Gson uses a TypeToken here because the response is a JSON array of
                    // CertificateBean and not a single object.
                    typelist=new Gson().fromJson(response,new TypeToken<List<CertificateBean>>(){}.getType());
                    if(typelist!=null){
                        if(!typelist.isEmpty()){
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

        });
        application.addToRequestQueue(stringRequest,	TAG);
    }
    private void init() {
        init_title();
        // application is cast from the application context, so the manifest must declare
        // BaseApplication as the application class.
        application=(BaseApplication) getApplicationContext();
    }
    private void init_title() {
        TopTitle.setText(R.string.Add_Certificate);
        // The right-hand button reads save when editing and add when creating. The title text is
        // the same in both modes.
        if(getIntent().getStringExtra("id")!=null){
            TopRight.setText(R.string.save);
        }else{
            TopRight.setText(R.string.add);
        }
    }
    public void onclick(final View view) {
        // The four radio buttons are kept mutually exclusive by hand, checking one and clearing
        // the other three.
        switch (view.getId()) {
            case R.id.Tax_registration:
                radio1.setChecked(true);
                radio2.setChecked(false);
                radio3.setChecked(false);
                radio4.setChecked(false);
                // Each radio button maps to a fixed index in typelist, from 1 to 4, and index 0 is
                // never used. Each index is guarded by a size check. For example, with only three
                // categories loaded, the Product_class button (index 3) and the Other_certificate
                // button (index 4) leave type unchanged.
                if(typelist.size()>1){
                    type=typelist.get(1).getName();
                }
                break;
            case R.id.Business_license:
                radio1.setChecked(false);
                radio2.setChecked(true);
                radio3.setChecked(false);
                radio4.setChecked(false);
                if(typelist.size()>2){
                    type=typelist.get(2).getName();
                }
                break;
            case R.id.Product_class:
                radio1.setChecked(false);
                radio2.setChecked(false);
                radio3.setChecked(true);
                radio4.setChecked(false);
                if(typelist.size()>3){
                    type=typelist.get(3).getName();
                }
                break;
            case R.id.Other_certificate:
                radio1.setChecked(false);
                radio2.setChecked(false);
                radio3.setChecked(false);
                radio4.setChecked(true);
                if(typelist.size()>4){
                    type=typelist.get(4).getName();
                }
                break;
            // isClick stays true while the chooser, camera or crop screen is open. It is cleared
            // on cancel or once the crop is saved, so repeated taps cannot open stacked dialogs.
            case R.id.write_Certificate_image:
                if(!isClick){
                    isClick=true;
                    showDialog(view);
                }
                break;
            case R.id.common_iv_logo:
                finish();
                break;
            // The submit path sets isClick first. Send clears it on every validation failure, and
            // the handler clears it when the upload finishes.
            case R.id.common_righttv:
                if(!isClick){
                    isClick=true;
                    Send();
                }
                break;

            default:
                break;
        }
    }
    private void Send(){
        // The fields are checked in order: name, authority, issue date, then category. The first
        // empty one shows its own toast and resets isClick, and nothing is sent. detail is
        // optional.
        name = et_certificate_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(Me_SendCertificateActivity.this,
                    getString(R.string.plsease_et_Certificate_description));
            isClick = false;
        }else{
            authority = et_Award_mechanism.getText().toString().trim();
            if (TextUtils.isEmpty(authority)) {
                showToast(Me_SendCertificateActivity.this,
                        getString(R.string.plsease_et_Award_mechanism));
                isClick = false;
            }else{
                issueDate = et_date_of_issue.getText().toString().trim();
                if (TextUtils.isEmpty(issueDate)) {
                    showToast(Me_SendCertificateActivity.this,
                            getString(R.string.plsease_et_date_of_issue));
                    isClick = false;
                }else{
                    // type comes only from a radio click matched in typelist or from a loaded
                    // record. If the category list never arrived, the user sees the
                    // choose-category toast even after tapping a button.
                    if(TextUtils.isEmpty(type)){
                        showToast(Me_SendCertificateActivity.this,
                                getString(R.string.plsease_choose_Certificatetype));
                        isClick = false;
                    }else{
                        detail =SendCertifcate_et_content.getText().toString().trim();
                        // The loading dialog is stored in a field because the handler dismisses it
                        // when the worker thread reports back.
                        dialog = loadingDialog(this,
                                getString(R.string.later_));
                        dialog.show();
                        // This Volley request carries the same fields as the worker thread's
                        // parameter list. It differs in sending the image under the key
                        // "imagePath" instead of "file".
                        StringRequest stringRequest = new StringRequest(Request.Method.POST,"", new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                isClick = false;
                                MyLog.logResponse(response);
                                if (response != null
                                        && response.length() > 0) {
                                    ResponseBean bean = new Gson()
                                            .fromJson(
                                                    response,
                                                    ResponseBean.class);
                                    if (bean != null && bean.getStatus() != null && bean.getStatus().equals("1")) {
                                        Toast.makeText(Me_SendCertificateActivity.this, bean.getInfo(),
                                                Toast.LENGTH_SHORT).show();
                                        setResult(9002);
                                        finish();
                                    } else {
                                        Toast.makeText(Me_SendCertificateActivity.this, bean.getInfo(),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        }) {
                            @Override
                            protected Map<String,String> getParams() throws AuthFailureError {
                                Map<String,String> map = new HashMap<String, String>();
                                // id is included only in editing mode. For a new certificate the
                                // server receives no id key at all.
                                if(getIntent().getStringExtra("id")!=null){
                                    map.put("id", id);
                                }
                                map.put("name",name);
                                map.put("authority",authority);
                                map.put("issueDate",issueDate);
                                map.put("type",type);
                                if(!TextUtils.isEmpty(ImgPath)){
                                    map.put("imagePath", ImgPath);
                                }
                                map.put("detail", detail);
                                MyLog.LogMap(map);
                                return map;
                            }

                        };
                        // The upload runs on a plain thread because RequestAPI.doPostfilesWithText
                        // blocks. The thread never touches views and reports back only through
                        // handler messages.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String url="";
                                // Editing mode posts to the "mod" action and creation posts to the
                                // "add" action. Both carry the same parameters apart from the id.
                                if(getIntent().getStringExtra("id")!=null){
                                    url="http://api.certstore.example/n_app/app/GetPicture.aspx?type=mod&userId="+BaseApplication.user_id;
                                }else{
                                    url="http://api.certstore.example/n_app/app/GetPicture.aspx?type=add&userId="+BaseApplication.user_id;
                                }
                                RequestAPI rq = new RequestAPI();
                                List<NameValuePair> params = new ArrayList<NameValuePair>();
                                if(getIntent().getStringExtra("id")!=null){
                                    params.add(new BasicNameValuePair("id", id));
                                }
                                params.add(new BasicNameValuePair("name", name));
                                params.add(new BasicNameValuePair("authority", authority));
                                params.add(new BasicNameValuePair("issueDate", issueDate));
                                params.add(new BasicNameValuePair("type", type));
                                if (!TextUtils.isEmpty(ImgPath)) {
                                    params.add(new BasicNameValuePair("file", ImgPath));
                                }
                                params.add(new BasicNameValuePair("detail",detail));
                                // The response is stored in the shared result field, not inside
                                // the message. The handler reads it after the message arrives.
                                result = rq.doPostfilesWithText(url, params,null);
                                // Only a null return counts as a network failure (what=2). An
                                // empty string is sent as what=1, and the handler then shows
                                // nothing but still dismisses the dialog.
                                if (result != null) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 2;
                                    handler.sendMessage(msg);
                                }

                            }
                        });
                        thread.start();
                    }
                }
            }
        }}

    /**
     * Position 0 opens the gallery and position 1 opens the camera. These positions are the which
     * values that showDialog switches on.
     */
    private String[] items = new String[] { "选择本地图片", "拍照" };
    private void showDialog(final View view) {
        new AlertDialog.Builder(this).setTitle("上传图片")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Intent intent1 = new Intent(Intent.ACTION_PICK,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(intent1, IMAGE_REQUEST_CODE);
                                break;
                            case 1:
                                Intent intentFromCapture = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                // The camera is told to write into DCIM/Certificate.jpg only when
                                // external storage is present. Without it the capture intent is
                                // started with no output file.
                                if (SystemHelper.hasSdcard()) {
                                    File path = Environment
                                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                                    File file = new File(path, IMAGE_FILE_NAME);
                                    Log.i("doPostFilesWithText",
                                            "doPostFilesWithText++==" + path);
                                    intentFromCapture.putExtra(
                                            MediaStore.EXTRA_OUTPUT,
                                            Uri.fromFile(file));
                                }
                                startActivityForResult(intentFromCapture,
                                        CAMERA_REQUEST_CODE);
                                break;
                            case 2:
                                ((ImageView)view).setImageBitmap(null);

                                break;
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // Both dismissing with the button and cancelling with back or an outside tap
                    // clear isClick, so the image view can be tapped again.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        isClick=false;
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        isClick=false;
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 用户没有进行有效的设置操作时不处理结果
        if (resultCode != RESULT_CANCELED) {
        // Any result other than RESULT_CANCELED is dispatched by request code. A cancelled pick,
        // capture or crop only re-enables clicks.
        switch (requestCode) {
            case IMAGE_REQUEST_CODE:
                // A gallery result may come as a file URI, which is used as a path directly, or as
                // a content URI. For a content URI the real path is read from the MediaStore DATA
                // column of the first cursor row. In both cases the original URI, not the path, is
                // handed to the crop activity.
                Uri uri = data.getData();
                String scheme=uri.getScheme();
                imgPath = uri.getPath();
                if(scheme.equalsIgnoreCase("file")){
                    imgPath = uri.getPath();
                    File imgFile = new File(imgPath);
                    image = decodeFile(imgFile);
                    startPhotoZoom(data.getData());
                }
                else if(scheme.equalsIgnoreCase("content")){
                    ContentResolver cr = this.getContentResolver();
                    Cursor cursor = cr.query(uri, null, null, null, null);/*根据query方法查询获得
                                                                          游标，游标定位到数据*/
                    cursor.moveToFirst();
                    imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)); /*获取intent里面的数据中所指定的图片路径data，
                                                   即获得图片的真实路径*/
                    Log.i("imgPath", "imgPath22222"+imgPath);
                    File imgFile = new File(imgPath);
                    cursor.close();
                    image = decodeFile(imgFile);
                    startPhotoZoom(data.getData());
                }

                break;
            case CAMERA_REQUEST_CODE:
                // The photo is read back from the same DCIM file that showDialog named as the
                // camera output, and then sent to crop.
                if (SystemHelper.hasSdcard()) {
                    File path = Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    File tempFile = new File(path, IMAGE_FILE_NAME);
                    Uri tempUri = Uri.fromFile(tempFile);
                    imgPath =  tempUri.getPath();
                    Log.i("imgPath", "imgPath2222233333"+imgPath);
                    File imgFile = new File(imgPath);

                    image = decodeFile(imgFile);


                    startPhotoZoom(Uri.fromFile(tempFile));
                } else {
                    Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG)
                            .show();
                }
                break;
            // The crop activity returns its bitmap in the intent extras because startPhotoZoom
            // sets return-data. A null intent is skipped, and isClick then stays set.
            case RESULT_REQUEST_CODE:
                if (data != null) {
                    getImageToView(data);
                }
                break;
        }
        } else {
            isClick = false;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Path of the original picked or captured image. It is used for decoding and logging only. The
     * upload path is ImgPath.
     */
    String imgPath;
    /**
     * Downsampled copy of the source image, produced by decodeFile before cropping.
     */
    Bitmap image;
    /**
     * 对图片压缩
     */
    private Bitmap decodeFile(File f) {
        // Returns null if the file cannot be opened or read, since the IOException is caught and
        // only printed.
        Bitmap b = null;
        //图片大小限制
        final int IMAGE_MAX_SIZE = 300;
        try {
            FileInputStream fis = null;
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the image dimensions, so the size can be chosen before any
            // full bitmap is allocated.
            o.inJustDecodeBounds = true;

            fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();
            int width_tmp = o.outWidth;
            int height_tmp = o.outHeight;
            // The scale doubles while both halved sides stay at least 300 pixels. For example, a
            // 2000x1500 image goes to 1000x750 at scale 2, then 500x375 at scale 4. It stops there
            // because 250 is less than 300, so about 500x375 is decoded.
            int scale = 1;
            // 宽高减半后仍不小于限制时继续加倍缩放比例
            while (width_tmp / 2 >= IMAGE_MAX_SIZE && height_tmp / 2 >= IMAGE_MAX_SIZE) {
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // inSampleSize is always a power of two here, which BitmapFactory handles exactly.
            o2.inSampleSize = scale;
            fis = new FileInputStream(f);
            b= BitmapFactory.decodeStream(fis, null, o2);

            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The stream is reopened for this second decode because the bounds pass has already
        // consumed and closed the first one.
        return b;
    }

    public void startPhotoZoom(Uri uri) {

        // Uses the system camera's crop action and requests a square 1:1 crop scaled to 340x340.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 340);
        intent.putExtra("outputY", 340);
        // return-data makes the cropped bitmap come back inside the result extras under "data".
        // getImageToView reads it from there, so no output file is needed.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    // 将进行剪裁后的图片显示到UI界面上
    private void getImageToView(Intent data) {
        // A result without extras is ignored, which leaves both ImgPath and isClick unchanged.
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap bitmap = extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(getResources(),bitmap);
            Certificate_image.setImageDrawable(drawable);
            // Every crop overwrites the same defu/Certificate.jpg file under external storage.
            // mkdirs creates the folder on first use.
            File myCaptureFile = new File(Environment.getExternalStorageDirectory(),  "/defu/"+"Certificate.jpg");
            myCaptureFile.getParentFile().mkdirs();
            // 压缩后保存到本地文件
            try {
                FileOutputStream out = new FileOutputStream(myCaptureFile);
                // The bitmap is saved as JPEG at quality 80. If writing fails, the exception is
                // only printed, but ImgPath is still set to this path below.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.flush();
                out.close();
                Log.i("reults", "已经保存");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.i("json", " 原图路径imgPath: "+imgPath);
            Log.i("json", "smallImagePath:"+smallImagePath);
            Log.i("myCaptureFile", "myCaptureFile:"+myCaptureFile.getPath());
            // Setting ImgPath is what makes Send include the image. It is set only after a
            // successful crop, so choosing a picture and then cancelling the crop uploads no
            // image.
            ImgPath=myCaptureFile.getPath();
            // Clearing isClick here ends the image flow started by the image view's click.
            isClick=false;
        }
    }

    private String smallImagePath;

}
