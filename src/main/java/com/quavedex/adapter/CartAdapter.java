/*
 * Shows the shopping cart as one RecyclerView row per store, each row filling its container with
 * one child view per goods item, all built anew on every bind. Store and goods selection flags are
 * kept in step in both directions, and every change calls cartFragment.updateUI() so the fragment
 * can recompute its totals. Quantity changes and deletions go through a CartDao opened in the
 * constructor, keyed by the current user's mUid. A deletion changes the in-memory lists only after
 * the DAO reports success, and it removes the whole store row once the store's last item is gone.
 */
package com.quavedex.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavedex.AppContext;
import com.quavedex.R;
import com.quavedex.db.CartDao;
import com.quavedex.db.CartDaoimpl;
import com.quavedex.db.DBAdapter;
import com.quavedex.entity.CartEntity;
import com.quavedex.entity.GoodsEntity;
import com.quavedex.ui.BaseActivity;
import com.quavedex.ui.CartFragment;
import com.quavedex.ui.GoodsDetailActivity;
import com.quavedex.utils.DialogUtils;
import com.quavedex.utils.ImageUtils;
import com.quavedex.utils.StringUtils;

import java.util.List;

/**
 * 购物车Adapter
 */
public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Same list object passed to the constructor or setDataSet; deletions remove stores from it
     * directly, so its indexes stay aligned with adapter positions.
     */
    private List<CartEntity> cartEntityList;
    private LayoutInflater mInflater;
    private CartFragment cartFragment;
    /**
     * Opened in the constructor and kept for the adapter's lifetime; the DAO below reads and
     * writes through it.
     */
    private DBAdapter mDbAdapter;
    private CartDao mCartDao;

    public CartAdapter(CartFragment cartFragment, List<CartEntity> cartEntityList) {
        this.cartFragment = cartFragment;
        this.cartEntityList = cartEntityList;
        // The database is opened before the DAO is built because CartDaoimpl receives this adapter
        // and uses it for every count update and delete.
        mDbAdapter = new DBAdapter(this.cartFragment.getActivity());
        mDbAdapter.open();
        mCartDao = new CartDaoimpl(mDbAdapter);
        // Uses the application context and serves only store rows; product rows are inflated from
        // the activity context inside onBindViewHolder.
        mInflater = LayoutInflater.from(cartFragment.getActivity().getApplicationContext());

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row shares one layout, so viewType is ignored.
        return new ViewHolder(mInflater.inflate(R.layout.item_cart, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final CartEntity cartEntity = cartEntityList.get(position);
        final ViewHolder vh = (ViewHolder) holder;

        // A recycled holder still holds the product views of the store it showed before; without
        // clearing, the new store's items would be appended after them.
        vh.containerLayout.removeAllViews();

        vh.ivAllSelect.setSelected(cartEntity.isSelected);
        vh.ivAllSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's state is flipped first and then copied into the model, so the view
                // and cartEntity.isSelected cannot disagree.
                v.setSelected(!v.isSelected());
                cartEntity.isSelected = v.isSelected();
                if (v.isSelected()) {
                    for (GoodsEntity entity : cartEntity.goodsEntityList) {
                        entity.isSelected = true;
                    }
                } else {
                    for (GoodsEntity entity : cartEntity.goodsEntityList) {
                        entity.isSelected = false;
                    }
                }
                //遍历子条目,同步状态
                for (int i = 0; i < vh.containerLayout.getChildCount(); i++) {
                    // The goods flags were already set above; this only repaints the existing
                    // child checkboxes, which avoids rebinding the whole row.
                    vh.containerLayout.getChildAt(i).findViewById(R.id.ivSelect).setSelected(v.isSelected());
                }

                //刷新界面
                cartFragment.updateUI();
            }
        });

        vh.tvStoreName.setText(cartEntity.store_name);
        vh.tvStoreName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //inflate 子条目
        for (final GoodsEntity entity : cartEntity.goodsEntityList) {
            //如果数量为0,设为1;
            if (entity.cart_number == 0) {
                // The fix-up is made only in memory; nothing is written through the DAO until the
                // user changes the quantity.
                entity.cart_number = 1;
            }

            // Inflated with no parent, then attached by the addView call at the end of the loop
            // once all its listeners are set.
            final View view = LayoutInflater.from(cartFragment.getActivity()).inflate(R.layout.item_cart_product, null);
            final ImageView ivSelect = (ImageView) view.findViewById(R.id.ivSelect);
            final ImageView ivProductThumb = (ImageView) view.findViewById(R.id.ivThumb);
            final TextView tvProductName = (TextView) view.findViewById(R.id.tvProductName);
            final TextView tvProductPrice = (TextView) view.findViewById(R.id.tvProductPrice);
            final TextView tvProductDesc = (TextView) view.findViewById(R.id.tvProductDesc);
            final ImageView ivReduct = (ImageView) view.findViewById(R.id.ivReduce);
            final ImageView ivAdd = (ImageView) view.findViewById(R.id.ivAdd);
            final ImageView ivDelete = (ImageView) view.findViewById(R.id.ivDelete);
            final TextView tvProductNum = (TextView) view.findViewById(R.id.tvProductNumber);

            ivSelect.setSelected(entity.isSelected);
            ivSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(!v.isSelected());
                    entity.isSelected = v.isSelected();
                    if (v.isSelected()) {
                        // The store flag becomes true only if every item is now selected. Example:
                        // with three items of which two are selected, selecting the third sets b
                        // to true; deselecting any item takes the else branch and clears the store
                        // flag.
                        boolean b = true;
                        for (GoodsEntity goodsEntity : cartEntity.goodsEntityList) {
                            if (!goodsEntity.isSelected) {
                                b = false;
                                break;
                            }
                        }
                        cartEntity.isSelected = b;
                    } else {
                        cartEntity.isSelected = false;
                    }
                    // Repaints the store checkbox directly so the row does not need to be rebound.
                    vh.ivAllSelect.setSelected(cartEntity.isSelected);
                    cartFragment.updateUI();
                }
            });

            // Loads a square thumbnail of AppContext.s100dp2px pixels, showing pic_default until
            // the picture arrives.
            ImageUtils.showWithCenterCrop(cartFragment.getActivity().getApplicationContext(),
                    ivProductThumb, entity.picurl, AppContext.s100dp2px,
                    AppContext.s100dp2px, cartFragment.getActivity().getResources().getDrawable(R.drawable.pic_default));

            tvProductName.setText(entity.name);
            tvProductPrice.setText("￥" + entity.price);
            tvProductDesc.setText(StringUtils.isEmptyString(entity.desc) ? "该商品暂无描述信息" : entity.desc);
            tvProductNum.setText(entity.cart_number + "");

            // A quantity of 1 is the floor, so the reduce button starts disabled; the add handler
            // enables it again once the count goes above 1.
            if (entity.cart_number <= 1) {
                ivReduct.setEnabled(false);
            } else {
                ivReduct.setEnabled(true);
            }

            // The thumbnail, name and description all open the same detail screen for this item.
            ivProductThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lauchProductDetailActivity(entity);
                }
            });

            tvProductName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lauchProductDetailActivity(entity);
                }
            });

            tvProductDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lauchProductDetailActivity(entity);
                }
            });

            //数量加
            ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pre-increment updates the model before the DAO call, so the new count is
                    // what gets stored. Example: 1 becomes 2, and the reduce button is then
                    // enabled.
                    tvProductNum.setText((++entity.cart_number) + "");
                    mCartDao.updateProductCount(cartFragment.baseActivity.mUid, entity);
                    cartFragment.updateUI();
                    if (entity.cart_number > 1) {
                        ivReduct.setEnabled(true);
                    }
                }
            });

            //数量减
            ivReduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decrements and clamps at 1. Example: 3 becomes 2; 2 becomes 1 and disables
                    // the button; a 1 would drop to 0 and be set back to 1.
                    entity.cart_number = --entity.cart_number < 1 ? 1 : entity.cart_number;
                    if (entity.cart_number <= 1) {
                        ivReduct.setEnabled(false);
                    }
                    // Persists the count after clamping, so the database never receives a value
                    // below 1 from this handler.
                    mCartDao.updateProductCount(cartFragment.baseActivity.mUid, entity);
                    tvProductNum.setText(entity.cart_number + "");
                    cartFragment.updateUI();
                }
            });

            //删除商品
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons are wired through the dialog's window before show() is called.
                    final Dialog dialog = DialogUtils.getConfirmDialog(cartFragment.getActivity(), "注意", "确定删除该商品?", "确定", "取消");
                    dialog.getWindow().findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is dismissed before the delete, so it closes whatever the
                            // DAO returns.
                            dialog.dismiss();
                            boolean b = mCartDao.deleteProduct(((BaseActivity) cartFragment.getActivity()).mUid, entity);
                            // When the DAO reports failure, the memory lists and the views are
                            // left unchanged.
                            if (b) {
                                cartEntity.goodsEntityList.remove(entity);
                                if (cartEntity.goodsEntityList.size() < 1) {
                                    // The index is read before removal so notifyItemRemoved gets
                                    // the store's old position.
                                    int index = cartEntityList.indexOf(cartEntity);
                                    cartEntityList.remove(cartEntity);
                                    notifyItemRemoved(index);
                                } else {
                                    // The store still has items, so only this child view is
                                    // detached and the row is not rebound.
                                    vh.containerLayout.removeView(view);
                                }
                                cartFragment.updateUI();
                            }
                        }
                    });
                    dialog.getWindow().findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
            vh.containerLayout.addView(view);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return cartEntityList == null ? 0 : cartEntityList.size();
    }

    public void setDataSet(List<CartEntity> cartEntityList) {
        // Only the reference is replaced; the RecyclerView shows the new list only after the
        // caller sends a notify call.
        this.cartEntityList = cartEntityList;
    }

    /*前往商品详情*/
    public void lauchProductDetailActivity(GoodsEntity entity) {
        // If the fragment has no activity or the entity is null, the NullPointerException is
        // caught and printed, and the click does nothing.
        try {
            Intent intent = new Intent(cartFragment.getActivity(), GoodsDetailActivity.class);
            intent.putExtra("id", entity.id);
            cartFragment.getActivity().startActivity(intent);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds only the store-level views; product views are created per bind inside containerLayout
     * rather than being cached here.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAllSelect;
        TextView tvStoreName;
        LinearLayout containerLayout;


        public ViewHolder(View itemView) {
            super(itemView);
            containerLayout = (LinearLayout) itemView.findViewById(R.id.containerLayout);
            ivAllSelect = (ImageView) itemView.findViewById(R.id.ivAllSelect);
            tvStoreName = (TextView) itemView.findViewById(R.id.tvStoreName);
        }
    }
}
