/*
 * Lists training video categories by name and opens the training detail screen for the tapped
 * category. Each bind creates a listener tied to that row's bean. The listener builds an intent
 * carrying a fixed type of 1, the category id as a string and the category name as the title.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.activity.TrainingDetailActivity;
import com.zenverex.courier.domin.TrainVideoTypeBean;

import java.util.List;

//视屏类型列表适配器
public class TrainVideoTypeAdapter extends BaseGenericAdapter<TrainVideoTypeBean> {
    private LayoutInflater inflater;
    private int type;
    public TrainVideoTypeAdapter(Context context, List<TrainVideoTypeBean> list, int type) {
        super(context, list);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 获得一个LayoutInflater实例
        this.type = type;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A view is inflated only when none is offered for reuse. Otherwise the holder saved in
        // the view's tag is used.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_train_video_type, null);
            holder.ll_item_root = (RelativeLayout) convertView.findViewById(R.id.ll_item_root);
            holder.tv_value_itvt = (TextView) convertView.findViewById(R.id.tv_value_itvt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.position = position;
        TrainVideoTypeBean message = list.get(position);
        Log.e("oooo",position+"   "+message.toString());
        holder.tv_value_itvt.setText(message.getName());
        holder.position = position;
        // The listener is recreated on every bind, so a reused row opens the category it now
        // displays.
        holder.ll_item_root.setOnClickListener(new MyOnclickListener(context,message));
        return convertView;
    }
    public class ViewHolder {
        int position;
        private RelativeLayout ll_item_root;
        private TextView tv_value_itvt;
    }
    //设置点击事件
    class MyOnclickListener implements View.OnClickListener {
        private Context context;
        private TrainVideoTypeBean message;
        private MyOnclickListener(Context context, TrainVideoTypeBean message) {
            this.context = context;
            this.message = message;
        }
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context,TrainingDetailActivity.class);
            intent.putExtra("type", 1);
            // The id is turned into a string by concatenation, so the detail screen must read it
            // as a string extra.
            intent.putExtra("id",""+message.getId());
            intent.putExtra("title",message.getName());
            // The screen is started from the plain context with no request code, so no result
            // comes back to this list.
            context.startActivity(intent);
        }
    }
}
