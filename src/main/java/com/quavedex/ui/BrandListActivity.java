/*
 * Shows a store's brands in a grid, loads them once from the network when the activity is created,
 * and shows a cart-count badge in the toolbar. onCreate finds the views, sets them up and
 * registers listeners before it sends the request, because both the request and its callback use
 * the loading view and the recycler. The brand callback sets the loading view to failure, empty or
 * success. On success it hands the list to an adapter that is created the first time.
 */
package com.quavedex.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.quavedex.R;
import com.quavedex.adapter.BrandListAdapter;
import com.quavedex.db.CartDao;
import com.quavedex.db.CartDaoimpl;
import com.quavedex.entity.BrandEntity;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.net.BZD;
import com.quavedex.net.BZDApi;
import com.quavedex.utils.NetWorkUtils;
import com.quavedex.views.LoadingView;
import com.jauker.widget.BadgeView;

import java.util.List;
import java.util.Map;

public class BrandListActivity extends BaseActivity implements ViewInitInterface, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2, BZDApi.OnGetBrandsListener {

	private Toolbar toolbar;
	private BadgeView tvCartNumber;
	private PullToRefreshRecyclerView ptrRecyclerView;
	/**
	 * Holds the last non-empty list received from the brand request and stays null until one
	 * arrives.
	 */
	private List<BrandEntity> brandEntityList;
	private BrandListAdapter brandListAdapter;
	private CartDao mCartDao;
	private LoadingView loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_list);

		initFindView();
		initViewValue();
		initViewEvent();

		// Must run after the views are set up, because the request at once puts the loading view
		// into its loading state.
		doGetBrandList();
	}

	@Override
	public void initFindView() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		tvCartNumber = new BadgeView(this);
		ptrRecyclerView = (PullToRefreshRecyclerView)findViewById(R.id.ptrRecyclerView);
		loadingView = (LoadingView)findViewById(R.id.loadingView);
	}

	@Override
	public void initViewValue() {
		setToolbar(toolbar, "品牌列表");
		setCartNumberView(tvCartNumber, toolbar);
		// pull-to-refresh is turned off for this list
		ptrRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
		ptrRecyclerView.getRefreshableView().setLayoutManager(mGridLayoutManager);
		// The DAO has to exist before the badge is worked out just below, because that reads the
		// cart through it.
		mCartDao = new CartDaoimpl(mDBAdapter);
		showCartProductNUmberTips();
	}

	@Override
	public void initViewEvent() {
		// Registered although the mode is DISABLED, and the two refresh handlers below are empty.
		ptrRecyclerView.setOnRefreshListener(this);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void doGetBrandList() {
		// Without a connection only a prompt appears, so no request is sent and onGetBrands is
		// never called.
		if (!NetWorkUtils.isNetConnect(getApplicationContext())) {
			showPromot(R.string.no_network);
		}else {
			loadingView.setLoadingGoing();
			Map<String, String> map = getTokenMap();
			// The store id is added to the base token map, and this activity is passed as the
			// listener that receives onGetBrands.
			map.put("store_id", storeID);
			BZD.doGetBrandList(map, this);
		}
	}

	@Override
	public void onGetBrands(List<BrandEntity> list) {
		// A null list counts as a failed request and an empty list as no data. Only a list with at
		// least one entry is stored and reaches the adapter.
		if (list == null) {
			loadingView.setLoadingFailure(getString(R.string.get_data_fail));
		}else {
			if (list.size() == 0) {
				loadingView.setLoadingFailure(getString(R.string.no_data));
			}else {
				loadingView.setLoadingSuccess();
				brandEntityList = list;
				notifyDataSetChanged(brandEntityList);
			}
		}
	}

	public void notifyDataSetChanged(List<BrandEntity> mList){
		if (mList != null){
			// The first load creates the adapter and attaches it, and later loads swap in the new
			// list and rebind every row.
			if (brandListAdapter == null){
				loadDatas(mList);
			}else {
				brandListAdapter.setDataSet(mList);
				brandListAdapter.notifyDataSetChanged();
			}
		}
	}

	private void loadDatas(List<BrandEntity> mList){
		brandListAdapter = new BrandListAdapter(this,mList);
		ptrRecyclerView.getRefreshableView().setAdapter(brandListAdapter);
	}

	public void showCartProductNUmberTips(){
		int count = calculteCartProductCount(mCartDao.getProductList(mUid));
		// A count of 3 shows the badge with 3, while 0 or below hides it.
		if (count>0){
			tvCartNumber.setBadgeCount(count);
			tvCartNumber.setVisibility(View.VISIBLE);
		}else {
			tvCartNumber.setVisibility(View.GONE);
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// Home finishes, search and cart open those screens, and any other item gets the base
		// class's answer.
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getItemId() == R.id.action_menu_search) {
			setIntentFormTo(this, SearchActivity.class);
		} else if (item.getItemId() == R.id.action_menu_cart) {
			setIntentFormTo(this, CartActivity.class);
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}


}
