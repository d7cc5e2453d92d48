/*
 * Shows one store's header and its recommended products. The store id comes from the "id" argument
 * or, when that is empty, from the hosting activity's own store. onActivityCreated wires the views
 * and then starts two independent requests. Their callbacks fill mStoreEntity and mProductList,
 * and both fields also serve as "already loaded" markers: onHiddenChanged refetches only what is
 * still null, and clicks are ignored until the store has loaded. Pull-down and the error view's
 * retry fetch both again, and the cart badge is recounted from the local cart store on every
 * resume.
 */
package com.quavedex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.quavedex.AppContext;
import com.quavedex.R;
import com.quavedex.adapter.HomeAdapter;
import com.quavedex.constant.Constant;
import com.quavedex.db.CartDao;
import com.quavedex.db.CartDaoimpl;
import com.quavedex.entity.GoodsEntity;
import com.quavedex.entity.ResponseEntity;
import com.quavedex.entity.StoreEntity;
import com.quavedex.listener.OnDrawListenner;
import com.quavedex.listener.OnItemClickListener;
import com.quavedex.listener.OnNetViewClickListener;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.net.BZD;
import com.quavedex.net.BZDApi;
import com.quavedex.utils.ImageUtils;
import com.quavedex.utils.NetWorkUtils;
import com.quavedex.utils.StringUtils;
import com.quavedex.utils.SystemUtils;
import com.quavedex.utils.scrolldirection.DividerItemDecoration;
import com.quavedex.views.MyTextView;
import com.quavedex.views.TipsView;
import com.jauker.widget.BadgeView;

