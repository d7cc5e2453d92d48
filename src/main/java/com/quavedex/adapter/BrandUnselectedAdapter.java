/*
 * Lists brands not yet chosen, reusing the item_brand_selected layout with its delete icon hidden.
 * Pictures and names are bound the same way as in the selected list: a picture in RGB_565 when
 * picurl is set, otherwise the default drawable plus the name. A tap anywhere on a row, unless
 * SystemUtils reports a fast double click, passes the entity's current index in the list to the
 * OnItemClickListener.
 */
package com.quavedex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavedex.R;
import com.quavedex.entity.BrandEntity;
import com.quavedex.listener.OnItemClickListener;
import com.quavedex.utils.StringUtils;
import com.quavedex.utils.SystemUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BrandUnselectedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private OnItemClickListener onItemClickListener;
    private List<BrandEntity> brandList;

    public BrandUnselectedAdapter(Context context, List<BrandEntity> list,
                                  OnItemClickListener onItemClickListener) {
        this.mContext = context;
        this.onItemClickListener = onItemClickListener;
        this.mInflater = LayoutInflater.from(mContext);
        this.brandList = list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Same layout as the selected list, so the holder also finds ivDelete and onBindViewHolder
        // has to hide it.
        View view = mInflater.inflate(R.layout.item_brand_selected, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final ViewHolder vh = (ViewHolder) holder;
        final BrandEntity entity = brandList.get(position);
        // Both branches set tvName's visibility because a recycled holder keeps whatever the
        // previous bind left.
        if (!StringUtils.isEmptyString(entity.picurl)) {
            Picasso.with(mContext)
                    .load(entity.picurl)
                    .config(Bitmap.Config.RGB_565)
                    .into(vh.ivThumb);

            vh.tvName.setVisibility(View.GONE);
        } else {
            // Cancels a load still pending from the recycled row's earlier picture before the
            // default drawable is set.
            Picasso.with(mContext).cancelRequest(vh.ivThumb);
            vh.ivThumb.setImageResource(R.drawable.pic_default);
            vh.tvName.setText(StringUtils.isEmptyString(entity.name) ? "" : entity.name);
            vh.tvName.setVisibility(View.VISIBLE);
        }

        // The whole row is the click target here, while the selected list reacts only to its
        // delete icon.
        vh.itemLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                // indexOf resolves the position at click time, giving -1 if the entity was already
                // removed from the list and the first match for duplicates.
                int p = brandList.indexOf(entity);
                onItemClickListener.onItemClick(p);
            }
        });

        // Hidden on every bind so no recycled holder ever shows the delete icon.
        vh.ivDelete.setVisibility(View.GONE);
    }


    @Override
    public int getItemCount() {
        return brandList == null ? 0 : brandList.size();
    }

    /**
     * Only replaces the reference; the caller must call a notify method for the RecyclerView to
     * redraw.
     */
    public void setDataSet(List<BrandEntity> list) {
        this.brandList = list;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivThumb;
        View itemLayout;
        TextView tvName;
        ImageView ivDelete;

        public ViewHolder(View itemView) {
            super(itemView);

            ivThumb = (ImageView) itemView.findViewById(R.id.ivThumb);
            itemLayout = itemView.findViewById(R.id.rootLayout);
            ivDelete = (ImageView) itemView.findViewById(R.id.ivDelete);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
        }
    }

}
