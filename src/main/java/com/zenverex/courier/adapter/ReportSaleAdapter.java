/*
 * Shows one bar per ColumnarBean in a RecyclerView, sized against the largest money value in the
 * list, with one position that can be highlighted. The constructor and dataSetChanged both
 * recompute that maximum, so every bar is scaled against the current list. setWidthHeight must be
 * called before binding, because each item's width and height come from those two values.
 * updataFlag picks the highlighted position and redraws every item, and taps go to the listener
 * set through setOnItemClickListener.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.domin.ColumnarBean;

import java.util.List;

public class ReportSaleAdapter extends RecyclerView.Adapter<ReportSaleAdapter.ViewHolder>{
    private List<ColumnarBean> list;
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;
    /**
     * Width and height of the chart area, set through setWidthHeight. Both start at 0, so items
     * bound before that call get zero size.
     */
    private int w;
    private int h;
    private float maxPurchase = 0;
    private int w1;
    /**
     * Index of the highlighted bar. It starts at -1, which matches no position, so nothing is
     * highlighted at first.
     */
    private int flag = -1;

    public int getFlag() {
        return flag;
    }

    public ReportSaleAdapter(Context context, List<ColumnarBean> list) {
        this.list = list;
        this.mContext = context;
        maxPurchase = getMaxPurchase();
    }

    /**
     * Walks the list and keeps the largest money value. An empty or null list gives 0.
     */
    private float getMaxPurchase(){
        float max = 0;
        if(list != null && list.size() > 0){
            max = (float) list.get(0).getMoney();

            for (int i = 0 ;i < list.size()-1;i ++){
                max = Math.max(max,(float) list.get(i+1).getMoney());
            }
        }
        return max;
    }

    @Override
    public ReportSaleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_chart_list,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        float itemNum = 0;
        // Negative amounts draw as a zero-height bar, but the label below still shows the raw
        // value.
        if(list.get(position).getMoney() < 0 ){
            itemNum = 0;
        }else{
            itemNum = (float) list.get(position).getMoney();
        }
        holder.tv_item_num.setText(""+list.get(position).getMoney());
        holder.tv_item_data.setText(list.get(position).getTime()+"月");
        if(position == flag){
            holder.tv_item_num.setTextColor(0xFF333333);
            holder.tv_item_data.setTextColor(0xFF333333);
            holder.tv_item_height.setBackgroundResource(R.drawable.report_sale_item_bg);
        }else{
            holder.tv_item_num.setTextColor(0xFFAAAAAA);
            holder.tv_item_data.setTextColor(0xFFAAAAAA);
            holder.tv_item_height.setBackgroundResource(R.drawable.report_sale_item_bg_normal);
        }
        // Seven items fill the given width. For example, a width of 700 gives 100-pixel items,
        // with 50-pixel bars.
        w1 = w/7;
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        lp.width = w1;
        lp.height = h;
        holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        holder.itemView.setLayoutParams(lp);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.tv_item_height.getLayoutParams();
        params.width = w1/2;
        float k = itemNum/maxPurchase;
        // h*3/5 is integer maths before the float scale. With h = 500, money = 50 and a maximum of
        // 200: k = 0.25, 500*3/5 = 300, and the bar is 75 pixels high.
        params.height = (int) (h*3/5*(k));
        holder.tv_item_height.setLayoutParams(params);
        holder.rl_item_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Calls the listener without a null check, so setOnItemClickListener must run
                // before any item is tapped.
                mOnItemClickListener.onItemClick(list.get(position),position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setWidthHeight(int w,int h){
        this.w = w;
        this.h = h;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item_num,tv_item_height,tv_item_data;
        RelativeLayout rl_item_root;

        ViewHolder(View itemView){
            super(itemView);
            tv_item_num = (TextView) itemView.findViewById(R.id.tv_item_num);
            tv_item_height = (TextView) itemView.findViewById(R.id.tv_item_height);
            tv_item_data = (TextView) itemView.findViewById(R.id.tv_item_data);
            rl_item_root = (RelativeLayout) itemView.findViewById(R.id.rl_item_root);

        }
    }

    /**
     * Any bound position equal to the new flag draws with the dark text and highlighted
     * background.
     */
    public void updataFlag(int flag){
        this.flag = flag;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list and rescales against its new maximum before redrawing.
     */
    public void dataSetChanged(List<ColumnarBean> list){
        this.list = list;
        maxPurchase = getMaxPurchase();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(ColumnarBean columnarBean, int position);
    }



}
