/*
 * Popup with two message-center entries; tapping one starts the matching activity. The constructor
 * inflates the layout and runs afinal's view injection over it, which fills the annotated fields
 * and routes the two row clicks to onClick by name. The popup then sizes to its content and takes
 * focus.
 */
package com.bradano.defu.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.activity.BuyerMessageCenterActivity;
import com.bradano.defu.activity.Home_GoldSupplier_GoodsActivity;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class KindPopuWindow extends PopupWindow {

    /**
     * Hosting activity; onClick uses it to start the target activities.
     */
    Activity context;
    View view;
    @ViewInject(id = R.id.home_messager_buy)
    private TextView home_messager_buy;
    @ViewInject(id = R.id.home_messager_saler)
    private TextView home_messager_saler;

    /**
     * The click attribute makes the injector call this class's public onClick(View) for this row,
     * so that method's name and signature must stay as they are.
     */
    @ViewInject(click = "onClick", id = R.id.home_message_buyer_ll)
    private LinearLayout buyerMessageCenter;
    @ViewInject(click = "onClick", id = R.id.home_message_seller_ll)
    private LinearLayout sellerMessageCenter;

    public KindPopuWindow(Activity context, List<Map<String, String>> mList,
                          Handler mHandler) {

        super(context);
        this.context = context;
        LayoutInflater inflatert = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflatert.inflate(R.layout.popwindow_kind_view, null);
        // Runs after inflation and before setContentView, so every @ViewInject field is looked up
        // in the inflated view.
        FinalActivity.initInjectedView(this, view);
        this.setContentView(view);
        this.setWidth(LayoutParams.WRAP_CONTENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // A fully transparent background drawable; PopupWindow relies on a non-null background to
        // handle outside touches and the back key.
        ColorDrawable dw = new ColorDrawable(0x00);
        this.setBackgroundDrawable(dw);
        final float scale = context.getResources().getDisplayMetrics().density;
        int padding = (int) (10.0f * scale);

    }

    // Bound by name through @ViewInject(click = "onClick")
    public void onClick(View v) {
        // Only the two injected rows reach this method, and each id starts its own activity.
        switch (v.getId()) {
            case R.id.home_message_seller_ll:
                context.startActivity(new Intent(context,
                        Home_GoldSupplier_GoodsActivity.class));
                break;

            case R.id.home_message_buyer_ll:
                context.startActivity(new Intent(context,
                        BuyerMessageCenterActivity.class));
                break;

        }

    }

}
