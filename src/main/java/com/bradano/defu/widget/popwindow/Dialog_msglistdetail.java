/*
 * Modal dialog that shows a title, a message and a phone number, and tells the caller through
 * ModityTextListener when the message or the number is tapped. Every view is looked up right after
 * setContentView in the constructor, so the layout must contain each id. The cancel button
 * dismisses the dialog, and taps on the two text fields pass the key "message" or "phone" to the
 * listener while the dialog stays open.
 */
package com.bradano.defu.widget.popwindow;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bradano.defu.R;

public class Dialog_msglistdetail extends Dialog implements View.OnClickListener {
    Context context;

    TextView modify_text_dialog_title;
    TextView phone, Message;
    Button modify_text_dialog_cancel, modify_text_dialog_confirm;
    ModityTextListener moditytextListener;
    String data;

    public Dialog_msglistdetail(Context context,
                                ModityTextListener moditytextListener
            , String title, String data, String message, String PhoneNumber) {
        // Uses the dialog_loading style, so the window's look comes from that theme rather than
        // the default dialog theme.
        super(context, R.style.dialog_loading);
        setContentView(R.layout.msgdetail_dialog);

        modify_text_dialog_title = (TextView) findViewById(R.id.modify_text_dialog_title);
        Message = (TextView) findViewById(R.id.msgDetail_Message);
        phone = (TextView) findViewById(R.id.msgDetail_phone);
        modify_text_dialog_cancel = (Button) findViewById(R.id.modify_text_dialog_cancel);
        modify_text_dialog_confirm = (Button) findViewById(R.id.modify_text_dialog_confirm);

        // Stored without a check; if it is null, a tap on the phone or message field throws in
        // onClick.
        this.moditytextListener = moditytextListener;
        this.context = context;
        modify_text_dialog_title.setText(title);

        modify_text_dialog_cancel.setOnClickListener(this);

        Message.setText(message);
        phone.setText(PhoneNumber);
        Message.setOnClickListener(this);
        phone.setOnClickListener(this);

    }

    /**
     * Gets a fixed key, "phone" or "message", naming the field that was tapped; the listener
     * decides what to do with it.
     */
    public interface ModityTextListener {
        public void onClick(String str);
    }

    /**
     * A down event returns false without reaching Dialog's default handling; every other action
     * goes to the superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            return false;
        } else {
            return super.onTouchEvent(motionEvent);
        }
    }

    /**
     * Dispatches on the view id; only the two text fields and the cancel button have listeners set
     * here, so the default case covers any other view.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.msgDetail_phone:
                moditytextListener.onClick("phone");
                break;
            case R.id.modify_text_dialog_cancel:
                dismiss();
                break;
            case R.id.msgDetail_Message:
                moditytextListener.onClick("message");
                break;
            default:
                break;
        }
    }
}
