/*
 * Shows network development records in a list, one row per ShopHistoryBean with its community
 * name, address and creation time. Rows are inflated once and reused through a holder stored in
 * the view's tag. getView therefore only looks up the three text views when no recycled view is
 * handed in.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.domin.ShopHistoryBean;

import java.util.List;

/**
 * Network development records: community name, address and record time per row.
 */
public class OpenShopAdapter extends BaseGenericAdapter<ShopHistoryBean> {

    public OpenShopAdapter(Context context, List<ShopHistoryBean> list) {
        super(context, list);
    }

    /**
     * A recycled row keeps its holder in the tag, so the three lookups only happen on inflate. All
     * three texts are set again on every call, so no text from the row's previous record remains.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_open_shop, parent, false);
            holder.tv_community_name = (TextView) convertView.findViewById(R.id.tv_community_name);
            holder.tv_community_address = (TextView) convertView.findViewById(R.id.tv_community_address);
            holder.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopHistoryBean sb = list.get(position);
        holder.tv_community_name.setText(sb.getCommunityName());
        holder.tv_community_address.setText(sb.getCommunityAddress());
        holder.tv_create_time.setText(sb.getCreateTime());
        return convertView;
    }

    private class ViewHolder {
        TextView tv_community_name;
        TextView tv_community_address;
        TextView tv_create_time;
    }
}
