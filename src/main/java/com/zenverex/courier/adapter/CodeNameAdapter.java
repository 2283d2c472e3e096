/*
 * Shows the name of each code/name entry as one text line in a popup list, using the usual
 * ViewHolder recycling.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.domin.CodeNameBean;

import java.util.List;

public class CodeNameAdapter extends BaseGenericAdapter<CodeNameBean> {
    public CodeNameAdapter(Context context, List<CodeNameBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row already carries its holder as a tag, so its TextView is found only once
        // per row view.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.fragment_second_register_popup_list_item, null);
            holder.fragment_second_register_popup_list_tv = (TextView) convertView.findViewById(R.id.fragment_second_register_popup_list_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CodeNameBean info = list.get(position);
        // Only the name is shown, and the row's text is set again on every call so a reused row
        // shows the current entry.
        holder.fragment_second_register_popup_list_tv.setText(info.getName());
        return convertView;
    }

    public class ViewHolder {
        private TextView fragment_second_register_popup_list_tv;
    }
}
