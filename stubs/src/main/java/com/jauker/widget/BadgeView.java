// Stand-in for com.jauker.widget.BadgeView (BadgeView library), written from this app's calls.
package com.jauker.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：显示在目标视图的右上角，没有数字前不显示。
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setPadding(dp(5), 0, dp(5), 0);
        // The badge has no background until setBackground is called. The library starts with a red
        // rounded one.
        setVisibility(GONE);
    }

    private int dp(int dip) {
        return (int) (dip * getResources().getDisplayMetrics().density);
    }

    /** 把目标换成一个 FrameLayout（原位置、原布局参数），目标和角标放在里面。目标为 null 时不显示。 */
    public void setTargetView(View target) {
        if (target == null) {
            return;
        }
        // The target is always wrapped. The library adds the badge straight into a FrameLayout
        // parent and wraps only other parents.
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        parent.removeView(target);
        FrameLayout frame = new FrameLayout(getContext());
        parent.addView(frame, index, target.getLayoutParams());
        frame.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        frame.addView(this);
    }

    /** 圆角半径（dip）和底色。 */
    public void setBackground(int dipRadius, int badgeColor) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(dipRadius));
        background.setColor(badgeColor);
        setBackground(background);
    }

    /** 外边距（dip）。 */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.setMargins(dp(left), dp(top), dp(right), dp(bottom));
        setLayoutParams(params);
    }

    /** 显示数字，0 时隐藏。 */
    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
        setVisibility(count == 0 ? GONE : VISIBLE);
    }
}
