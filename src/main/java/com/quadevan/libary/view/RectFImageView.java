/*
 * Draws its drawable clipped to rounded corners, with one radius for every corner or a separate
 * radius for each, read from XML attributes. Each onDraw turns the drawable into a bitmap and
 * scales it to the measured view size. It paints the corner shape into a transparent bitmap and
 * draws the image over it with SRC_IN, so only pixels inside the shape remain. The result is drawn
 * at the view's origin without the image matrix, so the scale type is not applied.
 */
package com.quadevan.libary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.quadevan.libary.R;

/**
 * 自定义图片
 */
public class RectFImageView extends AppCompatImageView {
    private Paint mPaint;
    /**
     * Uniform corner radius in pixels; any value above zero overrides the four per-corner radii.
     */
    private int circular;
    //四个角的圆角大小
    private float topleft, bottomleft, topright, bottomright;
    private float[] radiusArray = {};

    public RectFImageView(Context context) {
        this(context, null);
    }

    public RectFImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectFImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        mPaint = new Paint();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RectFImageView);
        // getDimension converts to pixels and the int cast truncates, so 8.6px becomes 8.
        circular = (int) ta.getDimension(R.styleable.RectFImageView_circular, 0);
        topleft = ta.getDimension(R.styleable.RectFImageView_topleft, 0);
        bottomleft = ta.getDimension(R.styleable.RectFImageView_bottomleft, 0);
        topright = ta.getDimension(R.styleable.RectFImageView_topright, 0);
        bottomright = ta.getDimension(R.styleable.RectFImageView_bottomright, 0);
        // Path.addRoundRect expects top-left, top-right, bottom-right, bottom-left
        radiusArray = new float[]{topleft, topleft, topright, topright, bottomright, bottomright, bottomleft, bottomleft};
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Without a drawable no image is drawn at all.
        if (null == drawable) {
            return;
        }
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Other drawables (vector, color, transition) are drawn into a bitmap of the view's size.
            bitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            // Bounds match the new bitmap so the drawable fills all of it.
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(new Canvas(bitmap));
        }
        Bitmap round = getRectFBitmap(bitmap);
        // Source and destination rectangles are equal, so the masked bitmap is copied 1:1 from the
        // top-left corner.
        canvas.drawBitmap(round, new Rect(0, 0, round.getWidth(), round.getHeight()), new Rect(0, 0, round.getWidth(), round.getHeight()), null);
    }

    /**
     * 设置圆角图片
     *
     * @param bitmap
     * @return
     */

    private Bitmap getRectFBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int viewHeight = getMeasuredHeight();
        int viewWidth = getMeasuredWidth();
        // Scales to the view size without keeping the aspect ratio; a 200x100 bitmap in a 100x100
        // view is squeezed horizontally.
        if (width != viewWidth || height != viewHeight) {
            bitmap = Bitmap.createScaledBitmap(bitmap, viewWidth, viewHeight, false);
        }
        Bitmap resBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resBitmap);
        // The paint is shared between draws and the previous call left the SRC_IN mode on it, so
        // it is reset before the mask is drawn.
        mPaint.reset();
        mPaint.setAntiAlias(true);                      //设置抗锯齿
        mPaint.setFilterBitmap(true);                   //对位图进行滤波处理。
        mPaint.setDither(true);
        RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        //重要 使空出的背景设置为透明
        canvas.drawARGB(0, 0, 0, 0);
        // 设置画圆角
        if (circular > 0) {
            canvas.drawRoundRect(rectF, circular, circular, mPaint);//四个角的圆角大小
        } else {
            Path path = new Path();
            // Uses the four per-corner radii; when all are zero the mask is a plain rectangle.
            path.addRoundRect(rectF, radiusArray, Path.Direction.CW);
            canvas.drawPath(path, mPaint);
        }
        // SRC_IN keeps image pixels only where the mask was painted, so the corners outside the
        // rounded shape stay transparent.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), mPaint);
        return resBitmap;
    }
}
