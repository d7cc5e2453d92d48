/*
 * Shows the brands of one navigation entry in a grid and opens a product list for a tapped brand.
 * newInstance puts the NavEntity in the arguments, onCreate reads it back, onCreateView injects
 * the views, and onActivityCreated calls init. Brands load lazily: the request starts only once
 * the page is visible and init has finished, from whichever of init or setUserVisibleHint runs
 * last. doGetBrandList queues a task whose callback stores mBrandList and passes it to
 * notifyDataSetChanged, which builds the adapter once and afterwards swaps its data.
 */
package com.quavedex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.quavedex.R;
import com.quavedex.adapter.NavAdapter;
import com.quavedex.entity.BrandEntity;
import com.quavedex.entity.NavEntity;
import com.quavedex.entity.ResponseListEntity;
import com.quavedex.listener.OnGetDataListener;
import com.quavedex.listener.OnNetViewClickListener;
import com.quavedex.net.BZD;
import com.quavedex.net.Task;
import com.quavedex.views.TipsView;

import java.util.List;
import java.util.Map;

public class NavFragment extends BaseFragment implements IBaseActivity,
		AdapterView.OnItemClickListener, OnNetViewClickListener {

	@InjectView(R.id.ptrRecyclerView)
	PullToRefreshRecyclerView ptrRecyclerView;
	@InjectView(R.id.tipsView)
	TipsView tipsView;

	public static NavFragment newInstance(NavEntity entity) {
		NavFragment fragment = new NavFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("entity", entity);
		fragment.setArguments(bundle);
		return fragment;
	}

	private NavEntity mNavEntity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNavEntity = (NavEntity) getArguments().getSerializable("entity");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_nav, container, false);
		ButterKnife.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private List<BrandEntity> mBrandList;

	/**
	 * This can fire before the view exists, so isInitComplete gates the request. The empty-list
	 * and isRequesting checks stop repeated visibility changes from starting a second request
	 * while one is running or after data has arrived.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// 懒加载
		if (getUserVisibleHint() && isInitComplete) {
			if ((mBrandList == null || mBrandList.size() <= 0)
					&& !isRequesting) {
				doGetBrandList();
			}
		}
	}

	/**
	 * Runs after ButterKnife.inject, so the injected views are already set. Pull-to-refresh is
	 * disabled, which leaves loading to doGetBrandList.
	 */
	@Override
	public void init() {
		ptrRecyclerView.getRefreshableView().setLayoutManager(mGridLayoutManager);
		ptrRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
		isInitComplete = true;
		if (getUserVisibleHint()) {
			// 当View创建完成后初始化数据
			doGetBrandList(); // 懒加载
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), ProductListActivity.class);
		// position indexes mBrandList, the same list that was handed to the adapter, so the brand
		// matches the tapped row.
		intent.putExtra("entity", mBrandList.get(position));
		startActivity(intent);
	}

	private boolean isRequesting = false;

	@Override
	public void onNetViewClick() {
		doGetBrandList();
	}

	private void doGetBrandList() {
		isRequesting = true;
		Map<String, String> map = getTokenMap();
		map.put("store_id", mNavEntity.cst_storeID);
		map.put("nav_id", mNavEntity.id);
		Task task = Task.createGetBrandListTask();
		task.taskParams = map;
		task.onGetDataListener = new OnGetDataListener() {
			@Override
			public void onGetDataSuccess(Object... params) {
				isRequesting = false;
				tipsView.hide();
				// params[1] carries the response. A null or empty list shows the empty-state tips,
				// and notifyDataSetChanged then ignores a null list, so the adapter keeps its old
				// rows.
				ResponseListEntity<BrandEntity> response = (ResponseListEntity<BrandEntity>) params[1];
				// 数据为空
				if (response.list == null || response.list.size() == 0) {
					tipsView.setMessage(getString(R.string.brand_is_null_for_this_store));
					tipsView.show(TipsView.Mode.STATE_EMPTY);
				}
				mBrandList = response.list;
				notifyDataSetChanged(mBrandList);
			}

			@Override
			public void onGetDataFail(Object... params) {
				isRequesting = false;
				tipsView.hide();
				// An IllegalStateException from showGetDataFail is caught and printed, so the
				// failure callback does not crash.
				try {
					baseActivity.showGetDataFail();
				} catch (IllegalStateException ex) {
					ex.printStackTrace();
				}
			}
		};
		BZD.addTask(task);
	}

	private NavAdapter mAdapter;

	/**
	 * A null list is ignored. The first non-null list creates the adapter, and each later one
	 * replaces its data set and refreshes it.
	 */
	public void notifyDataSetChanged(List<BrandEntity> list) {
		if (list != null) {
			if (mAdapter == null) {
				loadDatas(list);
			} else {
				mAdapter.setDataSet(list);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private void loadDatas(List<BrandEntity> list) {
		mAdapter = new NavAdapter(mContext, list, this);
		ptrRecyclerView.getRefreshableView().setAdapter(mAdapter);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
