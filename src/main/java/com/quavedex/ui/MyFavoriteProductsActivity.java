/*
 * Shows the user's favorite products in a grid, loaded one page at a time, and lets an item be
 * removed from favorites. The first page loads on create and on retry from the tips view, and
 * pull-up loads the next page when the last page was full. The two list callbacks either replace
 * or append to mProductList and push it to one lazily created adapter. A cancel request stores the
 * entity and position it acts on, and its response uses them to drop that row.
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
import com.quavedex.adapter.ProductCollectedAdapter;
import com.quavedex.entity.FavoriteProductEntity;
import com.quavedex.entity.ResponseEntity;
import com.quavedex.listener.OnNetViewClickListener;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.net.BZD;
import com.quavedex.net.BZDApi;
import com.quavedex.utils.NetWorkUtils;
import com.quavedex.views.TipsView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我收藏的商品
 *
 */
public class MyFavoriteProductsActivity extends BaseActivity implements ViewInitInterface, PullToRefreshBase.OnRefreshListener2, View.OnClickListener, BZDApi.OnGetFavoriteProductsListener, BZDApi.OnDisfavorProductListener, OnNetViewClickListener {
    private PullToRefreshRecyclerView ptrRecyclerView;
    /**
     * Holds the shown products; the first page replaces it with the returned list and later pages
     * are appended to it.
     */
    private List<FavoriteProductEntity> mProductList = new ArrayList<>();
    private ProductCollectedAdapter mProductCollectedAdapter;
    private Toolbar toolbar;
    /**
     * Set by doCancelCollectProduct and read by onDisfavorProduct; a second cancel before the
     * first reply overwrites them.
     */
    private FavoriteProductEntity mCurrentEntity;
    private int mCurrentPosition;
    private TipsView tipsView;
    private RelativeLayout parentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorite_product);
        initFindView();
        initViewValue();
        initViewEvent();
        doGetCollectedProductList(false);
    }

    @Override
    public void initFindView() {
        ptrRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.ptrRecyclerView);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        parentLayout = (RelativeLayout) findViewById(R.id.parentLayout);
        tipsView = new TipsView(this);
        addTipsView(parentLayout, tipsView, this);
    }

    @Override
    public void initViewEvent() {
        ptrRecyclerView.setOnRefreshListener(this);
    }

    @Override
    public void initViewValue() {
        setToolbar(toolbar, R.string.collected_product);
        // Pull is off until a first page fills PAGE_SIZE, so a short list never offers loading
        // more.
        ptrRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
        mGridLayoutManager = new GridLayoutManager(this, getResources().getInteger(R.integer.column));
        ptrRecyclerView.getRefreshableView().setLayoutManager(mGridLayoutManager);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        doGetCollectedProductList(true);
    }

    @Override
    public void onNetViewClick() {
        doGetCollectedProductList(false);
    }

    /**
     * 获取收藏的商品列表
     */
    public void doGetCollectedProductList(boolean isGetMore) {
        if (isGetMore) {
            // Offline on load-more: the indicator is closed and mPage is not advanced, so the next
            // pull asks for the same page.
            if (!NetWorkUtils.isNetConnect(getApplicationContext())) {
                showPromot(R.string.no_network);
                ptrRecyclerView.onRefreshComplete();
                return;
            }
            // The page is advanced before the request; onGetMoreFavoriteProducts steps it back if
            // the request fails, e.g. page 2 fails, mPage returns to 1 and the next pull asks for
            // 2 again.
            mPage++;
        } else {
            tipsView.show(TipsView.Mode.STATE_LOADING);
            if (!NetWorkUtils.isNetConnect(getApplicationContext())) {
                // Offline on first load: after 300 ms the loading state is replaced by the
                // network-error state, whose retry comes back through onNetViewClick.
                toolbar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tipsView.show(TipsView.Mode.STATE_NETERROR);
                    }
                }, 300);
                return;
            }
            // A first load always restarts at page 1.
            mPage = 1;
        }
        BZD.doGetMyFavoriteProducts(initParams(), this, isGetMore);
    }

    private Map<String, String> initParams() {
        Map<String, String> map = getTokenMap();
        map.put("ptype", "s");
        map.put("page", mPage + "");
        map.put("pagesize", PAGE_SIZE + "");
        map.put("type", "1");
        return map;
    }

    @Override
    public void onGetFavoriteProducts(List<FavoriteProductEntity> list) {
        tipsView.hide();
        ptrRecyclerView.onRefreshComplete();
        if (list == null) {
            showPromot(R.string.get_data_fail);
        } else if (list.size() == 0) {
            tipsView.setMessage(getString(R.string.favorite_goods_is_null));
            tipsView.show(TipsView.Mode.STATE_EMPTY);
        } else {
            // A page shorter than PAGE_SIZE leaves pull disabled, since no further page is
            // expected.
            if (list.size() >= PAGE_SIZE) {
                ptrRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
            // The returned list itself replaces mProductList, so later appends go into this list.
            mProductList = list;
            notifyDataSetChanged(mProductList);
        }
    }

    @Override
    public void onGetMoreFavoriteProducts(List<FavoriteProductEntity> list) {
        ptrRecyclerView.onRefreshComplete();
        if (list == null) {
            // Undoes the increment from doGetCollectedProductList so the failed page can be asked
            // for again.
            mPage--;
            showGetDataFail();
        } else if (list.size() == 0) {
            ptrRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
            showNoMoreData();
        } else {
            // A short page is still added but ends paging; with a PAGE_SIZE of 10, a page of 4
            // items appends the 4 and disables pull.
            if (list.size() < PAGE_SIZE) {
                ptrRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            mProductList.addAll(list);
            notifyDataSetChanged(mProductList);
        }
    }

    public void notifyDataSetChanged(List<FavoriteProductEntity> list) {
        if (list != null) {
            // The adapter is built on the first non-null list; after that only its data set is
            // swapped and the whole grid is redrawn.
            if (mProductCollectedAdapter == null) {
                loadDatas(list);
            } else {
                mProductCollectedAdapter.setDataSet(list);
                mProductCollectedAdapter.notifyDataSetChanged();
            }
        }
    }

    private void loadDatas(List<FavoriteProductEntity> list) {
        try {
            mProductCollectedAdapter = new ProductCollectedAdapter(this, list);
            ptrRecyclerView.getRefreshableView().setAdapter(mProductCollectedAdapter);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消收藏商品
     *
     * @param entity   商品实体
     * @param position 当前列表位置
     */
    public void doCancelCollectProduct(FavoriteProductEntity entity, int position) {
        checkNetwork(getApplicationContext());
        showProgressDialog(this, "", getString(R.string.cancel_collect_going));
        // The response carries no item, so the entity and position are kept to know which row to
        // remove.
        mCurrentEntity = entity;
        mCurrentPosition = position;
        Map<String, String> map = getTokenMap();
        map.put("type", "1");
        map.put("item_id", entity.item_id);
        BZD.doDisFavoriteProduct(map, this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDisfavorProduct(ResponseEntity response) {
        hideProgressDialog();
        if (response != null) {
            if (response.result == 1) {
                showPromot(getString(R.string.cancel_collect_success));
                // The entity is removed by object from mProductList and the adapter is told which
                // row at the stored position to animate out.
                mProductList.remove(mCurrentEntity);
                mProductCollectedAdapter.notifyItemRemoved(mCurrentPosition);
            } else {
                showPromot(getString(R.string.cancel_collect_fail));
            }
        } else {
            showPromot(R.string.network_error);
        }
    }

    /**
     * 监听ToolBar左上角按钮点击事件
     **/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home finishes the activity without setting a result.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
