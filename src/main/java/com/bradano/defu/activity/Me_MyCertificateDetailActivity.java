/*
 * Lets the user fill in a certificate's name, issuing authority, issue date, type and description,
 * attach a cropped picture, and post it all to the server. onCreate reads the certificate id and
 * then fetches two things: that certificate's info, which is only logged, and the list of
 * certificate kinds, which the four radio buttons index into to set type. A picture goes from the
 * gallery or camera to onActivityResult, then to a crop activity, then to getImageToView, which
 * saves a JPEG and records its path for the upload. The isClick flag is shared by the picture
 * picker and the send button so that neither starts twice while a flow is open. A cancelled
 * dialog, a cancelled activity result, a saved crop and each exit from Send clear it.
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

public class Me_MyCertificateDetailActivity extends BaseActivtiy {
	/**
	 * Tapping this image opens the picker dialog, and getImageToView later shows the cropped
	 * result in it.
	 */
	@ViewInject(click = "onclick", id = R.id.write_Certificate_image)
	private ImageView Certificate_image;
	/**
	 * Holds the down-sampled bitmap that decodeFile returns for the picked or captured source
	 * file.
	 */
	Bitmap image;
    private String name;// 证书名称
    private String authority;// 发证机关
    private String issueDate;// 发证日期
    /**
     * Set only by the radio buttons, from names in typelist. Send refuses to post while it is null
     * or empty.
     */
    private String  type;// 证书类型
    /**
     * Path of the saved cropped JPEG, set in getImageToView and posted as imagePath. The
     * lower-case imgPath field holds the source file's path instead.
     */
    private String ImgPath;// 证书图片
    private String detail = "";// 证书描述
    /**
     * Tag that each request from this screen is queued under.
     */
    private String TAG = "SendCertificate";

    @ViewInject(id = R.id.et_certificate_name)
    private EditText et_certificate_name;

    @ViewInject(id = R.id.et_Award_mechanism)
    private EditText et_Award_mechanism;// 发证机关

    @ViewInject(id = R.id.et_date_of_issue)
    private EditText et_date_of_issue;// 发证日期

    /**
     * Certificate kinds from the kind request. It stays empty until that reply arrives, so a radio
     * tap before then leaves type unchanged.
     */
    private List<CertificateBean> typelist = new ArrayList<CertificateBean>();  

    @ViewInject(id = R.id.SendCertifcate_et_content)
    private EditText SendCertifcate_et_content;// 证书描述
    private BaseApplication application;
    @ViewInject(click = "onclick", id = R.id.common_iv_logo)
    private LinearLayout back;// 标题栏左边logo(返回)
    @ViewInject(id = R.id.common_stv_title)
    private TextView TopTitle;// 标题栏标题
    @ViewInject(click = "onclick", id = R.id.common_righttv)
    private TextView TopRight;// 标题右边textview(发送)
    /**
     * Shared guard against double taps on the picture and the send button. It is set when a flow
     * starts and must be cleared on each way that flow ends, or both controls stop responding.
     */
    private boolean isClick = false;//设置button是否可点击

    @ViewInject(click = "onclick", id = R.id.Tax_registration)
    private RadioButton radio1;// 选择证书类型第一个

    @ViewInject(click = "onclick", id = R.id.Business_license)
    private RadioButton radio2;// 选择证书类型第二个

    @ViewInject(click = "onclick", id = R.id.Product_class)
    private RadioButton radio3;// 选择证书类型第三个

    @ViewInject(click = "onclick", id = R.id.Other_certificate)
    private RadioButton radio4;// 选择证书类型第四个

    private Dialog dialog;
    private String smallImagePath;
    
    /**
     * The camera intent in showDialog writes to this DCIM file name, and onActivityResult reads it
     * back, so both must use this constant.
     */
    private static String IMAGE_FILE_NAME = "Certificate.jpg";// 拍照图片名称
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendcertificate);
        // Read before load_data because the info URL embeds this id.
        id = getIntent().getStringExtra("id");//上一个页面传过来的证书id
        // init must run before load_data, because it assigns application, which load_data uses to
        // queue both requests.
        init();
        load_data();
      
    }
	private String id = "";
    /**
     * 加载数据
     */
    private void load_data() {
    	// GET with type=info for this certificate and user. The reply is only logged; nothing is
    	// copied into the form.
    	String url = "http://www.tradeapp.example/n_app/app/GetPicture.aspx?type=info&id="+id+"&userId="+BaseApplication.user_id;
    	StringRequest request = new StringRequest(url,  new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                MyLog.logResponse(response);
                // A reply of two characters or fewer, such as an empty JSON array "[]", is treated
                // as empty.
                if (null != response && response.length() > 2) {
                    MyLog.logResponse(response);
                } 
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    	application.addToRequestQueue(request, TAG);
    	// The kinds request is queued right after the info request, and nothing here depends on
    	// which reply arrives first.
    	StringRequest kindRequest = new StringRequest("http://www.tradeapp.example/n_app/app/GetPicture.aspx?type=kind&userId="+BaseApplication.user_id, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (null != response && response.length() > 2) {
                    // Replaces the whole list. A failed or short reply keeps the previous list,
                    // which starts out empty.
                    typelist = new Gson().fromJson(response, new TypeToken<List<CertificateBean>>() {}.getType());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    	application.addToRequestQueue(kindRequest, TAG);
    }

    private void init() {
        init_title();
        application = (BaseApplication) getApplicationContext();
    }

    /**
     * 初始化标题显示内容
     */
    private void init_title() {
        TopTitle.setText(R.string.Add_Certificate);
    }

    public void onclick(View v) {
        switch (v.getId()) {
            // Each radio button unchecks the other three by hand so the four act as one group.
            // Radio n takes the typelist entry at index n (radio1 takes index 1, radio4 takes
            // index 4). The size check prevents an out-of-range get: with 3 kinds, radio3 and
            // radio4 leave type as it was.
            case R.id.Tax_registration:
                radio1.setChecked(true);
                radio2.setChecked(false);
                radio3.setChecked(false);
                radio4.setChecked(false);
                if (typelist.size() > 1) {
                    type = typelist.get(1).getName();
                }
                break;
            case R.id.Business_license:
                radio1.setChecked(false);
                radio2.setChecked(true);
                radio3.setChecked(false);
                radio4.setChecked(false);
                if (typelist.size() > 2) {
                    type = typelist.get(2).getName();
                }
                break;
            case R.id.Product_class:
                radio1.setChecked(false);
                radio2.setChecked(false);
                radio3.setChecked(true);
                radio4.setChecked(false);
                if (typelist.size() > 3) {
                    type = typelist.get(3).getName();
                }
                break;
            case R.id.Other_certificate:
                radio1.setChecked(false);
                radio2.setChecked(false);
                radio3.setChecked(false);
                radio4.setChecked(true);
                if (typelist.size() > 4) {
                    type = typelist.get(4).getName();
                }
                break;
            // isClick is set before the dialog opens, so a second tap while the picture flow is
            // running does nothing.
            case R.id.write_Certificate_image:
                if (!isClick) {
                    isClick = true;
                    showDialog(v);
                }
                break;
            case R.id.common_iv_logo:
            	finish();
                break;
            // The same guard covers sending; Send clears it on every validation failure and on
            // both network outcomes.
            case R.id.common_righttv:
            	if (!isClick) {
            		isClick = true;
            		Send();
				}
                break;
            default:
                break;
        }
    }

    /**
     * 发送证书
     */
    private void Send() {
    	// The loading dialog is shown before validation, so each failed check below has to dismiss
    	// it.
    	dialog = loadingDialog(Me_MyCertificateDetailActivity.this, getString(R.string.later_));
    	dialog.show();
    	//获取输入框内容
        name = et_certificate_name.getText().toString().trim();
		// Fields are checked in this order, and the first empty one stops the send with its own
		// toast. Each early exit dismisses the dialog and clears isClick so the user can correct
		// the field and retry.
		if(TextUtils.isEmpty(name)) {
			showToast(Me_MyCertificateDetailActivity.this,getString(R.string.plsease_et_Certificate_description));
			dialog.dismiss();
			isClick = false;
			return ;
		}
		
		authority = et_Award_mechanism.getText().toString().trim();
		if (TextUtils.isEmpty(authority)) {
			showToast(Me_MyCertificateDetailActivity.this,getString(R.string.plsease_et_Award_mechanism));
			dialog.dismiss();
			isClick = false;
			return ;
		}
		
		issueDate = et_date_of_issue.getText().toString().trim();
		if (TextUtils.isEmpty(issueDate)) {
			showToast(Me_MyCertificateDetailActivity.this, getString(R.string.plsease_et_date_of_issue));
			dialog.dismiss();
			isClick = false;
			return;
		}
		
		
		if (TextUtils.isEmpty(type)) {
			showToast(Me_MyCertificateDetailActivity.this, getString(R.string.plsease_choose_Certificatetype));
			dialog.dismiss();
			isClick = false;
			return;
		}
		
        // The description is optional, and an empty string is posted as is.
        detail = SendCertifcate_et_content.getText().toString().trim();
        final String url = "http://www.tradeapp.example/n_app/app/GetPicture.aspx?type=add&userId="+BaseApplication.user_id;
        // POST whose form fields come from getParams below. Volley calls getParams when it builds
        // the body, so it reads the fields as they stand after validation.
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                    	// Cleared before parsing, so the user can send again whatever the reply
                    	// says.
                    	isClick=false;
                    	dialog.dismiss();
                        MyLog.logResponse(arg0);
                        if (arg0 != null && arg0.length() > 0) {
                            Gson gson = new Gson();
							ResponseBean bean = gson.fromJson(arg0, ResponseBean.class);
							// Status "1" means success: the server's info text is shown, result
							// code 9002 goes back to the starting activity, and the screen closes.
							// Any other status shows the server's info text and keeps the form
							// open.
							if(null!=bean&&null!=bean.getStatus()&&bean.getStatus().equals("1")) {
									Toast.makeText(Me_MyCertificateDetailActivity.this, bean.getInfo(),Toast.LENGTH_SHORT).show();
									setResult(9002);
									finish();
							}else{
								Toast.makeText(Me_MyCertificateDetailActivity.this, bean.getInfo(), Toast.LENGTH_SHORT).show();
							}
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                    	isClick = false;
                    	dialog.dismiss();
                    	showToast(Me_MyCertificateDetailActivity.this, getString(R.string._net_error));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
            	 Map<String, String> params = new HashMap<String, String>();
                 params.put("name", name);
                 params.put("authority", authority);
                 params.put("issueDate", issueDate);
                 params.put("type", type);
         		// imagePath is posted only once a cropped picture has been saved. Every other
         		// field is always posted.
         		if(!TextUtils.isEmpty(ImgPath)) {
        			params.put("imagePath", ImgPath);
        		}
                 params.put("detail", detail);	
                 MyLog.LogMap(params);
                return params;
            }
        };
        application.addToRequestQueue(request, TAG);
    }

    /**
     * 弹出对话框
     */
    private void showDialog(final View view) {
        // Item 0 opens the gallery and item 1 the camera. Both come back in onActivityResult under
        // their own request code.
        new AlertDialog.Builder(this)
                .setTitle("上传图片")
                .setItems(
                        items,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                switch (which) {
                                    case 0:
                                        Intent intentFromGallery = new Intent(
                                                Intent.ACTION_PICK,
                                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        startActivityForResult(intentFromGallery,
                                                IMAGE_REQUEST_CODE);
                                        break;
                                    case 1:
                                        Intent intentFromCapture = new Intent(
                                                MediaStore.ACTION_IMAGE_CAPTURE);
                                        // 判断存储卡是否可以用，可用进行存储
                                        if (SystemHelper.hasSdcard()) {
                                            // Tells the camera to write the full image to
                                            // DCIM/Certificate.jpg. Without storage, no
                                            // EXTRA_OUTPUT is set.
                                            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                                            File file = new File(path,
                                                    IMAGE_FILE_NAME);
                                            Log.i("doPostFilesWithText", "doPostFilesWithText++==" + path);
                                            intentFromCapture.putExtra(
                                                    MediaStore.EXTRA_OUTPUT,
                                                    Uri.fromFile(file));
                                        }

                                        startActivityForResult(intentFromCapture,
                                                CAMERA_REQUEST_CODE);
                                        break;
                                    case 2:

                                        ((ImageView) view).setImageBitmap(null);
                                }
                            }
                        })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // The cancel button and a back or outside cancel both clear isClick;
                        // otherwise later taps on the picture would be ignored.
                        arg0.dismiss();
                        isClick = false;
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        isClick = false;
                    }
                }).show();
    }
    /**
     * Request codes tell onActivityResult which step returned: 0 is the gallery, 1 the camera and
     * 2 the crop.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;
    private String imgPath;
    private String[] items = new String[]{"选择本地图片", "拍照"};

    private static final int IMAGE_REQUEST_CODE = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than cancelled is handled. A cancel at any step clears isClick so the
        // picture can be chosen again.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    String scheme;
                    Uri originalUri = data.getData();
                    scheme = originalUri.getScheme();
                    imgPath = originalUri.getPath();
                    // A file URI gives the path directly, while a content URI is resolved through
                    // the MediaStore DATA column. Either way a preview is decoded and the original
                    // URI is handed to the crop step.
                    if (scheme.equalsIgnoreCase("file")) {
                        imgPath = originalUri.getPath();
                        File file = new File(imgPath);
                        image = decodeFile(file);
                        startPhotoZoom(data.getData());

                    } else if (scheme.equalsIgnoreCase("content")) {
                        ContentResolver resolver = getContentResolver();
                        Cursor cursor = resolver.query(originalUri, null, null,
                                null, null);
                        cursor.moveToFirst();
                        imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        Log.i("imgPath", "imgPath22222" + imgPath);
                        File file = new File(imgPath);
                        cursor.close();
                        image = decodeFile(file);
                        startPhotoZoom(data.getData());

                    }
                    break;
                case CAMERA_REQUEST_CODE:
                    if (SystemHelper.hasSdcard()) {
                    	// Rebuilds the path given to the camera in showDialog and reads back the
                    	// file the camera wrote there.
                    	File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        File tempFile = new File(path,
                                IMAGE_FILE_NAME);
                        Uri uri = Uri.fromFile(tempFile);
                        imgPath = uri.getPath();
                        Log.i("imgPath", "imgPath2222233333" + imgPath);
                        File file = new File(imgPath);
                        image = decodeFile(file);
                        startPhotoZoom(Uri.fromFile(tempFile));
                    } else {
                        Toast.makeText(Me_MyCertificateDetailActivity.this, "未找到存储卡，无法存储照片！",
                            Toast.LENGTH_LONG).show();
                    }

                    break;
                // Crop result: getImageToView takes the cropped bitmap from the intent's extras.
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
     * Decodes in two passes. The bounds-only pass reads the size without allocating pixels, and
     * the second pass decodes with a power-of-two inSampleSize. Returns null if an IOException
     * occurs.
     */
    private Bitmap decodeFile(File f) {
        Bitmap b = null;
        // Decode image size
        int IMAGE_MAX_SIZE = 300; // maximum dimension limit
        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();
            // Find the correct scale value. It should be the power of 2.
            int scale = 1;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            // Keeps halving while both halves stay at least 300. For a 2000×1500 image: 1000×750
            // at scale 2, then 500×375 at scale 4, then 250 is below 300 so the loop stops. Scale
            // 4 then decodes to about 500×375.
            while (true) {
                if (width_tmp / 2 < IMAGE_MAX_SIZE
                        || height_tmp / 2 < IMAGE_MAX_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            // decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            FileInputStream fis1 = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis1, null, o2);
            fis1.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    public void startPhotoZoom(Uri uri) {
        // Asks the crop activity for a 1:1 crop at 340×340 with return-data set to true, so the
        // bitmap comes back in the "data" extra rather than as a file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 340);
        intent.putExtra("outputY", 340);

        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    private void getImageToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            // The bitmap is shown in the ImageView first. It is then saved as a quality-80 JPEG to
            // defu/Certificate.jpg on external storage, replacing any earlier file; mkdirs creates
            // the defu folder first.
            Bitmap photo = extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(getResources(), photo);
            Certificate_image.setImageDrawable(drawable);
            File myCaptureFile = new File(
                    Environment.getExternalStorageDirectory(),
                    "/defu/Certificate.jpg");
            myCaptureFile.getParentFile().mkdirs();
            try {
                FileOutputStream out = new FileOutputStream(myCaptureFile);
                photo.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.flush();
                out.close();
                Log.i("reults", "已经保存");
                // ImgPath is set only after the write succeeds. After a failed write it keeps its
                // previous value, which Send posts if present.
                ImgPath = myCaptureFile.getPath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.i("json", " 原图路径imgPath: " + imgPath);
            Log.i("json", "smallImagePath:" + smallImagePath);
            Log.i("myCaptureFile", "myCaptureFile:" + myCaptureFile.getPath());
            // Ends the picture flow and re-enables both the picture tap and the send button.
            isClick = false;
        }
    }
}
