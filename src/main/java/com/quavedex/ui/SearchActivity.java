/*
 * Searches a store's goods by keyword. A 3-column brand grid shows while the box is empty, and a
 * paged goods list shows once text is entered. Each text change or search tap starts a page-1
 * search that increments mSearchCount and sends through a SearchReply, which drops replies to an
 * older search. Pulling from the end of the list asks for the next page of the same keyword. A
 * page-1 reply replaces goodsEntityList and decides whether pulling is allowed, later pages are
 * appended to it, and both paths redraw through one adapter created when the first data arrives.
 */
package com.quavedex.ui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.quavedex.R;
import com.quavedex.adapter.SearchAdapter;
import com.quavedex.adapter.SearchBrandAdapter;
import com.quavedex.entity.BrandEntity;
import com.quavedex.entity.GoodsEntity;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.net.BZD;
import com.quavedex.net.BZDApi;
import com.quavedex.utils.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity implements ViewInitInterface, View.OnClickListener, BZDApi.OnGetBrandsListener, BZDApi.OnSearchProductListener, PullToRefreshBase.OnRefreshListener2 {

    private Toolbar toolbar;
    private View backView;
    private EditText etSearchContent;
    private ImageView ivSearch;
    private RecyclerView recyclerView;
    private String mStoreID;
    private SearchBrandAdapter mBrandAdapter;
    private ImageView ivDelete;
    private View brandView;
    private SearchAdapter searchAdapter;
    private List<GoodsEntity> goodsEntityList;
    private List<BrandEntity> brandList;
    private GridLayoutManager gridLayoutManager;
    private PullToRefreshRecyclerView ptrRecyclerView;
    // Counts the page-1 searches sent, so that replies to an earlier search can be dropped.
    private int mSearchCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initFindView();
        initViewValue();
        initViewEvent();

        // This activity is the listener, so the brands arrive in onGetBrands and fill the grid.
        doGetLimitBrandList(9, this);
    }

    @Override
    public void initFindView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        brandView = findViewById(R.id.brandView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        ptrRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.ptrRecyclerView);
    }

    @Override
    public void initViewValue() {
        // The store id from the starting intent goes into every search; a missing extra gives
        // null.
        mStoreID = getIntent().getStringExtra("id");
        // Zero insets let the custom search header fill the toolbar's full width.
        toolbar.setContentInsetsAbsolute(0, 0);
        // The header is inflated without a parent, so its layout params are set by hand before it
        // is added to the toolbar.
        RelativeLayout searchView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.head_search, null);
        backView = searchView.findViewById(R.id.ivBack);
        etSearchContent = (EditText) searchView.findViewById(R.id.etSearchContent);
        ivSearch = (ImageView) searchView.findViewById(R.id.ivSearch);
        ivDelete = (ImageView) searchView.findViewById(R.id.ivDelete);
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT);
        searchView.setLayoutParams(lp);
        toolbar.addView(searchView);
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The goods list uses the inherited mLinearLayoutManager. It starts hidden, with pulling
        // off, until a first page shows there may be more.
        ptrRecyclerView.getRefreshableView().setLayoutManager(mLinearLayoutManager);
        ptrRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
        ptrRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void initViewEvent() {
        backView.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        ptrRecyclerView.setOnRefreshListener(this);
        etSearchContent.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box hides the list, shows the brands again and empties the held
                // results.
                if(StringUtils.isEmptyString(s.toString())){
                    ivDelete.setVisibility(View.INVISIBLE);
                    ptrRecyclerView.setVisibility(View.GONE);
                    brandView.setVisibility(View.VISIBLE);
                    if(null != goodsEntityList){
                        goodsEntityList.clear();
                    }
                }else{
                    // Every edit that leaves text sends a new page-1 search. For example, typing
                    // "tea" sends three searches, and SearchReply discards the answers to "t" and
                    // "te" if they arrive after "tea" was sent.
                    doSearchProduct();
                    ivDelete.setVisibility(View.VISIBLE);
                    brandView.setVisibility(View.GONE);
                    ptrRecyclerView.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Only a pull from the end loads more; pull-down does nothing, and no mode set here
        // enables it.
        doSearchMoreProduct();
    }

    @Override
    public void onClick(View v) {
        hideSoftInputFromWindow();
        if (v.equals(backView)) {
            finish();
        } else if (v.equals(ivSearch)) {
            // Tapping search with text repeats the page-1 search for the current keyword.
            if (StringUtils.isEmptyString(etSearchContent.getText().toString())) {
                showPromot("请输入搜索内容!");
            } else {
                if (null != goodsEntityList) {
                    goodsEntityList.clear();
                }
                doSearchProduct();
            }
        } else if (v.equals(ivDelete)) {
            // Setting empty text fires afterTextChanged, which restores the brand view.
            etSearchContent.setText("");
        }
    }

    private void doSearchProduct() {
        checkNetwork(getApplicationContext());
        // The page is reset and the counter incremented before the reply object is built, because
        // SearchReply captures mSearchCount when it is created.
        mPage = 1;
        mSearchCount++;
        // The third argument tells this first page apart from the true passed for later pages.
        BZD.doSearchProduct(initSearchMap(), new SearchReply(), false);
    }

    private void doSearchMoreProduct() {
        checkNetwork(getApplicationContext());
        // The page advances before the map is built, so after page 1 this sends page=2.
        // mSearchCount is not incremented, so the reply still belongs to the current search.
        mPage += 1;
        BZD.doSearchProduct(initSearchMap(), new SearchReply(), true);
    }

    /**
     * Hands a reply on only while no newer search has been sent, so a late reply for an earlier
     * keyword neither replaces nor joins the current results.
     */
    private class SearchReply implements BZDApi.OnSearchProductListener {
        /**
         * Captured at construction, after doSearchProduct has incremented the counter.
         */
        private final int search = mSearchCount;

        @Override
        public void onSearchProduct(List<GoodsEntity> list) {
            if (search == mSearchCount) {
                SearchActivity.this.onSearchProduct(list);
            }
        }

        @Override
        public void onSearchMoreProduct(List<GoodsEntity> list) {
            if (search == mSearchCount) {
                SearchActivity.this.onSearchMoreProduct(list);
            } else {
                // A reply for an older search is dropped, but the pull indicator is still reset.
                ptrRecyclerView.onRefreshComplete();
            }
        }
    }

    private Map<String, String> initSearchMap(){
        // getTokenMap supplies the base map, and the four search fields are added to it.
        Map<String, String> map = getTokenMap();
        // 店铺id
        map.put("store_id", mStoreID);
        // 关键字
        map.put("keyword", etSearchContent.getText().toString());
        // 页码
        map.put("page", mPage + "");
        // 每页显示的条数
        map.put("pagesize", PAGE_SIZE + "");

        return map;
    }

    @Override
    public void onSearchProduct(List<GoodsEntity> goodsList) {
        // A null page-1 reply leaves the previous list and pull mode as they were.
        if(null != goodsList){
            // A page of at least PAGE_SIZE items means more may exist, so pulling from the end is
            // enabled; a shorter one is the whole result, so it is disabled again.
            if (goodsList.size() >= PAGE_SIZE) {
                ptrRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            } else {
                ptrRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            // The reply's own list becomes goodsEntityList, and later pages are appended to it.
            goodsEntityList = goodsList;
            notifyDataSetChanged(goodsEntityList);
        }
    }

    @Override
    public void onSearchMoreProduct(List<GoodsEntity> goodsList) {
        // The pull indicator is reset first, whatever the reply holds.
        ptrRecyclerView.onRefreshComplete();
        if (null != goodsList) {
            // With a page size of 10, a reply of 4 items is appended and pulling turns off, while
            // a reply of 0 items only shows the no-more-data prompt.
            if (goodsList.size() == 0) {
                showPromot(getString(R.string.no_more_data));
                ptrRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                if (goodsList.size() < PAGE_SIZE) {
                    ptrRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
                // A page-1 reply has always set goodsEntityList by now, since only onSearchProduct
                // enables pulling.
                goodsEntityList.addAll(goodsList);
                notifyDataSetChanged(goodsEntityList);
            }
        } else {
            // A null reply means the load failed, so the page is stepped back and the next pull
            // asks for the same page again.
            mPage -= 1;
            showPromot(getString(R.string.get_data_fail));
        }
    }

    /**
     * The adapter is created on the first non-null list; after that it is handed each new list and
     * redrawn.
     */
    public void notifyDataSetChanged(List<GoodsEntity> goodsEntities) {
        if (null != goodsEntities) {
            if (null == searchAdapter) {
                loadDatas(goodsEntities);
            } else {
                searchAdapter.setDataSet(goodsEntities);
                searchAdapter.notifyDataSetChanged();
            }
        }
    }

    private void loadDatas(List<GoodsEntity> goodsEntities) {
        searchAdapter = new SearchAdapter(this, goodsEntities);
        // The adapter goes on the inner RecyclerView of the pull-to-refresh wrapper.
        ptrRecyclerView.getRefreshableView().setAdapter(searchAdapter);
    }

    @Override
    public void onGetBrands(List<BrandEntity> brands) {
        // A null brand reply is ignored, so any existing grid stays.
        if(null != brands){
            brandList = brands;
            notifyBrandDataSetChanged(brandList);
        }
    }

    public void notifyBrandDataSetChanged(List<BrandEntity> brands) {
        if (null != brands) {
            if (null == mBrandAdapter) {
                loadBrandDatas(brands);
            } else {
                mBrandAdapter.setDataSet(brands);
                mBrandAdapter.notifyDataSetChanged();
            }
        }
    }

    private void loadBrandDatas(List<BrandEntity> brandEntities) {
        mBrandAdapter = new SearchBrandAdapter(this, brandEntities);
        recyclerView.setAdapter(mBrandAdapter);
    }
}
