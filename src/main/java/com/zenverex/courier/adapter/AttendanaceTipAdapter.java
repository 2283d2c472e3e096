/*
 * Shows attendance grouped by entry: each list row has a date header and a nested column of record
 * rows, one per AttendanceRecordBean in that entry's attendance list. The outer row is recycled
 * through a tagged ViewHolder. The inner rows are inflated anew on every bind and appended to the
 * container after it is emptied. Each record shows a clock-in or clock-out label chosen by its
 * type, plus its creation time from index 10 on.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.domin.AttendanceRecordBean;
import com.zenverex.courier.domin.AttendanceTipBean;

import java.util.ArrayList;
import java.util.List;

public class AttendanaceTipAdapter extends BaseGenericAdapter<AttendanceTipBean> {

    /**
     * Replaced on each getView by the current entry's record list, so it carries no state between
     * rows.
     */
    private List<AttendanceRecordBean> attendlist = new ArrayList<>();
    private LayoutInflater inflater;

    public AttendanaceTipAdapter(Context ctx, List<AttendanceTipBean> list) {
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
            convertView = inflater.inflate(R.layout.attendance_tip_list_item, null);
            holder.attendance_tip_item_time = (TextView) convertView.findViewById(R.id.attendance_tip_item_time);
            holder.ll_tip_child = (LinearLayout) convertView.findViewById(R.id.ll_child);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AttendanceTipBean attendanceTipBean = list.get(position);
        holder.attendance_tip_item_time.setText(attendanceTipBean.getDate() + "");
        LinearLayout ll_tip_child = (LinearLayout) convertView.findViewById(R.id.ll_tip_child);
        // A recycled row still holds the previous entry's record rows, so they are removed before
        // the current ones are added.
        ll_tip_child.removeAllViews();
        attendlist = attendanceTipBean.getAttendanceList();
        // The record list must not be null; an empty list leaves the container empty.
        for (int i = 0; i < attendlist.size(); i++) {
            // If one record fails, for example because its creation time is shorter than ten
            // characters, the error is printed and only that record's row is skipped.
            try {
                View vi = inflater.inflate(R.layout.attendance_tip_child, null);
                ChildViewHolder childViewHolder = getChildViewHolder(i, vi);
                AttendanceRecordBean attendanceRecordBean = attendlist.get(i);
                // Type "0" gets the clock-in label and "1" the clock-out label; any other type
                // keeps the layout's default text.
                if ("0".equals(attendanceRecordBean.getType())) {
                    childViewHolder.attendance_tip_child1.setText("上班");
                } else if ("1".equals(attendanceRecordBean.getType())) {
                    childViewHolder.attendance_tip_child1.setText("下班");
                }
                // Keeps everything from index 10 on. For a ten-character date followed by a space
                // and a time, the shown text is the space and the time.
                childViewHolder.attendance_tip_child2.setText(attendanceRecordBean.getCreateTime().substring(10, attendanceRecordBean.getCreateTime().length()));
                // Only the last record row hides its attendance_tip_child_vi view.
                if (i == attendlist.size() - 1) {
                    childViewHolder.attendance_tip_child_vi.setVisibility(View.GONE);
                }
                ll_tip_child.addView(vi);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return convertView;

    }

    /**
     * Returns the ChildViewHolder stored as the view's tag if there is one; otherwise it builds
     * one by looking up the three child views. It never sets the tag, so a freshly inflated view
     * always gets a new holder.
     */
    public ChildViewHolder getChildViewHolder(int position, View convertView) {
        Object tag = convertView.getTag();
        ChildViewHolder holder = null;
        if (tag == null) {
            holder = new ChildViewHolder();
            holder.attendance_tip_child1 = (TextView) convertView.findViewById(R.id.attendance_tip_child1);
            holder.attendance_tip_child2 = (TextView) convertView.findViewById(R.id.attendance_tip_child2);
            holder.attendance_tip_child_vi = convertView.findViewById(R.id.attendance_tip_child_vi);

        } else {
            holder = (ChildViewHolder) tag;
        }
        return holder;
    }

    public class ViewHolder {
        private TextView attendance_tip_item_time;
        private LinearLayout ll_tip_child;
    }

    public class ChildViewHolder {
        private TextView attendance_tip_child1;
        private TextView attendance_tip_child2;
        private View attendance_tip_child_vi;
    }
}
