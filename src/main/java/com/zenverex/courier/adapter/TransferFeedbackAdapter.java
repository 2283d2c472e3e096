/*
 * Shows transfer-feedback records in a RecyclerView. Each row shows who handed the item over, who
 * received it, the content text and the hand-over time, and the row has a divider line below it.
 * onCreateViewHolder inflates a row and caches its four text views and the divider in the holder.
 * onBindViewHolder fills them from the list entry at that position. The list is kept by reference,
 * so changes to it show only after the adapter is notified.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.domin.TransferFeedbackBean;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class TransferFeedbackAdapter extends RecyclerView.Adapter<TransferFeedbackAdapter.ViewHolder>{

    private List<TransferFeedbackBean> list;
    private LayoutInflater inflater;
    private Context context;

    public TransferFeedbackAdapter(Context mcontext,List<TransferFeedbackBean> mlist){
        list = mlist;

        inflater = LayoutInflater.from(mcontext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_transfer_feedback,null);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.tv_transfer_feed = (TextView) view.findViewById(R.id.tv_transfer_feed);
        viewHolder.tv_distribution_feed = (TextView) view.findViewById(R.id.tv_distribution_feed);
        viewHolder.tv_content_feed = (TextView)view.findViewById(R.id.tv_content_feed);
        viewHolder.tv_time_feed = (TextView)view.findViewById(R.id.tv_time_feed);
        viewHolder.view_line_feed = view.findViewById(R.id.view_line_feed);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TransferFeedbackAdapter.ViewHolder holder, int position) {
        // Each bind reads the same list entry again through list.get(position); the labels are
        // fixed prefixes placed before the values.
        holder.tv_transfer_feed.setText("移  交  人："+list.get(position).getTransfer());
        holder.tv_distribution_feed.setText("接  收  人："+list.get(position).getDistribution());
        holder.tv_content_feed.setText(list.get(position).getContent());
        // The value from getYtime is treated as epoch milliseconds and goes through getdataString.
        holder.tv_time_feed.setText("移交时间："+getdataString(list.get(position).getYtime()));
        // The divider is hidden only under the last row. The else branch is needed because holders
        // are recycled: a holder that once bound the last row would otherwise keep its divider
        // hidden at other positions.
        if(position == list.size()-1){
            holder.view_line_feed.setVisibility(View.GONE);
        }else{
            holder.view_line_feed.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_transfer_feed,tv_distribution_feed,tv_content_feed,tv_time_feed;
        View view_line_feed;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Formats epoch milliseconds in the device's default time zone. For example, 0 in a UTC zone
     * gives "1970-01-01 00:00:00". java.sql.Date extends java.util.Date, so the hour, minute and
     * second fields are still printed.
     */
    private String getdataString(long timeStamp) {
        String dateString = null;
        Date date = new Date(timeStamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateString = sdf.format(date);
        return dateString;
    }
}
