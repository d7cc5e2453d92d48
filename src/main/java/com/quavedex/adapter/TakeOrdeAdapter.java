/*
 * Shows the order-confirmation list, where each row is one store's cart entry and contains a
 * product sub-view for each of its goods. On each bind the row's container is emptied and rebuilt
 * from CartEntity.goodsEntityList. The row's item count and price total are summed along the way
 * and shown under the products. Product images load through ImageUtils at a 100dp target size,
 * with a default drawable as the placeholder.
 */
package com.quavedex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavedex.AppContext;
import com.quavedex.R;
import com.quavedex.entity.CartEntity;
import com.quavedex.entity.GoodsEntity;
import com.quavedex.ui.OrderSubmitActivity;
import com.quavedex.utils.CalculateUtils;
import com.quavedex.utils.ImageUtils;

import java.util.List;

/**
 * 确认订单页面商品列表
 */
public class TakeOrdeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private OrderSubmitActivity mContext;
	private List<CartEntity> cartEntityList;
	private LayoutInflater mInflater;

	public TakeOrdeAdapter(OrderSubmitActivity mContext, List<CartEntity> cartEntity) {
		this.mContext = mContext;
		this.cartEntityList = cartEntity;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = mInflater.inflate(R.layout.item_order_confirm, viewGroup, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		CartEntity entity = cartEntityList.get(position);
		ViewHolder holder = (ViewHolder) viewHolder;
		// Recycled holders still hold the product views of their previous store, so these must be
		// cleared before new ones are added, or products would pile up.
		holder.containerLayout.removeAllViews();
		holder.tvStoreName.setText(entity.store_name);
		int totalNum = 0;
		double totalPrice = 0.0d;
		for (GoodsEntity productEntity: entity.goodsEntityList){
			// Every product gets a new view on every bind; none are reused across binds.
			View view = mInflater.inflate(R.layout.item_order_confirm_product, null);
			ImageView ivProductThumb = (ImageView) view.findViewById(R.id.ivThumb);
			TextView tvProductName = (TextView) view.findViewById(R.id.tvProductName);
			TextView tvProductPrice = (TextView) view.findViewById(R.id.tvProductPrice);
			TextView tvProductNum = (TextView) view.findViewById(R.id.tvProductNumber);
			ImageUtils.showWithCenterCrop(mContext.getApplicationContext(), ivProductThumb, productEntity.picurl,
					AppContext.s100dp2px, AppContext.s100dp2px, mContext.getResources().getDrawable(R.drawable.pic_default));
			tvProductName.setText(productEntity.name);
			tvProductPrice.setText(String.format("单价 : ￥%s", productEntity.price));
			tvProductNum.setText(""+productEntity.cart_number);
			totalNum += productEntity.cart_number;
			// The price string is parsed as a decimal and multiplied by the quantity. For example,
			// goods at "12.5" x2 and "3" x1 give totalNum 3 and totalPrice 28.0.
			totalPrice += Double.parseDouble(productEntity.price)*productEntity.cart_number;
			holder.containerLayout.addView(view);
		}
		holder.tvTotalNum.setText(totalNum+"");
		// The sum passes through CalculateUtils.round with 2 before formatting, so 28.0 shows as
		// "总价 : ￥28.00".
		totalPrice = CalculateUtils.round(totalPrice, 2);
		holder.tvTotalPrice.setText(String.format("总价 : ￥%.2f", totalPrice));
	}

	@Override
	public int getItemCount() {
		// A null list yields no rows.
		return cartEntityList==null?0:cartEntityList.size();
	}

	/**
	 * Replaces the list reference only; the caller must notify the adapter.
	 */
	public void setDataSet(List<CartEntity> list){
		this.cartEntityList = list;
	}

	static class ViewHolder extends RecyclerView.ViewHolder{
		LinearLayout containerLayout;
		TextView tvStoreName;
		TextView tvTotalNum;
		TextView tvTotalPrice;
		public ViewHolder(View itemView) {
			super(itemView);
			containerLayout = (LinearLayout) itemView.findViewById(R.id.containerLayout);
			tvStoreName = (TextView) itemView.findViewById(R.id.tvStoreName);
			tvTotalNum = (TextView) itemView.findViewById(R.id.tvTotalNumber);
			tvTotalPrice = (TextView) itemView.findViewById(R.id.tvTotalPrice);
		}
	}
}
