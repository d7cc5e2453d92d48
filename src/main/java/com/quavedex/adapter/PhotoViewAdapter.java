/*
 * Pages through a list of photo URLs in a HackyViewPager, inflating item_photoview for each page
 * and loading the image into a zoomable PhotoView with Picasso. Zoom gestures lock the pager, so a
 * scaled photo can be panned without flipping pages. A tap sends a broadcast. Because
 * getItemPosition returns POSITION_NONE, every notifyDataSetChanged after setData rebuilds all
 * pages.
 */
package com.quavedex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavedex.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import uk.co.senab.photoview.scrollerproxy.HackyViewPager;

public class PhotoViewAdapter extends PagerAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private HackyViewPager mVPager;
	private List<String> mPhotoList;

	public PhotoViewAdapter(Context context, HackyViewPager vPager, List<String> photoList) {
		this.mContext = context;
		this.mPhotoList = photoList;
        this.mVPager = vPager;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the root view that instantiateItem returned, so it can be removed
		// directly.
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public int getCount() {
		return mPhotoList ==null ?0:mPhotoList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup view, final int position) {
		View rootView = mInflater.inflate(R.layout.item_photoview, view,false);
		PhotoView photoView=(PhotoView) rootView.findViewById(R.id.photoView);
        photoView.setOnScaleListener(new PhotoView.OnPageScaleListener() {
            @Override
            public void onScaleBegin() {
                // Paging locks as soon as a pinch starts.
                mVPager.setLocked(true);
            }

            @Override
            public void onScaleEnd(float scaleValue) {
                // The lock stays while zoomed in. An end scale of 2.0 keeps it, while 1.0 or less
                // releases it so swipes move between pages again.
                if(scaleValue>1){
                    mVPager.setLocked(true);
                }else{
                    mVPager.setLocked(false);
                }
            }
        });
        // The transformation returns the bitmap unchanged. Its key is the URL, which Picasso folds
        // into the cache key of the result.
        Picasso.with(mContext).load(mPhotoList.get(position)).transform(new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                return source;
            }

            @Override
            public String key() {
                return mPhotoList.get(position);
            }
        }).into(photoView);
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // A broadcast with a custom action and no extras; any receiver registered for that
                // action gets it.
                Intent intent = new Intent("receiver.photoview.operator");
                mContext.sendBroadcast(intent);
            }
        });
		// Index 0 inserts the page as the container's first child.
		view.addView(rootView,0);
		return rootView;
	}

	@Override
	public void startUpdate(ViewGroup container) {
		super.startUpdate(container);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the page view itself as the key object.
		return (view == object);
	}

	@Override
	public Parcelable saveState() {
		// Returning null saves no adapter state.
		return null;
	}


    public void setData(List<String> data) {
        mPhotoList=data;
    }
}
