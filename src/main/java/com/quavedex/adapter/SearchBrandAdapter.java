/*
 * Lists BrandEntity search results as name-only rows and opens ProductListActivity with the tapped
 * brand passed whole as the "entity" extra. The thumbnail view in the item layout is hidden on
 * every bind, so rows show text alone.
 */
package com.quavedex.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavedex.R;
import com.quavedex.entity.BrandEntity;
import com.quavedex.ui.ProductListActivity;
import com.quavedex.ui.SearchActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchBrandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private SearchActivity mActivity;
    private LayoutInflater mInflater;
    private List<BrandEntity> brandEntityList = new ArrayList<BrandEntity>();
    private boolean setItemHeightFinished = false;
    private ViewHolder vh;
    private int lastPosition = -1;

    public SearchBrandAdapter( SearchActivity activity,
                              List<BrandEntity> Items ) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
        mInflater = LayoutInflater.from(mContext);
        this.brandEntityList = Items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_search_brand, parent, false);



        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        vh = (ViewHolder) holder;
        final BrandEntity entity = this.brandEntityList.get(position);
        vh.tvName.setText(entity.name);
        // Visibility is set on every bind because holders are recycled, so any row ends up with
        // the name shown and the thumbnail gone.
        vh.tvName.setVisibility(View.VISIBLE);
        vh.ivProductThumb.setVisibility(View.GONE);
        vh.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ProductListActivity.class);
                // The whole entity travels as an intent extra, so BrandEntity has to be a type
                // putExtra accepts, such as Serializable or Parcelable.
                intent.putExtra("entity",entity);
                mActivity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return brandEntityList == null ? 0 : brandEntityList.size();
    }


    /**
     * 视图持有者
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivProductThumb;
        TextView tvName;
        View itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            ivProductThumb = (ImageView) itemView.findViewById(R.id.ivThumb);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            // The click target is the layout's rootLayout view rather than the holder's itemView.
            itemLayout = itemView.findViewById(R.id.rootLayout);
        }
    }
    /**
     * Only the reference changes; the caller has to notify the adapter before the new brands
     * appear.
     */
    public void setDataSet(List<BrandEntity> items) {
        this.brandEntityList = items;
    }
}
