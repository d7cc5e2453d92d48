/*
 * ButterKnife injector for NavFragment. inject looks up the required pull-to-refresh recycler view
 * and the tips view in source, casts each one and stores it on the target's fields. reset sets
 * both fields back to null so the fragment no longer holds its views.
 */
package com.quavedex.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.quavedex.R;
import com.quavedex.views.TipsView;

public class NavFragment$$ViewInjector<T extends com.quavedex.ui.NavFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ptrRecyclerView, "field 'ptrRecyclerView'");
    target.ptrRecyclerView = (PullToRefreshRecyclerView) finder.castView(view, R.id.ptrRecyclerView, "field 'ptrRecyclerView'");
    view = finder.findRequiredView(source, R.id.tipsView, "field 'tipsView'");
    target.tipsView = (TipsView) finder.castView(view, R.id.tipsView, "field 'tipsView'");
  }

  @Override public void reset(T target) {
    target.ptrRecyclerView = null;
    target.tipsView = null;
  }
}
