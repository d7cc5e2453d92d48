/*
 * Supplies a ViewPager with one inflated image page per ADEntity. instantiateItem loads each
 * entry's picurl center-cropped, with a default drawable as placeholder. destroyItem removes the
 * page view again. Because getItemPosition returns POSITION_NONE, a notifyDataSetChanged after
 * setData rebuilds every page instead of keeping old ones.
 */
package com.quavedex.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavedex.AppContext;
import com.quavedex.R;
import com.quavedex.entity.ADEntity;
import com.quavedex.ui.PromotionProductActivity;
import com.quavedex.utils.ImageUtils;
import com.quavedex.utils.SystemUtils;

import java.util.List;

public class ADAdapter extends PagerAdapter {

    private PromotionProductActivity activity;
    private LayoutInflater mInflater;
    private Context mContext;
    private List<ADEntity> mADList;//装载数据的List

    /**
     * 构造函数
     */
    public ADAdapter(PromotionProductActivity con, List<ADEntity> list) {
        this.mADList = list;
        this.activity = con;
        this.mContext = con.getApplicationContext();
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * 获取总item数
     */
    @Override
    public int getCount() {
        // The list must be non-null, since its size is read directly.
        return mADList.size();
    }

    /**
     * 判断v与obj是否为同一个View
     */
    @Override
    public boolean isViewFromObject(View v, Object obj) {
        return v == obj;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the page view returned by instantiateItem, which isViewFromObject matches by
        // identity.
        container.removeView((View) object);
    }

    // 每次刷新都重新创建item
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * 初始化item布局
     */
    @Override
    public Object instantiateItem(final ViewGroup view, int position) {
        final ADEntity adEntity = mADList.get(position);
        View imageLayout = mInflater.inflate(R.layout.item_viewpage_ad, view, false);
        // 获取item布局中的控件
        ImageView adImage = (ImageView) imageLayout.findViewById(R.id.ivAdd);

        // Requests the full screen width and, as height, one third of the screen width passed
        // through px2dp.
        ImageUtils.showWithCenterCrop(mContext, adImage, adEntity.picurl,
                AppContext.sScreenWidth, (int) SystemUtils.px2dp(mContext, AppContext.sScreenWidth / 3),
                mContext.getResources().getDrawable(R.drawable.pic_default));

        adImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // 把View 添加到ViewPage 中
        view.addView(imageLayout);

        return imageLayout;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    public void setData(List<ADEntity> list) {
        // Only swaps the list reference; the caller must call notifyDataSetChanged for the pager
        // to show the new data.
        mADList = list;
    }
}
