/*
 * Shows a schedule screen that has only a toolbar titled 日程表; the up arrow finishes it, and its
 * click and event hooks do nothing.
 */
package com.quavedex.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.quavedex.R;
import com.quavedex.listener.ViewInitInterface;

/**
 * 日程表
 */
public class ScheduleActivity extends BaseActivity implements ViewInitInterface, View.OnClickListener {
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The setup steps run in order find, value, event, because initViewValue needs the toolbar
        // found first.
        setContentView(R.layout.activity_schedule);
        initFindView();
        initViewValue();
        initViewEvent();
    }

    @Override
    public void initFindView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    public void initViewValue() {
        setToolbar(toolbar, "日程表");
    }

    @Override
    public void initViewEvent() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        switch (item.getItemId()) {
            // The up arrow just finishes, returning to whatever started this screen.
            case android.R.id.home:
                finish();
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }
}
