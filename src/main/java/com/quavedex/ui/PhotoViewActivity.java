/*
 * Pages full-screen through the photo paths passed in the "list" extra and keeps a one-based
 * "current/total" counter in tvNum. A receiver registered for "receiver.photoview.operator" shows
 * or hides the top operation bar with a slide animation each time the broadcast arrives. onCreate
 * injects the views first, then sets up the pager, registers the receiver and calls
 * notifyDataSetChanged, which closes the screen if the list is empty.
 */
package com.quavedex.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.quavedex.R;
import com.quavedex.adapter.PhotoViewAdapter;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.utils.DepthPageTransformer;

import java.util.ArrayList;

import uk.co.senab.photoview.scrollerproxy.HackyViewPager;

public class PhotoViewActivity extends BaseActivity implements
        ViewInitInterface,
        View.OnClickListener,
        ViewPager.OnPageChangeListener {

    @InjectView(R.id.viewpager)
    HackyViewPager vPager;// 图片浏览view
    @InjectView(R.id.ivBack)
    ImageView ivBack;// 返回按钮
    @InjectView(R.id.tvNum)
    TextView tvNum;// 图片张数标识
    @InjectView(R.id.topOperateView)
    View topOperateView;

    private PhotoViewAdapter mAdapter;// 照片浏览adapter
    private ArrayList<String> photoList;// 照片集合
    /**
     * Zero-based index of the page shown. onPageSelected updates it, and notifyDataSetChanged
     * reapplies it.
     */
    private int currentPosition = 0;// 当前position位置
    private OperateBarBroatCast mOperateBroatCast;// 接收隐藏/显示头部操作栏广播

    @OnClick(R.id.ivBack)
    public void doClickBack() {
        finishCurrentActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoview);
        // Injection must come before initViewValue, which uses tvNum and vPager.
        ButterKnife.inject(this);
        initFindView();
        initViewEvent();
        initViewValue();
        IntentFilter filter = new IntentFilter();
        filter.addAction("receiver.photoview.operator");
        mOperateBroatCast = new OperateBarBroatCast();
        // Registered here and unregistered in onDestroy.
        registerReceiver(mOperateBroatCast, filter);
        notifyDataSetChanged();
    }

    @Override
    public void initFindView() {
    }

    @Override
    public void initViewValue() {
        photoList = (ArrayList<String>) getIntent().getSerializableExtra("list");
        // The counter is one-based, so the first of 4 photos reads 1/4.
        tvNum.setText(String.format("%d/%d", currentPosition + 1, photoList.size()));
        // The depth page transform is set only on Honeycomb and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            vPager.setPageTransformer(true, new DepthPageTransformer());
        }
        vPager.setOnPageChangeListener(this);
    }

    @Override
    public void initViewEvent() {
        vPager.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View view) {

    }

    public void notifyDataSetChanged() {
        // An empty list closes the screen. The first call creates the adapter. Later calls pass
        // the current list to the existing adapter and return to currentPosition.
        if (photoList != null && photoList.size() <= 0) {
            finish();
        } else if (mAdapter == null) {
            mAdapter = new PhotoViewAdapter(this, vPager, photoList);
            vPager.setAdapter(mAdapter);
            vPager.setCurrentItem(currentPosition);
        } else {
            mAdapter.setData(photoList);
            vPager.setCurrentItem(currentPosition);
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        // For example, selecting index 2 of 5 photos shows 3/5.
        tvNum.setText(String.format("%d/%d", currentPosition + 1, photoList.size()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers reaching onDestroy before the receiver was created in onCreate.
        if (mOperateBroatCast != null) {
            unregisterReceiver(mOperateBroatCast);
        }
    }

    public class OperateBarBroatCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Animation animation;
            // Each broadcast flips the bar. A visible bar becomes GONE and plays top_out, and a
            // hidden bar becomes VISIBLE and plays top_in. Visibility changes at once while the
            // animation runs on the view.
            if (topOperateView.getVisibility() == View.VISIBLE) {
                animation = AnimationUtils.loadAnimation(PhotoViewActivity.this, R.anim.top_out);
                topOperateView.setVisibility(View.GONE);
            } else {
                animation = AnimationUtils.loadAnimation(PhotoViewActivity.this, R.anim.top_in);
                topOperateView.setVisibility(View.VISIBLE);
            }
            topOperateView.startAnimation(animation);
        }
    }
}
