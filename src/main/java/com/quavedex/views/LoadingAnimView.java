/*
 * Loading overlay that plays a frame animation on an image background and a pulsing scale effect
 * on the message text while visible. show() makes the view visible, replays the frame animation
 * from its first frame and starts the text animator set; hide() sets the view GONE and ends both.
 * Both check the current visibility first, so repeated show() or hide() calls do nothing. The view
 * starts hidden after inflation.
 */
package com.quavedex.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavedex.R;

public class LoadingAnimView extends RelativeLayout {
    private Context context;
    private TextView tvMessage;
    /**
     * background
     */
    private AnimationDrawable ad;
    /**
     * One animator set is kept for the view's whole life and refilled on every show(), so hide()
     * can end whatever show() started.
     */
    private AnimatorSet animatorSet = new AnimatorSet();

    public LoadingAnimView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public LoadingAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_anim_loading, this, true);
        ImageView ivAnim = (ImageView) view.findViewById(R.id.ivAnim);
        tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        // The frame animation is the image's background, not its src; if the layout sets no
        // background this is null, and the catches in show() and hide() absorb the resulting
        // NullPointerException.
        ad = (AnimationDrawable)ivAnim.getBackground();
        hide();
    }

    public void show() {
        if (!isVisiable()) {
            setVisibility(VISIBLE);
            try {
                // AnimationDrawable.start() has no effect on a running drawable, so stopping first
                // makes it replay from the first frame.
                if (ad.isRunning()) {
                    ad.stop();
                }
                ad.start();
                startAnimation();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public void hide() {
        if (isVisiable()) {
            setVisibility(GONE);
            try {
                if (ad.isRunning()) {
                    ad.stop();
                    stopAnimation();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    private void startAnimation() {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(tvMessage,
                ImageView.SCALE_X, new float[] { 1.0f, 1.1f, 1.0f });
        // An INFINITE repeat count repeats forever. The animation runs until hide() ends it.
        animatorX.setRepeatCount(ObjectAnimator.INFINITE);
        animatorX.setRepeatMode(ObjectAnimator.RESTART);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(tvMessage,
                ImageView.SCALE_Y, new float[] { 1.0f, 1.1f, 1.0f });
        animatorY.setRepeatCount(ObjectAnimator.INFINITE);
        animatorY.setRepeatMode(ObjectAnimator.RESTART);
        ObjectAnimator animator_alpha = ObjectAnimator.ofFloat(tvMessage,
                ImageView.ALPHA, new float[] { 1.0f, 0.8f, 1.0f });
        animator_alpha.setRepeatCount(ObjectAnimator.INFINITE);
        animator_alpha.setRepeatMode(ObjectAnimator.RESTART);
        // The 1000 ms applies to each child animator, so one cycle of 1.0 to 1.1 and back to 1.0
        // takes a second, about 500 ms per half at linear speed.
        animatorSet.setDuration(1000);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.start();
    }

    private void stopAnimation() {
        if (animatorSet.isRunning()) {
            animatorSet.end();
        }
    }

    public boolean isVisiable() {
        return (getVisibility() == VISIBLE);
    }

}
