/*
 * Single-field edit dialog. The constructor fills in the title and current text and wires both
 * buttons to onClick. Cancel closes the dialog; confirm trims the input and passes it to the
 * listener only when it is non-empty. It also holds a static helper that shows a separate
 * confirm/cancel alert.
 */
package com.bradano.defu.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bradano.defu.R;

public class ModityTextDialog extends Dialog implements View.OnClickListener {
    /**
     * Receives the trimmed input, which is never empty.
     */
    public interface ModityTextListener {
        void onClick(String data);
    }

    ModityTextListener moditytextListener;
    TextView modify_text_dialog_title;
    EditText modify_text_dialog_input;
    Button modify_text_dialog_cancel;
    Button modify_text_dialog_confirm;
    String data;
    Context context;

    public ModityTextDialog(Context context, ModityTextListener listener,
                            String title, String data) {
        super(context, R.style.dialog_loading);
        // The view lookups below need the content view to be set first, or findViewById returns
        // null.
        setContentView(R.layout.modify_text_dialog);

        modify_text_dialog_title = (TextView) findViewById(R.id.modify_text_dialog_title);
        modify_text_dialog_input = (EditText) findViewById(R.id.modify_text_dialog_input);
        modify_text_dialog_cancel = (Button) findViewById(R.id.modify_text_dialog_cancel);
        modify_text_dialog_confirm = (Button) findViewById(R.id.modify_text_dialog_confirm);
        this.moditytextListener = listener;
        this.context = context;
        modify_text_dialog_title.setText(title);
        // Prefills the input with the caller's current value so the user edits it rather than
        // retyping it.
        modify_text_dialog_input.setText(data);


        modify_text_dialog_cancel.setOnClickListener(this);
        modify_text_dialog_confirm.setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN is reported as unhandled without passing to Dialog; every other action gets
        // Dialog's default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void onClick(View v) {

        // Confirm does not dismiss the dialog; closing it after a valid entry is left to the
        // listener.
        if (v.getId() == R.id.modify_text_dialog_cancel) {
            dismiss();
        } else if (v.getId() == R.id.modify_text_dialog_confirm) {
            // Trimming means "  abc " is passed on as "abc", while "   " becomes "" and fails the
            // length check below.
            data = modify_text_dialog_input.getText().toString().trim();
            if (data.length() > 0) {
                moditytextListener.onClick(data);
            } else {
                // An empty entry shows a short prompt, and the dialog stays open.
                Toast.makeText(context, "请输入内容", Toast.LENGTH_SHORT).show();
            }


        }

    }

    /**
     * Builds and shows a new alert each time it is called. Both buttons only dismiss that alert
     * and report nothing back to the caller.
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
