/*
 * Lists BankSearch results as one text row per bank, showing its name. Rows are recycled through a
 * ViewHolder kept in the view's tag. The text view is looked up only when a row is first inflated
 * from the base adapter's mInflater.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.domin.BankSearch;
import com.zenverex.courier.utils.ImageLoaders;

import java.util.List;

public class BankListAdapter extends BaseGenericAdapter<BankSearch> {


    private ImageLoaders mLoader;

    public BankListAdapter(Context ctx, List<BankSearch> list) {
        super(ctx, list);
        mLoader = new ImageLoaders();

    }



    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null convertView means a new row; otherwise the tag set here earlier already holds the
        // looked-up TextView.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.fragment_second_register_popup_list_item, null);
            holder.fragment_second_register_popup_list_tv = (TextView)convertView.findViewById(R.id.fragment_second_register_popup_list_tv);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        BankSearch bankSearch=list.get(position);

        holder.fragment_second_register_popup_list_tv.setText(bankSearch.getName());

        return convertView;
    }


    public class ViewHolder {
        private TextView fragment_second_register_popup_list_tv;
    }
}
