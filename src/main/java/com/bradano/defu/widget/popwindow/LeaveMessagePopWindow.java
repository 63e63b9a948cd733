/*
 * Centred popup with a text box where the user writes a message; on commit the trimmed text goes
 * back to the caller's Handler. The constructor stores the activity, handler and optional starting
 * text, then initView inflates the layout, binds views and clicks through afinal injection, and
 * pre-fills the box. Close cancels the popup. Commit with empty input only shows a toast and keeps
 * the popup open; otherwise it sends what = 1 with the text in obj and dismisses.
 */
package com.bradano.defu.widget.popwindow;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bradano.defu.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class LeaveMessagePopWindow {
    private AppPopWindow popWindow;
    private Activity activity;
    private Handler handler;
    @ViewInject(click = "onClick", id = R.id.leave_message_close)
    private Button close;
    @ViewInject(click = "onClick", id = R.id.leave_message_commit)
    private Button commit;
    @ViewInject(id = R.id.leave_message_detail)
    private EditText msgEditText;
    private String hint;

    public LeaveMessagePopWindow(Activity activity, Handler handler,
                                 String hint) {
        this.activity = activity;
        this.handler = handler;
        // Must be set before initView, which reads it to pre-fill the box.
        this.hint = hint;
        initView();
    }

    public void show(View v) {
        popWindow.backgroundAlpha(0.7f);
        popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    private void initView() {
        View popupWindow_view = LayoutInflater.from(activity).inflate(
                R.layout.popupwindow_leave_message, null, false);
        FinalActivity.initInjectedView(this, popupWindow_view);
        popWindow = new AppPopWindow(popupWindow_view, activity);
        // A null hint leaves the box empty; any other value is placed as real, editable text, not
        // as a grey hint.
        if (hint != null) {
            msgEditText.setText(hint);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leave_message_close:
                popWindow.cancel();
                break;
            case R.id.leave_message_commit:
                // Input of only spaces, such as "   ", trims to "", so the toast shows, the method
                // returns, and no message is sent.
                String etcontent = msgEditText.getText().toString().trim();
                if (TextUtils.isEmpty(etcontent)) {
                    Toast.makeText(activity, "请输入内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                // obtainMessage targets this handler, so the caller gets the text on the handler's
                // own thread.
                Message message = handler.obtainMessage();
                message.what = 1;
                message.obj = etcontent; // 去除多余空格
                handler.sendMessage(message);

                // Closes only after the message is queued, so the text is sent before the popup
                // goes away.
                popWindow.dismiss();

                break;
        }
    }
}
