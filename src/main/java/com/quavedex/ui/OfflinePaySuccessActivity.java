/*
 * Shows one confirmation card for each order of an offline payment, read from the "entity" extra,
 * with a way to call each store. onCreate calls initFindView, then initViewValue, then
 * initViewEvent, because the values and the click listener need the views found first. The
 * complete button, the Back key and the toolbar home item all lead to goBackMainActivity.
 */
package com.quavedex.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavedex.R;
import com.quavedex.entity.OrderSuccessEntity;
import com.quavedex.entity.OrderSuccessEntity_R;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.utils.IntentUtils;
import com.quavedex.utils.StringUtils;
import com.quavedex.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class OfflinePaySuccessActivity extends BaseActivity implements ViewInitInterface, View.OnClickListener {

    private Toolbar toolbar;
    private LinearLayout mContainer;
    private Button mBtnComplete;
    private OrderSuccessEntity_R orderSuccessEntity_r;

    private List<OrderSuccessEntity> orderSuccessEntitiesList = new ArrayList<OrderSuccessEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_submit_success);
        initFindView();
        initViewValue();
        initViewEvent();
    }

    @Override
    public void initFindView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mContainer = (LinearLayout) findViewById(R.id.containerLayout);
        mBtnComplete = (Button) findViewById(R.id.btnOk);
    }

    @Override
    public void initViewEvent() {
        mBtnComplete.setOnClickListener(this);
    }

    @Override
    public void initViewValue() {
        setToolbar(toolbar, R.string.order_detail_page);

        mBtnComplete.setText("好的,我知道了!");

        // The extra must hold an OrderSuccessEntity_R. Its list drives the loop below, which
        // inflates one item per order, so two orders give two cards.
        orderSuccessEntity_r = (OrderSuccessEntity_R) getIntent().getSerializableExtra("entity");

        orderSuccessEntitiesList = orderSuccessEntity_r.list;

        for (OrderSuccessEntity entity : orderSuccessEntitiesList) {

            // The item is inflated without a parent, so the root params from its layout are
            // dropped. lp below supplies full width, wrapped height and a 16dp bottom margin
            // between cards.
            View view = getLayoutInflater().inflate(R.layout.item_order_submit_success, null);

            View callLayout = view.findViewById(R.id.callLayout);
            TextView tvOrderNumb = (TextView) view.findViewById(R.id.tvOrderNumb);
            TextView tvDescription = (TextView) view.findViewById(R.id.tvDescription);
            TextView tvStoreName = (TextView) view.findViewById(R.id.tvStoreName);
            TextView tvStoreAddress = (TextView) view.findViewById(R.id.tvStoreAddress);

            tvOrderNumb.setText("订单编号:" + entity.ordernum);
            tvDescription.setText(getString(R.string.order_success_tips));
            tvStoreName.setText("店铺名称 : " + entity.storeName);
            // An empty store address is replaced by a fixed notice, so the address line is never
            // blank.
            tvStoreAddress.setText(StringUtils.isEmptyString(entity.storeAddress) ? "该门店未提供详细地址" : entity.storeAddress);

            callLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With no store phone a prompt is shown. Otherwise the number is passed twice
                    // to IntentUtils.showCallDialog and the returned dialog is shown.
                    if (StringUtils.isEmptyString(entity.storePhone))
                        showPromot("抱歉，该门店暂未提供联系电话!");
                    else
                        IntentUtils.showCallDialog(OfflinePaySuccessActivity.this, entity.storePhone, entity.storePhone).show();

                }
            });

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, (int) SystemUtils.dp2px(getApplicationContext(), 16f));
            view.setLayoutParams(lp);
            mContainer.addView(view);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.equals(mBtnComplete)) {
            goBackMainActivity();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only the key-down of Back is taken, and it is consumed by returning true, so the default
        // back handling does not also run.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            goBackMainActivity();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item takes the same route as the Back key.
        if (item.getItemId() == android.R.id.home) {
            goBackMainActivity();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
