package com.quavedex.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavedex.R;

import uk.co.senab.photoview.scrollerproxy.HackyViewPager;

/**
 * Binds PhotoViewActivity's four view fields (vPager, ivBack, tvNum and topOperateView) from the
 * layout by id. findRequiredView fails if any of these ids is missing from the layout. It also
 * attaches a debounced click listener to ivBack that calls doClickBack. inject runs from
 * ButterKnife.inject(this) after setContentView, so all four ids must exist in activity_photoview.
 * reset sets the same four fields back to null.
 */
public class PhotoViewActivity$$ViewInjector<T extends PhotoViewActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.viewpager, "field 'vPager'");
        target.vPager = (HackyViewPager) finder.castView(view, R.id.viewpager, "field 'vPager'");
        view = finder.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'doClickBack'");
        target.ivBack = (ImageView) finder.castView(view, R.id.ivBack, "field 'ivBack'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              View p0
            ) {
              target.doClickBack();
            }
          });
        view = finder.findRequiredView(source, R.id.tvNum, "field 'tvNum'");
        target.tvNum = (TextView) finder.castView(view, R.id.tvNum, "field 'tvNum'");
        view = finder.findRequiredView(source, R.id.topOperateView, "field 'topOperateView'");
        target.topOperateView = view;
    }

    @Override public void reset(T target) {
        target.vPager = null;
        target.ivBack = null;
        target.tvNum = null;
        target.topOperateView = null;
    }
}
