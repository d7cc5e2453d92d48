/*
 * Lists saved shipping addresses, marks the one whose rece_id matches the id given at construction
 * with a visible ivSelect icon, and reports taps by row position to an OnItemClickListener. Each
 * address line is assembled from province, city, county, district and detail parts, dropping empty
 * ones. The marked id is fixed for the adapter's life; setDataSet replaces only the list.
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

public class SelectShippingAddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Id of the address to mark; equals is called on it for every bind, so it must not be null.
     */
    private String rece_id ;
    private LayoutInflater inflater ;
    private List<AddressEntity> addressEntityList ;
    private OnItemClickListener onItemClickListener;

    public SelectShippingAddressAdapter( Context context,  List<AddressEntity> addressEntityList
            ,OnItemClickListener listener, String rece_id) {
        this.onItemClickListener = listener;
        this.addressEntityList = addressEntityList;
        this.inflater= LayoutInflater.from(context);
        this.rece_id = rece_id ;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_select_shipping_address,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AddressEntity addressEntity = addressEntityList.get(position);
        ViewHolder vh = (ViewHolder) holder ;
        vh.tvName.setText(addressEntity.name);
        vh.tvPhone.setText(addressEntity.tel);
        // Parts are joined with no separator and empty ones become empty strings, e.g. province
        // "P", detail "D" and every other part empty give "PD".
        vh.tvAddress.setText(
                   (StringUtils.isEmptyString(addressEntity.province)?"":addressEntity.province)
                +  (StringUtils.isEmptyString(addressEntity.city)?"":addressEntity.city)
                + (StringUtils.isEmptyString(addressEntity.county)?"":addressEntity.county) +
                (StringUtils.isEmptyString(addressEntity.district)?"":addressEntity.district)
                +(StringUtils.isEmptyString(addressEntity.detailaddress)?"":addressEntity.detailaddress));
        // A null rece_id on the entity just compares unequal, leaving the mark hidden.
        if(rece_id.equals(addressEntity.rece_id)){
            vh.ivSelect.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the icon's space, so unmarked rows keep the same
            // layout as the marked one.
            vh.ivSelect.setVisibility(View.INVISIBLE);
        }
        vh.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured at bind time; the listener maps it back to an
                // address in its own list.
                onItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return addressEntityList==null? 0:addressEntityList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName ;
        TextView tvPhone ;
        TextView tvAddress ;
        ImageView ivSelect ;
        View itemLayout ;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvPhone = (TextView) itemView.findViewById(R.id.tvPhone);
            tvAddress = (TextView) itemView.findViewById(R.id.tvAddress);
            ivSelect = (ImageView) itemView.findViewById(R.id.ivSelect);
            itemLayout = itemView.findViewById(R.id.itemLayout);

        }
    }


        /**
         * Only the list is swapped; the marked rece_id stays the same, and the caller has to
         * notify the adapter.
         */
        public void setDataSet(List<AddressEntity> addressEntityList){
            this.addressEntityList = addressEntityList ;
        }

}
