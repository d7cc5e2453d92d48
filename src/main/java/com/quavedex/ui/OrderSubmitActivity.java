/*
 * Confirms an order before it is submitted. It takes the cart list passed under "list", drops
 * unselected goods and any store left empty, and shows the rest through TakeOrdeAdapter together
 * with the total price and item count. The address area switches between a loading or failure
 * layout, the chosen address, and an empty prompt. It fills from BZD.doGetMyShippingAddress or
 * from the address screens via onActivityResult. Submitting groups the goods by store into JSON
 * and posts them with BZD.doSubmitOrder. On success, onSubmitOrder removes those goods from the
 * local cart through mCartDao, sends the "receiver.submit_order" local broadcast and opens
 * OrderPayActivity with the order result and the pruned list.
 */
package com.quavedex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavedex.R;
import com.quavedex.adapter.TakeOrdeAdapter;
import com.quavedex.db.CartDao;
import com.quavedex.db.CartDaoimpl;
import com.quavedex.entity.AddressEntity;
import com.quavedex.entity.CartEntity;
import com.quavedex.entity.GoodsEntity;
import com.quavedex.entity.OrderSuccessEntity_R;
import com.quavedex.entity.ResponseEntity;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.net.BZD;
import com.quavedex.net.BZDApi;
import com.quavedex.popup.CallStorePopupWindow;
import com.quavedex.utils.IntentUtils;
import com.quavedex.utils.NetWorkUtils;
import com.quavedex.utils.Properties;
import com.quavedex.utils.StringUtils;
import com.quavedex.views.LoadingView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 确认订单信息
 */
public class OrderSubmitActivity extends BaseActivity implements ViewInitInterface, View.OnClickListener, BZDApi.OnSubmitOrderListener, BZDApi.OnGetShippingAddressListener {

    /**
     * Pruned in place by clearInvaluedData. The same list feeds the adapter, the totals, the call
     * actions and the submitted goods.
     */
    public List<CartEntity> cartEntityList;

    private RecyclerView recyclerView;
    private TakeOrdeAdapter mTakeOrdeAdapter;

    private TextView tvTotalPrice,tvContactName,tvContactPhone,tvContactAddress;

    /**
     * Stays null until an address is fetched or returned from the address screens; while null, the
     * confirm button only shows a prompt.
     */
    public AddressEntity selectedAddressEntity;

    private Button btnNext;

    private Toolbar toolbar;
    private ImageView ivCall;

    private View addressLayout,emptyLayout,loadingLayout;
    private LoadingView loadingView;


    private CallStorePopupWindow callStorePopupWindow;

