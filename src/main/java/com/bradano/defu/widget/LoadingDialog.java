/*
 * Modal loading dialog with an optional message and a frame animation. show() attaches and starts
 * the animation each time, dismiss() stops it, and setText reveals the message.
 */
package com.bradano.defu.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradano.defu.R;

public class LoadingDialog extends Dialog {
    ImageView mImageView;
    TextView mTextView;
    AnimationDrawable animationDrawable;

    public LoadingDialog(Context context) {
        super(context, R.style.dialog_loading);
        setContentView(R.layout.ui_dialog_loading);
        mTextView = (TextView) findViewById(R.id.loading_message);
        mImageView = (ImageView) findViewById(R.id.loading_image);


    }

    @Override
    public void cancel() {
        super.cancel();
    }


    @Override
    public void show() {
        super.show();
        // The background is set again on every show, so each display gets the animation drawable
        // fresh from the image view.
        mImageView.setBackgroundResource(R.anim.loading_animation);

        //通过image得到AnimationDrawable对象
        animationDrawable = (AnimationDrawable) mImageView.getBackground();

        //开始动画
        animationDrawable.start();
        System.out.println(animationDrawable.getMinimumWidth());
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // animationDrawable stays null until the first show(), so a dismiss before any show skips
        // the stop.
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

    public void setText(String title) {
        // The message view is made visible only when text is set; the text is not cleared on
        // dismiss.
        if (mTextView != null) {
            mTextView.setText(title);
            mTextView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN is reported as unhandled and never reaches Dialog's default touch handling;
        // every other action goes to it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return false;
        } else {
            return super.onTouchEvent(event);
        }

    }
}
