/*
 * Shows the stores near the device in a pull-to-refresh list, taking one location fix before
 * asking for them. onActivityCreated calls startLocation, and the first fix in onLocationChanged
 * sets latLng, tells locationListener, fetches page one and then stops location updates.
 * doGetStorelist sets mPage and sends the parameters from initParams to BZD.doGetStoreList. The
 * answer comes back through onGetStores, which replaces the list, or onGetMoreStores, which
 * appends to it. The paging callbacks share mPage, mStoreList and the refresh mode, and the
 * refresh mode decides whether pull-up loading is offered.
 */
package com.quavedex.ui;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.quavedex.R;
import com.quavedex.adapter.StoreListAdapter;
import com.quavedex.entity.StoreEntity;
import com.quavedex.listener.OnItemClickListener;
import com.quavedex.listener.OnLocationListener;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.net.BZD;
import com.quavedex.net.BZDApi;
import com.quavedex.utils.NetWorkUtils;
import com.quavedex.utils.StringUtils;
import com.quavedex.utils.scrolldirection.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyNearbyFragment extends BaseFragment implements ViewInitInterface
        , PullToRefreshBase.OnRefreshListener2, AMapLocationListener, View.OnClickListener
        , BZDApi.OnGetStoresListener, OnItemClickListener {
    private View rootView;
    private PullToRefreshRecyclerView mPtrRecyclertView;
    private Toolbar toolbar;
    private View locationView;
    private TextView tvLocation,tvAddress;
    private StoreListAdapter mStoreListAdapter;

    private LocationManagerProxy mMapLocationManager;
    public AMapLocation mMapLocation;
    public OnLocationListener locationListener;
    private Handler mLocationHandler = new Handler();
    /**
     * Sent as the "distance" parameter whenever it is not -1 and a position is known.
     */
    private int currentDistance = 1;
    private final String UNKOWN_LOCATION = "位置未知,点击重新定位!";
    /**
     * Set from each non-null fix, sent with store requests, and passed to the map screen as the
     * "latlng" extra.
     */
    public LatLng latLng;
    /**
     * Backs the adapter, and onItemClick reads positions from it, so it must stay the same list
     * the adapter shows.
     */
    private List<StoreEntity> mStoreList = new ArrayList<>();

    public MyNearbyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_nearby, container, false);
        initFindView();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The views were already found in onCreateView, so the values, listeners and location
        // request set here can use them.
        super.onActivityCreated(savedInstanceState);
        initViewValue();
        initViewEvent();
        startLocation();
        toolbar.inflateMenu(R.menu.menu_store_list);
    }

    @Override
    public void initFindView() {
        mPtrRecyclertView = ((PullToRefreshRecyclerView) rootView.findViewById(R.id.ptrRecyclerView));
        toolbar = ((Toolbar) rootView.findViewById(R.id.toolbar));
        locationView = rootView.findViewById(R.id.locationView);
        tvLocation = ((TextView) rootView.findViewById(R.id.tvLocation));
        tvAddress = ((TextView) rootView.findViewById(R.id.tvAddress));
    }

    @Override
    public void initViewValue() {
        toolbar.setTitle(R.string.my_nearby);
        mPtrRecyclertView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // mLinearLayoutManager and mContext come from BaseFragment.
        mPtrRecyclertView.getRefreshableView().setLayoutManager(mLinearLayoutManager);
        mPtrRecyclertView.getRefreshableView().addItemDecoration(new DividerItemDecoration(mContext
                , LinearLayoutManager.VERTICAL));
    }

    @Override
    public void initViewEvent() {
        mPtrRecyclertView.setOnRefreshListener(this);
        locationView.setOnClickListener(this);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_menu_map) {
                    // The map screen opens with or without the "latlng" extra; before the first
                    // fix the extra is left off.
                    Intent intent = new Intent(baseActivity, StoreListMapActivity.class);
                    if(latLng!=null)
                        intent.putExtra("latlng",latLng);
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Stopping first destroys the current manager and clears the field, so startLocation
        // builds a new one and sends a new request.
        if (v.equals(locationView)) {
            stopLocation();
            startLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null fix shows the unknown-location prompt, and both branches end in stopLocation, so
        // each request yields at most one fix.
        if (aMapLocation != null) {
            mMapLocation = aMapLocation;
            latLng = new LatLng(mMapLocation.getLatitude(), mMapLocation.getLongitude());
            if (locationListener != null)
                locationListener.onLocationFinish(mMapLocation);
            // Passing false resets mPage to 1, so a new position always reloads the list from the
            // first page.
            doGetStorelist(false);

            tvAddress.setText(aMapLocation.getAddress());
            tvLocation.setVisibility(View.GONE);
            tvAddress.setVisibility(View.VISIBLE);
            StringUtils.logLocationInfo(aMapLocation);
        } else {
            tvAddress.setText("");
            tvLocation.setText(UNKOWN_LOCATION);
            tvAddress.setVisibility(View.GONE);
            tvLocation.setVisibility(View.VISIBLE);
        }
        stopLocation();
    }

    /**
     * These overloads are left empty; only the AMapLocation overload acts on updates.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    public void startLocation() {
        tvAddress.setVisibility(View.GONE);
        tvLocation.setVisibility(View.VISIBLE);
        // The address line stays hidden until a fix arrives, and tvLocation shows the in-progress
        // text until then.
        tvLocation.setText(R.string.location_going);
        if (mMapLocationManager == null) {
            // Reused across calls until stopLocation clears the field.
            mMapLocationManager = LocationManagerProxy.getInstance(mContext);
        }
        mMapLocationManager.setGpsEnable(true);

        // Asks the "lbs" provider for updates every 60 000 ms with a minimum move of 20, with this
        // fragment as the listener.
        mMapLocationManager.requestLocationUpdates("lbs", 60 * 1000, 20, this);
        // Give up after 20 seconds if no location has arrived
        mLocationHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // mMapLocation is never cleared, so this timeout acts only while no fix has
                // arrived since the fragment was created.
                if (mMapLocation == null) {
                    stopLocation();
                    tvAddress.setVisibility(View.GONE);
                    tvLocation.setVisibility(View.VISIBLE);
                    tvLocation.setText(UNKOWN_LOCATION);
                }
            }
        }, 20 * 1000);

    }

    /*停止定位*/
    private void stopLocation() {
        if (mMapLocationManager != null) {
            mMapLocationManager.removeUpdates(this);
            mMapLocationManager.destroy();
        }
        // destroy was called on the old instance, so the field is nulled and the next
        // startLocation gets a new one from getInstance.
        mMapLocationManager = null;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        doGetStorelist(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        doGetStorelist(true);
    }

    private void doGetStorelist(boolean isGetMore) {
        if (NetWorkUtils.isNetConnect(mContext)) {
            // Pull-up increments mPage before the request, and onGetMoreStores undoes the
            // increment if the call fails. Any fresh load resets mPage to 1.
            if (isGetMore)
                mPage++;
            else
                mPage = 1;
            BZD.doGetStoreList(initParams(), this,isGetMore);
        } else {
            // When offline, the page counter is left as it was and no request is sent.
            baseActivity.showNoNetwork();
        }
    }

    private Map<String, String> initParams() {
        // Starts from the token map supplied by the base class.
        Map<String, String> map = getTokenMap();
        map.put("page", "" + mPage);
        map.put("pagesize", "" + PAGE_SIZE);
        map.put("ptype", "s");
        // Before the first fix latLng is null, so a pull-down sends only page, pagesize and ptype.
        // An example is page=1, pagesize=PAGE_SIZE, ptype=s, with no coordinates.
        if (currentDistance != -1 && latLng != null) {
            map.put("latitude", "" + latLng.latitude);
            map.put("longitude", "" + latLng.longitude);
            map.put("distance", "" + currentDistance);
        }
        return map;
    }

    @Override
    public void onGetStores(List<StoreEntity> data) {
        // Ends the pull spinner before any branch, so a failed or empty answer also stops it.
        mPtrRecyclertView.onRefreshComplete();
        if (data == null) {
            baseActivity.showGetDataFail();
        } else {
            if(data.size()==0){
                // An empty first page clears the old entries so earlier results do not stay on
                // screen, and turns pull-up off.
                mStoreList.clear();
                mPtrRecyclertView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                baseActivity.showEmptyData();
            }else {
                // A full page of PAGE_SIZE stores means more may exist. Pull-up is enabled for it,
                // and turned off again for a short page.
                if(data.size()>=PAGE_SIZE){
                    mPtrRecyclertView.setMode(PullToRefreshBase.Mode.BOTH);
                }else{
                    mPtrRecyclertView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                // Takes the returned list itself, so a later onGetMoreStores appends to that same
                // object.
                mStoreList = data;
            }
            notifyDataSetChanged(mStoreList);
        }
    }


    @Override
    public void onGetMoreStores(List<StoreEntity> data) {
        mPtrRecyclertView.onRefreshComplete();
        if (data == null) {
            // Rolls the page back so the next pull-up asks for the same page again. For example,
            // after page 3 fails, mPage returns to 2 and the next pull-up asks for 3.
            mPage--;
            baseActivity.showGetDataFail();
        } else if (data.size() == 0) {
            baseActivity.showNoMoreData();
            // An empty extra page means the end was reached, so only pull-down stays enabled.
            mPtrRecyclertView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            // A page shorter than PAGE_SIZE is the last one, so pull-up is turned off while its
            // stores are still appended.
            if(data.size()<PAGE_SIZE){
                mPtrRecyclertView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            mStoreList.addAll(data);
            notifyDataSetChanged(mStoreList);
        }
    }

    public void notifyDataSetChanged(List<StoreEntity> data) {
        // A null list is ignored. The first non-null list creates the adapter, and later lists are
        // swapped into it with a full refresh.
        if (data != null) {
            if (mStoreListAdapter == null)
                loadDatas(data);
            else {
                mStoreListAdapter.setDataSet(data);
                mStoreListAdapter.notifyDataSetChanged();
            }
        }
    }

    private void loadDatas(List<StoreEntity> data) {
        try {
            // The fragment is passed as the item click listener, so row taps reach onItemClick.
            mStoreListAdapter = new StoreListAdapter(mContext, data, this);
            mPtrRecyclertView.getRefreshableView().setAdapter(mStoreListAdapter);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(baseActivity, HomeActivity.class);
        // Opens HomeActivity with the tapped store's id as the "id" extra.
        intent.putExtra("id", mStoreList.get(position).id);
        startActivity(intent);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Location updates stop when the fragment is no longer visible. They restart only through
        // onActivityCreated or a tap on the location view.
        stopLocation();
    }
}
