/*
 * Two-field edit dialog. The constructor sets a title, then sets each field's hint and starting
 * text only when the caller's value is non-empty. Cancel closes the dialog. Confirm trims both
 * fields and calls the listener only when both are non-empty; otherwise it shows a prompt and
 * stays open. It also carries a static helper that shows a separate confirm/cancel alert.
 */
package com.bradano.defu.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bradano.defu.R;

public class ModityTwoEditTextDialog extends Dialog implements View.OnClickListener {
    public interface ModityTowEditTextListener {
        /**
         * Both strings arrive trimmed and non-empty, in the same order as the two fields.
         */
        void onClick(String content1, String content2);
    }

    ModityTowEditTextListener moditytextListener;
    TextView modify_text_dialog_title;
    EditText et_1;
    EditText et_2;
    Button modify_text_dialog_cancel;
    Button modify_text_dialog_confirm;
    String content1;
    String content2;
    Context context;

    /**
     * The hint and data pairs map to the first and second field in parameter order.
     */
    public ModityTwoEditTextDialog(Context context, ModityTowEditTextListener listener,
                                   String title,
                                   String firsthint,
                                   String firstdata,
                                   String secondhint,
                                   String seconddata) {
        super(context, R.style.dialog_loading);
        setContentView(R.layout.modify_two_edittext_dialog);

        modify_text_dialog_title = (TextView) findViewById(R.id.modify_text_dialog_title);
        et_1 = (EditText) findViewById(R.id.modify_2et_dialog_et);
        et_2 = (EditText) findViewById(R.id.modify_2et_dialog_et2);
        modify_text_dialog_cancel = (Button) findViewById(R.id.modify_text_dialog_cancel);
        modify_text_dialog_confirm = (Button) findViewById(R.id.modify_text_dialog_confirm);
        this.moditytextListener = listener;
        this.context = context;
        modify_text_dialog_title.setText(title);
        // TextUtils.isEmpty treats null and "" alike, so either one keeps the hint from the
        // layout.
        if (!TextUtils.isEmpty(firsthint)) {
            et_1.setHint(firsthint);
        }
        if (!TextUtils.isEmpty(secondhint)) {
            et_2.setHint(secondhint);

        }
        // A null or empty value leaves the field with its layout text rather than setting it to
        // empty.
        if (!TextUtils.isEmpty(firstdata)) {
            et_1.setText(firstdata);
        }
        if (!TextUtils.isEmpty(seconddata)) {
            et_2.setText(seconddata);
        }

        modify_text_dialog_cancel.setOnClickListener(this);
        modify_text_dialog_confirm.setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN is reported as unhandled without passing to Dialog; all other actions go to
        // the default handler.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void onClick(View v) {

        // Confirm does not dismiss the dialog; the listener decides whether to close it.
        if (v.getId() == R.id.modify_text_dialog_cancel) {
            dismiss();
        } else if (v.getId() == R.id.modify_text_dialog_confirm) {
            content1 = et_1.getText().toString().trim();
            content2 = et_2.getText().toString().trim();
            // Both fields are required: "a" and " " gives content2 = "" after trim, so the toast
            // shows and no callback runs.
            if (content1.length() > 0 && content2.length() > 0) {
                moditytextListener.onClick(content1, content2);
            } else {
                Toast.makeText(context, "请输入内容", Toast.LENGTH_SHORT).show();
            }


        }

    }

    /**
     * Shows a fresh alert on each call. Both buttons just dismiss it, so the caller learns nothing
     * about the choice.
     */
    public static void Chosedialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认退出吗？");

        builder.setTitle("提示");

        builder.setPositiveButton("确认",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });


        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();

    }

}
