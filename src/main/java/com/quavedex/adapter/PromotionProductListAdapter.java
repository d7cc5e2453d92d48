/*
 * Adapts a list of GoodsEntity items into promotion product cards that show a square thumbnail, a
 * name and a price, and opens GoodsDetailActivity with the item id when the thumbnail or the name
 * is tapped. The first card also reports its measured height to the owning
 * PromotionProductActivity through onDrawComplete, and the public setItemHeightFinished flag
 * records that this has happened. setDataSet swaps the backing list reference without notifying
 * the RecyclerView.
 */
package com.quavedex.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavedex.AppContext;
import com.quavedex.R;
import com.quavedex.entity.GoodsEntity;
import com.quavedex.ui.GoodsDetailActivity;
import com.quavedex.ui.PromotionProductActivity;
import com.quavedex.utils.ImageUtils;
import com.quavedex.utils.Mylog;

import java.util.ArrayList;
import java.util.List;

public class PromotionProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Turns true only inside the layout callback below, so each holder inflated before the first
     * layout pass still registers a listener of its own.
     */
    public boolean setItemHeightFinished = false;
    private LayoutInflater mInflater;
    private List<GoodsEntity> mProductList = new ArrayList<>();
    private ViewHolder vh;
    private int lastPosition = -1;
    private int mRole;
    /**
     * Kept beside the application context because the height callback and the detail launch both
     * need the activity itself.
     */
    private PromotionProductActivity activity;

    public PromotionProductListAdapter(PromotionProductActivity context,
                                       List<GoodsEntity> productLis) {
        activity = context;
        // Inflation and image loading use the application context, while activity-only calls go
        // through the activity field.
        mContext = context.getApplicationContext();
        mInflater = LayoutInflater.from(mContext);
        this.mProductList = productLis;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = mInflater.inflate(R.layout.item_promotion_product_list, parent, false);

        // Report the first item's measured height to the activity once
        if (!setItemHeightFinished) {
            ViewTreeObserver vto = view.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    ViewTreeObserver obs = view.getViewTreeObserver();
                    // Removing the listener first makes each view report at most once; without it,
                    // every later layout of this row would call onDrawComplete again.
                    obs.removeGlobalOnLayoutListener(this);
                    Mylog.i("height--------" + view.getMeasuredHeight());
                    // When a global layout fires the view has already been measured, so
                    // getMeasuredHeight gives its real pixel height rather than 0.
                    activity.onDrawComplete(view.getMeasuredHeight());
                    setItemHeightFinished = true;
                }

            });
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position) {
        // The holder is also stored in the vh field, which each bind overwrites; the click
        // listeners below capture the final entity instead, so each one opens the item its row was
        // bound to.
        vh = (ViewHolder) holder;
        final GoodsEntity entity = mProductList.get(position);

        // The thumbnail is requested as a square whose side is the screen width divided by the
        // column count resource, e.g. 1080 px over 2 columns gives 540 x 540.
        ImageUtils.showWithCenterCrop(mContext, vh.ivProductThumb, entity.picurl,
                AppContext.sScreenWidth / mContext.getResources().getInteger(R.integer.column ),
                AppContext.sScreenWidth / mContext.getResources().getInteger(R.integer.column ) ,
                mContext.getResources().getDrawable(R.drawable.pic_default));
        vh.tvProductName.setText(entity.name);
        vh.tvProductPrice.setText("￥" + entity.price);

        vh.ivProductThumb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                lauchProductDetail(entity);
            }
        });

        vh.tvProductName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                lauchProductDetail(entity);
            }
        });
    }


    /**
     * Shared by the thumbnail and name click handlers; the detail screen receives the item id
     * under the key "id".
     */
    public void lauchProductDetail(GoodsEntity entity){
        Intent intent = new Intent(activity, GoodsDetailActivity.class);
        intent.putExtra("id", entity.id);
        activity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before any data is set.
        return mProductList == null ? 0 : mProductList.size();
    }


    /**
     * 视图持有者
     */
    static  class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivProductThumb;
        ImageView ivModify;
        ImageView ivDelete;
        TextView tvProductName;
        TextView tvProductPrice;
        CardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);

            ivProductThumb = (ImageView) itemView.findViewById(R.id.ivThumb);
            ivModify = (ImageView) itemView.findViewById(R.id.ivModify);
            ivDelete = (ImageView) itemView.findViewById(R.id.ivDelete);
            tvProductName = (TextView) itemView.findViewById(R.id.tvProductName);
            tvProductPrice = (TextView) itemView.findViewById(R.id.tvProductPrice);
            cardView = (CardView) itemView.findViewById(R.id.cardView);

        }
    }

    /**
     * Only the reference changes; nothing here calls notifyDataSetChanged, so the screen shows the
     * new list only after the caller notifies the adapter.
     */
    public void setDataSet(List<GoodsEntity> productList){
        this.mProductList = productList;
    }
}
