/*
 * Binds a list of AddressEntity records to rows of item_address_manage in a RecyclerView. Each row
 * shows the alias, contact name, phone and one address line built by joining the location parts.
 * Row taps go by position to the OnItemClickListener given at construction. setDataSet swaps the
 * backing list, and getItemCount treats a null list as empty.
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
import com.quavedex.entity.AddressEntity;
import com.quavedex.listener.OnItemClickListener;
import com.quavedex.utils.StringUtils;

import java.util.List;

public class MyShippingAddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list, which may be null; the list then shows no rows.
     */
    private List<AddressEntity> addressEntityList;
    private LayoutInflater inflater;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public MyShippingAddressAdapter(Context context, List<AddressEntity> addressEntityList, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.addressEntityList = addressEntityList;
        inflater = LayoutInflater.from(context);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params,
        // while RecyclerView attaches it itself.
        return new ViewHolder(inflater.inflate(R.layout.item_address_manage, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AddressEntity addressEntity = addressEntityList.get(position);
        final ViewHolder vh = (ViewHolder) holder;
        vh.tvAddressAlias.setText(addressEntity.alias);
        vh.tvAddressContact.setText(addressEntity.name);
        vh.tvAddressContactPhone.setText(addressEntity.tel);
        // The parts are joined with no separator, in the order province, city, county, district,
        // detail address. A district that StringUtils reports as empty adds nothing to the line.
        StringBuffer sb = new StringBuffer();
        sb.append(addressEntity.province).append(addressEntity.city).append(addressEntity.county)
                .append(StringUtils.isEmptyString(addressEntity.district) ? "" : addressEntity.district)
                .append(addressEntity.detailaddress);
        vh.tvAddressDetails.setText(sb.toString());
        vh.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the position captured when this holder was bound, not the
                // entity itself.
                onItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return addressEntityList == null ? 0 : addressEntityList.size();
    }

    public void setDataSet(List<AddressEntity> data) {
        // Only replaces the reference; no change notification is sent from here.
        addressEntityList = data;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvAddressAlias, tvAddressContact, tvAddressContactPhone, tvAddressDetails;
        ImageView ivModify;
        View itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, so each rebind reuses them; the contact fields
            // come from the tvName and tvPhone ids.
            tvAddressAlias = (TextView) itemView.findViewById(R.id.tvAddressAlias);
            tvAddressContact = (TextView) itemView.findViewById(R.id.tvName);
            tvAddressContactPhone = (TextView) itemView.findViewById(R.id.tvPhone);
            tvAddressDetails = (TextView) itemView.findViewById(R.id.tvAddress);
            ivModify = (ImageView) itemView.findViewById(R.id.ivModify);
            itemLayout = itemView.findViewById(R.id.itemLayout);
        }
    }
}
