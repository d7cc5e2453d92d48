/*
 * Lists the user's shipping addresses so one can be picked, returning the chosen AddressEntity
 * under "entity" with RESULT_OK. The list loads at start, on a retry from the tips view, and after
 * AddShippingAddressActivity returns RESULT_OK, each time through doGetShippingAddress.
 * onGetShippingAddress stores the reply in addressEntityList and refreshes one adapter made on
 * first use. A TipsView shows the loading and network-error states while no addresses are held,
 * and the empty state when a reply holds none.
 */
package com.quavedex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavedex.R;
import com.quavedex.adapter.SelectShippingAddressAdapter;
import com.quavedex.entity.AddressEntity;
import com.quavedex.listener.OnItemClickListener;
import com.quavedex.listener.OnNetViewClickListener;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.net.BZD;
import com.quavedex.net.BZDApi;
import com.quavedex.utils.NetWorkUtils;
import com.quavedex.utils.Properties;
import com.quavedex.utils.scrolldirection.DividerItemDecoration;
import com.quavedex.views.TipsView;

import java.util.List;
import java.util.Map;

/**
 * 选择收货地址
 */
public class SelectShippingAddressActivity extends BaseActivity implements ViewInitInterface, View.OnClickListener, OnNetViewClickListener,BZDApi.OnGetShippingAddressListener, OnItemClickListener {
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private View addAddressLayout;
    private TipsView tipsView;
    private List<AddressEntity> addressEntityList;
    private SelectShippingAddressAdapter adapter;
    public String rece_id;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the add screen, matched by its request code, reloads the
        // list; a cancel leaves it as it is.
        if(resultCode == RESULT_OK && requestCode == Properties.REQUEST_ADD_SHIPPING_ADDRESS){
            doGetShippingAddress();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_shipping_address);
        initFindView();
        initViewValue();
        initViewEvent();
        doGetShippingAddress();
    }

    @Override
    public void initFindView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        addAddressLayout = findViewById(R.id.addAddressLayout);
        RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.parentLayout);
        // This activity is passed in as the OnNetViewClickListener, which gives the tips view
        // onNetViewClick as its reload hook.
        tipsView = new TipsView(this);
        addTipsView(parentLayout, tipsView, this);
    }

    @Override
    public void initViewValue() {
        // getExtras() is null when the activity is started with no extras, so the caller must
        // supply the id extra; it is passed to the adapter unchanged.
        rece_id = getIntent().getExtras().getString("id");
        setToolbar(toolbar, "选择收货地址");
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), LinearLayoutManager.VERTICAL));
    }

    @Override
    public void initViewEvent() {
        addAddressLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(addAddressLayout)) {
            Intent intent = new Intent(this, AddShippingAddressActivity.class);
            // The request code links the result back to the reload in onActivityResult.
            startActivityForResult(intent, Properties.REQUEST_ADD_SHIPPING_ADDRESS);
        }
    }
    @Override
    public void onNetViewClick() {
        doGetShippingAddress();
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent();
        // position indexes addressEntityList, the same list the adapter was last given, so the row
        // tapped and the entity returned line up.
        intent.putExtra("entity", addressEntityList.get(position));
        setResult(RESULT_OK, intent);
        finish();
    }

    private void doGetShippingAddress(){
        // The loading state appears only while nothing is shown; a reload with addresses on screen
        // keeps them visible.
        if(null == addressEntityList || addressEntityList.size() == 0){
            tipsView.show(TipsView.Mode.STATE_LOADING);
        }
        if(NetWorkUtils.isNetConnect(getApplicationContext())){
            Map<String, String> map = getTokenMap();
            map.put("type", "0");
            BZD.doGetMyShippingAddress(map, this);
        }else {
            if(null == addressEntityList || addressEntityList.size() == 0){
                // With no connection and nothing shown, the network-error state is posted 300 ms
                // later through the toolbar's message queue, after the loading state set just
                // above. With addresses already shown, an offline reload does nothing.
                toolbar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tipsView.show(TipsView.Mode.STATE_NETERROR);
                    }
                },300);

            }
        }
    }

    @Override
    public void onGetShippingAddress(List<AddressEntity> addressEntityList) {
        // The tips view is hidden first; an empty list then shows the no-address message, and a
        // null reply goes to showGetDataFail.
        tipsView.hide();
        if(null != addressEntityList){
            if(addressEntityList.size() == 0){
                tipsView.setMessage(getString(R.string.tips_no_address));
                tipsView.show(TipsView.Mode.STATE_EMPTY);
            }
            // An empty list is still stored and handed on, replacing the previous list.
            this.addressEntityList = addressEntityList;
            notifyDataSetChanged(this.addressEntityList);
        }else {
            showGetDataFail();
        }
    }

    public void notifyDataSetChanged(List<AddressEntity> addressEntityList) {
        if (null != addressEntityList) {
            if (null == adapter) {
                loadDatas(addressEntityList);
            } else {
                adapter.setDataSet(addressEntityList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void loadDatas(List<AddressEntity> addressEntityList) {
        try {
            // The adapter gets this activity as its item-click listener, so taps reach
            // onItemClick, and it also gets rece_id.
            adapter = new SelectShippingAddressAdapter(getApplicationContext(), addressEntityList, this, rece_id);
            recyclerView.setAdapter(adapter);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
