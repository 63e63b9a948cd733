package com.bradano.defu.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bradano.defu.R;

import java.util.List;
import java.util.Map;

/**
 * 列表选择对话框：每行显示 map 的 "name"，点击一行把该行的 map 交给监听器；对话框不自行关闭。
 */
public class ModityListViewDialog extends Dialog {
    public interface ModityListItmeListener {
        void onClick(Map<String, String> data);
    }

    public ModityListViewDialog(Context context, final ModityListItmeListener listener,
                                String title, final List<Map<String, String>> list) {
        super(context, R.style.dialog_loading);
        setContentView(R.layout.modify_listview_dialog);
        ((TextView) findViewById(R.id.modify_text_dialog_title)).setText(title);
        ListView listView = (ListView) findViewById(R.id.modify_listview_dialog_list);
        listView.setAdapter(new SimpleAdapter(context, list, R.layout.item_name_text,
                new String[]{"name"}, new int[]{R.id.item_name_text}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onClick(list.get(position));
            }
        });
    }
}
