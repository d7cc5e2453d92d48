/*
 * Clips the image to the oval inscribed in the view's bounds. onSizeChanged rebuilds that oval
 * path at the new size. onDraw draws the image into an offscreen layer, erases the region outside
 * the oval, then composites the layer back.
 */
package com.quavedex.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形（宽高不等时为椭圆）ImageView：图片只显示在内切椭圆内，用于头像和加入购物车的动画图片。
 */
public class RoundedImageView extends ImageView {

    private final Path mPath = new Path();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Inverse fill makes the path cover everything outside the oval. Drawn with the CLEAR
        // paint, it erases the corners and keeps the oval.
        mPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPath.reset();
        // The oval spans the full width and height, so a non-square view gives an ellipse rather
        // than a circle.
        mPath.addOval(new RectF(0, 0, w, h), Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 先把图片画到离屏层，再清除椭圆以外的部分
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
        canvas.restoreToCount(count);
    }
}
