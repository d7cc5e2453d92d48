/*
 * Shows one order fetched from the server by the id in the launching intent, and lets the user
 * pay, cancel, confirm receipt or re-add items to the local cart. onCreate binds the views, reads
 * the id, builds the cart DAO and starts the request. onGetOrderDetail fills the header, picks the
 * status text and action buttons from the order state, and hands the goods list to
 * doShowOrderList, which inflates one row per item. Button clicks route through onClick. State
 * changes go through doUpdateOrderState, which stores the requested state in mCurrentOrderState so
 * that onUpdateOrderState can update mOrderEntity and the screen when the server answers.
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
import com.quavedex.constant.Constant;
import com.quavedex.db.CartDao;
import com.quavedex.db.CartDaoimpl;
import com.quavedex.entity.GoodsEntity;
import com.quavedex.entity.OrderEntity;
import com.quavedex.entity.OrderSuccessEntity;
import com.quavedex.entity.OrderSuccessEntity_R;
import com.quavedex.entity.ResponseEntity;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.net.BZD;
import com.quavedex.net.BZDApi;
import com.quavedex.utils.ImageUtils;
import com.quavedex.utils.IntentUtils;
import com.quavedex.utils.NetWorkUtils;
import com.quavedex.utils.StringUtils;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements the two BZDApi listener interfaces, so this activity itself receives the order detail
 * and order state callbacks.
 */
public class OrderDetailActivity extends BaseActivity implements ViewInitInterface, View.OnClickListener, BZDApi.OnGetOrderDetailsListener, BZDApi.OnUpdateOrderStateListener {
    private Toolbar toolbar;
    private SmoothProgressBar smoothProgressBar;
    /**
     * 订单数据视图
     */
    private View dataView;
    /**
     * 订单编号
     */
    private TextView tvOrderNumb;
    /**
     * 订单日期
     */
    private TextView tvOrderDate;
    /**
     * 订单商品数量
     */
    private TextView tvProductTotalCount;
    /**
     * 商品总价
     */
    private TextView tvProductTotalPrice;
    /**
     * 商品订单布局容器
     */
    private LinearLayout containerLayout;
    /**
     * 门店名称
     */
    private TextView tvStoreName;
    /**
     * 门店联系电话
     */
    private TextView tvStoreAddress;
    /**
     * 订单状态
     */
    private TextView txtOrderState;
    /**
     * 付款按钮
     */
    private Button btnPay;
    /**
     * 确认收货按钮
     */
    private Button btnTakeDeliver;
    /**
     * 取消订单按钮
     */
    private Button btnCancel;
    /**
     * 联系电话
     */
    private View callLayout;
    /**
     * 订单状态修改视图,包含btnPay,btnCancel,btnTakeDeliver的父视图
     */
    private View modifyOrderStateView;
    
