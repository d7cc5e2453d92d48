/*
 * Binds GoodsEntity items into recommended product rows with an icon, name, description and price,
 * and forwards taps on each row's dataView to the OnItemClickListener given at construction. The
 * adapter only reports the row position; the listener's owner decides what a tap does and can
 * replace the list through setDataSet.
 */
package com.quavedex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavedex.R;
import com.quavedex.entity.GoodsEntity;
import com.quavedex.listener.OnItemClickListener;
import com.quavedex.utils.ImageUtils;
import com.quavedex.utils.StringUtils;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<GoodsEntity> mProductList ;
    /**
     * Called on every row tap without a null check, so the constructor must receive a non-null
     * listener.
     */
    private OnItemClickListener onItemClickListener;

    public RecommendAdapter(Context context,
                            List<GoodsEntity> productList, OnItemClickListener itemClickListener) {
        this.mContext = context;
        onItemClickListener = itemClickListener;
        mInflater = LayoutInflater.from(mContext);
        this.mProductList = productList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(mInflater.inflate(R.layout.item_recommend_product, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,final int position) {
        GoodsEntity entity = mProductList.get(position) ;

        ImageUtils.showWithCenterInsideAndFit(mContext, holder.ivProductIco, entity.picurl, null);
        holder.tvProductName.setText(entity.name);
        // An empty or missing description is replaced by a fixed "no description" message, and
        // since setText runs on every bind a recycled row never keeps the previous item's text.
        holder.tvProductDescrition.setText(StringUtils.isEmptyString(entity.desc)?"暂无描述信息":entity.desc);
        holder.tvProductPrice.setText("￥" + entity.price);
        holder.dataView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // This is the position captured at bind time; if rows are inserted or removed
                // without a rebind, the index handed to the listener may not match the item shown.
                onItemClickListener.onItemClick(position);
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
    static  class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivProductIco;
        TextView tvProductName;
        TextView tvProductPrice;
        TextView tvProductDescrition;
        View dataView ;

        public ViewHolder(View itemView) {
            super(itemView);
            ivProductIco = (ImageView) itemView.findViewById(R.id.ivProductIco);
            tvProductName = (TextView) itemView.findViewById(R.id.tvProductName);
            tvProductPrice = (TextView) itemView.findViewById(R.id.tvProductPrice);
            tvProductDescrition = (TextView) itemView.findViewById(R.id.tvProductDescription);
            dataView = itemView.findViewById(R.id.dataView);

        }
    }

    /**
     * Only the reference changes; the caller has to notify the adapter before the new list
     * appears.
     */
    public void setDataSet(List<GoodsEntity> productList){
        this.mProductList = productList;
    }
}
