/*
 * Binds a list of StoreEntity records to RecyclerView rows, one store per row, inflated from
 * item_store_list. onCreateViewHolder inflates a row and caches its subviews in ViewHolder.
 * onBindViewHolder fills those subviews from the store at that position and sends taps on the row
 * to the OnItemClickListener, passing the row index. The list is held by reference, not copied,
 * and can be replaced through setDataSet.
 */
package com.quavedex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavedex.R;
import com.quavedex.entity.StoreEntity;
import com.quavedex.listener.OnItemClickListener;
import com.quavedex.utils.ImageUtils;
import com.quavedex.utils.StringUtils;

import java.util.List;

/**
 * 商家列表Adapter
 */
public class StoreListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<StoreEntity> mShopList;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;
    /**
     * The listener is called without a null check when a row is tapped, so a non-null one must be
     * passed here.
     */
    public StoreListAdapter(Context context, List<StoreEntity> shopList, OnItemClickListener onItemClickListener){
        this.mContext = context;
        this.mShopList = shopList;
        this.mOnItemClickListener = onItemClickListener;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is passed so the row's layout params are resolved, but attachToRoot is false
        // because RecyclerView attaches the view itself.
        View view = mInflater.inflate(R.layout.item_store_list, viewGroup, false);
        return new StoreListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        StoreEntity shopEntity = mShopList.get(position);
        ImageUtils.showWithCenterInsideAndFit(mContext, holder.ivShopIco, shopEntity.store_logo, null);
        // A missing distance shows a placeholder instead of a number.
        if (StringUtils.isEmptyString(shopEntity.distance)) {
            holder.tvShopDistance.setText("(?)m");
        } else {
            // The distance string is read as kilometres and shown in whole metres, truncated by
            // the int cast: "2.75" gives 2750, and "0.0019" gives 1.
            int differ = (int) (Double.parseDouble(shopEntity.distance) * 1000);
            holder.tvShopDistance.setText(String.format("%d米", differ));
        }
        // Empty description, name or hours fall back to a default text or an empty string, so a
        // recycled row never keeps text from its previous store.
        holder.tvShopDesc.setText(StringUtils.isEmptyString(shopEntity.desc)?"暂无描述信息":shopEntity.desc);
        holder.tvShopName.setText(StringUtils.isEmptyString(shopEntity.name)?"":shopEntity.name);
        holder.tvShopBusinessHours.setText(StringUtils.isEmptyString(shopEntity.business_hours)?"":shopEntity.business_hours);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is what the listener receives.
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be created before data arrives.
        return mShopList == null ? 0 : mShopList.size();
    }

    /**
     * Only the reference is swapped; RecyclerView is not notified here, so the caller must trigger
     * the refresh.
     */
    public void setDataSet(List<StoreEntity> list){
        this.mShopList = list;
    }

    /**
     * Looks up the row's subviews once so that each bind reuses them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivShopIco;
        TextView tvShopName;
        TextView tvShopBusinessHours;
        TextView tvShopDesc;
        TextView tvShopDistance;
        View itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            ivShopIco = (ImageView) itemView.findViewById(R.id.ivShopThumb);
            tvShopName = (TextView) itemView.findViewById(R.id.tvStoreName);
            tvShopBusinessHours = (TextView) itemView.findViewById(R.id.tvShopBusinessHours);
            tvShopDesc = (TextView) itemView.findViewById(R.id.tvStoreDesc);
            tvShopDistance = (TextView) itemView.findViewById(R.id.tvStoreDistance);
            itemLayout = itemView.findViewById(R.id.itemLayout);

        }
    }

}
