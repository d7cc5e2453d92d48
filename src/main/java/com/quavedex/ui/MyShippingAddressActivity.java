/*
 * Lists the user's shipping addresses and lets them be added, edited or deleted in child
 * activities that return their results here. onCreate sets up the views and calls
 * doGetShippingAddress, which shows the loading tips view and asks BZD for the list.
 * onGetShippingAddress receives the answer, replaces addressEntityList and feeds the adapter. A
 * new address triggers a full reload. An edited or deleted entity is patched into
 * addressEntityList and the adapter by position.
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
import android.widget.TextView;

import com.quavedex.R;
import com.quavedex.adapter.MyShippingAddressAdapter;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyShippingAddressActivity extends BaseActivity implements ViewInitInterface
        , View.OnClickListener, BZDApi.OnGetShippingAddressListener ,OnNetViewClickListener,OnItemClickListener{
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private TipsView tipsView ;
    private MyShippingAddressAdapter adapter;
    private TextView tvAdd ;

    private List<AddressEntity> addressEntityList = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled child screen, leave the list as it is.
        if(resultCode== RESULT_OK){
            if(requestCode ==Properties.REQUEST_ADD_SHIPPING_ADDRESS){//add
                // A new address reloads the whole list from the server rather than being inserted
                // locally.
                doGetShippingAddress();
            }else if(requestCode ==Properties.REQUEST_MODIFY_SHIPPING_ADDRESS){//modify or delete
                AddressEntity entity = (AddressEntity) data.getSerializableExtra("entity") ;
                // The entry is found with indexOf, so the returned entity must compare equal to
                // the one sent out by onItemClick.
                int i = addressEntityList.indexOf(entity) ;
                if(entity.cst_delete){
                    addressEntityList.remove(i);
                    adapter.notifyItemRemoved(i);
                    // Rebinds the rows that moved up after the removal. For example, removing
                    // index 1 from four items leaves three and rebinds positions 1 to 2 (count 3 -
                    // 1 = 2).
                    adapter.notifyItemRangeChanged(i, addressEntityList.size() - i);
                }else{
                    addressEntityList.set(i,entity) ;
                    adapter.notifyItemChanged(i);
                }
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_shipping_address);
        initFindView();
        initViewValue();
        initViewEvent();

        // The first load starts right after setup, so tipsView must already exist when it runs.
        doGetShippingAddress();
    }

    @Override
    public void initFindView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.parentLayout);
        tipsView =  new TipsView(this);
        // The tips view is created in code and attached to the parent layout with this activity as
        // its retry listener, so a tap on the network-error view reaches onNetViewClick.
        addTipsView(parentLayout,tipsView,this);
    }

    @Override
    public void initViewValue() {
        // Must run before initViewEvent, which sets a click listener on the tvAdd view created
        // here.
        addSaveView();
        setToolbar(toolbar, R.string.address_manage);
        recyclerView .setLayoutManager(mLinearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext()
                , LinearLayoutManager.VERTICAL));
    }

    private void addSaveView() {
        tvAdd = new TextView(this);
        // Places the new TextView in the toolbar as a text menu item labelled with the new_create
        // string.
        tbAddTextMenu(toolbar,tvAdd,getString(R.string.new_create));
    }


    @Override
    public void initViewEvent() {
        tvAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.equals(tvAdd)){
            Intent intent = new Intent(this,AddShippingAddressActivity.class);
            // The request code lets onActivityResult tell an added address from an edited one.
            startActivityForResult(intent,Properties.REQUEST_ADD_SHIPPING_ADDRESS);
        }
    }

    /**
     * 重新请求网络
     */
    @Override
    public void onNetViewClick() {
        // Retries the same load, which shows the loading state again first.
        doGetShippingAddress();
    }

    @Override
    public void onItemClick(int position) {
        Intent intent  = new Intent(this,ModifyShippingAddressActivity.class);
        // Passes the entity at the tapped position. The edit screen's result is matched back to it
        // in onActivityResult.
        intent.putExtra("entity",addressEntityList.get(position));
        startActivityForResult(intent,Properties.REQUEST_MODIFY_SHIPPING_ADDRESS);
    }

    private void doGetShippingAddress() {
        tipsView.show(TipsView.Mode.STATE_LOADING);
        if (NetWorkUtils.isNetConnect(getApplicationContext())) {
            Map<String, String> params = getTokenMap();
            // Every load sends "type" as "0" together with the token map.
            params.put("type","0");
            BZD.doGetMyShippingAddress(params, MyShippingAddressActivity.this);
        } else {
            // When offline, the loading state switches to the network-error view after 300 ms, and
            // a tap on that view retries the load.
            toolbar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipsView.show(TipsView.Mode.STATE_NETERROR);
                }
            },300);
        }
    }

    @Override
    public void onGetShippingAddress(List<AddressEntity> list) {
        // The loading view is hidden before any branch, so a failed or empty answer does not leave
        // it on screen.
        tipsView.hide();
        if(list!=null){
            addressEntityList = list ;
            // An empty answer shows the empty-state message and does not update the adapter.
            if (list.size() == 0) {
                tipsView.setMessage(getString(R.string.tips_no_address));
                tipsView.show(TipsView.Mode.STATE_EMPTY);
            }else{
                notifyDataSetChanged(addressEntityList) ;
            }
        }else{
            showGetDataFail();
        }
    }

    public void notifyDataSetChanged(List<AddressEntity> mDataSet) {
        // A null list is ignored. The first list builds the adapter, and later lists are swapped
        // into it with a full refresh.
        if (mDataSet != null) {
            if (adapter == null)
                loadDatas(mDataSet);
            else {
                adapter.setDataSet(mDataSet);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void loadDatas(List<AddressEntity> mDataSet) {
        try {
            // The activity is passed as the item listener, so row taps reach onItemClick.
            adapter = new MyShippingAddressAdapter(this, mDataSet ,this);
            recyclerView .setAdapter(adapter);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed = false ;
        // The toolbar's home arrow closes the screen through the base class, and other items are
        // passed to it.
        if (item.getItemId() == android.R.id.home) {
            finishCurrentActivity();
            isConsumed =true ;
        }else{
            isConsumed = super.onOptionsItemSelected(item);
        }
        return isConsumed;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
