/*
 * Fills a ListView with plain strings, one per row, each shown in a single text view from the
 * register popup list layout. It reuses convertView when one is passed in, and finds the text view
 * through the holder stored in its tag.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.utils.ImageLoaders;

import java.util.List;

public class SelectAdapter extends BaseGenericAdapter<String> {


    private ImageLoaders mLoader=new ImageLoaders();
    public SelectAdapter(Context context, List<String> list) {
        super(context, list);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder=null;
        // A recycled view already carries its holder in the tag, so inflating and the view lookup
        // happen only for new rows.
        if(convertView==null){
            holder=new ViewHolder();
            convertView=mInflater.inflate(R.layout.fragment_second_register_popup_list_item, null);
            holder.fragment_second_register_popup_list_tv = (TextView) convertView.findViewById(R.id.fragment_second_register_popup_list_tv);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        // The string at this position is shown as it is, with no formatting.
        String num = list.get(position);
        holder.fragment_second_register_popup_list_tv.setText(num);
        return convertView;
    }

    public  class ViewHolder{
        private TextView fragment_second_register_popup_list_tv;

    }
}
