/*
 * Keeps its own Matrix for pinch zoom and one-finger drag. The first touch copies the displayed
 * matrix and switches to MATRIX scale type. Every event then goes to the ScaleGestureDetector,
 * which zooms around the gesture focus. Single-pointer moves translate the image by the distance
 * since the previous event. canScrollHorizontally tells a parent whether the zoomed image still
 * runs past an edge.
 */
package com.bradano.defu.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、单指拖动的图片
 */
public class TouchableImageView extends ImageView {
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float lastX, lastY;
	/**
	 * Pointer count of the previous event. A move needs one pointer now and before, so the first
	 * one-finger move after a pinch is skipped rather than jumping from a lifted finger.
	 */
	private int lastCount;

	public TouchableImageView(Context context) {
		this(context, null);
	}

	public TouchableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getScaleType() != ScaleType.MATRIX) {
			// 从当前显示的位置开始变换
			matrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
		scaleDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && lastCount == 1) {
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			setImageMatrix(matrix);
		}
		lastX = event.getX();
		lastY = event.getY();
		lastCount = event.getPointerCount();
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}

	/** 放大后图片超出的一边可以拖动, ViewPager此时不翻页 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		if (getDrawable() == null || getScaleType() != ScaleType.MATRIX) {
			return false;
		}
		RectF rect = new RectF(getDrawable().getBounds());
		matrix.mapRect(rect);
		// The drawable bounds are mapped through the matrix, and overhang of up to 1 pixel counts
		// as not scrollable.
		return direction > 0 ? rect.right > getWidth() + 1 : rect.left < -1;
	}
}
