/*
 * Lets the user pick which of the store's brands to keep, showing chosen brands and remaining
 * brands in two recycler lists and moving a brand between them when tapped. The chosen list
 * arrives as a serializable "list" extra. The store's full brand list is then fetched, and already
 * chosen brands are removed from it before both adapters are filled. Tapping the complete text
 * sends the chosen ids as a comma-separated string. A successful save returns the chosen list
 * under the same "list" key with RESULT_OK and closes the screen. A tips view covers the loading,
 * network-error and empty states, and onNetViewClick fetches again.
 */
package com.quavedex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavedex.R;
import com.quavedex.adapter.BrandSelectedAdapter;
import com.quavedex.adapter.BrandUnselectedAdapter;
import com.quavedex.entity.BrandEntity;
import com.quavedex.entity.ResponseEntity;
import com.quavedex.listener.OnClickListener;
import com.quavedex.listener.OnItemClickListener;
import com.quavedex.listener.OnNetViewClickListener;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.net.BZD;
import com.quavedex.net.BZDApi;
import com.quavedex.utils.NetWorkUtils;
import com.quavedex.utils.SystemUtils;
import com.quavedex.views.TipsView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BrandSelectActivity extends BaseActivity implements ViewInitInterface,
		View.OnClickListener, BZDApi.OnGetBrandsListener,
		BZDApi.OnSaveUserBrandMenuListener, OnNetViewClickListener, OnItemClickListener, OnClickListener {
	private Toolbar toolbar;
	private TextView tvSave, tvSelectEmpty;
	private RecyclerView recyclerViewSelected, recyclerViewUnselected;
	private View dataView;
	private RelativeLayout parentLayout;
	private TipsView tipsView;

	/**
	 * Both lists start empty. The selected list is replaced from the intent and the unselected
	 * list by the fetched brands, and taps then move entries between the two.
	 */
	public List<BrandEntity> selectedBrandlist = new ArrayList<>();
	public List<BrandEntity> unselectedBrandlist = new ArrayList<>();

	public BrandSelectedAdapter selectAdapter;
	public BrandUnselectedAdapter unselectAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_select);

		initFindView();
		initViewValue();
		initViewEvent();

		doGetBrandList();
	}


	@Override
	public void initFindView() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		recyclerViewSelected = (RecyclerView) findViewById(R.id.recyclerViewSelected);
		recyclerViewUnselected = (RecyclerView) findViewById(R.id.recyclerViewUnselected);
		tvSelectEmpty = (TextView) findViewById(R.id.tvSelectEmpty);
		dataView = findViewById(R.id.dataView);
		parentLayout = (RelativeLayout)findViewById(R.id.parentLayout);

		tipsView = new TipsView(this);
		addTipsView(parentLayout, tipsView, this);
	}

	@Override
	public void initViewValue() {
		// A missing extra gives null, which is swapped for an empty list so that later size
		// checks, add calls and removeAll have a list to work on.
		selectedBrandlist = (List<BrandEntity>) getIntent().getSerializableExtra("list");
		if (selectedBrandlist == null) {
			selectedBrandlist = new ArrayList<>();
		}

		tvSave = new TextView(this);
		tbAddTextMenu(toolbar, tvSave, getString(R.string.complete));
		// 设置toolBar
		setToolbar(toolbar, "换一换我要的东西");
		// set LayoutManager
		recyclerViewSelected.setLayoutManager(mGridLayoutManager);
		recyclerViewUnselected.setLayoutManager(mGridLayoutManager2);

		// The data area stays hidden until a non-empty brand list arrives.
		dataView.setVisibility(View.GONE);
	}

	@Override
	public void initViewEvent() {
		tvSave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		hideSoftInputFromWindow();
		// Rapid repeat taps are ignored, so a double tap on complete does not send two save
		// requests.
		if (!SystemUtils.isFastDoubleClick()) {
			if (v.equals(tvSave)) {
				doSaveUserBrandMenu();
			}
		}
	}

	@Override
	public void onItemClick(int pos) {

		// A brand is about to be chosen, so the hint for an empty selection is hidden.
		if (tvSelectEmpty.getVisibility() == View.VISIBLE) {
			tvSelectEmpty.setVisibility(View.GONE);
		}
		BrandEntity brandEntity = unselectedBrandlist.get(pos);
		unselectedBrandlist.remove(brandEntity);
		unselectAdapter.notifyItemRemoved(pos);

		selectedBrandlist.add(brandEntity);
		// The moved brand goes last. With 2 brands already chosen it lands at position 2, and the
		// selected list scrolls there.
		int startPos = selectedBrandlist.size() - 1;
		selectAdapter.notifyItemInserted(startPos);
		recyclerViewSelected.smoothScrollToPosition(startPos);
	}

	@Override
	public void onClick(int viewId, int position) {
		// This is the reverse move: the brand at the tapped selected position goes to the end of
		// the unselected list, and the empty hint shows again once none are left.
		BrandEntity brandEntity = selectedBrandlist.get(position);
		selectedBrandlist.remove(position);
		selectAdapter.notifyItemRemoved(position);

		unselectedBrandlist.add(brandEntity);
		int startPos = unselectedBrandlist.size() - 1;
		unselectAdapter.notifyItemInserted(startPos);
		recyclerViewUnselected.smoothScrollToPosition(startPos);

		if (selectedBrandlist.size() == 0) {
			tvSelectEmpty.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onNetViewClick() {
		doGetBrandList();
	}

	private void doGetBrandList() {
		tipsView.show(TipsView.Mode.STATE_LOADING);
		if (!NetWorkUtils.isNetConnect(getApplicationContext())) {
			// Loading is shown first. Without a network the error state replaces it 300 ms later,
			// posted on the toolbar so it runs on the UI thread.
			toolbar.postDelayed(new Runnable() {
				@Override
				public void run() {
					tipsView.show(TipsView.Mode.STATE_NETERROR);
				}
			}, 300);
		} else {
			Map<String, String> map = getTokenMap();
			map.put("store_id", storeID);
			BZD.doGetBrandList(map, this);
		}
	}

	@Override
	public void onGetBrands(List<BrandEntity> list) {
		tipsView.hide();
		if (list == null) {
			showGetDataFail();
		} else {
			if (list.size() > 0) {
				dataView.setVisibility(View.VISIBLE);
				// The fetched list becomes the unselected list. removeAll compares with equals, so
				// which already chosen brands are dropped depends on how BrandEntity defines
				// equality.
				unselectedBrandlist = list;
				if (selectedBrandlist != null && selectedBrandlist.size() > 0) {
					unselectedBrandlist.removeAll(selectedBrandlist); // 先取消已经选中的
				} else {
					tvSelectEmpty.setVisibility(View.VISIBLE);
				}

				// Type 1 targets the selected adapter and type 0 the unselected adapter.
				notifyDataSetChanged(1, selectedBrandlist);
				notifyDataSetChanged(0, unselectedBrandlist);

			} else {
				// 该门店尚无任何品牌
				tipsView.setMessage("该门店还未添加任何品牌!");
				tipsView.show(TipsView.Mode.STATE_EMPTY);
			}
		}
	}

	/**
	 * @param type 1: 已选择, 0:未选择
	 */
	public void notifyDataSetChanged(int type, List<BrandEntity> mList) {
		// A null list, or a type other than 0 or 1, does nothing. The first call for a type
		// creates and attaches that adapter, and later calls swap the data and rebind every row.
		if (mList != null) {
			if (type == 1) {
				if (selectAdapter == null) {
					loadDatas(type, mList);
				} else {
					selectAdapter.setDataSet(mList);
					selectAdapter.notifyDataSetChanged();
				}

			} else if (type == 0) {
				if (unselectAdapter == null) {
					loadDatas(type, mList);
				} else {
					unselectAdapter.setDataSet(mList);
					unselectAdapter.notifyDataSetChanged();
				}

			}
		}
	}

	/**
	 * @param type
	 *            1: 已选择, 0:未选择
	 * @param mList
	 */
	private void loadDatas(int type, List<BrandEntity> mList) {
		if (type == 1) {
			selectAdapter = new BrandSelectedAdapter(this, mList, this);
			recyclerViewSelected.setAdapter(selectAdapter);
		} else if (type == 0) {
			unselectAdapter = new BrandUnselectedAdapter(this, mList, this);
			recyclerViewUnselected.setAdapter(unselectAdapter);
		}
	}


	private void doSaveUserBrandMenu() {
		checkNetwork(getApplicationContext());
		showProgressDialog(this, "", getString(R.string.save_going));
		Map<String, String> map = getTokenMap();
		// Chosen ids 3 and 7 give "3,7", and no chosen brands give "".
		map.put("brand_ids", list2toString(selectedBrandlist));
		BZD.doSaveUserBrandMenu(map, this);
	}

	private String list2toString(List<BrandEntity> list) {
		String str = "";
		if (list != null && list.size() != 0) {
			StringBuilder brandsTids = new StringBuilder();
			for (int i = 0; i < list.size(); i++) {
				BrandEntity brand = list.get(i);
				brandsTids.append(brand.id).append(",");
			}
			// Every id is followed by a comma, so the trailing one is removed and "3,7," becomes
			// "3,7".
			brandsTids.deleteCharAt(brandsTids.lastIndexOf(","));
			str = brandsTids.toString();
		}
		return str;
	}

	@Override
	public void onSaveUserBrandMenu(ResponseEntity response) {
		hideProgressDialog();
		// Only a non-null response whose result is 1 counts as success. Otherwise a failure prompt
		// shows and the screen stays open so the user can try again.
		if (response != null && response.result == 1) {
			showPromot(R.string.save_success);
			closeActivity();
		} else {
			showPromot(R.string.save_fail);
		}
	}

	private void closeActivity() {
		Intent intent = new Intent();
		// Returned under the same "list" key that initViewValue reads. The cast picks the
		// Serializable overload of putExtra.
		intent.putExtra("list", (Serializable)selectedBrandlist);
		setResult(Activity.RESULT_OK, intent);

		finishCurrentActivity();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;
		// Home closes the screen without saving, and no result is set here.
		if (item.getItemId() == android.R.id.home) {
			finishCurrentActivity();
		}
		else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

}
