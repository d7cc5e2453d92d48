/*
 * Shows search results as rows of a square thumbnail, name, price and description, each opening
 * GoodsDetailActivity for its item with the right_in and zoom_out animations. A tap first passes
 * through SystemUtils.isFastDoubleClick, and the row view is disabled around the launch. The
 * SearchActivity supplies the list at construction and can swap it with setDataSet.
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

import com.quavedex.AppContext;
import com.quavedex.R;
import com.quavedex.entity.GoodsEntity;
import com.quavedex.ui.GoodsDetailActivity;
import com.quavedex.ui.SearchActivity;
import com.quavedex.utils.ImageUtils;
import com.quavedex.utils.StringUtils;
import com.quavedex.utils.SystemUtils;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<GoodsEntity> mProductList ;
    private int lastPosition = -1;
    private SearchActivity mActivity;

    public SearchAdapter( SearchActivity activity,
                          List<GoodsEntity> goodsEntityList ) {
        this.mActivity = activity;
        // Inflation and image loading use the application context; starting screens and
        // transitions go through the activity.
        this.mContext = activity.getApplicationContext();
        this.mProductList = goodsEntityList;
        this.mInflater = LayoutInflater.from(mContext);
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.item_search_product, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder vh = (ViewHolder) holder;
        final GoodsEntity entity = mProductList.get(position);

        // Width and height both use AppContext.s100dp2px, so the image request is square whatever
        // the screen size.
        ImageUtils.showWithCenterCrop(mContext, vh.ivProductThumb, entity.picurl,
                AppContext.s100dp2px, AppContext.s100dp2px ,
                mContext.getResources().getDrawable(R.drawable.pic_default));
        // An empty or missing description is replaced by a fixed placeholder message, so a
        // recycled row never keeps old text.
        vh.tvProductDesc.setText(StringUtils.isEmptyString(entity.desc)?"该商品暂无任何描述信息":entity.desc);
        vh.tvProductName.setText(entity.name);
        vh.tvProductPrice.setText("￥" + entity.price);

        vh.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // startActivity returns without waiting for the new screen, so the row is enabled
                // again before this handler returns and a quick second tap is dropped here instead.
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                view.setEnabled(false);
                Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
                intent.putExtra("id",entity.id);
                mActivity.startActivity(intent);
                // overridePendingTransition only applies when called right after startActivity, so
                // it must stay directly below that call.
                mActivity.overridePendingTransition(R.anim.right_in,R.anim.zoom_out);
                view.setEnabled(true);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mProductList == null ? 0 : mProductList.size();
    }


    /**
     * 视图持有者
     */
    public static  class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivProductThumb;
        TextView tvProductName;
        TextView tvProductPrice;
        TextView tvProductDesc ;
        View itemLayout ;

        public ViewHolder(View itemView) {
            super(itemView);
            ivProductThumb = (ImageView) itemView.findViewById(R.id.ivProductThumb);
            tvProductName = (TextView) itemView.findViewById(R.id.tvProductName);
            tvProductPrice = (TextView) itemView.findViewById(R.id.tvProductPrice);
            tvProductDesc = (TextView) itemView.findViewById(R.id.tvProductDesc);
            itemLayout = itemView.findViewById(R.id.itemLayout);


        }
    }

    /**
     * Only the reference changes; the caller has to notify the adapter before the new results
     * appear.
     */
    public void setDataSet(List<GoodsEntity> productList){
        this.mProductList = productList;
    }


}
