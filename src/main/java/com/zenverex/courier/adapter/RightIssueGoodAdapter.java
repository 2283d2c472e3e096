/*
 * Shows issue types as a recycler list of names and reports a tapped one to a single listener. The
 * owner swaps in the issues of another category through updataAdapter, which replaces the held
 * list and redraws every row. Taps are dropped while no listener is set.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.domin.IssueBean;

import java.util.List;

/**
 * Issue types of the selected product category, one name per grid cell; a tap is passed to the
 * listener.
 */
public class RightIssueGoodAdapter extends RecyclerView.Adapter<RightIssueGoodAdapter.ViewHolder> {

    private List<IssueBean> list;

    private OnItemClickListener mOnItemClickListener;

    private Context context;

    /**
     * The list may be null; getItemCount then reports zero rows.
     */
    public RightIssueGoodAdapter(Context context, List<IssueBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_right_issue_good, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tv_name_right_issue_good.setText(list.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(list.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Shows the given list in place of the current one.
     */
    public void updataAdapter(List<IssueBean> list) {
        // The list is kept by reference, so changes the caller later makes to it show once the
        // adapter is next notified.
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(IssueBean item);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name_right_issue_good;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name_right_issue_good = (TextView) itemView.findViewById(R.id.tv_name_right_issue_good);
        }
    }
}
