/*
 * Shows the signed-in user's favorite stores as a paged list and lets a store be removed from
 * favorites. onCreate sets up the views and requests page 1 through BZD. BZD answers on
 * onGetFavoriteStores for a first load and on onGetMoreFavoriteStores for a pull-up, and each
 * callback moves the page counter and pull mode according to the size of the result. Removal runs
 * from doCancelCollectStore to BZD.doDisFavoriteStore to onDisfavorStore, and the chosen entity
 * and position are held in fields between request and reply.
 */
package com.quavedex.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.quavedex.R;
import com.quavedex.adapter.StoreCollectedAdapter;
import com.quavedex.entity.FavoriteStoreEntity;
import com.quavedex.entity.ResponseEntity;
import com.quavedex.listener.OnNetViewClickListener;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.net.BZD;
import com.quavedex.net.BZDApi;
import com.quavedex.utils.NetWorkUtils;
import com.quavedex.utils.scrolldirection.DividerItemDecoration;
import com.quavedex.views.TipsView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyFavoriteStoreActivity extends BaseActivity implements ViewInitInterface, PullToRefreshBase.OnRefreshListener2, View.OnClickListener,
		BZDApi.OnGetFavoriteStoresListener, BZDApi.OnDisfavorStoreListener, OnNetViewClickListener {
	
	private Toolbar toolbar ;
	private PullToRefreshRecyclerView ptrRecyclerView ;
	
	private List<FavoriteStoreEntity> mStoreList = new ArrayList<FavoriteStoreEntity>() ;
	private StoreCollectedAdapter mStoreCollectedAdapter ;
	/**
	 * Set by doCancelCollectStore and read by onDisfavorStore. Only the latest request is
	 * remembered, so a second cancel sent before the first reply overwrites both fields.
	 */
	private FavoriteStoreEntity mCurrentEntity ;
	private int mCurrentPosition ;
	private RelativeLayout parentLayout ;
	private TipsView tipsView ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_favorite_store);
		initFindView() ;
		initViewValue() ;
		initViewEvent() ;
		doGetMyFavoriteStores(false);
	}
	
	@Override
	public void initFindView() {
		ptrRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.ptrRecyclerView) ;
		toolbar = (Toolbar) findViewById(R.id.toolbar) ;
		parentLayout = (RelativeLayout) findViewById(R.id.parentLayout) ;
		tipsView = new TipsView(this) ; 
		// Passes this activity, which implements OnNetViewClickListener, so a retry from the tips
		// view can reach onNetViewClick and reload page 1.
		addTipsView(parentLayout, tipsView, this) ;
	}
	
	@Override
	public void initViewValue() {
		setToolbar(toolbar, R.string.collected_store);
		// Pull-up stays off until a first page comes back full, so a short list never offers a
		// load-more gesture.
		ptrRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
		mLinearLayoutManager = new LinearLayoutManager(this);
		ptrRecyclerView.getRefreshableView().setLayoutManager(mLinearLayoutManager);
		ptrRecyclerView.getRefreshableView().addItemDecoration(new DividerItemDecoration(getApplicationContext(), LinearLayoutManager.VERTICAL));
	}

	@Override
	public void initViewEvent() {
		ptrRecyclerView.setOnRefreshListener(this);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) { }

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		doGetMyFavoriteStores(true) ;
	}

	@Override
	public void onNetViewClick() {
		doGetMyFavoriteStores(false) ;
	}
	
	/**
	 * A first load shows the loading state and resets mPage to 1, while a load-more increments
	 * mPage before the request. Offline, no request is sent. A load-more then ends the spinner and
	 * leaves mPage unchanged, and a first load replaces the loading state with the network-error
	 * state after 300 ms.
	 */
	public void doGetMyFavoriteStores(boolean isGetMore){
		if (isGetMore) {
			if (NetWorkUtils.isNetConnect(getApplicationContext())) {
				mPage++;
			} else {
				showPromot(R.string.no_network) ;
				ptrRecyclerView.onRefreshComplete();
				return ;
			}
		} else {
			tipsView.show(TipsView.Mode.STATE_LOADING) ;
			if (NetWorkUtils.isNetConnect(getApplicationContext())) {
				mPage = 1;
			} else {
				toolbar.postDelayed(new Runnable() {
					@Override
					public void run() {
						tipsView.show(TipsView.Mode.STATE_NETERROR) ;
					}
				}, 300) ;
				return ;
			}
		}
		BZD.doGetMyFavoriteStores(initParams(), this, isGetMore) ;
	}
	
	private Map<String, String> initParams(){
		Map<String, String> map = getTokenMap() ;
		map.put("ptype", "s");
		// With PAGE_SIZE 10, the second pull-up after a first load sends page 3 and pagesize 10.
		map.put("page", mPage + "");
		map.put("pagesize", PAGE_SIZE + "");
		map.put("type", "0") ;
		return map ;
	}
	
	@Override
	public void onGetFavoriteStores(List<FavoriteStoreEntity> list) {
		tipsView.hide() ;
		if(list == null) showPromot(R.string.get_data_fail);
		else if(list.size() == 0){
			tipsView.setMessage(getString(R.string.favorite_store_is_null));
			tipsView.show(TipsView.Mode.STATE_EMPTY);
		}else{
			// A full page suggests more data, so pull-from-end is enabled. For example, 10 items
			// with PAGE_SIZE 10 enables it, and 7 items leaves it disabled.
			if(list.size() >= PAGE_SIZE) ptrRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END) ;
			// The returned list replaces the held list, and later pages are appended to this same
			// object.
			mStoreList = list ;
			notifyDataSetChanged(mStoreList) ;
		}
	}

	@Override
	public void onGetMoreFavoriteStores(List<FavoriteStoreEntity> list) {
		ptrRecyclerView.onRefreshComplete() ;
		// Rolling mPage back makes the next pull ask for the same page again. A failed page 3
		// returns the counter to 2, and the retry sends 3.
		if(list == null){ mPage--;showGetDataFail();}
		else if(list.size() == 0){
			ptrRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
			showNoMoreData() ;
		}else{
			// A short page is treated as the last one, so further pulls are turned off while its
			// items are still appended.
			if(list.size() < PAGE_SIZE) ptrRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED) ;
			mStoreList.addAll(list) ;
			notifyDataSetChanged(mStoreList) ;
		}
	}
	
	public void doCancelCollectStore(final FavoriteStoreEntity entity,final int position){
		checkNetwork(getApplicationContext());
		mCurrentEntity = entity ;
		mCurrentPosition = position ;
		showProgressDialog(this, "", getString(R.string.cancel_collect_going)) ;
		Map<String, String> map = getTokenMap() ;
		map.put("type", "0") ;
		map.put("item_id", entity.item_id) ;
		BZD.doDisFavoriteStore(map, this);
	}

	@Override
	public void onDisfavorStore(ResponseEntity response) {
		hideProgressDialog() ;
		if(response != null){
			if(response.result == 1){
				showPromot(getString(R.string.cancel_collect_success)) ;
				// The row is removed by object from the list, then removed by the remembered
				// position in the adapter. Both must point at the same row, or the view and the
				// data fall out of step.
				mStoreList.remove(mCurrentEntity);
				mStoreCollectedAdapter.notifyItemRemoved(mCurrentPosition) ;
			}else showPromot(getString(R.string.cancel_collect_fail));
		}else showNetworkError() ;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home){
			finish() ;
			return true ;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * The adapter is created for the first non-null list, and after that only its data set is
	 * swapped. A null list is ignored.
	 */
	public void notifyDataSetChanged(List<FavoriteStoreEntity> mStoreList) {
		if (mStoreList != null) {
			if (mStoreCollectedAdapter == null)
				loadDatas(mStoreList);
			else {
				mStoreCollectedAdapter.setDataSet(mStoreList);
				mStoreCollectedAdapter.notifyDataSetChanged();
			}
		}
	}

	private void loadDatas(List<FavoriteStoreEntity> mStoreList) {
		try {
			mStoreCollectedAdapter = new StoreCollectedAdapter(this, mStoreList);
			ptrRecyclerView.getRefreshableView().setAdapter(mStoreCollectedAdapter);
		} catch (NullPointerException ne) {
			ne.printStackTrace();
		}
	}
}
