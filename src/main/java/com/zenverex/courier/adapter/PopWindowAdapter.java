/*
 * Fills popwindow_item rows with the strings of the inherited list, one TextView per row, reusing
 * recycled rows through a ViewHolder tag.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenverex.courier.R;

import java.util.List;

public class PopWindowAdapter extends BaseGenericAdapter<String> {
    private LayoutInflater inflater;


    /**
     * Stores an inflater from the context held by the superclass; getView inflates with the
     * inherited mInflater.
     */
    public PopWindowAdapter(Context context, List<String> list) {
        super(context, list);
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated once and its TextView cached in the tag; a recycled row reads it
        // back, and setText replaces any earlier row's text.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.popwindow_item, null);
            holder.pop_item_tv = (TextView) convertView.findViewById(R.id.pop_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.pop_item_tv.setText(list.get(position));
        return convertView;
    }

    private class ItemOnclickListener implements View.OnClickListener {
        private ViewHolder holder;

        public ItemOnclickListener(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Caches the single text view for each inflated row.
     */
    public class ViewHolder {
        private TextView pop_item_tv;
    }
}