import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment implements ViewInitInterface,
		View.OnClickListener,OnDrawListenner, BZDApi.OnGetStoreInfoListener, BZDApi.OnGetRecommendProductsListener,
		PullToRefreshBase.OnRefreshListener2, OnNetViewClickListener,OnItemClickListener,BZDApi.OnFavoriteStoreListener,
		BZDApi.OnDisfavorStoreListener {

	private View rootView;
	private ImageView ivCover;
	// 店铺信息
	private StoreEntity mStoreEntity;
	/**
	 * Sent as store_id or item_id in every request; initViewValue replaces an empty value with
	 * baseActivity.storeID before any request is made.
	 */
	private String mStoreID;
	private TextView txtRecommend, txtGo;
	private ImageView imgViewFavorite;
	private Toolbar toolbar;
	private TipsView tipsView;
	private MyTextView tvPromotionTips;
	private BadgeView tvCartNumber;
	/**
	 * Null until the first product response that is not null; a null or empty list makes
	 * doGetProductList show full-page tips instead of keeping the current rows.
	 */
	private List<GoodsEntity> mProductList;
	private HomeAdapter mAdapter;
	private RelativeLayout rootLayout;
	private View storeView;
	/**
	 * Largest row height reported so far; it only grows, so the list is sized by its tallest drawn
	 * row.
	 */
	private int itemHeight;
	private CartDao mCartDao;
	private PullToRefreshScrollView ptrScrollView;

	private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// With no arguments mStoreID stays null here and is filled in initViewValue.
		if (getArguments() != null) {
			mStoreID = getArguments().getString("id");
		}
    }
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		rootView = inflater.inflate(R.layout.fragment_home, container, false);
		initFindView();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViewValue();
		initViewEvent();
		// The menu must be inflated first, because the badge is attached to the action_menu_cart
		// view found inside the toolbar.
		toolbar.inflateMenu(R.menu.menu_home);
		tvCartNumber = new BadgeView(getActivity());
		baseActivity.setCartNumberView(tvCartNumber,toolbar.findViewById(R.id.action_menu_cart));
		// Both requests go out together and their callbacks may arrive in either order.
		doGetProductList();
		doGetStoreInfo();
	}

	@Override
	public void onResume() {
		super.onResume();
		// On first show this runs after onActivityCreated, so the badge and mCartDao already
		// exist; recounting on each resume picks up cart changes made in other screens.
		showCartProductNUmberTips();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only missing pieces are requested; for example, if the store loaded but the product
		// request failed, only products are fetched again.
		if(!hidden){
			if(mStoreEntity == null){
				doGetStoreInfo();
			}
			if(mProductList == null){
				doGetProductList();
			}
		}
	}

	@Override
	public void initFindView() {
		storeView = rootView.findViewById(R.id.storeView);
		ivCover = (ImageView)rootView.findViewById(R.id.ivSplashing);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
		ptrScrollView = (PullToRefreshScrollView)rootView.findViewById(R.id.scrollView);
		txtRecommend = (TextView) rootView.findViewById(R.id.txtRecommend);
		rootLayout = (RelativeLayout) rootView.findViewById(R.id.rootLayout);
		tvPromotionTips = (MyTextView) rootView.findViewById(R.id.tvPromotionTips);
		toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		txtRecommend = (TextView) rootView.findViewById(R.id.txtRecommend);
		imgViewFavorite = (ImageView)rootView.findViewById(R.id.ivFavorite);
		txtGo =(TextView)rootView.findViewById(R.id.txtGo);

	}

	@Override
	public void initViewValue() {
		// An empty id means the activity's own store; an explicit id means another store was
		// opened, so a back icon that finishes the activity is added.
		if(StringUtils.isEmptyString(mStoreID)){
			mStoreID = baseActivity.storeID;
		} else {
			toolbar.setNavigationIcon(R.drawable.ico_menu_back);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		}
		// Favoriting is offered only for stores other than the activity's own.
		if(mStoreID.equals(baseActivity.storeID)){
			imgViewFavorite.setVisibility(View.GONE);
		}else{
			imgViewFavorite.setVisibility(View.VISIBLE);
		}
		tipsView = new TipsView(mContext);
		baseActivity.addTipsView(rootLayout, tipsView, this);
		// Header height is 5/12 of the screen width, e.g. 1080 px wide gives 450 px.
		storeView.getLayoutParams().height = AppContext.sScreenWidth * 5 / 12;
		// Pull-down is on from the start, so a failed or empty first response can be fetched again.
		ptrScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		recyclerView.setLayoutManager(mLinearLayoutManager);
		recyclerView.addItemDecoration(new DividerItemDecoration(mContext,LinearLayoutManager.VERTICAL));
		// showCartProductNUmberTips reads the cart through this DAO, so it must exist before
		// onResume.
		mCartDao = new CartDaoimpl(baseActivity.mDBAdapter);
	}

	@Override
	public void initViewEvent() {
		ptrScrollView.setOnRefreshListener(this);
		ivCover.setOnClickListener(this);
		imgViewFavorite.setOnClickListener(this);
		txtGo.setOnClickListener(this);
		tvPromotionTips.setOnClickListener(this);
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener(){
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				// Returning false for other items lets them reach other handlers.
				boolean isConsume = true;
				if(menuItem.getItemId() == R.id.action_menu_search){
					Intent intent = new Intent(baseActivity, SearchActivity.class);
					intent.putExtra("id", mStoreID);
					baseActivity.setIntentFormTo(intent);
				}else if(menuItem.getItemId() == R.id.action_menu_cart){
					baseActivity.setIntentFormTo(getActivity(), CartActivity.class);
				}else{
					isConsume = false;
				}
				return isConsume;
			}
		});
	}

	@Override
	public void onClick(View v) {
		try{
			// Every button here needs store data, so taps before onGetStoreInfo succeeds are
			// dropped.
			if (SystemUtils.isFastDoubleClick() || mStoreEntity == null) {
				return;
			}
			if(v.equals(tvPromotionTips)){
				Intent intent = new Intent(baseActivity , PromotionProductActivity.class);
				intent.putExtra("id", mStoreEntity.id);
				startActivity(intent);
			}else if(v.equals(ivCover)){
				lauchStoreHomeActivity();
			}else if(v.equals(imgViewFavorite)){
				// The selected state mirrors the favorite status: set from is_collect and updated
				// by the favorite callbacks.
				if(imgViewFavorite.isSelected()){
					doCancelCollectStore();
				}else {
					doCollectStore();
				}
			}else if(v.equals(txtGo)){
				lauchStoreHomeActivity();
			}
		}catch (NullPointerException e){
			e.printStackTrace();
		}
	}

    private void lauchStoreHomeActivity(){
        if (mStoreEntity!= null){
            Intent intent = new Intent(baseActivity, StoreHomeActivity.class);
            intent.putExtra("entity", mStoreEntity);
            startActivity(intent);
        }
    }


		@Override
		public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
			doGetProductList();
			doGetStoreInfo();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {

		}


    @Override
    public void onNetViewClick() {
        doGetProductList();
        doGetStoreInfo();
    }

    @Override
    public void onItemClick(int position) {
        Intent i = new Intent(getActivity(),GoodsDetailActivity.class);
		// The position indexes mProductList, which is the same list handed to the adapter.
		i.putExtra("id", mProductList.get(position).id);
        startActivity(i);
    }

    public void doGetProductList() {
		// The full-page loading tip appears only when nothing is shown yet and no pull-to-refresh
		// is running.
		if ((mProductList == null || mProductList.size() == 0) && ! ptrScrollView.isRefreshing()) {
			tipsView.show(TipsView.Mode.STATE_LOADING);
		}
		if (!NetWorkUtils.isNetConnect(mContext)) {
			// With nothing on screen, refresh is ended and the network-error page shown after 300
			// ms; otherwise existing rows stay and only a no-network notice appears.
			if (mProductList == null || mProductList.size() == 0) {
				rootLayout.postDelayed(new Runnable(){
					@Override
					public void run() {
						ptrScrollView.onRefreshComplete();
						tipsView.show(TipsView.Mode.STATE_NETERROR);
					}}, 300);
			}else{
				baseActivity.showNoNetwork();
				ptrScrollView.onRefreshComplete();
			}
		} else {
			// This always loads the first page; initMap reads mPage when building the request.
			mPage = 1;
			BZD.doGetRecommendProducts(initMap(), this);
		}
	}

	private Map<String, String> initMap(){
		Map<String, String> map = getTokenMap();
		map.put("store_id", mStoreID);
		map.put("ptype", "s");
		map.put("page", "" + mPage);
		map.put("pagesize", "" + PAGE_SIZE);
		map.put("type", "0");
		map.put("recommend", "1");
		map.put("is_on_sale", "1");
		return map;
	}

	@Override
	public void onGetRecommendProducts(List<GoodsEntity> products) {
		// Refresh and tips are cleared before branching so every outcome leaves the loading state.
		ptrScrollView.onRefreshComplete();
		tipsView.hide();
		// A null list means the request failed; the current rows stay unchanged.
		if (products == null) {
			baseActivity.showGetDataFail();
		} else {
			// An empty list is still stored, so onHiddenChanged will not refetch it, but
			// doGetProductList will show the loading tip again.
			if(products.size() == 0){
				tipsView.setMessage("亲,店家好像没添加推荐商品哦!");
				tipsView.show(TipsView.Mode.STATE_EMPTY);
			}else if(products.size()>=PAGE_SIZE){
			    ptrScrollView.setMode(PullToRefreshBase.Mode.BOTH);
			}else{
			    ptrScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			mProductList  = products;
			notifyDataSetChanged(mProductList);
		}
	}


	/**
	 * The first call creates the adapter; later calls swap its data and redraw.
	 */
	public void notifyDataSetChanged(List<GoodsEntity> products) {
		if (products != null) {
			if (mAdapter == null) {
				loadDatas(products);
			} else {
				mAdapter.setDataSet(products);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private void loadDatas(List<GoodsEntity> goodsList){
		mAdapter = new HomeAdapter(mContext, goodsList,this,this);
		recyclerView.setAdapter(mAdapter);
	}


	//加载店铺数据
	private void doGetStoreInfo(){
		checkNetwork();
		Map<String, String> map = getTokenMap();
		map.put("store_id", mStoreID);
		// The request carries the token map plus store_id.
		BZD.doGetStoreInfo(map, this);
    }


	@Override
    public void onGetStoreInfo(ResponseEntity<StoreEntity> response) {
        // Only result 1 is used; otherwise mStoreEntity keeps its previous value, so on a first
        // load clicks stay disabled.
        if (response != null && response.result == 1) {
            mStoreEntity = response.obj;
            toolbar.setTitle(response.obj.name);
			tvPromotionTips.setText(getTips(mStoreEntity));
			imgViewFavorite.setSelected(mStoreEntity.is_collect == Constant.COLLECTED);
            ImageUtils.showWithCenterInsideAndFit(mContext, ivCover, mStoreEntity.picurl, mContext.getResources().getDrawable(R.drawable.store_banner));
        }
    }

	//收藏店铺
	public void doCollectStore() {
		if (!NetWorkUtils.isNetConnect(mContext)) {
			baseActivity.showNoNetwork();
		} else {
			Map<String, String> map = getTokenMap();
			map.put("type", "0");
			map.put("item_id", mStoreID);
			BZD.doFavoriteStore(map, this);
		}
	}

	public void doCancelCollectStore() {
		if (!NetWorkUtils.isNetConnect(mContext)) {
			baseActivity.showNoNetwork();
		} else {
			Map<String, String> map = getTokenMap();
			map.put("type", "0");
			map.put("item_id", mStoreID);
			BZD.doDisFavoriteStore(map, this);
		}
	}

	@Override
	public void onFavoriteStore(ResponseEntity response) {
		// getString throws IllegalStateException if the fragment is detached when the response
		// arrives; catching it keeps a late callback from crashing.
		try{
			if(response != null &&  response.result == 1){
					imgViewFavorite.setSelected(true);
					showPromot(getString(R.string.collect_success));
			}else{
				showPromot(getString(R.string.collect_fail));
			}
		}catch (IllegalStateException e){
			e.printStackTrace();
		}
	}

	@Override
	public void onDisfavorStore(ResponseEntity response) {
		try{
			if(response != null &&  response.result == 1){
					imgViewFavorite.setSelected(false);
					showPromot(getString(R.string.cancel_collect_success));
			}else{
				showPromot(getString(R.string.cancel_collect_fail));
			}
		}catch (IllegalStateException e){

		}
	}

	/**
	 * Builds one line: the opening hours label with the hours or a placeholder when empty, then
	 * the promotion info and the delivery condition, each separated by a run of spaces; empty
	 * fields become empty text but the spacing remains.
	 */
	private String getTips(StoreEntity storeEntity){
		StringBuffer sb = new StringBuffer();
		sb.append("营业时间:  ").
				append(StringUtils.isEmptyString(storeEntity.business_hours)?"未设置":storeEntity.business_hours).
				append("           ").
				append(StringUtils.isEmptyString(storeEntity.promotion_info)?"":storeEntity.promotion_info).
				append("           ").
				append(StringUtils.isEmptyString(storeEntity.distrib_con)?"":storeEntity.distrib_con);
		return sb.toString();
	}

	//查询购物车中商品数量提示
	public void showCartProductNUmberTips(){
		// Zero or less hides the badge; any positive count is shown as text.
		int number = baseActivity.calculteCartProductCount(mCartDao.getProductList(baseActivity.mUid));
		if(number>0){
			tvCartNumber.setText(""+number);
			tvCartNumber.setVisibility(View.VISIBLE);
		}else{
			tvCartNumber.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the list height to the row height times the item count, e.g. 120 px × 8 rows = 960 px,
	 * so the list lays out at full height; does nothing before an adapter is set.
	 */
	public void setListViewHeightBasedOnChildren(RecyclerView listView,int itemHeight) {
		RecyclerView.Adapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			// 所有子项高度

			int len = listAdapter.getItemCount();
			int totalHeight = itemHeight * len;
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight;
			listView.setLayoutParams(params);
		}
    }

	@Override
	public void onDrawComplete(int height) {
		// Keeps the maximum so a shorter row drawn later cannot shrink the list.
		if(itemHeight < height){
			itemHeight = height;
		}
		setListViewHeightBasedOnChildren(recyclerView, itemHeight);
	}

	}
