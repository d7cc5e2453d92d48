/*
 * Shows a screen with two entries that open the favorite products list and the favorite stores
 * list. onCreate finds the views, sets the toolbar title, then attaches this activity as click
 * listener. A tap hands the matching activity class to setIntentFormTo. The toolbar home button
 * closes the screen.
 */
package com.quavedex.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.quavedex.R;
import com.quavedex.listener.ViewInitInterface;

public class FavoriteActivity extends BaseActivity implements ViewInitInterface, View.OnClickListener {

    private Toolbar toolbar;
    private TextView tvProductCollect;
    private TextView tvStoreCollect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorite);
        initFindView();
        initViewValue();
        initViewEvent();
    }

    @Override
    public void initFindView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvStoreCollect = (TextView) findViewById(R.id.tvStoreCollect);
        tvProductCollect = (TextView) findViewById(R.id.tvProductCollect);
    }

    @Override
    public void initViewValue() {
        setToolbar(toolbar, getString(R.string.my_favorite));
    }

    @Override
    public void initViewEvent() {
        tvProductCollect.setOnClickListener(this);
        tvStoreCollect.setOnClickListener(this);
    }

    /**
     * Clicks on any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(tvProductCollect)) {
            setIntentFormTo(this, MyFavoriteProductsActivity.class);
        }else if(v.equals(tvStoreCollect)){
            setIntentFormTo(this,MyFavoriteStoreActivity.class);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean dealed = false;
        if (item.getItemId() == android.R.id.home) {
            finish();
            dealed = true;

        } else {
            dealed = super.onOptionsItemSelected(item);
        }
        return dealed;
    }
}
