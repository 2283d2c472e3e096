/*
 * Lists shops in a ListView, one row per ShopListBean, showing the organisation name and the
 * address. Each row is built from the sendround_lv_item layout, and a ViewHolder keeps references
 * to its two text views.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.domin.ShopListBean;

import java.util.List;

public class ScopeAdapter extends BaseGenericAdapter<ShopListBean>{

    private LayoutInflater inflater ;
    public ScopeAdapter(Context context, List<ShopListBean> list) {
        super(context, list);
        inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder holder=null;
        // The condition is always true, so every call inflates a new row and holder, and the else
        // branch that reuses convertView is never taken.
        if(true){
            holder=new ViewHolder();
            convertView=mInflater.inflate(R.layout.sendround_lv_item, null);
            holder.text_buildingname=(TextView) convertView.findViewById(R.id.text_sendAddress);
            holder.text_areaname=(TextView) convertView.findViewById(R.id.text_sendAddress_alias);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        // The organisation name fills the building-name view and the address fills the area-name
        // view.
        ShopListBean sb=list.get(position);
        holder.text_buildingname.setText(sb.getOrgName());
        holder.text_areaname.setText(sb.getAddress());
        return convertView;
    }

    public class ViewHolder{
        TextView text_buildingname;
        TextView text_areaname;
    }


}
