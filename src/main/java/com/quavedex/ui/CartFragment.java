/*
 * Shows the signed-in user's shopping cart by reading product ids and quantities from the local
 * database, fetching current product data from the server, and listing it with a select-all
 * toggle, a total price and an order button. doRefreshProductData fills productIds and cartMap
 * through doGetLocalProductIDs, then sends one request through BZD. The onSyncCartProducts
 * callback replaces cartEntityList, copies the locally stored quantities into it, and redraws
 * through notifyDataSetChanged and updateUI. A refresh also runs when the fragment becomes visible
 * again and when the local "receiver.submit_order" broadcast arrives.
 */
package com.quavedex.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavedex.R;
import com.quavedex.adapter.CartAdapter;
import com.quavedex.db.CartDao;
import com.quavedex.db.CartDaoimpl;
import com.quavedex.entity.CartEntity;
import com.quavedex.entity.GoodsEntity;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.net.BZD;
import com.quavedex.net.BZDApi;
import com.quavedex.receiver.SubmitOrderSuccessReceiver;
import com.quavedex.utils.NetWorkUtils;
import com.quavedex.views.EmptyDataView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车
 */
public class CartFragment extends BaseFragment implements ViewInitInterface, View.OnClickListener,
		SubmitOrderSuccessReceiver.OnSubmitOrderSuccessListener, BZDApi.OnSyncCartProductstListener {
	private View rootView;
	private RelativeLayout containerLayout;
	private RecyclerView recyclerView;
	private CartAdapter mCartAdapter;
	private EmptyDataView emptyDataView;
	private Button mBtnNext;
	private CartDao mCartDao;
	private ImageView ivAllSelect;
	private TextView tvTotalPrice;
	private View bottomLayout;

	private SubmitOrderSuccessReceiver submitOrderSuccessReceiver;

	/**
	 * productIds and cartMap are rebuilt from the local database on every refresh, while
	 * cartEntityList holds the latest server result and is the list handed to the order screen.
	 */
	public List<String> productIds = new ArrayList<String>();
	public List<CartEntity> cartEntityList = new ArrayList<CartEntity>();
	public Map<String, Integer> cartMap = new HashMap<String, Integer>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// initFindView reads every view from rootView, so the layout must be inflated first.
		rootView = inflater.inflate(R.layout.fragment_cart, null);
		initFindView();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViewValue creates emptyDataView, which updateUI uses, so it must run before
		// doRefreshProductData can reach updateUI.
		initViewValue();
		initViewEvent();
		registerReceiver();
		doRefreshProductData();
	}

	@Override
	public void initFindView() {
		containerLayout = (RelativeLayout) rootView.findViewById(R.id.parentLayout);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
		mBtnNext = (Button) rootView.findViewById(R.id.btnNext);
		ivAllSelect = (ImageView) rootView.findViewById(R.id.ivAllSelect);
		tvTotalPrice = (TextView) rootView.findViewById(R.id.tvTotalPrice);
		bottomLayout = rootView.findViewById(R.id.bottomLayout);
	}

	@Override
	public void initViewEvent() {
		mBtnNext.setOnClickListener(this);
		ivAllSelect.setOnClickListener(this);
	}

	@Override
	public void initViewValue() {
		emptyDataView = new EmptyDataView(mContext);
		// The empty view is attached once here and only shown or hidden afterwards by updateUI.
		baseActivity.addEmptyDataView(containerLayout, emptyDataView);
		bottomLayout.setVisibility(View.GONE);
		LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(baseActivity.getApplicationContext());
		recyclerView.setLayoutManager(mLinearLayoutManager);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(mBtnNext)) {
			if (checkProductHasSelected()) {
				BaseActivity activity = (BaseActivity) getActivity();
				Intent intent = new Intent(activity, OrderSubmitActivity.class);
				// The full list goes to the order screen, unselected entries included, and the
				// cast works only because the runtime list is Serializable, as ArrayList is.
				intent.putExtra("list", (Serializable) cartEntityList);
				activity.setIntentFormTo(intent);
			} else {
				showPromot(getString(R.string.unselect_product_tips));
			}
		} else if (v.equals(ivAllSelect)) {
			// The icon's new state decides whether everything is selected or cleared, and updateUI
			// then sets the icon again from the entity flags.
			ivAllSelect.setSelected(!ivAllSelect.isSelected());
			if (ivAllSelect.isSelected()) {
				doSelectAllProducts();
			} else {
				doCancelSelectAllProducts();
			}
			updateUI();
		}
	}

	/**
	 * 当前Fragment被隐藏或者显示的回调
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {// !hidden==true表明fragment正在显示,false表明fragment正在隐藏
			doRefreshProductData();
		}
	}

	/**
	 * 刷新数据
	 */
	public void doRefreshProductData() {
		// 1.获取数据库存储的商品id
		if (productIds != null) {
			// Clearing first stops ids and quantities from piling up across repeated refreshes.
			productIds.clear();
		}
		if (cartMap != null) {
			cartMap.clear();
		}
		doGetLocalProductIDs();

		// With no local ids no request is sent and the shown list is emptied directly.
		if(productIds.size()>0){
			// 2.检查网络并获取最新的商品数据
			if (NetWorkUtils.isNetConnect(baseActivity.getApplicationContext())) {
				if (productIds != null && productIds.size() >= 1) {
					// The ids are joined with commas, for example "a","b","c" gives "a,b,c," and
					// the trailing comma is removed to give "a,b,c", which is safe because at
					// least one id was appended.
					StringBuilder sb = new StringBuilder();
					for (String id : productIds) {
						sb.append(id).append(",");
					}
					sb.deleteCharAt(sb.length() - 1);
					Map<String, String> map = getTokenMap();
					map.put("id", sb.toString());
					BZD.doGetCartProductList(map, this);
				} 
			} else {
				// When offline the screen is redrawn with whatever cartEntityList held from the
				// last successful sync.
				showPromot(String.format(getString(R.string.check_network_fail), getString(R.string.cart_sync_fail)));
				updateUI();
			}
		}else{
			//购物车为空
			cartEntityList.clear();
			updateUI();
		}
	}
	
	private void doGetLocalProductIDs(){
		if(mCartDao == null){
			// The DAO is created lazily on the first refresh, once baseActivity and its database
			// adapter are available.
			mCartDao = new CartDaoimpl(baseActivity.mDBAdapter);
		}
		List<GoodsEntity> productList = mCartDao.getProductList(baseActivity.mUid);
		if (productList.size() > 0) {
			for (GoodsEntity entity : productList) {
				productIds.add(entity.id);
				// Quantities are keyed by product id, so a repeated id keeps only the quantity of
				// its last row.
				cartMap.put(entity.id, entity.cart_number);
			}
		}
	}
	
	
	public void updateUI(){
		// An empty list shows the empty message and hides the list and bottom bar with INVISIBLE,
		// which keeps their space in the layout.
		if (cartEntityList.size() < 1) {
			emptyDataView.setMessage(getString(R.string.cart_empty_data));
			emptyDataView.show();
			bottomLayout.setVisibility(View.INVISIBLE);
			recyclerView.setVisibility(View.INVISIBLE);
		} else {
			emptyDataView.hide();
			bottomLayout.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.VISIBLE);
			// The select-all icon is on only when every CartEntity is selected.
			ivAllSelect.setSelected(checkProductHasAllSelected());
			// The total is shown with two decimals, for example 12.5 becomes "￥12.50".
			tvTotalPrice.setText(String.format("￥%.2f", baseActivity.calculateTotalPrice(cartEntityList)));
			mBtnNext.setText(String.format("下单(%d)", baseActivity.calculateTotalSum(cartEntityList)));
		}
	}

	/**
	 * Both the group flag and each item flag are set, because the order button checks either
	 * level.
	 */
	public void doSelectAllProducts() {
		for (CartEntity cartEntity : cartEntityList) {
			cartEntity.isSelected = true;
			for (GoodsEntity goodsEntity : cartEntity.goodsEntityList) {
				goodsEntity.isSelected = true;
			}
		}
		notifyDataSetChanged(cartEntityList);
	}

	public void doCancelSelectAllProducts() {
		for (CartEntity cartEntity : cartEntityList) {
			cartEntity.isSelected = false;
			for (GoodsEntity goodsEntity : cartEntity.goodsEntityList) {
				goodsEntity.isSelected = false;
			}
		}
		notifyDataSetChanged(cartEntityList);
	}

	/** 网络同步购物车商品 **/
	@Override
	public void onSyncCartProducts(List<CartEntity> list) {
		try {
			if (list == null) {
				showPromot(getString(R.string.cart_sync_fail));
			} else {
				if (list.size() > 0) {
					cartEntityList = list;
					for (CartEntity cartEntity : cartEntityList) {
						// Every fresh server result starts fully selected, overriding any earlier
						// choices.
						cartEntity.isSelected = true;
						for (GoodsEntity goodsEntity : cartEntity.goodsEntityList) {
							goodsEntity.isSelected = true;
							//把本地存储的购物车商品数量同步给相应的商品
							goodsEntity.cart_number =cartMap.get(goodsEntity.id);
						}
					}
					notifyDataSetChanged(cartEntityList);
					updateUI();
				} else {
					// 删除本地数据库所有的商品
					mCartDao.deleteAllProductsByUid(baseActivity.mUid);
					doRefreshProductData();
					updateUI();
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only group-level flags are checked, and an empty list counts as all selected.
	 */
	public boolean checkProductHasAllSelected() {
		boolean has = true;
		for (CartEntity cartEntity : cartEntityList) {
			if (!cartEntity.isSelected) {
				has = false;
				break;
			}
		}
		return has;
	}

	/**
	 * This returns true if any group or any single item is selected, and the inner break leaves
	 * only the item loop while has stays true.
	 */
	public boolean checkProductHasSelected() {
		boolean has = false;
		for (CartEntity cartEntity : cartEntityList) {
			if (cartEntity.isSelected) {
				has = true;
				break;
			}
			for (GoodsEntity goodsEntity : cartEntity.goodsEntityList) {
				if (goodsEntity.isSelected) {
					has = true;
					break;
				}
			}
		}
		return has;
	}

	/**
	 * 通知数据集更新
	 * 
	 * @param list
	 */
	public void notifyDataSetChanged(List<CartEntity> list) {
		// A null list is ignored, and the first non-null list creates and attaches the adapter.
		if (list != null) {
			if (mCartAdapter == null) {
				loadDatas(list);
			} else {
				mCartAdapter.setDataSet(list);
				mCartAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 加载列表
	 * 
	 * @param list
	 */
	private void loadDatas(List<CartEntity> list) {
		try {
			mCartAdapter = new CartAdapter(this, list);
			recyclerView.setAdapter(mCartAdapter);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public void registerReceiver() {
		try {
			submitOrderSuccessReceiver = new SubmitOrderSuccessReceiver(this);
			// The action string must match the one used by the broadcast sender for the refresh to
			// fire.
			IntentFilter intentFilter = new IntentFilter("receiver.submit_order");
			LocalBroadcastManager.getInstance(baseActivity.getApplicationContext()).registerReceiver(
					submitOrderSuccessReceiver, intentFilter);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public void unregisterReceiver() {
		try {
			LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(
					submitOrderSuccessReceiver);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提交订单的广播方法
	 */
	@Override
	public void submitOrderSuccessEvent(Intent intent) {
		// After an order is submitted the cart is reloaded from the local database and the server.
		doRefreshProductData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This undoes the registration made in onActivityCreated.
		unregisterReceiver();
	}
}
