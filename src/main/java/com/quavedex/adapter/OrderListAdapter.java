/*
 * Lists OrderEntity records in a RecyclerView using item_order_list. Each row shows order number,
 * date, the goods name and thumbnail, item count, total price, receiver and a state label. The
 * state code is mapped to a string resource through the Constant order states, with a fixed
 * literal for any other value. Tapping a row opens OrderDetailActivity from the adapter's Context,
 * passing the order id in the "id" extra.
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
import com.quavedex.constant.Constant;
import com.quavedex.entity.OrderEntity;
import com.quavedex.ui.OrderDetailActivity;
import com.quavedex.utils.ImageUtils;
import com.quavedex.utils.StringUtils;

import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null; getItemCount then reports zero.
     */
    private List<OrderEntity> mOrderList;
    private Context mContext;
    private LayoutInflater mInflater;

    public OrderListAdapter(Context mContext, List<OrderEntity> mOrderList) {
        this.mContext = mContext;
        this.mOrderList = mOrderList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_order_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        final OrderEntity orderEntity = mOrderList.get(position);
        vh.tvOrderNumb.setText(String.format("订单号:%s", orderEntity.ordernum));
        vh.tvOrderDate.setText(orderEntity.datetime);
        // goodsEntity must be non-null here and for the thumbnail below, or binding throws a
        // NullPointerException.
        vh.tvProductName.setText(orderEntity.goodsEntity.name);
        // %d needs count to be an integral type, otherwise String.format throws
        // IllegalFormatConversionException.
        vh.tvProductCount.setText(String.format("总计 : %d件商品 ", orderEntity.count));
        vh.tvProductTotalPrice.setText("总价 : ￥" + orderEntity.amount);
        // A receiver that StringUtils reports as empty is shown as a fixed placeholder instead.
        vh.tvOrderReceiver.setText(String.format("负责人 : %s", StringUtils.isEmptyString(orderEntity.receiver) ? "无" : orderEntity.receiver));
        String state = "";
        // Case labels must be compile-time constants. Each known code picks its string resource,
        // for example ORDER_STATE_PAID selects order_paid, and any other code falls to the default
        // literal.
        switch (orderEntity.state) {
            case Constant.ORDER_STATE_UNPAID:
                state = mContext.getResources().getString(R.string.order_unpay);
                break;
            case Constant.ORDER_STATE_PAID:
                state = mContext.getResources().getString(R.string.order_paid);
                break;
            case Constant.ORDER_STATE_DELIVER:
                state = mContext.getResources().getString(R.string.order_deliver);
                break;
            case Constant.ORDER_STATE_CANCEL:
                state = mContext.getResources().getString(R.string.order_cancle);
                break;
            case Constant.ORDER_STATE_COMPLETE:
                state = mContext.getResources().getString(R.string.order_complete);
                break;
            default:
                state = "未知";
                break;
        }
        vh.tvOrderState.setText(state);

        // The thumbnail is center-cropped to a square with AppContext.s80dp2px on each side, and
        // pic_default is supplied as the drawable argument.
        ImageUtils.showWithCenterCrop(mContext, vh.ivProductThumb, orderEntity.goodsEntity.picurl, AppContext.s80dp2px, AppContext.s80dp2px, mContext.getResources().getDrawable(R.drawable.pic_default));
        vh.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                // Only the order id is passed, under the key "id".
                intent.putExtra("id", orderEntity.id);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mOrderList == null ? 0 : mOrderList.size();
    }

    public void setDataSet(List<OrderEntity> data) {
        // Replaces the reference only; the list redraws only after the caller sends a change
        // notification.
        mOrderList = data;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvOrderNumb, tvOrderDate, tvProductName, tvProductCount, tvProductTotalPrice, tvOrderReceiver, tvOrderState;
        ImageView ivProductThumb;
        View itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            tvOrderNumb = (TextView) itemView.findViewById(R.id.tvOrderNumb);
            tvOrderDate = (TextView) itemView.findViewById(R.id.tvOrderDate);
            tvProductName = (TextView) itemView.findViewById(R.id.tvProductName);
            tvProductCount = (TextView) itemView.findViewById(R.id.tvProductCount);
            tvProductTotalPrice = (TextView) itemView.findViewById(R.id.tvProductTotalPrice);
            tvOrderReceiver = (TextView) itemView.findViewById(R.id.tvOrderReceiver);
            tvOrderState = (TextView) itemView.findViewById(R.id.tvOrderState);
            ivProductThumb = (ImageView) itemView.findViewById(R.id.ivProductThumb);
            itemLayout = itemView.findViewById(R.id.itemLayout);
        }
    }
}
