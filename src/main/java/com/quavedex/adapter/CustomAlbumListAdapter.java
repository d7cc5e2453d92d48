/*
 * Lists photo albums for a picker, one row per map that supplies the "path", "name" and "count"
 * keys. Each row shows a 100 by 100 cover image, a display name and the picture count. The row
 * whose position equals the activity's mCurrentAlbumSelectedPosition gets a visible selection
 * mark. An album with an empty name is labelled as all pictures.
 */
package com.quavedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavedex.R;
import com.quavedex.ui.CustomAlbumActivity;
import com.quavedex.utils.ImageUtils;
import com.quavedex.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义相机、相册(ListView)Adapter
 */
public class CustomAlbumListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Each map must hold "path" for the cover image, "name" for the album name, and "count" for
     * the number shown next to 张.
     */
    private List<HashMap<String, String>> list;
    /**
     * Kept from the constructor; getView reads the highlight position from the activity instead.
     */
    private int mSelectedPosition;
    private CustomAlbumActivity mActivity;


    public CustomAlbumListAdapter(Context context, List<HashMap<String, String>> list, int selectedPosition) {
        mContext = context;
        mActivity = (CustomAlbumActivity) mContext;
        this.list = list;
        mSelectedPosition = selectedPosition;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(final int position) {
        // With no list, the position itself is returned as the item.
        return list == null ? position : list.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Map<String, String> map = list.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_album_select_ppw, parent, false);

            viewHolder.ivCover = (ImageView) convertView.findViewById(R.id.ivSplashing);
            viewHolder.ivSelectState = (ImageView) convertView.findViewById(R.id.ivSelectState);
            viewHolder.tvAlbumName = (TextView) convertView.findViewById(R.id.tvAlbumName);
            viewHolder.tvPicCount = (TextView) convertView.findViewById(R.id.tvPicCount);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind, because recycled rows may carry the mark from another position.
        if (position == mActivity.mCurrentAlbumSelectedPosition) {
            viewHolder.ivSelectState.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivSelectState.setVisibility(View.GONE);
        }


        ImageUtils.showWithCenterCrop(mContext, viewHolder.ivCover, map.get("path"), 100, 100, mContext.getResources().getDrawable(R.drawable.pic_default));


        if (StringUtils.isEmptyString(map.get("name"))) {
            viewHolder.tvAlbumName.setText("所有图片");
        } else {
            // Multi-segment paths are reduced to their last segment. Example: "/sdcard/DCIM"
            // splits into "", "sdcard" and "DCIM", three parts, so "DCIM" is shown; "DCIM/Camera"
            // has only two parts and is shown whole.
            String[] nameStr = map.get("name").split("/");
            if (nameStr.length > 2) {
                viewHolder.tvAlbumName.setText(nameStr[nameStr.length - 1]);
            } else {
                viewHolder.tvAlbumName.setText(map.get("name"));
            }
        }
        // Count is concatenated as stored, so a missing key would show "null张".
        viewHolder.tvPicCount.setText(map.get("count") + "张");
        return convertView;
    }

    static class ViewHolder {
        ImageView ivCover;
        ImageView ivSelectState;
        TextView tvAlbumName;
        TextView tvPicCount;
    }


}
