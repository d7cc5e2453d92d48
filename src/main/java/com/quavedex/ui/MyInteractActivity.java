/*
 * Lists the user's interaction entries (type_id 2) as a paged RecyclerView and opens a tapped
 * entry in OpenURLActivity. onCreate builds the views and asks BZD for page 1. BZD answers on
 * onGetMyList for a first load and on onGetMoreMyList for a pull-up, and those callbacks set the
 * page counter, the pull mode and the empty or error states. mList holds the data the adapter
 * shows, and onItemClick indexes into it.
 */
package com.quavedex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.quavedex.R;
import com.quavedex.adapter.MyLifeAdapter;
import com.quavedex.entity.ServiceEntity;
import com.quavedex.listener.OnItemClickListener;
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

public class MyInteractActivity extends BaseActivity implements ViewInitInterface,PullToRefreshBase.OnRefreshListener2,View.OnClickListener, BZDApi.OnGetMyListListener, OnNetViewClickListener, OnItemClickListener{
	
	private Toolbar toolbar ;
	private RelativeLayout rootLayout ;
	private PullToRefreshRecyclerView ptrRecyclerView ;
	private TipsView tipsView ;
	
	private MyLifeAdapter mAdaper ;
	private List<ServiceEntity> mList = new ArrayList<ServiceEntity>() ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_interact);
		initFindView() ;
		initViewValue() ;
		initViewEvent() ;
		doGetMyList(false);
	}
	
	@Override
	public void initFindView() {
		toolbar = (Toolbar) findViewById(R.id.toolbar) ;
		ptrRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.ptrRecyclerView) ;
		rootLayout = (RelativeLayout) findViewById(R.id.rootLayout) ;
		tipsView = new TipsView(this) ;
		addTipsView(rootLayout, tipsView, this);
	}

	@Override
	public void initViewEvent() {
		// Sets a literal title instead of a string resource. setHasFixedSize tells the
		// RecyclerView that its own size does not depend on the adapter's contents.
		setToolbar(toolbar, "交流互动");
		ptrRecyclerView.setOnRefreshListener(this);
		ptrRecyclerView.getRefreshableView().setHasFixedSize(true);
	}
	

	@Override
	public void initViewValue() {
		ptrRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
		ptrRecyclerView.getRefreshableView().setLayoutManager(mLinearLayoutManager);;
		ptrRecyclerView.getRefreshableView().addItemDecoration(new DividerItemDecoration(getApplicationContext(), LinearLayoutManager.VERTICAL));
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Only ends the pull animation, so no reload happens on a pull from the start.
		ptrRecyclerView.onRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		doGetMyList(true) ;
	}
	
	@Override
	public void onNetViewClick() {
		doGetMyList(false);
	}
	
	@Override
	public void onItemClick(int position) {
		// The position indexes mList directly, so it must match the adapter's rows. The whole
		// entity is passed to OpenURLActivity under the entity key.
		ServiceEntity entity = mList.get(position) ;
		Intent intent = new Intent(this, OpenURLActivity.class) ;
		intent.putExtra("entity", entity) ;
		startActivity(intent) ;
	}
	
	/**
	 * A first load shows the loading state and resets mPage to 1, while a load-more increments
	 * mPage before the request. Without a network nothing is sent. A load-more ends the spinner
	 * with mPage untouched, and a first load shows the network-error state 300 ms later, replacing
	 * the loading state.
	 */
	public void doGetMyList(boolean isGetMore){
		if (isGetMore) {
			if (NetWorkUtils.isNetConnect(getApplicationContext())) {
				mPage++;
			} else {
				showNoNetwork() ;
				ptrRecyclerView.onRefreshComplete() ;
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
		BZD.doGetMyList(initParams(), this, isGetMore);
	}
	
	private Map<String, String> initParams(){
		Map<String, String> map = getTokenMap() ;
		map.put("page", mPage + "");
		map.put("pagesize", PAGE_SIZE + "");
		// type_id 2 selects this screen's entries, and the same BZD call with type_id 1 serves
		// MyLifeActivity.
		map.put("type_id", "2") ;
		return map;
	}
	

	@Override
	public void onGetMyList(List<ServiceEntity> list) {
		// Ends any pull animation and clears the loading state first. Then a null result shows a
		// failure prompt, an empty one shows the empty state, and otherwise the list is adopted,
		// with pull-up enabled only if the page came back full.
		ptrRecyclerView.onRefreshComplete();
		tipsView.hide() ;
		if(list == null) showPromot(R.string.get_data_fail);
		else if(list.size() == 0){
			tipsView.show(TipsView.Mode.STATE_EMPTY);
		}else{
			if(list.size() >= PAGE_SIZE) ptrRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END) ;
			mList = list ;
			notifyDataSetChanged(mList) ;
		}
	}

	@Override
	public void onGetMoreMyList(List<ServiceEntity> list) {
		ptrRecyclerView.onRefreshComplete() ;
		// Undoing the increment lets the next pull retry the same page. A failed page 2 resets
		// mPage to 1, and the retry asks for page 2 again.
		if(list == null){ mPage--;showGetDataFail();}
		else if(list.size() == 0){
			ptrRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
			showNoMoreData() ;
		}else{
			// Fewer than PAGE_SIZE items marks the end, for example 4 of 10, so pull-up is
			// disabled while those items are still appended.
			if(list.size() < PAGE_SIZE) ptrRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED) ;
			mList.addAll(list) ;
			notifyDataSetChanged(mList) ;
		}
	}
	
	/**
	 * The adapter is built the first time with this activity as its item-click listener, and after
	 * that only its data set is replaced.
	 */
	public void notifyDataSetChanged(List<ServiceEntity> mList) {
		if (mList != null) {
			if (mAdaper == null)
				loadDatas(mList);
			else {
				mAdaper.setDataSet(mList);
				mAdaper.notifyDataSetChanged();
			}
		}
	}
	
	private void loadDatas(List<ServiceEntity> mList) {
		try {
			mAdaper = new MyLifeAdapter(this, mList,this);
			ptrRecyclerView.getRefreshableView().setAdapter(mAdaper);
		} catch (NullPointerException ne) {
			ne.printStackTrace();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home){
			this.finish();
			return true ;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
