/*
 * Centred, wrap-content popup with a line of text and buttons to call or buy. init inflates the
 * layout, lets afinal bind the views and send both buttons to onClick by name, makes the
 * background partly see-through and sets the text. The constructor stores the activity and
 * PurchaseInfo before calling init. The call button starts the phone dialer.
 */
package com.bradano.defu.widget.popwindow;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.bean.PurchaseInfo;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PurchaseInfoPopWindow {
    private AppPopWindow popupWindow;
    private Activity activity;

    @ViewInject(id = R.id.popwindow_purchase_info_text)
    private TextView text;
    @ViewInject(click = "onClick", id = R.id.popwindow_purchase_info_call)
    private Button call;
    @ViewInject(click = "onClick", id = R.id.popwindow_purchase_info_buy)
    private Button buy;
    private PurchaseInfo info;

    public PurchaseInfoPopWindow(Activity activity, PurchaseInfo info) {
        this.activity = activity;
        this.info = info;
        init();
    }

    private void init() {
        View popupWindow_view = LayoutInflater.from(activity).inflate(
                R.layout.popupwindow_purchase_info, null, false);
        FinalActivity.initInjectedView(this, popupWindow_view);
        popupWindow = new AppPopWindow(popupWindow_view, activity,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 200 of 255 leaves the root background about 78% opaque; the layout's root must have a
        // background, or getBackground returns null and this throws.
        popupWindow_view.getBackground().setAlpha(200);
        text.setText("示例商行示例商行示例商行");
    }

    /**
     * Unlike the other windows here, it doesn't dim the activity behind.
     */
    public void show(View v) {
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popwindow_purchase_info_buy:
                break;
            case R.id.popwindow_purchase_info_call:
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + 10086));
                activity.startActivity(intent);
                break;
        }
    }
}
