/*
 * Shows GoodsEntity products as cards from item_product_list in a RecyclerView. Each card has a
 * square thumbnail sized from the screen width and the grid column count, plus name and price. The
 * modify and delete icons in the row are hidden on every bind. Tapping the thumbnail or name opens
 * GoodsDetailActivity with the goods id. It is started from the ProductListActivity passed in,
 * while inflation and image loading use that activity's application context.
 */
package com.quavedex.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavedex.AppContext;
import com.quavedex.R;
import com.quavedex.entity.GoodsEntity;
import com.quavedex.ui.GoodsDetailActivity;
import com.quavedex.ui.ProductListActivity;
import com.quavedex.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<GoodsEntity> mProductList = new ArrayList<GoodsEntity>();
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Holds the holder bound most recently; each onBindViewHolder overwrites it.
     */
    private ViewHolder vh;
    private int lastPosition = -1;
    private ProductListActivity productListActivity;

    public ProductListAdapter(ProductListActivity context, List<GoodsEntity> products) {
        this.productListActivity = context;
        // The application context serves inflation and image loading, and the activity reference
        // is kept for starting activities.
        this.mContext = context.getApplicationContext();
        this.mInflater = LayoutInflater.from(mContext);
        this.mProductList = products;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_product_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int p) {
        vh = (ViewHolder) holder;
        final GoodsEntity entity = mProductList.get(p);

        // Both icons are hidden on every bind, so this list never offers modify or delete.
        vh.ivModify.setVisibility(View.GONE);
        vh.ivDelete.setVisibility(View.GONE);

        // Width and height are the screen width divided by the R.integer.column value. For
        // example, 1080 px over 2 columns gives a 540 by 540 thumbnail. Integer division drops any
        // remainder, and a column value of 0 would throw ArithmeticException.
        ImageUtils.showWithCenterInside(mContext, vh.ivProductThumb, entity.picurl, AppContext.sScreenWidth / mContext.getResources().getInteger(R.integer.column), AppContext.sScreenWidth / mContext.getResources().getInteger(R.integer.column), mContext.getResources().getDrawable(R.drawable.pic_default));
        vh.tvProductName.setText(entity.name);
        // The price is appended after the currency sign as-is, with no number formatting.
        vh.tvProductPrice.setText("￥" + entity.price);
        vh.ivProductThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lauchProductDetail(entity);
            }
        });

        vh.tvProductName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lauchProductDetail(entity);
            }
        });

    }

    public void lauchProductDetail(GoodsEntity entity) {
        // The intent is started from the activity, since starting an activity from an application
        // context needs a new-task flag.
        Intent intent = new Intent(productListActivity, GoodsDetailActivity.class);
        intent.putExtra("id", entity.id);
        productListActivity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return mProductList == null ? 0 : mProductList.size();
    }

    public void setDataSet(List<GoodsEntity> data) {
        mProductList = data;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivProductThumb, ivModify, ivDelete;
        TextView tvProductName, tvProductPrice;
        CardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            // In this layout the thumbnail's id is ivThumb, and it is bound to the ivProductThumb
            // field.
            ivProductThumb = (ImageView) itemView.findViewById(R.id.ivThumb);
            ivModify = (ImageView) itemView.findViewById(R.id.ivModify);
            ivDelete = (ImageView) itemView.findViewById(R.id.ivDelete);
            tvProductName = (TextView) itemView.findViewById(R.id.tvProductName);
            tvProductPrice = (TextView) itemView.findViewById(R.id.tvProductPrice);
            cardView = (CardView) itemView.findViewById(R.id.cardView);
        }
    }
}
