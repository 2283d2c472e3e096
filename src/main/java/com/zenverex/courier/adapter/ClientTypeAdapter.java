/*
 * Lists clients by name and address and reports taps on a row to a single registered listener.
 * Rows are recycled through a tagged ViewHolder. Each bind attaches a fresh click handler to the
 * row's root layout, which passes the bound ClientTypeBean and its position to the listener.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.domin.ClientTypeBean;

import java.util.List;

public class ClientTypeAdapter extends BaseGenericAdapter<ClientTypeBean> {

    private LayoutInflater inflater;
    /**
     * Must be set through setOnItemClickListener before any row is tapped. onClick calls it
     * without a null check, so a tap with no listener throws NullPointerException.
     */
    private OnItemClickListener mOnItemClickListener;

    public ClientTypeAdapter(Context ctx, List<ClientTypeBean> list) {
        super(ctx, list);

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_client_type, null);
            holder.tv_client_name_ict = (TextView) convertView.findViewById(R.id.tv_client_name_ict);
            holder.tv_client_address_ict = (TextView) convertView.findViewById(R.id.tv_client_address_ict);
            holder.ll_root_ict = (LinearLayout) convertView.findViewById(R.id.ll_root_ict);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ClientTypeBean clientTypeBean = list.get(position);

        holder.tv_client_name_ict.setText(clientTypeBean.getUserName());
        holder.tv_client_address_ict.setText(clientTypeBean.getAddress());

        // A new handler is attached on every bind, so a recycled row reports the item it now
        // shows, not the one it was created for.
        holder.ll_root_ict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(clientTypeBean,position);
            }
        });

        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener){
        this.mOnItemClickListener=mOnItemClickListener;
    }

    /**
     * Receives the tapped item and its position in the adapter's list.
     */
    public interface OnItemClickListener{
        void onItemClick(ClientTypeBean clientTypeBean , int position);
    }

    public class ViewHolder {
        private TextView tv_client_name_ict,tv_client_address_ict ;
        private LinearLayout ll_root_ict;
    }
}
