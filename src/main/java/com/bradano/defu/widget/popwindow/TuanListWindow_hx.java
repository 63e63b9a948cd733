/*
 * Drop-down list of group-buy entries that sends the chosen row to a Handler and closes. It
 * extends PopupWindow with view_tuanlist_window as content, sizes itself from the caller's width
 * and height (0 means wrap content), and fills the ListView through Tuan_WindowListAdapter from
 * the same list it reads on click. Each message has what = 1 and a Bundle with the row's name, id
 * and postion values.
 */
package com.bradano.defu.widget.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bradano.defu.R;
import com.bradano.defu.adapter.Tuan_WindowListAdapter;

import java.util.List;
import java.util.Map;

public class TuanListWindow_hx extends PopupWindow {
    Context context;
    View view;

    public TuanListWindow_hx(Context c, final List<Map<String, String>> mList, final Handler handler,
                             int width, int hight) {
        super(c);
        context = c;
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.view_tuanlist_window, null);
        setContentView(view);
        // Zero means size to content: width 0 becomes WRAP_CONTENT, while 400 gives 400 px.
        // Negative values such as MATCH_PARENT pass through as given.
        if (width == 0) {
            setWidth(LayoutParams.WRAP_CONTENT);
        } else {
            setWidth(width);
        }
        if (hight == 0) {
            setHeight(LayoutParams.WRAP_CONTENT);
        } else {
            setHeight(hight);
        }
        // Focusable with a transparent non-null background, so the popup can close on back or on a
        // touch outside it.
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        // 获取listview
        ListView listview = (ListView) view.findViewById(R.id.weindow_tuanlist);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.weindow_layout);

        Tuan_WindowListAdapter adapter = new Tuan_WindowListAdapter(context, mList);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int postion, long id) {
                Message message = handler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("name", mList.get(postion).get("name"));
                bundle.putString("id", mList.get(postion).get("id"));
                // The postion value comes from the row's map, not the clicked index; if the key is
                // missing, the bundle holds null.
                bundle.putString("postion", mList.get(postion).get("postion"));
                message.setData(bundle);
                message.what = 1;
                handler.sendMessage(message);
                // Dismisses after sending, so the handler gets exactly one message per tap.
                TuanListWindow_hx.this.dismiss();

            }
        });

    }

}
