/*
 * Shows the chosen brands, each with a delete icon. A row with a picurl gets its picture through
 * Picasso and hides the name. Without a picurl the row shows the default drawable and the name, or
 * a blank if the name is empty. A delete tap, unless SystemUtils reports a fast double click,
 * passes the clicked view id and the entity's current index in the list to the supplied
 * OnClickListener.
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
import com.quavedex.listener.OnClickListener;
import com.quavedex.utils.StringUtils;
import com.quavedex.utils.SystemUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BrandSelectedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private OnClickListener onClickListener;
    private List<BrandEntity> brandList;

    public BrandSelectedAdapter(Context context, List<BrandEntity> list,
                                OnClickListener onClickListener) {
        this.mContext = context;
        this.onClickListener = onClickListener;
        this.mInflater = LayoutInflater.from(mContext);
        this.brandList = list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_brand_selected, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final ViewHolder vh = (ViewHolder) holder;
        final BrandEntity entity = brandList.get(position);
        if (!StringUtils.isEmptyString(entity.picurl)) {
            Picasso.with(mContext)
                    .load(entity.picurl)
                    .config(Bitmap.Config.RGB_565)
                    .into(vh.ivThumb);

            // Name visibility is set in both branches because a recycled holder keeps whatever the
            // previous bind left.
            vh.tvName.setVisibility(View.GONE);
        } else {
            Picasso.with(mContext).cancelRequest(vh.ivThumb);
            vh.ivThumb.setImageResource(R.drawable.pic_default);
            vh.tvName.setText(StringUtils.isEmptyString(entity.name) ? "" : entity.name);
            vh.tvName.setVisibility(View.VISIBLE);
        }

        // Set on every bind because the layout is shared with the unselected list, where the icon
        // is hidden.
        vh.ivDelete.setVisibility(View.VISIBLE);
        vh.ivDelete.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }

                // indexOf finds the entity's position at click time rather than bind time, so
                // removals made without a rebind still give the right index; it returns -1 if the
                // entity is gone, and the first equal entry if there are duplicates.
                int p = brandList.indexOf(entity);
                onClickListener.onClick(v.getId(), p);

            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return brandList == null ? 0 : brandList.size();
    }

    /**
     * Only replaces the reference; the caller must notify the adapter.
     */
    public void setDataSet(List<BrandEntity> list) {
        this.brandList = list;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivThumb;
        ImageView ivDelete;
        View itemLayout;
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);

            ivThumb = (ImageView) itemView.findViewById(R.id.ivThumb);
            itemLayout = itemView.findViewById(R.id.rootLayout);
            ivDelete = (ImageView) itemView.findViewById(R.id.ivDelete);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
        }
    }

}
