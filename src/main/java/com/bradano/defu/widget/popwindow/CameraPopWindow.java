/*
 * Shows a bottom sheet that lets the user take a product photo with the camera or pick one from
 * the gallery, and tells them how many photos they may still upload. The constructor fixes the
 * capture file path in the static upload_image_url, inflates the layout, and lets afinal's
 * injection bind the annotated views and send their clicks to popWindowClick. show(View) reads the
 * static count to choose the prompt, or only shows a toast once count reaches zero. The host
 * activity gets the photo back in onActivityResult under request code PHOTO_ZOOM or PHOTO_GRAPH.
 */
package com.bradano.defu.widget.popwindow;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bradano.defu.R;
import com.bradano.defu.util.FileUtils;
import com.bradano.defu.util.MyLog;

import java.io.File;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class CameraPopWindow {
    /**
     * Request codes given to startActivityForResult, so the activity can tell a gallery pick (1)
     * from a camera capture (2).
     */
    public final static int PHOTO_GRAPH = 1;// 从相册中选择
    public final static int PHOTO_ZOOM = 2; // 拍照
    public final static int PHOTO_RESOULT = 3; // 结果
    private final static String IMAGE_UNSPECIFIED = "image/*";
    @ViewInject(id = R.id.picture_num_text1)
    private TextView pictureNumText1;

    @ViewInject(id = R.id.picture_num)
    private TextView pictureNum;

    /**
     * The click attribute names popWindowClick, so initInjectedView sends every tap on these
     * buttons to that method by name; renaming the method breaks all of them.
     */
    @ViewInject(id = R.id.take_picture, click = "popWindowClick")
    private Button btn1;
    @ViewInject(id = R.id.photograph, click = "popWindowClick")
    private Button Button2;
    @ViewInject(id = R.id.camera_cancel, click = "popWindowClick")
    private Button Button3;
    private AppPopWindow popWindow;
    private Activity activity;
    /**
     * Static, so all instances and callers share one remaining-upload number; this class only
     * reads it in show().
     */
    public static int count = 5;

    /**
     * Static and overwritten by every constructor, so the camera writes to the path set by the
     * most recently built window, and result handling elsewhere can read the same field.
     */
    public static String upload_image_url = null;

    public CameraPopWindow(Activity activity) {

        MyLog.logJson("IMAGE_URL:::  " + upload_image_url);
        Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        // The path is set before any click, so the capture intent and later result handling use
        // the same file.
        upload_image_url = FileUtils.getImageFile().getAbsolutePath();
        this.activity = activity;
        MyLog.logJson("IMAGE_URL:getImageFile::  " + upload_image_url);
        View popupWindow_view = LayoutInflater.from(activity).inflate(
                R.layout.popupwindow_camera, null, false);
        FinalActivity.initInjectedView(this, popupWindow_view);
        popWindow = new AppPopWindow(popupWindow_view, activity);
    }

    public void popWindowClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.take_picture:

                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                MyLog.logJson("IMAGE_URL: intent::  " + upload_image_url);

                // EXTRA_OUTPUT makes the camera app write the full-size image to this file instead
                // of returning only a thumbnail in the result.
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(upload_image_url)));
                activity.startActivityForResult(intent, PHOTO_ZOOM);
                break;
            case R.id.photograph:
                // 调用系统的相册；

                intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE_UNSPECIFIED);
                activity.startActivityForResult(intent, PHOTO_GRAPH);
                break;
        }

        // Reached for both choices and also for the cancel button, which has no case, so every
        // button closes the sheet.
        popWindow.cancel();
    }

    public void show(View v) {

        if (count > 0) {
            // With count 5 the text reads as a first upload (你可以上传 / 5); with count 3 it reads
            // 你还可以上传 / 3, "can still upload".
            if (count == 5) {
                pictureNumText1.setText("你可以上传");
            } else {
                pictureNumText1.setText("你还可以上传");
            }
            pictureNum.setText("" + count);
            // Dims the activity behind to 0.7 alpha, then shows the sheet at the bottom of the
            // window that holds v.
            popWindow.backgroundAlpha(0.7f);
            popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        } else {

            Toast.makeText(activity, "产品照片只能上传5张", Toast.LENGTH_LONG).show();
        }

    }
}
