package com.quavedex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavedex.R;
import com.quavedex.entity.ServiceEntity;
import com.quavedex.listener.OnItemClickListener;

import java.util.List;

/**
 * 我的生活 / 交流互动列表Adapter
 */
public class MyLifeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ServiceEntity> mList;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;

    public MyLifeAdapter(Context context, List<ServiceEntity> list, OnItemClickListener onItemClickListener) {
        this.mList = list;
        this.mOnItemClickListener = onItemClickListener;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(mInflater.inflate(R.layout.item_my_life, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.tvLinks.setText(mList.get(position).links);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * 只替换数据，不通知刷新
     */
    public void setDataSet(List<ServiceEntity> list) {
        this.mList = list;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvLinks;
        View itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            tvLinks = (TextView) itemView.findViewById(R.id.tvLinks);
            itemLayout = itemView.findViewById(R.id.itemLayout);
        }
    }
}
