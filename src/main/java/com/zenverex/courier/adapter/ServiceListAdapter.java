/*
 * Lists service centre topics by title in a recycler list and passes a tapped topic and its
 * position to one listener. The list is fixed at construction, and a null list shows no rows. Taps
 * are ignored until a listener is set.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.domin.ServiceCustomerNewsBean;

import java.util.List;

/**
 * Service centre topics of one category, one title per row; a tap is passed to the listener.
 */
public class ServiceListAdapter extends RecyclerView.Adapter<ServiceListAdapter.ViewHolder> {

    private List<ServiceCustomerNewsBean> list;

    private OnItemClickListener mOnItemClickListener;

    private Context context;

    public ServiceListAdapter(Context context, List<ServiceCustomerNewsBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_service_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Each bind sets a fresh listener on the row, so a reused row reports its current position.
     * The bean is read from the list when tapped, not when bound.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tv_title_service_list.setText(list.get(position).getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(list.get(position), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Receives both the tapped bean and its row position, so the receiver does not have to search
     * the list for it.
     */
    public interface OnItemClickListener {
        void onItemClick(ServiceCustomerNewsBean bean, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title_service_list;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title_service_list = (TextView) itemView.findViewById(R.id.tv_title_service_list);
        }
    }
}
