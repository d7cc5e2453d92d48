/*
 * Shows a list of ServiceEntity items in a RecyclerView, each row inflated from item_my_life with
 * a name, a description and an icon loaded through ImageUtils. Row clicks are passed on as the
 * adapter position to the OnItemClickListener given at construction. The list is shared by
 * reference with the caller. setDataSet swaps it without notifying, so the caller must call a
 * notify method afterwards for the rows to change.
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
import com.quavedex.entity.ServiceEntity;
import com.quavedex.listener.OnItemClickListener;
import com.quavedex.utils.ImageUtils;

import java.util.List;

/**
 * 我的生活 / 交流互动列表Adapter
 */
public class MyLifeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ServiceEntity> mList;
    private Context mContext;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;

    public MyLifeAdapter(Context context, List<ServiceEntity> list, OnItemClickListener onItemClickListener) {
        this.mList = list;
        this.mOnItemClickListener = onItemClickListener;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        return new ViewHolder(mInflater.inflate(R.layout.item_my_life, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        ServiceEntity entity = mList.get(position);
        holder.tvName.setText(entity.name);
        holder.tvDesc.setText(entity.desc);
        // pic_default serves as both the placeholder and the error image, so an empty or failing
        // picurl still shows an icon.
        ImageUtils.showWithCenterInsideAndFit(mContext, holder.ivIcon, entity.picurl, mContext.getResources().getDrawable(R.drawable.pic_default));
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before the data arrives.
        return mList == null ? 0 : mList.size();
    }

    /**
     * 只替换数据，不通知刷新
     */
    public void setDataSet(List<ServiceEntity> list) {
        this.mList = list;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvDesc;
        ImageView ivIcon;
        View itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvDesc = (TextView) itemView.findViewById(R.id.tvDesc);
            ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
            itemLayout = itemView.findViewById(R.id.itemLayout);
        }
    }
}