    /**
     * 订单查询组装参数
     */
    private String mOrderId;
    /**
     * 根据订单编号获取到的门店和商品对象
     */
    private OrderEntity mOrderEntity;
    /**
     * 商品列表
     */
    private List<GoodsEntity> mProductList = new ArrayList<>();
    /**
     * 修改状态
     */
    private int mCurrentOrderState;
    /**
     * 购物车数据Dao
     */
    public CartDao mCartDao;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_order_details);
	// These calls run in this order because initViewValue reads mOrderId and hides dataView after
	// the views are found, and doGetOrderDetails below sends that id.
	initFindView();
	initViewValue();
	initViewEvent();
	// The DAO is built before the request goes out, so it exists before any buy-again row can be
	// shown or clicked.
	mCartDao = new CartDaoimpl(mDBAdapter);
	doGetOrderDetails(mOrderId);
    }
    
    @Override
    public void initFindView() {
	toolbar = (Toolbar) findViewById(R.id.toolbar);
	smoothProgressBar = (SmoothProgressBar) findViewById(R.id.spb);
	tvOrderNumb = (TextView) findViewById(R.id.tvOrderNumb);
	tvOrderDate = (TextView) findViewById(R.id.tvOrderDate);
	tvProductTotalCount = (TextView) findViewById(R.id.tvProductTotalCount);
	tvProductTotalPrice = (TextView) findViewById(R.id.tvProductTotalPrice);
	dataView = findViewById(R.id.dataView);
	containerLayout = (LinearLayout) findViewById(R.id.containerLayout);
	txtOrderState = (TextView) findViewById(R.id.txtOrderState);
	
	btnPay = (Button) findViewById(R.id.btnPay);
	btnTakeDeliver = (Button) findViewById(R.id.btnTakeDeliver);
	btnCancel = (Button) findViewById(R.id.btnCancel);
	modifyOrderStateView = findViewById(R.id.modifyOrderStateLayout);
	
	callLayout = findViewById(R.id.callLayout);
	tvStoreName = (TextView) findViewById(R.id.tvStoreName);
	tvStoreAddress = (TextView) findViewById(R.id.tvStoreAddress);
    }
    
    @Override
    public void initViewValue() {
	// The launching intent must carry extras with an "id" string; with no extras at all,
	// getExtras() returns null and this line throws.
	mOrderId = getIntent().getExtras().getString("id");
	
	setToolbar(toolbar, R.string.order_detail);
	// The order body stays hidden until a successful detail response fills it and makes it
	// visible.
	dataView.setVisibility(View.GONE);
    }
    
    @Override
    public void initViewEvent() {
	callLayout.setOnClickListener(this);
	btnPay.setOnClickListener(this);
	btnTakeDeliver.setOnClickListener(this);
	btnCancel.setOnClickListener(this);
    }
    
    public void doGetOrderDetails(String orderid) {
	checkNetwork(getApplicationContext());
	// The token parameters from getTokenMap are extended with the order id, and the answer arrives
	// in onGetOrderDetail.
	Map<String, String> map = getTokenMap();
	map.put("id", orderid);
	BZD.doGetOrderDetails(map, this);
    }
    
    @Override
    public void onGetOrderDetail(ResponseEntity<OrderEntity> response) {
	// The progress bar is hidden on every response, including failures.
	smoothProgressBar.setVisibility(View.GONE);
	if (response != null) {
	    // Only result 1 counts as success; any other result, like a null response, ends in
	    // showGetDataFail and leaves dataView hidden.
	    if (response.result == 1) { // 请求成功
		mOrderEntity = response.obj;
		tvStoreName.setText(StringUtils.isEmptyString(mOrderEntity.store_name) ? "" : mOrderEntity.store_name);
		// An empty phone shows placeholder text, but store_phone itself stays empty, which onClick
		// checks before offering a call.
		tvStoreAddress.setText(StringUtils.isEmptyString(mOrderEntity.store_phone) ? "未留下联系电话" : mOrderEntity.store_phone);
		tvOrderNumb.setText("订单:" + mOrderEntity.ordernum);
		tvOrderDate.setText(mOrderEntity.datetime);
		// The state picks both the status text and the action buttons: only unpaid orders get pay
		// and cancel, only orders in delivery get confirm receipt, and the panel holding them is
		// made visible only in those two cases.
		if (mOrderEntity.state == Constant.ORDER_STATE_CANCEL) {
		    txtOrderState.setText(R.string.order_cancle);
		} else if (mOrderEntity.state == Constant.ORDER_STATE_UNPAID) {
		    txtOrderState.setText(R.string.order_unpay);
		    btnPay.setVisibility(View.VISIBLE);
		    btnCancel.setVisibility(View.VISIBLE);
		    modifyOrderStateView.setVisibility(View.VISIBLE);
		} else if (mOrderEntity.state == Constant.ORDER_STATE_PAID) {
		    txtOrderState.setText(R.string.order_paid);
		} else if (mOrderEntity.state == Constant.ORDER_STATE_DELIVER) { // 配送中
		    txtOrderState.setText(R.string.order_deliver);
		    btnTakeDeliver.setVisibility(View.VISIBLE);
		    modifyOrderStateView.setVisibility(View.VISIBLE);
		} else if (mOrderEntity.state == Constant.ORDER_STATE_COMPLETE) {
		    txtOrderState.setText(R.string.order_complete);
		} else {
		    txtOrderState.setText(R.string.order_unkown);
		}
		// goods_total is formatted with %d, so it must be an integer type or String.format throws;
		// amount is inserted as plain text with %s.
		tvProductTotalCount.setText(String.format("共计%d件商品", mOrderEntity.goods_total));
		tvProductTotalPrice.setText(String.format("总价 : ￥%s", mOrderEntity.amount));
		
		// The goods list comes from response.obj, the same object now held in mOrderEntity.
		mProductList = response.obj.productList;
		doShowOrderList(mProductList);
		dataView.setVisibility(View.VISIBLE);
	    } else {
		showGetDataFail();
	    }
	} else {
	    showGetDataFail();
	}
    }
    
    public void doShowOrderList(List<GoodsEntity> list) {
	// Each goods entry becomes one inflated row, added to containerLayout in list order; a null
	// list throws here.
	for (int i = 0; i < list.size(); i++) {
	    final GoodsEntity entity = list.get(i);
	    View view = getLayoutInflater().inflate(R.layout.item_order_details, null);
	    ImageView ivProductThumb = (ImageView) view.findViewById(R.id.ivProductThumb);
	    TextView tvProductName = (TextView) view.findViewById(R.id.tvProductName);
	    TextView tvProductCount = (TextView) view.findViewById(R.id.tvProductCount);
	    TextView tvProductPrice = (TextView) view.findViewById(R.id.tvProductTotalPrice);
	    Button btnBuyAgain = (Button) view.findViewById(R.id.btnBuyAgain);
	    View itemView = view.findViewById(R.id.itemLayout);
	    
	    ImageUtils.showWithCenterInside(getApplicationContext(), ivProductThumb, entity.picurl, AppContext.s80dp2px, AppContext.s80dp2px, null);
	    tvProductName.setText(entity.name);
	    tvProductCount.setText(String.format("数量 : %d件商品", entity.num));
	    // The row price is unit price times quantity, e.g. price "12.5" and num 3 give ￥37.50;
	    // price must parse as a number or parseDouble throws.
	    tvProductPrice.setText(String.format("￥%.2f", Double.parseDouble(entity.price) * entity.num));
	    // Only items flagged Constant.IS_ON_SALE get an enabled buy-again button; all others show
	    // the off-sale text with the button disabled.
	    if (entity.is_on_sale == Constant.IS_ON_SALE) {
		btnBuyAgain.setText(R.string.buy_again);
		btnBuyAgain.setEnabled(true);
		btnBuyAgain.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			// Re-adding always uses quantity 1, not the ordered num. It writes that onto this
			// entity before the cart DAO stores it for mUid, and the DAO's boolean result picks
			// the message.
			entity.cart_number = 1;
			if (mCartDao.addProduct(mUid, entity)) {
			    OrderDetailActivity.this.showPromot("亲,商品已成功添加到您的购物车!");
			} else {
			    OrderDetailActivity.this.showPromot("亲,商品添加失败,再添加试下呗!");
			}
		    }
		});
	    } else {
		btnBuyAgain.setText(R.string.offsaled);
		btnBuyAgain.setEnabled(false);
	    }
	    // Tapping anywhere on the row opens the goods detail page for this item's id.
	    itemView.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    Intent intent = new Intent(OrderDetailActivity.this, GoodsDetailActivity.class);
		    intent.putExtra("id", entity.id);
		    startActivity(intent);
		}
	    });
	    containerLayout.addView(view);
	}
	dataView.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onClick(View v) {
	// Clicks are told apart by comparing the clicked view against the stored view fields.
	if (v.equals(callLayout)) {
	    if (StringUtils.isEmptyString(mOrderEntity.store_phone)) {
		showPromot("抱歉，该门店暂未提供联系电话!");
	    } else {
		IntentUtils.showCallDialog(this, mOrderEntity.store_phone, mOrderEntity.store_phone).show();
	    }
	} else if (v.equals(btnPay)) {
	    // Payment reuses the order-success shape: a wrapper whose one-item list holds this order's
	    // store data and number, with the same number as parent_ordernum, passed to PayActivity
	    // under "entity".
	    OrderSuccessEntity_R orderSuccessEntity_r = new OrderSuccessEntity_R();
	    List<OrderSuccessEntity> list = new ArrayList<>();
	    OrderSuccessEntity orderSuccessEntity = new OrderSuccessEntity();
	    orderSuccessEntity.storeAddress = mOrderEntity.store_address;
	    orderSuccessEntity.storeName = mOrderEntity.store_name;
	    orderSuccessEntity.storePhone = mOrderEntity.store_phone;
	    orderSuccessEntity.ordernum = mOrderEntity.ordernum;

	    list.add(orderSuccessEntity);
	    orderSuccessEntity_r.list = list;
	    orderSuccessEntity_r.parent_ordernum = mOrderEntity.ordernum;

	    Intent intent = new Intent(this, PayActivity.class);
	    intent.putExtra("entity", orderSuccessEntity_r);
	    startActivity(intent);
	} else if (v.equals(btnCancel)) {
	    // Cancel requests ORDER_STATE_CANCEL and confirm receipt requests ORDER_STATE_COMPLETE,
	    // and both go through doUpdateOrderState.
	    doUpdateOrderState(Constant.ORDER_STATE_CANCEL);
	} else if (v.equals(btnTakeDeliver)) {
	    doUpdateOrderState(Constant.ORDER_STATE_COMPLETE);
	}
    }
    
    public void doUpdateOrderState(int state) {
	// When offline, nothing is sent and mCurrentOrderState keeps its previous value.
	if (!NetWorkUtils.isNetConnect(getApplicationContext())) {
	    showNoNetwork();
	} else {
	    // Stored before sending, so that onUpdateOrderState knows which state was requested and
	    // which result text to show.
	    mCurrentOrderState = state;
	    if (mCurrentOrderState == Constant.ORDER_STATE_CANCEL) {
		showProgressDialog(OrderDetailActivity.this, "", "订单取消中...");
	    } else if (mCurrentOrderState == Constant.ORDER_STATE_COMPLETE) {
		showProgressDialog(OrderDetailActivity.this, "", "订单确认收货中...");
	    } else {
		showProgressDialog(OrderDetailActivity.this, "", "订单状态更新中...");
	    }
	    
	    Map<String, String> map = getTokenMap();
	    // The id sent is mOrderId from the intent, not the displayed ordernum, and the state is
	    // sent as its decimal text.
	    map.put("id", mOrderId);
	    map.put("state", "" + mCurrentOrderState);
	    BZD.doUpdateOrderState(map, this);
	}
    }
    
    @Override
    public void onUpdateOrderState(ResponseEntity response) {
	// The dialog opened in doUpdateOrderState is closed whatever the outcome.
	hideProgressDialog();
	if (response != null && response.result == 1) {
	    // On success, the local entity takes the requested state without a new fetch. Only cancel
	    // and complete change the status text and hide the action panel; any other state leaves
	    // the screen as it was.
	    mOrderEntity.state = mCurrentOrderState;
	    if (mOrderEntity.state == Constant.ORDER_STATE_CANCEL) {
		txtOrderState.setText(R.string.order_cancle);
		modifyOrderStateView.setVisibility(View.GONE);
	    } else if (mOrderEntity.state == Constant.ORDER_STATE_COMPLETE) {
		txtOrderState.setText(R.string.order_complete);
		modifyOrderStateView.setVisibility(View.GONE);
	    }
	} else {
	    // On failure mOrderEntity is not changed, and the message names the action that was
	    // attempted.
	    if (mCurrentOrderState == Constant.ORDER_STATE_CANCEL) {
		showPromot("订单取消失败,请重试!");
	    } else if (mCurrentOrderState == Constant.ORDER_STATE_COMPLETE) {
		showPromot("订单确认收货失败,请重试!");
	    } else {
		showPromot("操作失败,请重试!");
	    }
	}
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	int id = item.getItemId();
	// The toolbar's home/up button closes this screen.
	if (id == android.R.id.home) {
	    finish();
	    return true;
	}
	return super.onOptionsItemSelected(item);
    }
}
