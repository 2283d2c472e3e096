/*
 * Binds a list of training type entries, each showing its name beside one image that every row
 * shares. A tap on a row's root layout is passed to a caller-supplied listener with the entry and
 * its index. The adapter does nothing else with the tap.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.domin.TrainBean;

import java.util.List;

/**
 * 培训类型
 */
public class TrainTypeAdapter extends RecyclerView.Adapter<TrainTypeAdapter.ViewHolder> {

    private List<TrainBean.TypesBean> list;

    private OnItemClickListener mOnItemClickListener;

    private Context context;

    /**
     * A drawable resource id rather than a path, and the same image is set on every row.
     */
    private int imgPath;

    public TrainTypeAdapter(Context context, List<TrainBean.TypesBean> list, int imgPath){
        this.context = context;
        this.list = list;
        this.imgPath = imgPath;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // 给RecyclerView的Item进行View绑定
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_train_type, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Declared final so the click listener below can capture this row's bean. The listener is
        // replaced on each bind, so a recycled row reports the entry it currently shows.
        final TrainBean.TypesBean bean = list.get(position);

        holder.tv_train_type_value.setText(bean.getName());

        holder.iv_train_type_img.setImageResource(imgPath);

        holder.ll_root_train_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(bean, position);
            }
        });

    }


    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return list == null ? 0 : list.size();
    }

    /**
     * Set this before the list can be tapped, since each tap calls the stored listener directly.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    // 子项点击监听事件
    public interface OnItemClickListener {
        void onItemClick(TrainBean.TypesBean bean, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_train_type_value;

        ImageView iv_train_type_img;

        LinearLayout ll_root_train_type;


        public ViewHolder(View itemView) {
            super(itemView);

            tv_train_type_value = (TextView)itemView.findViewById(R.id.tv_train_type_value);

            iv_train_type_img = (ImageView)itemView.findViewById(R.id.iv_train_type_img);

            ll_root_train_type = (LinearLayout) itemView.findViewById(R.id.ll_root_train_type);
        }

    }
}
