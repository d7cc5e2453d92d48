/*
 * Page transform for a ViewPager: the outgoing page slides out normally, while the incoming page
 * fades in and grows from 75% of its size.
 */
package com.quavedex.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 纵深翻页动画：左侧页面正常滑出，右侧页面淡入并由小变大
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position <= 0 || position > 1) {
            page.setAlpha(position < -1 || position > 1 ? 0 : 1);
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
        } else {
            // 抵消默认滑动，使页面停在原处
            page.setAlpha(1 - position);
            page.setTranslationX(-page.getWidth() * position);
            // At position 0.5 the page has alpha 0.5 and scale 0.75 + 0.25 × 0.5 = 0.875.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
