/*
 * Presents five order-state entries, and a tap on any of them opens OrderListActivity with a
 * "type" extra naming the matching state from Constant. onCreate finds the views, sets the toolbar
 * and then registers this activity as the listener for all five entries.
 */
package com.quavedex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.quavedex.R;
import com.quavedex.constant.Constant;
import com.quavedex.listener.ViewInitInterface;

public class MyOrderActivity extends BaseActivity implements ViewInitInterface ,View.OnClickListener{
    private TextView txtUnpay ;
    private TextView txtPaid ;
    private TextView txtDeliver;
    private TextView txtComplete;
    private TextView txtCancel;
    private Toolbar toolbar ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        initFindView();
        initViewValue();
        initViewEvent();
    }

    @Override
    public void initFindView() {
        txtUnpay  = (TextView) findViewById(R.id.txtUnpay);
        txtPaid  = (TextView) findViewById(R.id.txtPaid);
        txtDeliver  = (TextView) findViewById(R.id.txtDeliver);
        txtComplete  = (TextView) findViewById(R.id.txtComplete);
        txtCancel = (TextView) findViewById(R.id.txtCancel);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    public void initViewValue() {
        setToolbar(toolbar,R.string.my_order);
    }

    @Override
    public void initViewEvent() {
        txtUnpay.setOnClickListener(this);
        txtPaid.setOnClickListener(this);
        txtDeliver.setOnClickListener(this);
        txtComplete.setOnClickListener(this);
        txtCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this,OrderListActivity.class);
        // ORDER_STATE_UNKOWN is used only for a view that matches none of the five entries. Only
        // those five register this listener, so the shown code never sends it.
        int type = Constant.ORDER_STATE_UNKOWN;
        if(v.equals(txtUnpay)){
            type = Constant.ORDER_STATE_UNPAID;
        }else if(v.equals(txtPaid)){
            type = Constant.ORDER_STATE_PAID;
        }else if(v.equals(txtDeliver)){
            type = Constant.ORDER_STATE_DELIVER;
        }else if(v.equals(txtComplete)){
            type = Constant.ORDER_STATE_COMPLETE;
        }else if(v.equals(txtCancel)){
            type = Constant.ORDER_STATE_CANCEL;
        }
        // OrderListActivity reads the chosen state from the "type" extra.
        intent.putExtra("type",type);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed = false;
        // The toolbar's home arrow closes this screen, and any other item is passed to the base
        // class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            isConsumed = true;
        }else{
            isConsumed = super.onOptionsItemSelected(item);
        }
        return isConsumed;
    }
}
