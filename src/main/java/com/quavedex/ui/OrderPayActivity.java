/*
 * Shows the payment page for an order that was just submitted. It reads the order result and the
 * per-store cart list from the launching intent and renders one card per store, listing its goods
 * with a quantity count and a price subtotal. It also shows a grand total computed by
 * calculateTotalPrice. onCreate runs initFindView, initViewValue and initViewEvent in that order,
 * because the later two use the views the first one finds. Tapping a payment row stores the mode
 * in mPayMode and flips the two indicator images. The pay button then forwards the order entity to
 * PayActivity or OfflinePaySuccessActivity, depending on mPayMode.
 */
package com.quavedex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavedex.AppContext;
import com.quavedex.R;
import com.quavedex.entity.CartEntity;
import com.quavedex.entity.GoodsEntity;
import com.quavedex.entity.OrderSuccessEntity_R;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.utils.CalculateUtils;
import com.quavedex.utils.ImageUtils;
import com.quavedex.utils.StringUtils;
import com.quavedex.utils.SystemUtils;

import java.util.List;

public class OrderPayActivity extends BaseActivity implements ViewInitInterface, View.OnClickListener {

    /**
     * One entry per store; each entry's goodsEntityList holds the goods shown inside that store's
     * card.
     */
    public List<CartEntity> cartEntityList;

    private OrderSuccessEntity_R orderSuccessEntity_r;

    private LinearLayout itemContainer;
    private Toolbar toolbar;

    private TextView txtTotalPrice2;

    private Button btnPay;

    private ImageView imgViewTengpayState,imgViewOfflinePayState;

    private View viewTengPay,viewOfflinePay;

    /**
     * Value stored in mPayMode when the online payment row is chosen; paired with MODE_OFFLINE_PAY
     * for the branch in onClick.
     */
    private final int MODE_TENG_PAY = 0x00;

    private final int MODE_OFFLINE_PAY = 0x01;

    /**
     * Starts on online payment, matching the indicator preselected in initViewValue, so pressing
     * pay without touching a row goes to PayActivity.
     */
    private int mPayMode = MODE_TENG_PAY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
        initFindView();
        initViewValue();
        initViewEvent();
    }

    @Override
    public void initFindView() {
        itemContainer = (LinearLayout) findViewById(R.id.itemContainer);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txtTotalPrice2 = (TextView) findViewById(R.id.tvTotalPrice2);
        btnPay = (Button) findViewById(R.id.btnPay);
        imgViewTengpayState = (ImageView) findViewById(R.id.imgViewTengPayState);
        imgViewOfflinePayState = (ImageView) findViewById(R.id.ivOfflinePayState);
        viewTengPay = findViewById(R.id.tengpayLayout);
        viewOfflinePay = findViewById(R.id.offlinePayLayout);

    }

    @Override
    public void initViewEvent() {
        btnPay.setOnClickListener(this);
        viewTengPay.setOnClickListener(this);
        viewOfflinePay.setOnClickListener(this);
    }

    @Override
    public void initViewValue() {
        setToolbar(toolbar, "订单支付");

        //屏蔽掉线下支付
        viewOfflinePay.setVisibility(View.GONE);
        imgViewTengpayState.setSelected(true);

        // The keys "entity" and "product_list" must match the extras that
        // OrderSubmitActivity.onSubmitOrder puts when it launches this screen.
        orderSuccessEntity_r = (OrderSuccessEntity_R) getIntent().getSerializableExtra("entity");
        cartEntityList = (List<CartEntity>) getIntent().getSerializableExtra("product_list");

        txtTotalPrice2.setText(String.format("￥%.2f", calculateTotalPrice(cartEntityList)));

        // A single LayoutParams instance with a 16dp top margin is reused for every store card,
        // spacing the cards vertically.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, SystemUtils.dp2pxInt(getApplicationContext(), 16), 0, 0);
        for (CartEntity cartEntity : cartEntityList) {
            // The counters are reset for each store, so every card shows only its own goods'
            // quantity and subtotal.
            int number = 0;
            double totalPrice = 0;
            // Inflated without a parent, so the card's layout params come from the explicit
            // setLayoutParams call before it is added.
            View itemView = getLayoutInflater().inflate(R.layout.item_pay_order, null);
            TextView tvTotalPrice = (TextView) itemView.findViewById(R.id.tvTotalPrice);
            TextView tvTotalNumber = (TextView) itemView.findViewById(R.id.tvTotalNumber);
            TextView tvStoreName = (TextView) itemView.findViewById(R.id.tvStoreName);
            LinearLayout container = (LinearLayout) itemView.findViewById(R.id.containerLayout);

            tvStoreName.setText(StringUtils.isEmptyString(cartEntity.store_name) ? "" : cartEntity.store_name);
            for (GoodsEntity entity : cartEntity.goodsEntityList) {
                View childView = getLayoutInflater().inflate(R.layout.item_order_confirm_product, null);
                ImageView ivProductThumb = (ImageView) childView.findViewById(R.id.ivThumb);
                TextView tvProductName = (TextView) childView.findViewById(R.id.tvProductName);
                TextView tvProductPrice = (TextView) childView.findViewById(R.id.tvProductPrice);
                TextView tvProductNum = (TextView) childView.findViewById(R.id.tvProductNumber);

                ImageUtils.showWithCenterCrop(getApplicationContext(), ivProductThumb, entity.picurl, AppContext.s80dp2px, AppContext.s80dp2px, null);
                tvProductName.setText(entity.name);
                tvProductPrice.setText(String.format("单价 : ￥%s", entity.price));
                tvProductNum.setText(entity.cart_number + "");

                // price is a string parsed per item. For example, goods at "12.5" × 2 and "3" × 1
                // give number 3 and totalPrice 28.0, displayed as 28.00.
                number += entity.cart_number;
                totalPrice += Double.parseDouble(entity.price) * entity.cart_number;

                container.addView(childView);
            }
            tvTotalNumber.setText("" + number);
            // The subtotal is rounded to two places by CalculateUtils and then formatted with two
            // decimals.
            tvTotalPrice.setText(String.format("总价 : ￥%.2f", CalculateUtils.round(totalPrice, 2)));
            itemView.setLayoutParams(lp);
            itemContainer.addView(itemView);
        }

    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, because one listener serves the pay button and both
        // payment rows.
        if (v.equals(btnPay)) {
            checkNetwork(getApplicationContext());
            if (mPayMode == -1) {
                showPromot("请选择支付方式");
            } else if (mPayMode == MODE_OFFLINE_PAY) {
                Intent intent = new Intent(this,OfflinePaySuccessActivity.class);
                intent.putExtra("entity",orderSuccessEntity_r);
                startActivity(intent);
            } else if (mPayMode == MODE_TENG_PAY){
                Intent intent = new Intent(this, PayActivity.class);
                intent.putExtra("entity", orderSuccessEntity_r);
                startActivity(intent);
            }
        } else if (v.equals(viewTengPay)){
            // Selecting a row updates both indicators, so only one payment method appears selected
            // at a time.
            mPayMode = MODE_TENG_PAY;
            imgViewTengpayState.setSelected(true);
            imgViewOfflinePayState.setSelected(false);
        } else if (v.equals(viewOfflinePay)){
            mPayMode = MODE_OFFLINE_PAY;
            imgViewTengpayState.setSelected(false);
            imgViewOfflinePayState.setSelected(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        switch (item.getItemId()) {
            // The toolbar's up arrow simply closes this screen.
            case android.R.id.home:
                finish();
                break;
            default:
                flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

}
