/*
 * Drop-down with two tabs, seller messages and system messages; tapping one highlights its label
 * and shows its selection marker while the other is reset. The constructor inflates the layout and
 * lets afinal bind the views and send clicks on both frame layouts to onClick by name. show dims
 * the activity and anchors the popup under the given view.
 */
package com.bradano.defu.widget.popwindow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bradano.defu.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SystemStationNewsPopWindow {
    private AppPopWindow popWindow;
    private Activity activity;
    private View popupWindow_view;

    /**
     * The click attribute names onClick, so the method must keep that name and take a View.
     */
    @ViewInject(click = "onClick", id = R.id.seller_push)
    private FrameLayout sellerPush;
    @ViewInject(click = "onClick", id = R.id.system_push)
    private FrameLayout systemPush;

    @ViewInject(id = R.id.seller_push_news)
    private TextView sellerPushNews;
    @ViewInject(id = R.id.seller_push_news_num)
    private TextView sellerPushNum;
    @ViewInject(id = R.id.seller_push_news_selected)
    private TextView sellerPushSeleted;

    @ViewInject(id = R.id.system_push_news)
    private TextView systemPushNews;
    @ViewInject(id = R.id.system_push_news_num)
    private TextView systemPushNum;
    @ViewInject(id = R.id.system_push_news_selected)
    private TextView systemPushSeleted;

    public SystemStationNewsPopWindow(Activity activity) {
        this.activity = activity;
        popupWindow_view = LayoutInflater.from(activity).inflate(
                R.layout.popupwindow_buyer_news_center, null, false);
        FinalActivity.initInjectedView(this, popupWindow_view);
        popWindow = new AppPopWindow(popupWindow_view, activity);


    }

    public void show(View v) {
        popWindow.backgroundAlpha(0.7f);
        // Places the popup's top-left corner below the anchor's bottom-left corner.
        popWindow.showAsDropDown(v);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // The two cases mirror each other, so only one tab is highlighted at a time:
            // 0xFFFF4A07 is an opaque orange-red for the chosen label and 0xFF000000 opaque black
            // for the other.
            case R.id.system_push:

                // 系统消息
                systemPushNews.setTextColor(0xFFFF4A07);
                systemPushSeleted.setVisibility(View.VISIBLE);
                sellerPushNews.setTextColor(0xFF000000);
                sellerPushSeleted.setVisibility(View.GONE);
                break;
            case R.id.seller_push:

                // 商家消息
                sellerPushNews.setTextColor(0xFFFF4A07);
                sellerPushSeleted.setVisibility(View.VISIBLE);
                systemPushNews.setTextColor(0xFF000000);
                systemPushSeleted.setVisibility(View.GONE);
                break;
        }
    }

}
