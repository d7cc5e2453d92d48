/*
 * Binds BrandEntity rows for a RecyclerView. Each row shows the brand picture through Picasso, or
 * pic_default when picurl is empty. Tapping a row opens ProductListActivity with the entity as the
 * "entity" extra. setDataSet swaps the list, and getItemCount treats a null list as empty.
 */
package com.quavedex.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavedex.R;
import com.quavedex.entity.BrandEntity;
import com.quavedex.ui.BrandListActivity;
import com.quavedex.ui.ProductListActivity;
import com.quavedex.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class BrandListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private BrandListActivity brandListActivity;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<BrandEntity> brandList = new ArrayList<BrandEntity>();

    private ViewHolder vh;
    public boolean setItemHeightFinished = false;
    private int lastPosition = -1;

    public BrandListAdapter(BrandListActivity context, List<BrandEntity> list) {
        brandListActivity = context;
        this.mContext = context.getApplicationContext();
        this.mInflater = LayoutInflater.from(mContext);
        this.brandList = list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_brand_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // vh is a field overwritten on every bind, so it only ever refers to the holder bound
        // last.
        vh = (ViewHolder) holder;
        final BrandEntity entity = brandList.get(position);
        if (!StringUtils.isEmptyString(entity.picurl)) {
            Picasso.with(mContext)
                    .load(entity.picurl)
                    .into(vh.ivProductThumb);
        } else {
            // Cancels a load still pending from the recycled row's earlier picture, so it cannot
            // land over the default drawable.
            Picasso.with(mContext).cancelRequest(vh.ivProductThumb);
            vh.ivProductThumb.setImageResource(R.drawable.pic_default);
        }

        vh.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity, not the application context held in mContext, as the Intent
                // source and starter, so no new-task flag is needed.
                Intent intent = new Intent(brandListActivity, ProductListActivity.class);
                intent.putExtra("entity", entity);
                brandListActivity.startActivity(intent);
            }
        });

    }


    @Override
    public int getItemCount() {
        // A null list, possibly set through setDataSet, counts as zero items.
        return brandList == null ? 0 : brandList.size();
    }

    /**
     * Only replaces the reference; the caller must notify the adapter of the change.
     */
    public void setDataSet(List<BrandEntity> list) {
        brandList = list;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivProductThumb;
        View itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            ivProductThumb = (ImageView) itemView.findViewById(R.id.ivThumb);
            itemLayout = itemView.findViewById(R.id.rootLayout);
        }
    }

}
