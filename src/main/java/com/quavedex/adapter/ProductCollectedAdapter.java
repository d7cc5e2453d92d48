/*
 * Shows the user's favorite products in a RecyclerView from item_product_collect, with thumbnail,
 * name and price. Tapping the thumbnail or name opens GoodsDetailActivity for that goods id.
 * Tapping the delete icon opens a confirm dialog. Its OK button passes the entity and its current
 * index to MyFavoriteProductsActivity.doCancelCollectProduct, which removes it from the favorites.
 */
package com.quavedex.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavedex.R;
import com.quavedex.entity.FavoriteProductEntity;
import com.quavedex.entity.GoodsEntity;
import com.quavedex.ui.GoodsDetailActivity;
import com.quavedex.ui.MyFavoriteProductsActivity;
import com.quavedex.utils.DialogUtils;
import com.quavedex.utils.ImageUtils;

import java.util.List;

public class ProductCollectedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private MyFavoriteProductsActivity mActivity;
    private List<FavoriteProductEntity> mProductList;
    private Context mContext;
    private LayoutInflater mInflater;

    public ProductCollectedAdapter(Context context, List<FavoriteProductEntity> productList) {
        mContext = context;
        // The cast throws ClassCastException for any other Context, so only
        // MyFavoriteProductsActivity can build this adapter.
        mActivity = (MyFavoriteProductsActivity) context;
        mProductList = productList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_product_collect, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FavoriteProductEntity entity = mProductList.get(position);
        final ViewHolder vh = (ViewHolder) holder;
        // null is passed as the drawable argument here, unlike the other lists, which pass
        // pic_default.
        ImageUtils.showWithCenterInsideAndFit(mContext, vh.ivProductThumb, entity.goodsEntity.picurl, null);
        vh.tvProductName.setText(entity.goodsEntity.name);
        vh.tvProductPrice.setText("￥" + entity.goodsEntity.price);
        vh.ivDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap. Its buttons are found by id in the dialog
                // window, so the dialog layout must contain btnOK and btnCancel.
                final Dialog confirmDialog = DialogUtils.getConfirmDialog(mActivity, "提示信息", "确定取消收藏该商品?", "确定", "取消");
                confirmDialog.getWindow().findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the callback, so it is gone whatever the
                        // activity does next.
                        confirmDialog.dismiss();
                        // indexOf finds the position when OK is pressed, not at bind time. It
                        // returns -1 if the entity has left the list, and it matches by equals, so
                        // a duplicate resolves to its first occurrence.
                        mActivity.doCancelCollectProduct(entity, mProductList.indexOf(entity));
                    }
                });
                confirmDialog.getWindow().findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.show();

            }
        });

        vh.ivProductThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lauchProductDetail(entity.goodsEntity);
            }
        });

        vh.tvProductName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lauchProductDetail(entity.goodsEntity);
            }
        });

    }

    /**
     * Starts the detail screen from the activity, passing only the goods id under the key "id".
     */
    public void lauchProductDetail(GoodsEntity entity) {
        Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
        intent.putExtra("id", entity.id);
        mActivity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because size() is called on it directly.
        return mProductList.size();
    }

    public void setDataSet(List<FavoriteProductEntity> dataSet) {
        // Replaces the reference only; no change notification is sent from here.
        mProductList = dataSet;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivProductThumb, ivDelete;
        TextView tvProductName, tvProductPrice;

        public ViewHolder(View view) {
            super(view);
            ivProductThumb = (ImageView) view.findViewById(R.id.ivProductThumb);
            ivDelete = (ImageView) view.findViewById(R.id.ivDelete);
            tvProductName = (TextView) view.findViewById(R.id.tvProductName);
            tvProductPrice = (TextView) view.findViewById(R.id.tvProductPrice);
        }
    }
}
