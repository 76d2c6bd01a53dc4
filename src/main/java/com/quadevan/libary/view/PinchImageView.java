/*
 * Zooms the drawn image with two fingers around the pinch focus, keeping total zoom between 1x and
 * 4x, while single-finger touches go to the normal ImageView handling such as clicks. The
 * detector's callback and onTouchEvent share the scale field and the image matrix: each gesture
 * step changes the matrix by a ratio rather than setting it to an absolute value.
 */
package com.quadevan.libary.view;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 双指缩放的图片(1 到 4 倍), 单指点击照常
 */
public class PinchImageView extends AppCompatImageView {
    private ScaleGestureDetector detector;
    /**
     * Total zoom applied through this view so far. The callback keeps it within [1, 4].
     */
    private float scale = 1f;

    public PinchImageView(Context context) {
        super(context);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Clamps the wanted total to [1, 4] and divides by the current total to get the
                // step still allowed. For example, scale 3 and a gesture factor of 2 give min(4,
                // 6) = 4, so factor = 4/3 and scale ends at 4.
                float factor = Math.max(1f, Math.min(4f, scale * d.getScaleFactor())) / scale;
                scale *= factor;
                Matrix matrix = new Matrix(getImageMatrix());
                matrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                // MATRIX scale type is what makes setImageMatrix affect drawing; under the other
                // scale types the view computes its own matrix.
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            // 缩放时不翻页, 也不算点击/长按
            getParent().requestDisallowInterceptTouchEvent(true);
            // A copied event with its action set to CANCEL tells the base handler to end whatever
            // press the first finger began.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        // While two or more pointers are down, the event is consumed here and the base handler
        // never sees it.
        return event.getPointerCount() > 1 || super.onTouchEvent(event);
    }
}