    /**
     * Created in onCreate after the init calls; it is first needed in onSubmitOrder.
     */
    private CartDao mCartDao;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_submit);
        initFindView();
        initViewValue();
        initViewEvent();
        mCartDao = new CartDaoimpl(mDBAdapter);
        // Runs after initViewValue has pruned the list, so the adapter only receives selected
        // goods.
        notifyDataSetChanged(cartEntityList);
    }

    @Override
    public void initFindView() {
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvTotalPrice = (TextView)findViewById(R.id.tvTotalPrice);
        btnNext = (Button)findViewById(R.id.btnNext);
        ivCall = (ImageView)findViewById(R.id.ivCall);
        addressLayout = findViewById(R.id.addressLayout);
        emptyLayout = findViewById(R.id.tvEmptyAddress);
        tvContactName = (TextView)findViewById(R.id.tvContactName);
        tvContactPhone = (TextView)findViewById(R.id.tvContactPhone);
        tvContactAddress = (TextView)findViewById(R.id.tvContactAddress);
        loadingLayout = findViewById(R.id.loadingLayout);
        loadingView = (LoadingView)findViewById(R.id.loadingView);
    }

    @Override
    public void initViewEvent() {
        btnNext.setOnClickListener(this);
        ivCall.setOnClickListener(this);
        loadingLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        emptyLayout.setOnClickListener(this);
    }

    @Override
    public void initViewValue() {
        setToolbar(toolbar, R.string.order_confirm_page);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        cartEntityList = (List<CartEntity>) getIntent().getSerializableExtra("list");
        // Must run before the totals below so that unselected goods are not counted in the price
        // or in the confirm button's count.
        clearInvaluedData();
        tvTotalPrice.setText(String.format("￥%.2f", calculateTotalPrice(cartEntityList)));
        btnNext.setText(String.format("确认(%d)", calculateTotalSum(cartEntityList)));

        // The address area starts in its loading state; initAddressLayout or onGetShippingAddress
        // later switch it to one of the other two layouts.
        addressLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        // When no address has been chosen yet, the list is fetched and its first entry becomes the
        // default.
        if (selectedAddressEntity == null) {
            doGetAddressList();
        } else {
            initAddressLayout();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnNext)) {
            if (selectedAddressEntity == null) {
                showPromot(getString(R.string.select_receive_address));
            } else {
                doSubmitOrder();
            }
        } else if (v.equals(ivCall)) {
            // A single store is called directly with its store_phone. Several stores open a popup
            // built from the whole list, so the user can pick a store.
            if (cartEntityList != null && cartEntityList.size() == 1) {
                CartEntity cartEntity = cartEntityList.get(0);
                if (StringUtils.isEmptyString(cartEntity.store_phone)) {
                    showPromot("抱歉，该门店暂未提供联系电话!");
                } else {
                    IntentUtils.showCallDialog(this, cartEntity.store_phone, cartEntity.store_phone).show();
                }
            } else {
                showCallPopupWindow();
            }
        } else if (v.equals(loadingLayout)) {
            // The loading layout doubles as a retry button. When offline it opens the system
            // settings instead of retrying.
            if (!NetWorkUtils.isNetConnect(getApplicationContext())) {
                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                startActivity(intent);
            } else {
                doGetAddressList();
            }
        } else if (v.equals(addressLayout)) {
            Intent intent = new Intent(this,SelectShippingAddressActivity.class);
            // Passes the current address id so the selection screen can relate it to the chosen
            // entry; the result comes back in onActivityResult.
            intent.putExtra("id",selectedAddressEntity.rece_id);
            startActivityForResult(intent,Properties.REQUEST_SELECT_SHIPPING_ADDRESS);
        } else if (v.equals(emptyLayout)) {
            Intent intent = new Intent(this, AddShippingAddressActivity.class);
            startActivityForResult(intent,Properties.REQUEST_ADD_SHIPPING_ADDRESS);
        }
    }

    /**
     * When offline, only the failure text is shown and the layout stays clickable. When online,
     * the layout is disabled until onGetShippingAddress re-enables it, so taps cannot start a
     * duplicate request.
     */
    public void doGetAddressList() {
        if (!NetWorkUtils.isNetConnect(getApplicationContext())) {
            loadingView.setLoadingFailure(getString(R.string.no_network));
        } else {
            loadingLayout.setEnabled(false);
            loadingView.setLoadingGoing("正在获取收货地址...");
            Map<String, String> map = getTokenMap();
            map.put("type","0");
            BZD.doGetMyShippingAddress(map,this);
        }
    }

    private void initAddressLayout() {
        tvContactName.setText(selectedAddressEntity.name);
        tvContactPhone.setText(selectedAddressEntity.tel);
        // Non-empty parts are joined with no separator; for example, province "A", an empty city
        // and detailaddress "B" give "AB".
        tvContactAddress.setText(
                (StringUtils.isEmptyString(selectedAddressEntity.province) ? "" : selectedAddressEntity.province)
                + (StringUtils.isEmptyString(selectedAddressEntity.city) ? "" : selectedAddressEntity.city)
                + (StringUtils.isEmptyString(selectedAddressEntity.county) ? "" : selectedAddressEntity.county)
                + (StringUtils.isEmptyString(selectedAddressEntity.district) ? "" : selectedAddressEntity.district)
                + (StringUtils.isEmptyString(selectedAddressEntity.detailaddress) ? "" : selectedAddressEntity.detailaddress));
        addressLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }



    @Override
    public void onGetShippingAddress(List<AddressEntity> list) {
        // Re-enabled whatever the outcome, so the user can tap to retry after a failure.
        loadingLayout.setEnabled(true);
        if (list != null) {
            if (list.size() > 0) {
                // The first address in the returned list is taken as the default.
                selectedAddressEntity = list.get(0);
                initAddressLayout();
            } else {
                // An empty list is a valid answer, so the add-address prompt replaces the loading
                // layout.
                loadingLayout.setVisibility(View.GONE);
                addressLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // A null list is treated as a failed request; the loading layout stays visible and
            // acts as the retry button.
            loadingView.setLoadingFailure("获取不到收货地址，点击重新获取!");
        }
    }


    public void showCallPopupWindow() {
        // Any existing popup is dismissed first, so at most one is shown at a time.
        hideCallPopupWindow();
        callStorePopupWindow = new CallStorePopupWindow(this, cartEntityList);
        callStorePopupWindow.showAtLocation(findViewById(R.id.parentLayout), Gravity.BOTTOM, 0, 0);

    }

    public void hideCallPopupWindow() {
        if (callStorePopupWindow != null && callStorePopupWindow.isShowing()) {
            callStorePopupWindow.dismiss();
        }
    }

    /**
     * Iterator.remove is used so the lists can shrink during iteration. For example, a store with
     * selected A and unselected B keeps only A, and a store whose goods are all unselected is
     * removed entirely.
     */
    public void clearInvaluedData() {
        for (Iterator<CartEntity> cartEntityIterator = cartEntityList.iterator(); cartEntityIterator.hasNext(); ) {
            CartEntity cartEntity = cartEntityIterator.next();
            for (Iterator<GoodsEntity> productEntityIterator = cartEntity.goodsEntityList.iterator(); productEntityIterator.hasNext();) {
                GoodsEntity goodsEntity = productEntityIterator.next();
                if (!goodsEntity.isSelected) {
                    productEntityIterator.remove();
                }
            }
            if (cartEntity.goodsEntityList.size() < 1) {
                cartEntityIterator.remove();
            }
        }
    }

    /**
     * The first call creates the adapter; later calls swap the data into the existing adapter. A
     * null list is ignored.
     */
    public void notifyDataSetChanged(List<CartEntity> list) {
        if (list != null) {
            if (mTakeOrdeAdapter == null) {
                loadDatas(list);
            } else {
                mTakeOrdeAdapter.setDataSet(list);
                mTakeOrdeAdapter.notifyDataSetChanged();
            }
        }
    }

    private void loadDatas(List<CartEntity> list) {
        try {
            // If the constructor throws, mTakeOrdeAdapter stays null and the next
            // notifyDataSetChanged tries loadDatas again.
            mTakeOrdeAdapter = new TakeOrdeAdapter(this,list);
            recyclerView.setAdapter(mTakeOrdeAdapter);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交订单
     */
    public void doSubmitOrder() {
        checkNetwork(getApplicationContext());
        showProgressDialog(this, "", getString(R.string.order_submit_going));
        // Maps each store_id to a list of {goods_id, num} entries. For example, store "s1" with g1
        // × 2 and g2 × 1 becomes {"s1":[{"goods_id":"g1","num":"2"},{"goods_id":"g2","num":"1"}]}.
        HashMap<String, ArrayList<HashMap<String, String>>> stringHashMap = new HashMap<>();

        for (CartEntity cartEntity : cartEntityList) {
            ArrayList<HashMap<String, String>> hashMaps = new ArrayList<>();
            for (GoodsEntity goodsEntity : cartEntity.goodsEntityList) {
                // The first goods of a store registers that store's list; later goods append to
                // the list already stored under that store_id, including goods from another
                // CartEntity with the same store_id.
                if (!stringHashMap.containsKey(cartEntity.store_id)) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("goods_id", goodsEntity.id);
                    hashMap.put("num", "" + goodsEntity.cart_number);
                    hashMaps.add(hashMap);
                    stringHashMap.put(cartEntity.store_id, hashMaps);
                } else {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("goods_id", goodsEntity.id);
                    hashMap.put("num", "" + goodsEntity.cart_number);
                    stringHashMap.get(cartEntity.store_id).add(hashMap);
                }
            }
        }
        Map<String, String> map = getTokenMap();
        map.put("goods_list", new Gson().toJson(stringHashMap).replace("\\", ""));
        // The contact name and phone come from the logged-in user's stored preferences; the
        // address is sent only as its rece_id.
        map.put("contact_name", userPreference.getString("login_user_name", ""));
        map.put("contact_tel", userPreference.getString("login_user_phone", ""));
        map.put("contact_address", selectedAddressEntity.rece_id + "");
        BZD.doSubmitOrder(map,this);
    }

    @Override
    public void onSubmitOrder(ResponseEntity<OrderSuccessEntity_R> response) {
        hideProgressDialog();
        // Success requires result 1 and a non-empty order list; anything else, including a null
        // response, shows the failure prompt.
        if (response != null && response.result == 1 && response.obj != null && response.obj.list != null && response.obj.list.size() > 0) {
            for (CartEntity cartEntity : cartEntityList){
                // Removes the submitted goods from the local cart of the current user, mUid.
                mCartDao.deleteProductList(mUid,cartEntity.goodsEntityList);
            }
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());//发送订单提交后的广播
            localBroadcastManager.sendBroadcast(new Intent("receiver.submit_order"));
            Intent intentPay = new Intent(this, OrderPayActivity.class);
            intentPay.putExtra("entity", response.obj);
            // The cast only satisfies putExtra's signature; the list arrived through
            // getSerializableExtra, so its runtime type is serializable.
            intentPay.putExtra("product_list", (Serializable)cartEntityList);
            startActivity(intentPay);
        } else {
            showPromot(getString(R.string.order_submit_fail));
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finishCurrentActivity();
                break;
            default:
                flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed address screens leave the current address untouched.
        if (resultCode == RESULT_OK){
            if (requestCode == Properties.REQUEST_SELECT_SHIPPING_ADDRESS){
                selectedAddressEntity = (AddressEntity)data.getExtras().getSerializable("entity");
                initAddressLayout();
            }else if (requestCode == Properties.REQUEST_ADD_SHIPPING_ADDRESS){
                // After a new address is added, the list is fetched again, and its first entry
                // becomes the selected address.
                doGetAddressList();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the popup before the activity goes away, so its window is not left attached to
        // a destroyed activity.
        hideCallPopupWindow();
        super.onDestroy();
    }

}
