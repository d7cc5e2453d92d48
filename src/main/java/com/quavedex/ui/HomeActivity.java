/*
 * Hosts a HomeFragment in a simple container layout, passing on the launching intent's extras as
 * its arguments.
 */
package com.quavedex.ui;

import android.os.Bundle;

import com.quavedex.R;

public class HomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_container);
        // A new fragment is built on every create, but it is added only on first creation.
        HomeFragment homeFragment = new HomeFragment();
        Bundle bundle = getIntent().getExtras();
        homeFragment.setArguments(bundle);
        // On a re-creation the fragment manager has already restored the fragment.
        if (savedInstanceState == null) {
            fm.beginTransaction().add(R.id.container, homeFragment).commit();
        }
    }
}
