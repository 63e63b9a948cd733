/*
 * Shows the same camera-or-gallery bottom sheet as the product photo window, here to get a new
 * user icon, with the upload counter row hidden. Construction stores the capture path in the
 * static upload_image_url, inflates popupwindow_camera, and binds views and clicks by afinal
 * injection. popWindowClick then starts the camera or the gallery picker for a result and closes
 * the sheet, and the activity tells the two apart by PHOTO_ZOOM or PHOTO_GRAPH.
 */
package com.bradano.defu.widget.popwindow;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.util.FileUtils;

import java.io.File;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ChangeUserIconPopWindow {
    /**
     * Request codes for startActivityForResult: 1 marks a gallery pick, 2 a camera capture.
     */
    public final static int PHOTO_GRAPH = 1;// 从相册中选择
    public final static int PHOTO_ZOOM = 2; // 拍照
    public final static int PHOTO_RESOULT = 3; // 结果
    private final static String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Bound to the counter row of the shared layout so that show() can hide it for an icon change.
     */
    @ViewInject(id = R.id.picture_num_layout)
    private LinearLayout pictureNum;

    @ViewInject(id = R.id.picture_num_text1)
    private TextView pictureNumText1;

    @ViewInject(id = R.id.take_picture, click = "popWindowClick")
    private Button btn1;
    @ViewInject(id = R.id.photograph, click = "popWindowClick")
    private Button Button2;
    @ViewInject(id = R.id.camera_cancel, click = "popWindowClick")
    private Button Button3;
    private AppPopWindow popWindow;
    private Activity activity;
    public static int count = 5;

    /**
     * Static and replaced by each constructor, so the capture file is the one chosen by the latest
     * instance.
     */
    public static String upload_image_url = null;

    public ChangeUserIconPopWindow(Activity activity) {

        upload_image_url = FileUtils.getImageFile().getAbsolutePath();
        this.activity = activity;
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
                // With EXTRA_OUTPUT the camera saves the full image to this path rather than
                // returning a thumbnail.
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(upload_image_url)));
                activity.startActivityForResult(intent, PHOTO_ZOOM);

                break;
            case R.id.photograph:
                intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE_UNSPECIFIED);
                activity.startActivityForResult(intent, PHOTO_GRAPH);
                break;
        }

        // Also runs for the cancel button, which has no case, so any button press closes the
        // sheet.
        popWindow.cancel();
    }

    public void show(View v) {
        // Hidden on every show, since the camera layout is shared with the product photo window,
        // where the row is visible.
        pictureNum.setVisibility(View.GONE);
        popWindow.backgroundAlpha(0.7f);
        popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }
}
