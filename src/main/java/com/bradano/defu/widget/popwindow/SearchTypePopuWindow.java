/*
 * Drop-down list of search types that reports the chosen row to a Handler and then closes. It
 * extends PopupWindow, uses the inflated kind_list layout as content with the caller's width, and
 * fills its ListView through Home_SearchTypeAdapter from the same list it reads on click. Each
 * message has what = 1 and a Bundle with the row's id, tablename and name strings.
 */
package com.bradano.defu.widget.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bradano.defu.R;
import com.bradano.defu.adapter.Home_SearchTypeAdapter;

import java.util.List;
import java.util.Map;

public class SearchTypePopuWindow extends PopupWindow {
    Activity context;
    View view;

    public SearchTypePopuWindow(final Activity c, final List<Map<String, String>> mList, final Handler handler, int width) {
        super(c);
        context = c;
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.kind_list, null);

        this.setContentView(view);

        this.setWidth(width);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Focusable with a non-null background (colour 0, fully transparent), so the popup takes
        // focus and can close on back or on a touch outside it.
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);

        ListView listview = (ListView) view.findViewById(R.id.home_myattation_type_list);
        Home_SearchTypeAdapter adapter = new Home_SearchTypeAdapter(context, mList);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int postion, long id) {
                Message message = handler.obtainMessage();
                Bundle bundle = new Bundle();

                // The position indexes mList directly, so the adapter must show the rows in list
                // order with no header; a key missing from the map is stored as null.
                bundle.putString("id", mList.get(postion).get("id"));
                bundle.putString("tablename", mList.get(postion).get("tablename"));
                bundle.putString("name", mList.get(postion).get("name"));

                message.what = 1;
                message.setData(bundle);
                handler.sendMessage(message);
                // Closes the popup right after queuing the message, so one tap makes one choice.
                SearchTypePopuWindow.this.dismiss();

            }
        });

    }

}
