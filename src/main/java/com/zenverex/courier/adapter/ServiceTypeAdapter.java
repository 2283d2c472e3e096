/*
 * Binds a row of category chips used to filter service customer news and tracks one highlighted
 * index. Each bind sets the chip's spacers, its colours and its label. Taps go to a listener
 * supplied by the caller. The highlight moves only when the caller calls updataFlag, which redraws
 * every row, and getFlag reads the current index back.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.domin.ServiceCustomerNewsTypeBean;

import java.util.List;

/**
 * 服务客户分类筛选
 */
public class ServiceTypeAdapter extends RecyclerView.Adapter<ServiceTypeAdapter.ViewHolder> {

    private List<ServiceCustomerNewsTypeBean> list;

    private OnItemClickListener mOnItemClickListener;

    private Context context;

    /**
     * Index of the highlighted row, starting at 0 so the first item is selected before any call to
     * updataFlag. It is not checked against the list size, so a value outside it highlights no
     * row.
     */
    private int flag = 0;

    public ServiceTypeAdapter(Context context, List<ServiceCustomerNewsTypeBean> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // 给RecyclerView的Item进行View绑定
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_type, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Only the first row shows a left spacer, while every row shows a right one, so the
        // leading gap is added once and each chip adds one trailing gap.
        if(position == 0){
            holder.view_left_margin.setVisibility(View.VISIBLE);
            holder.view_right_margin.setVisibility(View.VISIBLE);
        }else {
            holder.view_left_margin.setVisibility(View.GONE);
            holder.view_right_margin.setVisibility(View.VISIBLE);
        }

        // Example: with flag 2 and five rows, only row 2 gets the app colour background and dark
        // text, and rows 0, 1, 3 and 4 get white with grey text. Both branches set both colours
        // because a recycled view keeps whatever its previous row set.
        if(position == flag){
            holder.tv_service_type_value.setTextColor(context.getResources().getColor(R.color.color_523411));
            holder.tv_service_type_value.setBackgroundColor(context.getResources().getColor(R.color.app_color));
        }else {
            holder.tv_service_type_value.setTextColor(context.getResources().getColor(R.color.font_color_77));
            holder.tv_service_type_value.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        holder.tv_service_type_value.setText(list.get(position).getName());
        // The listener only reports the tap with this row's bean and index. The highlight stays
        // where it is unless the caller then calls updataFlag.
        holder.tv_service_type_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(list.get(position), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Replaces the highlighted index and rebinds all rows, so the old row loses its highlight
     * colours and the new one gains them.
     */
    public void updataFlag(int flag){
        this.flag = flag;
        notifyDataSetChanged();
    }

    public int getFlag(){
        return flag;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    // 子项点击监听事件
    public interface OnItemClickListener {
        void onItemClick(ServiceCustomerNewsTypeBean bean, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_service_type_value;

        View view_left_margin;

        View view_right_margin;

        public ViewHolder(View itemView) {
            super(itemView);

            view_left_margin = itemView.findViewById(R.id.view_left_margin);
            view_right_margin = itemView.findViewById(R.id.view_right_margin);
            tv_service_type_value = (TextView) itemView.findViewById(R.id.tv_service_type_value);
        }

    }
}
