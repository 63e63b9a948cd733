/*
 * Draws A to Z and # stacked evenly down the view. While a finger is on it, the touch height is
 * mapped to a letter, which is highlighted red, reported to the listener on each change and shown
 * in the optional dialog TextView. Tracking happens in dispatchTouchEvent. Lifting or cancelling
 * clears the choice and hides the dialog.
 */
package com.bradano.defu.widget.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条 A-Z 和 #; 触摸时回调当前字母并在气泡TextView中显示
 */
public class SideBar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Index into LETTERS under the finger, or -1 when nothing is touched.
	 */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float singleHeight = getHeight() / (float) LETTERS.length;
		paint.setTextSize(Math.min(singleHeight * 0.8f, getWidth() * 0.8f));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.RED : Color.DKGRAY);
			// The baseline sits 20% of a row above the row's bottom; on a 540 px tall view each of
			// the 27 rows is 20 px, so A is drawn at y 16.
			canvas.drawText(LETTERS[i], getWidth() / 2f, singleHeight * (i + 1) - singleHeight * 0.2f, paint);
		}
	}

	/**
	 * 在分发时跟踪字母: 调用者的OnTouchListener返回true时onTouchEvent收不到事件
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Touch y is scaled to a row: on a 540 px view, y 100 gives 100/540*27 = 5, letter F.
		// Indices outside 0..26 are ignored below.
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		} else if (c != choose && c >= 0 && c < LETTERS.length) {
			choose = c;
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(LETTERS[c]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
		}
		invalidate();
		super.dispatchTouchEvent(event);
		// Returns true whatever super returns, so the whole gesture keeps arriving here.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
