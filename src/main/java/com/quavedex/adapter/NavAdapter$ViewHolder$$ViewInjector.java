/*
 * Fills the three view fields of NavAdapter.ViewHolder from a row view and can clear them again.
 * inject runs when the holder constructor calls ButterKnife.inject. findRequiredView fails when an
 * id is absent, and castView converts the view to the field's type.
 */
package com.quavedex.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavedex.R;

public class NavAdapter$ViewHolder$$ViewInjector<T extends NavAdapter.ViewHolder> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ivIco, "field 'ivIco'");
        target.ivIco = finder.castView(view, R.id.ivIco, "field 'ivIco'");
        view = finder.findRequiredView(source, R.id.itemLayout, "field 'itemLayout'");
        target.itemLayout = view;
        view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    }

    @Override
    public void reset(T target) {
        // Nulls every field so the holder keeps no reference to the row's views.
        target.ivIco = null;
        target.itemLayout = null;
        target.tvName = null;
    }
}
