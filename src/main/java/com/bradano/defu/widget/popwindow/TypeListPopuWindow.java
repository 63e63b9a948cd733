/*
 * Drop-down list of purchase types that passes the chosen row's id to a Handler and closes. It
 * extends PopupWindow, uses kind_list as content at one third of the screen width, and fills the
 * ListView through Home_CaiGou_typeAdapter from the list it later reads on click. The message has
 * what = 1 and the id string in obj.
 */
package com.bradano.defu.widget.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bradano.defu.R;
import com.bradano.defu.adapter.Home_CaiGou_typeAdapter;
import com.bradano.defu.base.BaseApplication;

import java.util.List;
import java.util.Map;

public class TypeListPopuWindow extends PopupWindow {
    Activity context;
    View view;

    public TypeListPopuWindow(Activity c, final List<Map<String, String>> mList, final Handler handler) {
        super(c);
        context = c;
        // Integer division: a 1080 px wide screen gives a 360 px popup, and a 1081 px one gives
        // 360 as well.
        int width = BaseApplication.getInstance().getScreenWidth();
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.kind_list, null);

        this.setContentView(view);
        this.setWidth(width / 3);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Focusable with a transparent non-null background, so the popup can close on back or on
        // an outside touch.
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);

        ListView listview = (ListView) view.findViewById(R.id.home_myattation_type_list);
        Home_CaiGou_typeAdapter adapter = new Home_CaiGou_typeAdapter(context, mList);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int postion, long id) {
                Message message = handler.obtainMessage();

                // Only the id is sent; name and any other fields of the row are not, and a missing
                // id key gives null.
                message.obj = mList.get(postion).get("id");
                message.what = 1;
                handler.sendMessage(message);
                TypeListPopuWindow.this.dismiss();
            }
        });

    }

}
