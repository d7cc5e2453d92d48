/*
 * Lists the user's orders, filtered by the "type" extra, and loads them from the server a page at
 * a time into a pull-to-refresh RecyclerView. doGetOrderList either resets to page 1 with a
 * loading tip or advances mPage for a pull-up. The answer comes back to onGetOrder or
 * onGetMoreOrder, which decide whether pull-up paging stays enabled and pass mOrderList to the
 * adapter through notifyDataSetChanged. A local broadcast receiver, registered in onCreate and
 * removed in onDestroy, reloads the first page when an order state changes. The order notification
 * is cleared on open and on each change.
 */
package com.quavedex.ui;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.quavedex.R;
import com.quavedex.adapter.OrderListAdapter;
import com.quavedex.constant.Constant;
import com.quavedex.entity.OrderEntity;
import com.quavedex.listener.OnNetViewClickListener;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.net.BZD;
import com.quavedex.net.BZDApi;
import com.quavedex.receiver.OrderStateChangedReceiver;
import com.quavedex.utils.NetWorkUtils;
import com.quavedex.views.TipsView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderListActivity extends BaseActivity implements ViewInitInterface, PullToRefreshBase.OnRefreshListener2, View.OnClickListener, BZDApi.OnGetOrdersListener, OrderStateChangedReceiver.OnOrderChangeListener, OnNetViewClickListener {
    private Toolbar toolbar;
    private PullToRefreshRecyclerView ptrRecyclerView;
    private OrderListAdapter mOrderListAdapter;
    
    /**
     * The order status filter read from the "type" extra, sent as order_status on every request.
     */
    private int mType;
    /**
     * 提示视图的父布局
     */
    private RelativeLayout parentLayout;
    private TipsView tipsView;
    /**
     * 订单修改状态广播接收,通过mType判断刷新订单列表的类型
     */
    private OrderStateChangedReceiver orderStateChangedReceiver;
    /**
     * 订单列表
     */
    private List<OrderEntity> mOrderList = new ArrayList<>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_order_list);
	initFindView();
	initViewValue();
	initViewEvent();
	doCancelNotification();
	// Registered here and unregistered in onDestroy, so the receiver is active for the activity's
	// lifetime.
	registerReceiver();
	doGetOrderList(false);
    }
    
    @Override
    public void initFindView() {
	toolbar = (Toolbar) findViewById(R.id.toolbar);
	ptrRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.ptrRecyclerView);
	parentLayout = (RelativeLayout) findViewById(R.id.parentLayout);
	tipsView = new TipsView(this);
	// The tip view is attached to parentLayout together with this activity, which implements
	// OnNetViewClickListener, so a retry from the tip reaches onNetViewClick.
	addTipsView(parentLayout, tipsView, this);
    }
    
    @Override
    public void initViewValue() {
	// Paging starts disabled; onGetOrder turns on pull-from-end only when the first page is full.
	ptrRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
	ptrRecyclerView.getRefreshableView().setLayoutManager(mLinearLayoutManager);
	mType = getIntent().getIntExtra("type", Constant.ORDER_STATE_UNKOWN);
    }
    
    @Override
    public void initViewEvent() {
	setToolbar(toolbar, R.string.order_list);
	ptrRecyclerView.setOnRefreshListener(this);
	ptrRecyclerView.getRefreshableView().setHasFixedSize(true);
    }
    
    @Override
    public void onClick(View v) {
    }
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
	// Pull-down only ends the refresh indicator; the modes set in this class never enable pulling
	// from the start.
	ptrRecyclerView.onRefreshComplete();
    }
    
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
	doGetOrderList(true);
    }
    
    @Override
    public void onNetViewClick() {
	doGetOrderList(false);
    }
    
    public void doGetOrderList(boolean isGetMore) {
	if (isGetMore) {
	    if (NetWorkUtils.isNetConnect(getApplicationContext())) {
		// The page is advanced before sending, and onGetMoreOrder steps it back on failure: if
		// page 2 fails, mPage returns to 1 and the next pull asks for 2 again.
		mPage++;
	    } else {
		showNoNetwork();
		// When offline, the indicator is stopped and mPage is left unchanged.
		ptrRecyclerView.onRefreshComplete();
		return;
	    }
	} else {
	    tipsView.show(TipsView.Mode.STATE_LOADING);
	    if (NetWorkUtils.isNetConnect(getApplicationContext())) {
		mPage = 1;
	    } else {
		// When a first load is offline, no request is sent, and the network-error tip replaces the
		// loading tip 300 ms later, posted through the toolbar's message queue.
		toolbar.postDelayed(new Runnable() {
		    @Override
		    public void run() {
			tipsView.show(TipsView.Mode.STATE_NETERROR);
		    }
		}, 300);
		return;
	    }
	}
	BZD.doGetOrderList(initParams(), this, isGetMore);
    }
    
    private Map<String, String> initParams() {
	Map<String, String> map = getTokenMap();
	// Fixed values: mode "3" and an empty store_id, added alongside the current page, PAGE_SIZE
	// and the status filter.
	map.put("mode", "3");
	map.put("page", "" + mPage);
	map.put("pagesize", "" + PAGE_SIZE);
	map.put("store_id", "");
	map.put("order_status", "" + mType);
	return map;
    }
    
    @Override
    public void onGetOrder(List<OrderEntity> list) {
	ptrRecyclerView.onRefreshComplete();
	// The loading tip is hidden before deciding between a failure prompt, the empty tip or the
	// list.
	tipsView.hide();
	if (list == null) { // 请求失败
	    showPromot(R.string.get_data_fail);
	} else if (list.size() == 0) { // 请求成功,但无数据
	    tipsView.show(TipsView.Mode.STATE_EMPTY);
	} else { // 请求成功,有数据
	    // A full page means more may exist, so pull-up is enabled; a shorter page leaves the mode
	    // as it was.
	    if (list.size() >= PAGE_SIZE) {
		ptrRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	    }
	    // A first-page result replaces the whole list rather than appending to it.
	    mOrderList = list;
	    notifyDataSetChanged(mOrderList);
	}
    }
    
    @Override
    public void onGetMoreOrder(List<OrderEntity> list) {
	ptrRecyclerView.onRefreshComplete();
	if (list == null) { // 请求失败
	    mPage--;
	    showGetDataFail();
	} else if (list.size() == 0) { // 请求成功,但无数据
	    ptrRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
	    showNoMoreData();
	} else { // 请求成功,有数据
	    // A short page marks the end: with PAGE_SIZE 10, a page of 7 rows is still appended, but
	    // pull-up is then disabled.
	    if (list.size() < PAGE_SIZE) {
		ptrRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
	    }
	    mOrderList.addAll(list);
	    notifyDataSetChanged(mOrderList);
	}
    }
    
    public void notifyDataSetChanged(List<OrderEntity> list) {
	if (list != null) {
	    // The adapter is created from the first non-null list. After that it only receives the new
	    // list and a refresh.
	    if (mOrderListAdapter == null) {
		loadDatas(list);
	    } else {
		mOrderListAdapter.setDataSet(list);
		mOrderListAdapter.notifyDataSetChanged();
	    }
	}
    }
    
    private void loadDatas(List<OrderEntity> list) {
	try {
	    mOrderListAdapter = new OrderListAdapter(this, list);
	    ptrRecyclerView.getRefreshableView().setAdapter(mOrderListAdapter);
	} catch (NullPointerException e) {
	    e.printStackTrace();
	}
    }
    
    private void registerReceiver() {
	orderStateChangedReceiver = new OrderStateChangedReceiver(this);
	// Only local broadcasts with the action "receiver.update_orderstate" reach the receiver, which
	// then calls onOrderChange.
	IntentFilter intentFilter = new IntentFilter("receiver.update_orderstate");
	LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(orderStateChangedReceiver, intentFilter);
    }
    
    private void unregisterReceiver() {
	LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(orderStateChangedReceiver);
    }
    
    /**
     * 广播接收后,本地刷新数据
     */
    @Override
    public void onOrderChange(Intent intent) {
	// Clears the order notification and reloads from page 1, which also resets mPage.
	doCancelNotification();
	doGetOrderList(false);
    }
    
    /**
     * Cancels the notification posted under Constant.NOTIFICATION_ID_ORDER, if there is one.
     */
    private void doCancelNotification() {
	((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(Constant.NOTIFICATION_ID_ORDER);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	int id = item.getItemId();
	if (id == android.R.id.home) {
	    finish();
	    return true;
	}
	return super.onOptionsItemSelected(item);
    }
    
    @Override
    protected void onDestroy() {
	super.onDestroy();
	unregisterReceiver();
    }
}
