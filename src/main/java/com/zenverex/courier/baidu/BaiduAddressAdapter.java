/*
 * Shows the name and address of each BaiduPoiInfo in a baidu_address_item row. A row is inflated
 * only when the list view has none to recycle, and its two text views are kept in the row's tag.
 */
package com.zenverex.courier.baidu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenverex.courier.R;

import java.util.List;

/**
 * Rows of BaiduAddressActivity's lists: type 0 for keyword suggestions, type 1 for the nearby
 * list, whose row marked now is the spot under the pin.
 */
public class BaiduAddressAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Held by reference, so changes made to this list show up in the rows on the next getView.
     */
    private List<BaiduAddressActivity.BaiduPoiInfo> list;
    /**
     * Only 1 turns on the current-position prefix; any other value shows names plain.
     */
    private int type;

    public BaiduAddressAdapter(Context context, List<BaiduAddressActivity.BaiduPoiInfo> list, int type) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.type = type;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.baidu_address_item, parent, false);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_baidu_address_name);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_baidu_address_detail);
            convertView.setTag(holder);
        } else {
            // A recycled row was inflated above with its holder set as tag, so the cast holds for
            // rows from this adapter.
            holder = (ViewHolder) convertView.getTag();
        }
        BaiduAddressActivity.BaiduPoiInfo info = list.get(position);
        // The name is set on every call, with or without the prefix, because a recycled row may
        // still show another item's text.
        if (type == 1 && info.now) {
            holder.tv_name.setText("[当前位置] " + info.name);
        } else {
            holder.tv_name.setText(info.name);
        }
        holder.tv_address.setText(info.address);
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_address;
    }
}
