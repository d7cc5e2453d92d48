/*
 * Fills an album GridView with a fixed camera tile at position 0, followed by one tile per picture
 * path, so picture i sits at grid position i + 1. In multiple mode each picture shows a toggle and
 * an indicator. Taps add paths to or remove them from the selection list taken from
 * CustomAlbumActivity, up to picSizeEntity.number entries, and then ask the activity to refresh
 * its confirm button. In single mode those controls are hidden.
 */
package com.quavedex.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quavedex.AppContext;
import com.quavedex.R;
import com.quavedex.ui.CustomAlbumActivity;
import com.quavedex.utils.ImageUtils;

import java.util.List;

/**
 * 自定义相机、相册(GridView)Adapter
 */
public class CustomAlbumGridViewAdapter extends BaseAdapter {

    /**
     * Two view types let the GridView recycle camera and picture tiles separately, so a camera
     * layout is never handed back for a picture.
     */
    private final int TYPE_CAMERA = 0;
    private final int TYPE_PICTURE = 1;
    private Context mContext;
    private CustomAlbumActivity mActivity;
    private boolean mIsMultipleMode;//是否多选
    private BitmapFactory.Options mOptions;
    private List<String> mPictureList;
    private LayoutInflater mInflater;
    /**
     * Obtained once from the activity in the constructor; the toggle adds to and removes from this
     * list, and getView reads it to restore tile state.
     */
    private List<String> mSelectedPictureList;

    public CustomAlbumGridViewAdapter(Context context, List<String> pictureList, boolean isMultipleMode) {
        mContext = context;
        mActivity = (CustomAlbumActivity) mContext;
        mPictureList = pictureList;
        mIsMultipleMode = isMultipleMode;
        mOptions = new BitmapFactory.Options();
        mOptions.inSampleSize = 1;
        mInflater = LayoutInflater.from(mContext);
        mSelectedPictureList = mActivity.getSelectedPictureList();
    }

    @Override
    public int getCount() {
        // The extra 1 is the camera tile, which is counted even when there are no pictures.
        // Example: 5 paths give a count of 6.
        return mPictureList == null ? 1 : mPictureList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 returns the position itself; any other position is shifted back by one into
        // the path list.
        return position <= 0 ? position : mPictureList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_CAMERA : TYPE_PICTURE;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            if (convertView == null) {
                // The camera tile has no dynamic content, so a recycled view is returned as is.
                convertView = mInflater.inflate(R.layout.item_custom_album_grid_camera, parent, false);
            }
        } else {
            // Subtracting one skips the camera tile. Example: grid position 1 maps to
            // mPictureList.get(0).
            final String path = mPictureList.get(position - 1);
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_custom_album_grid, parent, false);
                holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
                holder.ivToggle = (ImageView) convertView.findViewById(R.id.ivToggle);
                holder.ivIndicator = (ImageView) convertView.findViewById(R.id.ivIndicator);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (!mIsMultipleMode) {
                holder.ivToggle.setVisibility(View.GONE);
                holder.ivIndicator.setVisibility(View.GONE);
            } else {
                holder.ivToggle.setVisibility(View.VISIBLE);
                holder.ivIndicator.setVisibility(View.VISIBLE);
            }

            // Selection is restored from the list on every bind, because a recycled view may still
            // show the previous picture's state.
            if (mSelectedPictureList.contains(path)) {
                holder.ivToggle.setSelected(true);
                holder.ivIndicator.setSelected(true);
            } else {
                holder.ivToggle.setSelected(false);
                holder.ivIndicator.setSelected(false);
            }

            // A fresh listener is set on each bind, so it always captures the path currently shown
            // by this tile.
            holder.ivToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!v.isSelected()) {
                        // Checked only when selecting. Example: with a limit of 3 and three paths
                        // already chosen, a fourth tap shows the prompt and returns without
                        // changing anything or refreshing the button.
                        if (mSelectedPictureList.size() >= mActivity.picSizeEntity.number) {
                            mActivity.showPromot(String.format(mContext.getString(R.string.only_select_xx_num_picture), mActivity.picSizeEntity.number));
                            return;
                        } else {
                            v.setSelected(true);
                            holder.ivIndicator.setSelected(true);
                            mSelectedPictureList.add(path);
                        }
                    } else {
                        v.setSelected(false);
                        holder.ivIndicator.setSelected(false);
                        mSelectedPictureList.remove(path);
                    }
                    //更新确定按钮状态
                    mActivity.showConfirmButton();
                }
            });

            ImageUtils.showWithCenterCrop(mContext, holder.imageView, path,
                    AppContext.s100dp2px, AppContext.s100dp2px,
                    mContext.getResources().getDrawable(R.drawable.pic_default));
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
        ImageView ivToggle;
        ImageView ivIndicator;
    }

    public void setDataList(List<String> pictureList) {
        // Replaces only the reference; the grid shows the new paths after the caller notifies the
        // adapter.
        this.mPictureList = pictureList;
    }


}
