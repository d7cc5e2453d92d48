// Stand-in for uk.co.senab.photoview.PhotoView (PhotoView 1.2.4 fork with setOnScaleListener); zooming is done by the served PhotoViewAttacher.
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可缩放的图片：手势交给 PhotoViewAttacher（挂到窗口时创建，离开时释放），另报告双指缩放的开始和结束。
 */
public class PhotoView extends ImageView {

    /** 双指缩放开始；结束时给出缩放后的比例（1 为原始大小）。 */
    public interface OnPageScaleListener {
        void onScaleBegin();

        void onScaleEnd(float scaleValue);
    }

    private PhotoViewAttacher mAttacher;
    private PhotoViewAttacher.OnViewTapListener mTapListener;
    private OnPageScaleListener mScaleListener;
    private boolean mScaling;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScaleListener(OnPageScaleListener listener) {
        mScaleListener = listener;
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        mTapListener = listener;
        if (mAttacher != null) {
            mAttacher.setOnViewTapListener(listener);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_DOWN && !mScaling) {
            mScaling = true;
            mScaleListener.onScaleBegin();
        } else if (mScaling && (action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_POINTER_UP && ev.getPointerCount() == 2)) {
            mScaling = false;
            mScaleListener.onScaleEnd(mAttacher.getScale());
        }
        return handled;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The attacher is made here, on each attach. PhotoView itself makes it in its constructor.
        mAttacher = new PhotoViewAttacher(this);
        mAttacher.setOnViewTapListener(mTapListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttacher.cleanup();
        mAttacher = null;
        super.onDetachedFromWindow();
    }
}
