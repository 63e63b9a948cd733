/*
 * Binds each BuyerPurchaseMessage to a list row through the AppAdapter base, which calls convert
 * once per shown position with a ViewHolder for that row. The item's title, quantity, price and
 * date fill four text views, and the row's look button opens PurchaseInfoActivity.
 */
package com.bradano.defu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.bradano.defu.R;
import com.bradano.defu.activity.PurchaseInfoActivity;
import com.bradano.defu.bean.BuyerPurchaseMessage;

import java.util.List;

public class BuyerPurchaseMessageAdapter extends AppAdapter<BuyerPurchaseMessage> {


    public BuyerPurchaseMessageAdapter(List<BuyerPurchaseMessage> dataList, Context mContext, int layoutId) {
        super(dataList, mContext, layoutId);
    }


    @Override
    public void convert(ViewHolder viewHolder, BuyerPurchaseMessage item, int position) {
        viewHolder.setText(R.id.item_buyer_purchase_message_title, item.getTitle());//文字内容
        viewHolder.setText(R.id.item_buyer_purchase_message_quantity, item.getQuantity());//数量
        viewHolder.setText(R.id.item_buyer_purchase_message_price, item.getPrice());//价格
        viewHolder.setText(R.id.item_buyer_purchase_message_date, item.getDate());//时间

        // A new listener is set on every bind, so a recycled row's button never keeps one from the
        // item it showed before.
        final Button look = (Button) viewHolder.getView(R.id.item_buyer_purchase_message_look);
        look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are put on the intent, so the started activity receives nothing from
                // the item at this position.
                Intent intent = new Intent(mContext, PurchaseInfoActivity.class);
                mContext.startActivity(intent);
            }
        });

    }
}
