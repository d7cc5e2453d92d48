/*
 * Shows a store's discounted products under an auto-scrolling advert pager, all inside a
 * pull-to-refresh scroll view. onCreate requests the advert list and page 1 of products as
 * separate requests with separate callbacks. Products are paged through doGetProductList,
 * BZD.doGetProducts, onGetProducts and onGetMoreProducts. A reload resets the page to 1, and
 * pull-up requests the next page. When adverts arrive, onGetAD builds one indicator dot per
 * advert, attaches the pager adapter and starts a background task that advances the pager. The
 * grid sits inside the scroll view, so onDrawComplete sets its height to show every row. The
 * scheduled task is shut down in onDestroy.
 */
package com.quavedex.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.quavedex.AppContext;
import com.quavedex.R;
import com.quavedex.adapter.ADAdapter;
import com.quavedex.adapter.PromotionProductListAdapter;
import com.quavedex.entity.ADEntity;
import com.quavedex.entity.GoodsEntity;
import com.quavedex.listener.OnDrawListenner;
import com.quavedex.listener.OnNetViewClickListener;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.net.BZD;
import com.quavedex.net.BZDApi;
import com.quavedex.utils.DepthPageTransformer;
import com.quavedex.utils.NetWorkUtils;
import com.quavedex.utils.SystemUtils;
import com.quavedex.utils.ViewPagerScroller;
import com.quavedex.views.TipsView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PromotionProductActivity extends BaseActivity implements ViewInitInterface, OnDrawListenner,
		PullToRefreshBase.OnRefreshListener2, BZDApi.OnGetProductsListener, View.OnClickListener,
		BZDApi.OnGetADListener, OnNetViewClickListener, ViewPager.OnPageChangeListener {

	private Toolbar toolbar;
	private RelativeLayout parentLayout;

	private ViewPager mViewPager;
	private PullToRefreshScrollView ptrScrollView;
	private RecyclerView recyclerView;
	private View adView;
	private LinearLayout dotContainerLayout;

	private TipsView tipsView;

	/**
	 * Page number for the next product request: reset to 1 on reload, raised before a load-more,
	 * and lowered again when that load-more fails.
	 */
	private int mPage = 1;
	/**
	 * Store id from the launching intent's "id" extra, sent as store_id.
	 */
	private String storeId;
	private List<ADEntity> mADList;
	private ADAdapter adAdapter;

	/**
	 * One indicator view per advert, indexed like pager positions. It stays empty until onGetAD
	 * receives a non-empty list.
	 */
	private List<View> dots = new ArrayList<View>();

	/**
	 * Products shown: replaced by each reload result and appended to by each load-more result.
	 */
	private List<GoodsEntity> mProductList;
	private PromotionProductListAdapter promotionProductListAdapter;

	/**
	 * Row height last passed to onDrawComplete, used to size the nested grid.
	 */
	private int itemHeight;
	private int oldPosition = 0;// 记录上一次点的位置
	/**
	 * Written by the scheduler thread in ViewPagerTask and by the UI thread in onPageSelected.
	 * volatile makes each thread read the latest value.
	 */
	private volatile int currentItem; // 当前页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotion_product);
		initFindView();
		initViewValue();
		initViewEvent();
		// Adverts and products are fetched independently; a failure in one does not block the
		// other.
		doGetADList(this);
		doGetProductList(false);
	}

	@Override
	public void initFindView() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		ptrScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		adView = findViewById(R.id.adLayout);
		dotContainerLayout = (LinearLayout) findViewById(R.id.dotContainer);
		parentLayout = (RelativeLayout) findViewById(R.id.parentLayout);
		tipsView = new TipsView(this);
		addTipsView(parentLayout, tipsView, this);
	}

	@Override
	public void initViewValue() {
		storeId = getIntent().getStringExtra("id");

		setToolbar(toolbar, R.string.today_promotion);

		// The advert area is one third of the screen width tall; for example, a width of 1080
		// gives 360.
		adView.getLayoutParams().height = AppContext.sScreenWidth / 3;
		// Pull-up stays off until a full page of products arrives.
		ptrScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		recyclerView.setLayoutManager(mGridLayoutManager);

		mViewPager.setPageTransformer(true, new DepthPageTransformer());
		// Page changes use this scroller, with the duration set to 1000 and a decelerating curve.
		ViewPagerScroller scroller = new ViewPagerScroller(getApplicationContext(), new DecelerateInterpolator());
		scroller.setScrollDuration(1000);
		scroller.initViewPagerScroll(mViewPager);
	}

	@Override
	public void initViewEvent() {
		mViewPager.setOnPageChangeListener(this);
		ptrScrollView.setOnRefreshListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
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

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Moves the selection from the previous dot to the new one. This relies on dots holding
		// one entry per pager page, which onGetAD builds before the adapter is set.
		dots.get(oldPosition).setSelected(false);
		dots.get(position).setSelected(true);
		oldPosition = position;
		// Keeps the auto-advance in step with a manual swipe, so the next tick moves on from the
		// page the user chose.
		currentItem = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private ScheduledExecutorService scheduledExecutorService;

	@Override
	public void onGetAD(List<ADEntity> list) {
		// A null or empty advert list leaves the pager and dots untouched and starts no timer.
		if (list != null && list.size() > 0) {
			// Each dot is 12 dp square with a 16 dp left gap. A single LayoutParams object is
			// shared by all dots.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(SystemUtils.dp2pxInt(getApplicationContext(), 12.0F),
					SystemUtils.dp2pxInt(getApplicationContext(), 12.0F));
			lp.setMargins(SystemUtils.dp2pxInt(getApplicationContext(), 16.0F), 0, 0, 0);

			int size = list.size();
			for (int i = 0; i < size; i++) {
				// 创建一个点View
				View dot = new View(this);
				dot.setBackgroundResource(R.drawable.dot_selector);
				dot.setLayoutParams(lp);
				dots.add(dot);
				dotContainerLayout.addView(dot);
			}

			mADList = list;
			adAdapter = new ADAdapter(this, mADList);

			mViewPager.setCurrentItem(currentItem);
			dots.get(currentItem).setSelected(true);
			mViewPager.setAdapter(adAdapter);

			// The background thread first advances after 2 s, then runs again 3 s after each
			// previous run finishes.
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 2, 3, TimeUnit.SECONDS);
		}
	}

	/**
	 * isGetMore true appends the next page and false reloads from page 1. When offline, the method
	 * stops the refresh indicator and returns without a request.
	 */
	public void doGetProductList(boolean isGetMore) {
		if (isGetMore) {
			if (!NetWorkUtils.isNetConnect(getApplicationContext())) {
				showNoNetwork();
				ptrScrollView.onRefreshComplete();
				return;
			}
			// onGetMoreProducts lowers this again if the request fails, so a failed page 3 is
			// requested again on the next pull-up.
			mPage++;
		} else {
			// The full-screen loading tip appears only while the list is empty and no pull gesture
			// is showing its own indicator.
			if ((mProductList == null || mProductList.size() == 0) && !ptrScrollView.isRefreshing()) {
				tipsView.show(TipsView.Mode.STATE_LOADING);
			}
			if (!NetWorkUtils.isNetConnect(getApplicationContext())) {
				if (mProductList == null || mProductList.size() == 0) {
					// With nothing to show, the loading tip stays for 300 ms and is then replaced
					// by the network-error state, whose retry reloads.
					parentLayout.postDelayed(new Runnable() {
						@Override
						public void run() {
							ptrScrollView.onRefreshComplete();
							tipsView.show(TipsView.Mode.STATE_NETERROR);
						}
					}, 300L);
				} else {
					showNoNetwork();
					ptrScrollView.onRefreshComplete();
				}
				return;
			}
			mPage = 1;
		}
		BZD.doGetProducts(initMap(), this, isGetMore);
	}

	private Map<String, String> initMap() {
		// The map is built from scratch with mToken. Values are strings (page 2 is sent as "2"),
		// and the fixed flags below narrow the results.
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", mToken);
		map.put("store_id", storeId);
		map.put("ptype", "s");
		map.put("page", mPage + "");
		map.put("pagesize", PAGE_SIZE + "");
		map.put("is_on_sale", "1"); // 已上架商品
		map.put("promotion", "1"); // 打折的商品
		return map;
	}

	@Override
	public void onGetProducts(List<GoodsEntity> list) {
		// Stops the indicator and clears any tip first. A null result shows a failure message and
		// keeps the old list. An empty result shows the empty state. Otherwise a full page turns
		// on pull-up and a shorter page turns it off.
		ptrScrollView.onRefreshComplete();
		tipsView.hide();
		try {
			if (list == null) {
				showGetDataFail();
			} else {
				if (list.size() == 0) {
					tipsView.show(TipsView.Mode.STATE_EMPTY);
				} else if (list.size() >= PAGE_SIZE) {
					ptrScrollView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					ptrScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}

				// The list is replaced even when it is empty, and then passed to the adapter.
				mProductList = list;
				notifyDataSetChanged(mProductList);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onGetMoreProducts(List<GoodsEntity> list) {
		ptrScrollView.onRefreshComplete();
		try {
			if (list == null) {
				// Undoes the increment made before the request, so the same page is requested
				// again next time.
				mPage--;
				showGetDataFail();
			} else if (list.size() == 0) {
				showNoMoreData();
				// No more items, so pull-up stays off until a reload returns a full page.
				ptrScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				if (list.size() < PAGE_SIZE) {
					ptrScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				// mProductList is non-null here, because pull-up is only enabled after a reload
				// stored a full page.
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
			if (promotionProductListAdapter == null) {
				loadDatas(list);
			} else {
				promotionProductListAdapter.setDataSet(list);
				promotionProductListAdapter.notifyDataSetChanged();
			}
		}
	}

	private void loadDatas(List<GoodsEntity> list) {
		promotionProductListAdapter = new PromotionProductListAdapter(this, list);
		recyclerView.setAdapter(promotionProductListAdapter);
	}

	/**
	 * Gives the nested grid room for every row at once. The row count is the item count divided by
	 * the column count, rounded up: 7 items in 2 columns give 4 rows, so a row height of 300 gives
	 * 1200. Does nothing before an adapter is set.
	 */
	public void setListViewHeight(RecyclerView recyclerView, int height) {
		RecyclerView.Adapter adapter = recyclerView.getAdapter();
		if (adapter == null) {
			return;
		}

		// Number of grid rows needed for all items, times the row height
		int column = getResources().getInteger(R.integer.column);
		int lines = adapter.getItemCount() % column == 0 ? adapter.getItemCount() / column : adapter.getItemCount()
				/ column + 1;
		int totalHeight = height * lines;
		ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
		params.height = totalHeight;
		recyclerView.setLayoutParams(params);
	}

	@Override
	public void onDrawComplete(int height) {
		itemHeight = height;
		setListViewHeight(recyclerView, itemHeight);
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

	private class ViewPagerTask implements Runnable {
		public void run() {
			// Runs on the scheduler thread and advances the shared index, wrapping after the last
			// advert: with 4 adverts, 3 becomes 0. The pager itself is only touched on the UI
			// thread.
			currentItem = (currentItem + 1) % mADList.size();
			PromotionProductActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mViewPager.setCurrentItem(currentItem);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The executor exists only if adverts arrived. Shutting it down stops further advances
		// once the activity is destroyed.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
	}
}
