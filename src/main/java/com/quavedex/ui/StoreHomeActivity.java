/*
 * A store page that shows one tab per navigation category of the store passed in the "entity"
 * extra, with a cart-count badge in the toolbar. onCreate finds the views, titles the toolbar with
 * the store name, opens the cart DAO, attaches the badge, and then requests the category list.
 * onGetNavList turns that list into pager pages and tabs. onResume recounts the cart each time the
 * screen returns, so the badge reflects changes made on other screens.
 */
package com.quavedex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.quavedex.AppContext;
import com.quavedex.R;
import com.quavedex.adapter.StoreHomeAdapter;
import com.quavedex.db.CartDao;
import com.quavedex.db.CartDaoimpl;
import com.quavedex.entity.NavEntity;
import com.quavedex.entity.StoreEntity;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.net.BZD;
import com.quavedex.net.BZDApi;
import com.quavedex.utils.NetWorkUtils;
import com.quavedex.views.PagerSlidingTabStrip;
import com.jauker.widget.BadgeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StoreHomeActivity extends BaseActivity implements ViewInitInterface,View.OnClickListener,BZDApi.OnGetNavListListener {
	
	private PagerSlidingTabStrip tabs;
	private ViewPager viewPager;
	private Toolbar toolbar;
	private BadgeView tvCartNumber;
	private CartDao mCartDao;
	private List<NavEntity> mNavList = new ArrayList<NavEntity>();
	private StoreHomeAdapter mAdapter;
	private StoreEntity mStoreEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_home);
		initFindView();
		initViewValue();
		initViewEvent();
		doGetNavList();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		showCartProductNUmberTips();
	}

	@Override
	public void initFindView() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.vPager);
		// The badge is created in code rather than found in the layout, and setCartNumberView
		// attaches it to the toolbar.
		tvCartNumber = new BadgeView(this);

	}

	@Override
	public void initViewValue() {
		// Without the extra, mStoreEntity stays null. The title is then empty, no category request
		// is sent, and a search started from the menu is not limited to a store.
		mStoreEntity = (StoreEntity) getIntent().getSerializableExtra("entity");
		if(mStoreEntity != null){
			setToolbar(toolbar, mStoreEntity.name);
		}else{
			setToolbar(toolbar, "");
		}
		
		// The DAO must exist before the first onResume, which runs after onCreate and calls
		// showCartProductNUmberTips on it.
		mCartDao = new CartDaoimpl(mDBAdapter);

		setCartNumberView(tvCartNumber,toolbar);
	}

	@Override
	public void initViewEvent() {
		
	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * 显示购物车商品数量提示
	 */
	public void showCartProductNUmberTips() {
		// The count comes from calculteCartProductCount over this user's cart rows. For example, 3
		// shows "3", while 0 or less hides the badge.
		int number = calculteCartProductCount(mCartDao.getProductList(mUid));
		if (number > 0) {
			tvCartNumber.setText(number+"");
			tvCartNumber.setVisibility(View.VISIBLE);
		} else {
			tvCartNumber.setVisibility(View.GONE);
		}
	}

	/**
	 * 导购栏目
	 */
	private void doGetNavList() {
		if (mStoreEntity != null && NetWorkUtils.isNetConnect(getApplicationContext())) {
			Map<String, String> map = getTokenMap();
			map.put("store_id", mStoreEntity.id);
			BZD.doGetNavList(map, this);
		}
	}

	@Override
	public void onGetNavList(List<NavEntity> list) {
		// A null or empty list shows an error prompt and leaves the pager without an adapter.
		if (list != null&&list.size()>0) {
			this.mNavList = list;
			for (NavEntity navEntity : mNavList) {
				// mStoreEntity is non-null here because doGetNavList only sends the request when a
				// store is present. Each category is tagged with that store's id.
				navEntity.cst_storeID = mStoreEntity.id;
			}
			// Setting the offscreen limit to the tab count keeps every page alive, so switching
			// tabs does not rebuild them.
			viewPager.setOffscreenPageLimit(mNavList.size());
			mAdapter = new StoreHomeAdapter(getSupportFragmentManager(), mNavList);
			viewPager.setAdapter(mAdapter);
			tabs.setViewPager(viewPager);
			setTabsValue(tabs, AppContext.dm);
		}else{
			showPromot("导购栏获取失败!");
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			// Up closes the screen through finishCurrentActivity. Every handled branch returns
			// true, and unknown items go to the superclass.
			finishCurrentActivity();
		}else if(item.getItemId() == R.id.action_menu_search){
			Intent intent = new Intent(this, SearchActivity.class);
			// The "id" extra scopes the search to this store; without a store it searches all.
			intent.putExtra("id", mStoreEntity == null ? null : mStoreEntity.id);
			setIntentFormTo(intent);
		}else if (item.getItemId() == R.id.action_menu_cart) {

			setIntentFormTo(this, CartActivity.class);

		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The soft keyboard is hidden after super.onDestroy has run.
		hideSoftInputFromWindow();
	}
}
