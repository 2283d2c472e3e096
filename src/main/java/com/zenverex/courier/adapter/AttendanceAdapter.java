/*
 * Lists attendance records, one row each, showing a state label chosen by the record type, the
 * creation time and the address. Rows are recycled through a ViewHolder stored as the view's tag,
 * so child views are looked up only when a row is first inflated.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.domin.AttendanceRecordBean;

import java.util.List;

/**
 * Uses the raw base type, so every list item must be an AttendanceRecordBean or the cast in
 * getView throws ClassCastException.
 */
public class AttendanceAdapter extends BaseGenericAdapter {

    public LayoutInflater inflater;

    public AttendanceAdapter(Context ctx, List list) {
        super(ctx, list);
        inflater =
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.attendance_listview_item, null);
            holder.user_state = (TextView) convertView.findViewById(R.id.user_state);
            holder.user_date = (TextView) convertView.findViewById(R.id.user_date);
            holder.user_address = (TextView) convertView.findViewById(R.id.user_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AttendanceRecordBean arb = (AttendanceRecordBean) list.get(position);


        // getType must not be null. "0" maps to clocking in, "1" to clocking out, and any other
        // value to a message saying no clock-in has happened yet.
        if (arb.getType().equals("0")) {
            holder.user_state.setText("上班");
        } else if (arb.getType().equals("1")) {
            holder.user_state.setText("下班");
        } else {
            holder.user_state.setText("亲,还没有打卡哟!");
        }
        holder.user_date.setText(arb.getCreateTime());
        holder.user_address.setText(arb.getAddress());


        return convertView;
    }

    public class ViewHolder {

        private TextView user_state;
        private TextView user_date;
        private TextView user_address;
    }
}
