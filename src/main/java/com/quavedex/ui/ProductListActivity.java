/*
 * Shows the products of one brand, taken from the launching intent, in a pull-to-refresh grid that
 * loads them page by page. onCreate builds the views and requests page 1. Pulling down or tapping
 * retry in the tips view reloads from page 1, and pulling up asks for the next page.
 * doGetProductList checks the network and sets mPage, then BZD.doSearchProduct answers through
 * onSearchProduct for a reload or onSearchMoreProduct for more. Both callbacks set the pull mode
 * from the result size and pass mProductList to notifyDataSetChanged, which creates the adapter
 * once and reuses it afterwards.
 */
package com.quavedex.ui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.quavedex.R;
import com.quavedex.adapter.ProductListAdapter;
import com.quavedex.entity.BrandEntity;
import com.quavedex.entity.GoodsEntity;
import com.quavedex.listener.OnNetViewClickListener;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.net.BZD;
import com.quavedex.net.BZDApi;
import com.quavedex.utils.NetWorkUtils;
import com.quavedex.views.TipsView;

import java.util.List;
import java.util.Map;

public class ProductListActivity extends BaseActivity implements ViewInitInterface, PullToRefreshBase.OnRefreshListener2,
		View.OnClickListener, BZDApi.OnSearchProductListener, OnNetViewClickListener {

	private Toolbar toolbar;
	private RelativeLayout parentLayout;

	private PullToRefreshRecyclerView ptrRecyclerView;
	private GridLayoutManager mGridLayoutManager;

	private TipsView tipsView;

	/**
	 * Page number sent in the next request: reset to 1 on reload, raised before a load-more, and
	 * lowered again if that load-more fails.
	 */
	private int mPage = 1;
	private BrandEntity brandEntity;
	/**
	 * Items shown in the grid: replaced by each reload result, appended to by each load-more
	 * result, then handed to the adapter.
	 */
	private List<GoodsEntity> mProductList;
	private ProductListAdapter mProductListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_list);
		initFindView();
		initViewValue();
		initViewEvent();
		// The first load goes through the reload path, so it shows the full-screen loading tip
		// while the list is still empty.
		doGetProductList(false);
	}

	@Override
	public void initFindView() {
		ptrRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.ptrRecyclerView);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		parentLayout = (RelativeLayout) findViewById(R.id.parentLayout);
		tipsView = new TipsView(this);
		// The tips view is attached to the root layout with this activity as its retry listener,
		// which leads to onNetViewClick.
		addTipsView(parentLayout, tipsView, this);
	}

	@Override
	public void initViewValue() {
		// Requires a BrandEntity extra under "entity": its name titles the toolbar and its store
		// and brand ids go into every request.
		brandEntity = (BrandEntity) getIntent().getSerializableExtra("entity");
		setToolbar(toolbar, brandEntity.name);
		// Pull-down is on from the start, so a failed or empty first page can be fetched again.
		// onSearchProduct then sets the mode according to the page size.
		ptrRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// The column count comes from a resource integer, so it can change with the device
		// configuration.
		mGridLayoutManager = new GridLayoutManager(getApplicationContext(), getResources().getInteger(R.integer.column));
		ptrRecyclerView.getRefreshableView().setLayoutManager(mGridLayoutManager);
	}

	@Override
	public void initViewEvent() {
		ptrRecyclerView.setOnRefreshListener(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		doGetProductList(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		doGetProductList(true);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onNetViewClick() {
		doGetProductList(false);
	}

	/**
	 * isGetMore true appends the next page and false reloads from page 1. When offline, the method
	 * stops the refresh indicator and returns without a request, leaving mPage unchanged.
	 */
	public void doGetProductList(boolean isGetMore) {
		if (isGetMore) {
			if (!NetWorkUtils.isNetConnect(getApplicationContext())) {
				showNoNetwork();
				ptrRecyclerView.onRefreshComplete();
				return;
			}
			// Raised before the request. onSearchMoreProduct undoes this on failure, so a failed
			// page 3 leaves mPage at 2 and the next pull-up asks for page 3 again.
			mPage++;
		} else {
			// The full-screen loading tip is only for an empty list, and not during a pull
			// gesture, which has its own indicator.
			if ((mProductList == null || mProductList.size() == 0) && !ptrRecyclerView.isRefreshing()) {
				tipsView.show(TipsView.Mode.STATE_LOADING);
			}
			if (!NetWorkUtils.isNetConnect(getApplicationContext())) {
				if (mProductList == null || mProductList.size() == 0) {
					// With nothing to show, the loading tip stays for 300 ms and is then replaced
					// by the network-error state, whose retry calls onNetViewClick.
					parentLayout.postDelayed(new Runnable() {
						@Override
						public void run() {
							ptrRecyclerView.onRefreshComplete();
							tipsView.show(TipsView.Mode.STATE_NETERROR);
						}
					}, 300L);
				} else {
					showNoNetwork();
					ptrRecyclerView.onRefreshComplete();
				}
				return;
			}
			mPage = 1;
		}
		BZD.doSearchProduct(initMap(), this, isGetMore);
	}

	/**
	 * Adds the paging and brand parameters as strings to the map from getTokenMap; for example,
	 * page 2 is sent as "2".
	 */
	private Map<String, String> initMap() {
		Map<String, String> map = getTokenMap();
		map.put("page", mPage + "");
		map.put("pagesize", PAGE_SIZE + "");
		map.put("store_id", brandEntity.store_id);
		map.put("brand_id", brandEntity.id);
		return map;
	}

	@Override
	public void onSearchProduct(List<GoodsEntity> list) {
		// Stops the indicator and clears any tip first, then takes one outcome: null shows a
		// failure message and keeps the old list, an empty list shows the empty state, and any
		// other list sets the pull mode.
		ptrRecyclerView.onRefreshComplete();
		tipsView.hide();
		try {
			if (list == null) {
				showGetDataFail();
			} else {
				if (list.size() == 0) {
					tipsView.show(TipsView.Mode.STATE_EMPTY);
				} else if (list.size() >= PAGE_SIZE) {
					// A full page suggests more may follow, so pull-up is turned on. A shorter
					// page means the end was reached.
					ptrRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					ptrRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}

				// The list is replaced even when it is empty, so a reload that finds nothing
				// passes an empty list to the adapter behind the empty tip.
				mProductList = list;
				notifyDataSetChanged(mProductList);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSearchMoreProduct(List<GoodsEntity> list) {
		ptrRecyclerView.onRefreshComplete();
		try {
			if (list == null) {
				// Undoes the increment made before the request, so the same page is requested next
				// time.
				mPage--;
				showGetDataFail();
			} else if (list.size() == 0) {
				showNoMoreData();
				// There are no more items, so pull-up stays off until a reload returns a full page
				// again.
				ptrRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				if (list.size() < PAGE_SIZE) {
					ptrRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				// mProductList is non-null here: pull-up is only enabled after a reload returned a
				// full, non-empty page and stored it.
				mProductList.addAll(list);
				notifyDataSetChanged(mProductList);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null list is ignored. The first non-null list creates and attaches the adapter, and later
	 * lists go to that same adapter with a full refresh.
	 */
	public void notifyDataSetChanged(List<GoodsEntity> list) {
		if (list != null) {
			if (mProductListAdapter == null) {
				loadDatas(list);
			} else {
				mProductListAdapter.setDataSet(list);
				mProductListAdapter.notifyDataSetChanged();
			}
		}
	}

	private void loadDatas(List<GoodsEntity> list) {
		mProductListAdapter = new ProductListAdapter(this, list);
		ptrRecyclerView.getRefreshableView().setAdapter(mProductListAdapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's home button closes this screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
