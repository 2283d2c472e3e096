/*
 * Supplies list rows that each show one store's title in the address text view, using the generic
 * adapter's list and inflater.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.domin.StoreBean;

import java.util.List;

public class StoreAdapter extends BaseGenericAdapter<StoreBean> {

    private LayoutInflater inflater;
    public StoreAdapter(Context context, List<StoreBean> list){
        super(context, list);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//获得一个LayoutInflater实例
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if(holder == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.sendround_lv_store_item, null);
            holder.text_storeAddress = (TextView) convertView.findViewById(R.id.text_storeAddress);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each call binds the bean at the given index, so the position must be below the list size
        // or the get call throws.
        StoreBean sb = list.get(position);
        holder.text_storeAddress.setText(sb.getTitle());
        return convertView;
    }

    public class ViewHolder {
        TextView text_storeAddress;
    }
}
