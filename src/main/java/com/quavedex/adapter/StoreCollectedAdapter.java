/*
 * Shows the user's favorite stores as cards with a logo, name, description and contact person, and
 * wires three actions per card: calling the store manager, opening the store's HomeActivity, and
 * cancelling the favorite after a confirmation dialog. The context passed in must be a
 * MyFavoriteStoreActivity, because the adapter casts it and calls its doCancelCollectStore with
 * the entity and its current index. Rows read all store data through
 * FavoriteStoreEntity.storeEntity and its managerEntity.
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
import com.quavedex.entity.FavoriteStoreEntity;
import com.quavedex.ui.HomeActivity;
import com.quavedex.ui.MyFavoriteStoreActivity;
import com.quavedex.utils.DialogUtils;
import com.quavedex.utils.ImageUtils;
import com.quavedex.utils.IntentUtils;
import com.quavedex.utils.StringUtils;

import java.util.List;

public class StoreCollectedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<FavoriteStoreEntity> mStoreList;
    private MyFavoriteStoreActivity mActivity;
    private LayoutInflater mInflater;

    public StoreCollectedAdapter(Context context, List<FavoriteStoreEntity> storeList) {
        this.mContext = context;
        this.mStoreList = storeList;
        // The cast makes the constructor throw ClassCastException for any other kind of context.
        this.mActivity = (MyFavoriteStoreActivity) context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

        return new ViewHolder(mInflater.inflate(R.layout.item_store_collect, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        final ViewHolder vh = (ViewHolder) viewHolder;
        final FavoriteStoreEntity scEntity = mStoreList.get(position);

        ImageUtils.showWithCenterInsideAndFit(mContext, vh.ivStoreThumb, scEntity.storeEntity.store_logo, null);
        vh.tvStoreName.setText(scEntity.storeEntity.name);

        // An empty or missing description is replaced by a fixed placeholder message.
        vh.tvStoreDesc.setText(StringUtils.isEmptyString(scEntity.storeEntity.desc)?"暂无描述信息":scEntity.storeEntity.desc);
        // The contact line shows the same fallback text when no manager is attached and when the
        // manager's name is empty, e.g. a manager named "" reads the same as no manager at all.
        if(scEntity.storeEntity!=null&&scEntity.storeEntity.managerEntity!=null) {
            vh.tvStoreContact.setText(String.format("联系人 : %s",StringUtils.isEmptyString(scEntity.storeEntity.managerEntity.name)?"无":scEntity.storeEntity.managerEntity.name));
        }else{
            vh.tvStoreContact.setText(String.format("联系人 : %s","无"));
        }

        vh.ivCallPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No contact person, nothing to call
                if (scEntity.storeEntity.managerEntity == null) {
                    return;
                }
                // Passes the manager's mobile for both number arguments, then shows the returned
                // dialog.
                Dialog dialog = IntentUtils.showCallDialog(mActivity,scEntity.storeEntity.managerEntity.mobile,scEntity.storeEntity.managerEntity.mobile);
                dialog.show();
            }
        });

        vh.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens HomeActivity keyed by the store id, with the same right_in and zoom_out
                // transition the search results use.
                Intent it = new Intent(mActivity, HomeActivity.class);
                it.putExtra("id",scEntity.storeEntity.id);
                mActivity.startActivity(it);
                mActivity.overridePendingTransition(R.anim.right_in,R.anim.zoom_out);
            }
        });

        vh.ivCancelCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new confirmation dialog is built on every tap, and its OK and Cancel buttons
                // are found in the dialog window by id and given fresh listeners.
                final Dialog confirmDialog = DialogUtils.getConfirmDialog(mActivity, "提示信息", "确定取消收藏该门店?", "确定","取消");

                confirmDialog.getWindow().findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the activity call, so it is gone whatever
                        // the cancellation does next.
                        confirmDialog.dismiss();
                        // indexOf finds where the entity sits now instead of using the bind-time
                        // position, since earlier removals can shift rows; it matches by equals
                        // and returns -1 if the entity is no longer in the list.
                        mActivity.doCancelCollectStore(scEntity,mStoreList.indexOf(scEntity));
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
    }

    @Override
    public int getItemCount() {
        // Size is read directly, so unlike the other adapters here the list must never be null.
        return mStoreList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        ImageView ivStoreThumb;
        TextView tvStoreName ;
        TextView tvStoreDesc ;
        TextView tvStoreContact ;
        ImageView ivCallPhone ;
        ImageView ivCancelCollect ;
        /**
         * Holds the R.id.itemLayout child, so the store click is attached to that child rather than
         * the root view.
         */
        View itemLayout ;

        public ViewHolder(View view) {
            super(view);

            // The store logo view is the layout's ivCamera id.
            ivStoreThumb = (ImageView) view.findViewById(R.id.ivCamera);
            tvStoreName = (TextView) view.findViewById(R.id.tvStoreName);
            tvStoreDesc = (TextView) view.findViewById(R.id.tvStoreDesc);
            tvStoreContact = (TextView) view.findViewById(R.id.tvStoreContact);
            ivCallPhone = (ImageView) view.findViewById(R.id.ivCallPhone);
            ivCancelCollect = (ImageView) view.findViewById(R.id.ivCancelCollect);
            itemLayout = view.findViewById(R.id.itemLayout);

        }
    }

    /**
     * Only the reference changes; the caller has to notify the adapter before the new stores
     * appear.
     */
    public void setDataSet(List<FavoriteStoreEntity> storeList){
        this.mStoreList = storeList;
    }
}
