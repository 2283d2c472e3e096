/*
 * Supplies list rows of shop types, each showing the type name and whether that type has been
 * configured. The configured state is not held in the bean. It is read on every bind from the
 * private shared preferences file shopListState, keyed by the bean's type, so a row shows values
 * saved elsewhere once the list is redrawn.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.domin.ShopTypeBean;

import java.util.List;

public class ShopTypeAdapter extends BaseGenericAdapter<ShopTypeBean> {
    private LayoutInflater inflater;
    public ShopTypeAdapter(Context context, List<ShopTypeBean> list){
        super(context, list);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//获得一个LayoutInflater实例
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row view is inflated only when the list offers none to recycle. A recycled view
        // carries its holder in the tag, so the text views are not looked up again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.shop_item_layout, null);
            holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.tv_shop_type = (TextView) convertView.findViewById(R.id.tv_shop_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopTypeBean shopBean = list.get(position);
        holder.tv_shop_name.setText(shopBean.getTypeName());
        SharedPreferences sp = context.getSharedPreferences("shopListState", Context.MODE_PRIVATE);
        // A type with no stored entry reads as false and shows 未设置.
        if(sp.getBoolean(shopBean.getType(),false)){
            holder.tv_shop_type.setText("已设置");
        }else{
            holder.tv_shop_type.setText("未设置");
        }
        return convertView;
    }

    public class ViewHolder {
        private TextView tv_shop_name;
        private TextView tv_shop_type;
    }
}
