/*
 * Binds a list of goods to home-page item views, each showing a picture, name, description and
 * price, and reports a tapped position to an OnItemClickListener. The first time an item view is
 * laid out, its measured height is passed to an OnDrawListenner. This lets the caller size its
 * layout from a real item. After that, a flag stops newly created holders from registering the
 * listener.
 */
package com.quavedex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavedex.R;
import com.quavedex.entity.GoodsEntity;
import com.quavedex.listener.OnDrawListenner;
import com.quavedex.listener.OnItemClickListener;
import com.quavedex.utils.ImageUtils;
import com.quavedex.utils.StringUtils;

import java.util.List;

/**
 * 首页Adapter
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private List<GoodsEntity> mProductList;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Becomes true once a measured height has been delivered, and is never reset, so later holders
     * skip the layout listener.
     */
    private boolean setItemHeightFinished;
    private OnDrawListenner mOnDrawListenner;

    public HomeAdapter(Context context, List<GoodsEntity> productList, OnItemClickListener onItemClickListener, OnDrawListenner onDrawListenner) {
        mContext = context;
        mOnItemClickListener = onItemClickListener;
        mOnDrawListenner = onDrawListenner;
        mInflater = LayoutInflater.from(mContext);
        mProductList = productList;
    }

    @Override
    public HomeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = mInflater.inflate(R.layout.item_home, parent, false);
        // The height is only known after layout, so a global layout listener is used rather than
        // reading it here.
        if (!setItemHeightFinished) {
            ViewTreeObserver vto = view.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so each registered view reports its
                    // height at most once.
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    mOnDrawListenner.onDrawComplete(view.getMeasuredHeight());
                    setItemHeightFinished = true;
                }
            });
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        GoodsEntity entity = mProductList.get(position);
        // Passes null as the last argument, unlike the cart and album adapters, which supply a
        // pic_default drawable.
        ImageUtils.showWithCenterInsideAndFit(mContext, holder.ivProductIco, entity.picurl, null);
        holder.tvProductName.setText(entity.name);
        holder.tvProductDescrition.setText(StringUtils.isEmptyString(entity.desc) ? "暂无描述信息" : entity.desc);
        holder.tvProductPrice.setText("￥" + entity.price);
        holder.dataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time; the listener maps it back to the
                // item.
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mProductList == null ? 0 : mProductList.size();
    }

    /**
     * 设置dataset
     */
    public void setDataSet(List<GoodsEntity> productList) {
        // Only the reference is swapped; the caller must notify the adapter for the list to
        // redraw.
        this.mProductList = productList;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View dataView;
        ImageView ivProductIco;
        TextView tvProductName;
        TextView tvProductPrice;
        TextView tvProductDescrition;

        /**
         * dataView is the clickable area; the listener is set on it rather than on the whole item
         * view.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ivProductIco = (ImageView) itemView.findViewById(R.id.ivProductIco);
            tvProductName = (TextView) itemView.findViewById(R.id.tvProductName);
            tvProductPrice = (TextView) itemView.findViewById(R.id.tvProductPrice);
            tvProductDescrition = (TextView) itemView.findViewById(R.id.tvProductDescription);
            dataView = itemView.findViewById(R.id.dataView);
        }
    }
}
