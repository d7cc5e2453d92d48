/*
 * Shows BrandEntity items as icon tiles from item_nav in a RecyclerView, loading each brand
 * picture with Picasso and falling back to a default drawable. The view holder gets its fields
 * through ButterKnife injection. Taps go to an AdapterView.OnItemClickListener with the position
 * passed as both position and id. setDataSet replaces the list, and a null list counts as empty.
 */
package com.quavedex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.quavedex.R;
import com.quavedex.entity.BrandEntity;
import com.quavedex.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NavAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor overwrites this empty list with the caller's list, which may be null.
     */
    private List<BrandEntity> mBrandList = new ArrayList<>();
    private AdapterView.OnItemClickListener onItemClickListener;
    private Context mContext;
    private LayoutInflater mInflater;

    public NavAdapter(Context mContext, List<BrandEntity> list, AdapterView.OnItemClickListener onItemClickListener) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.onItemClickListener = onItemClickListener;
        mBrandList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_nav, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder vh = (ViewHolder) holder;
        // The background is set again on every bind because holders are recycled across positions.
        vh.itemLayout.setBackgroundResource(R.drawable.function_bg_white);
        BrandEntity brand = mBrandList.get(position);
        // With an empty URL no load is started; a pending one is cancelled and the default icon shown.
        if (!StringUtils.isEmptyString(brand.picurl)) {
            // Calling into() on a recycled ImageView replaces any earlier Picasso request for that
            // view.
            Picasso.with(mContext).load(brand.picurl).into(vh.ivIco);
        } else {
            Picasso.with(mContext).cancelRequest(vh.ivIco);
            vh.ivIco.setImageResource(R.drawable.pic_default);
        }
        // The name is still filled in, but the next lines hide it, so the tile shows only the
        // icon.
        vh.tvName.setText(StringUtils.isEmptyString(brand.name) ? "" : brand.name);
        vh.ivIco.setVisibility(View.VISIBLE);
        vh.tvName.setVisibility(View.GONE);
        vh.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The AdapterView argument is null because RecyclerView is not an AdapterView, so
                // listeners must not use it.
                onItemClickListener.onItemClick(null, v, position, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mBrandList == null ? 0 : mBrandList.size();
    }

    public void setDataSet(List<BrandEntity> dataSet) {
        mBrandList = dataSet;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.ivIco)
        ImageView ivIco;

        @InjectView(R.id.tvName)
        TextView tvName;

        @InjectView(R.id.itemLayout)
        View itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the three @InjectView fields; binding fails if any of these ids is missing
            // from the row layout.
            ButterKnife.inject(this, itemView);
        }
    }
}
