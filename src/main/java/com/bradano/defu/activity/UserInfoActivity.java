/*
 * Buyer profile editing. onCreate calls the overridable init, which sets the layout and reads the
 * UserInfoBean extra, then loads the logo into the round icon. Saving posts form() and passes the
 * JSON reply to changed. A new icon comes back through onActivityResult, is cropped to 300x300,
 * saved to the pop window's upload path and uploaded on a worker thread. The upload reply returns
 * to the main thread through handler and also ends in changed. Both paths use the inherited
 * loading_dialog.
 */
package com.bradano.defu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradano.defu.R;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.UserInfoBean;
import com.bradano.defu.helper.ContactUtil;
import com.bradano.defu.util.AbToastUtil;
import com.bradano.defu.util.FileUtils;
import com.bradano.defu.util.RequestAPI;
import com.bradano.defu.util.StringRequestUtil;
import com.bradano.defu.widget.CircleImageView;
import com.bradano.defu.widget.LoadingDialog;
import com.bradano.defu.widget.popwindow.ChangeUserIconPopWindow;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 买家个人资料：修改资料与头像
 */
public class UserInfoActivity extends BaseActivtiy {
	@ViewInject(id = R.id.title_back, click = "onClick")
	private LinearLayout back;
	@ViewInject(id = R.id.title_text)
	protected TextView titleText;
	@ViewInject(id = R.id.title_setting)
	private TextView titleSetting;
	@ViewInject(id = R.id.user_info_icon, click = "onClick")
	private CircleImageView icon;
	@ViewInject(id = R.id.user_info_save, click = "onClick")
	private Button save;
	@ViewInject(id = R.id.user_info_truename)
	private EditText trueNameEdt;
	@ViewInject(id = R.id.user_info_sex)
	private EditText sexEdt;
	@ViewInject(id = R.id.user_info_tel)
	private EditText telEdt;
	@ViewInject(id = R.id.user_info_email)
	private EditText emailEdt;
	@ViewInject(id = R.id.user_info_addr)
	private EditText addrEdt;

	/**
	 * Set by init from an intent extra; onCreate reads it right after init, so it has to be
	 * non-null by then.
	 */
	protected UserInfoBean info;

	// 头像上传的结果
	private Handler handler = new Handler() {
		// The handler is built while the activity is constructed on the main thread, so messages
		// run there and can touch views; a null object means the upload returned no reply.
		@Override
		public void handleMessage(Message msg) {
			loading_dialog.dismiss();
			if (msg.obj == null) {
				AbToastUtil.showToast(UserInfoActivity.this, R.string._net_error);
			} else {
				changed((String) msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before the lines below, which use the views and info it sets up; subclasses
		// override it with their own layout and fields.
		init();
		titleSetting.setVisibility(View.GONE);
		ImageLoader.getInstance().displayImage(info.getLogo(), icon, BaseApplication.options);
	}

	protected void init() {
		setContentView(R.layout.activity_user_info);
		titleText.setText(R.string.user_info);
		info = (UserInfoBean) getIntent().getSerializableExtra("infoDatas");
		trueNameEdt.setText(info.getTrueName());
		sexEdt.setText(info.getSex());
		telEdt.setText(info.getTel());
		emailEdt.setText(info.getEmail());
		addrEdt.setText(info.getAddr());
	}

	/** 提交的资料（字段名同 UserInfoBean） */
	protected Map<String, String> form() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("trueName", trueNameEdt.getText().toString().trim());
		map.put("Sex", sexEdt.getText().toString().trim());
		map.put("tel", telEdt.getText().toString().trim());
		map.put("email", emailEdt.getText().toString().trim());
		map.put("addr", addrEdt.getText().toString().trim());
		return map;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		// The requests the pop window starts come back to onActivityResult under its request-code
		// constants.
		case R.id.user_info_icon:
			new ChangeUserIconPopWindow(this).show(v);
			break;
		case R.id.user_info_save:
			loading_dialog = new LoadingDialog(this);
			loading_dialog.setText(getString(R.string.later_));
			loading_dialog.show();
			// Both callbacks close the dialog; only success goes on to changed.
			new StringRequestUtil(this).upLoadData(ContactUtil.getChagneUserProfileUrl(), form())
					.setCallBackListener(new StringRequestUtil.DataBackListener() {
						@Override
						public void success(String data) {
							loading_dialog.dismiss();
							changed(data);
						}

						@Override
						public void error(VolleyError error) {
							loading_dialog.dismiss();
						}
					});
			break;
		}
	}

	/** 提示结果；修改成功后通知会员中心刷新 */
	private void changed(String data) {
		// The reply has to carry "info" and "status". A missing key or non-JSON text is caught and
		// only logged, and no event is posted.
		try {
			JSONObject jO = new JSONObject(data);
			AbToastUtil.showToast(this, jO.getString("info"));
			// Only status "1" posts "username_change", so subscribers reload the profile only
			// after a successful change.
			if (jO.getString("status").equals("1")) {
				EventBus.getDefault().post("username_change");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks are dropped before data is read.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// Crops the uri returned in data; the next case has none and crops the file at the shared
		// upload path instead.
		case ChangeUserIconPopWindow.PHOTO_GRAPH: // 相册
			startPhotoZoom(data.getData());
			break;
		case ChangeUserIconPopWindow.PHOTO_ZOOM: // 拍照
			startPhotoZoom(Uri.fromFile(new File(ChangeUserIconPopWindow.upload_image_url)));
			break;
		case ChangeUserIconPopWindow.PHOTO_RESOULT: // 裁剪后
			// startPhotoZoom asks for return-data, so the cropped bitmap arrives in the "data"
			// extra. It is saved over the upload path before uploadIcon sends that path.
			Bitmap photo = data.getExtras().getParcelable("data");
			icon.setImageBitmap(photo);
			FileUtils.saveBitmap(ChangeUserIconPopWindow.upload_image_url, photo);
			uploadIcon();
			break;
		}
	}

	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// A square 1:1 crop scaled to 300x300 pixels; return-data puts the bitmap in the reply
		// instead of a file.
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, ChangeUserIconPopWindow.PHOTO_RESOULT);
	}

	private void uploadIcon() {
		loading_dialog = new LoadingDialog(this);
		loading_dialog.setText(getString(R.string.later_));
		loading_dialog.show();
		final String url = ContactUtil.getChangeUserIconImgUrl();
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("file", ChangeUserIconPopWindow.upload_image_url));
				params.add(new BasicNameValuePair("userid", BaseApplication.user_id));
				// Blocking network call kept off the main thread; the reply, possibly null, is
				// passed to handler as the message object.
				String response = new RequestAPI().doPostfilesWithText(url, params, null);
				handler.obtainMessage(1, response).sendToTarget();
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels queued requests filed under this activity, so the save callbacks do not run
		// after close.
		BaseApplication.getInstance().cancelPendingRequests(this);
	}
}
