/*
 * Shows JfNewsBean items as rows of item_new_goods with a loaded image, title, id and a time range
 * text built from the creation time, reusing views through a ViewHolder kept in the view tag.
 * Tapping a row shows a toast with the item id and opens IndustryDetailsActivity with that id as
 * the newsId extra. refreshView swaps in a new list and asks the list view to redraw.
 */
package com.zenverex.courier.newjwx.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.adapter.BaseGenericAdapter;
import com.zenverex.courier.newjwx.activity.IndustryDetailsActivity;
import com.zenverex.courier.newjwx.domain.JfNewsBean;
import com.zenverex.courier.newjwx.utils.TimeUtil;
import com.zenverex.courier.utils.ImageLoaders;
import com.zenverex.courier.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新商品适配器;
 */
public class NewGoodsAdapter extends BaseGenericAdapter<JfNewsBean> {


    private class ViewHolder {
        ImageView b_ico;
        TextView b_title;
        TextView b_right_info1;
        TextView b_right_info2;
        TextView newsId;
        RelativeLayout news_goods_item;
    }


    public NewGoodsAdapter(Context context, List<JfNewsBean> list) {
        super(context, list);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate and cache the child views only when there is no view to recycle; otherwise the
        // holder comes back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_new_goods, null);
            holder.news_goods_item = (RelativeLayout) convertView.findViewById(R.id.news_goods_item);
            holder.newsId = (TextView) convertView.findViewById(R.id.newsId);
            holder.b_ico = (ImageView) convertView.findViewById(R.id.b_ico);
            holder.b_title = (TextView) convertView.findViewById(R.id.b_title);
            holder.b_right_info1 = (TextView) convertView.findViewById(R.id.b_right_info1);
            holder.b_right_info2 = (TextView) convertView.findViewById(R.id.b_right_info2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so that the click listener below can capture the bean for this position.
        final JfNewsBean hm = list.get(position);
        ImageLoaders.display(context, holder.b_ico, hm.getTitleImgUrl().toString().trim());
        holder.b_title.setText(hm.getTitle().toString().trim());
        String cTime = hm.getCtime().toString().trim();
        holder.newsId.setText(hm.getId().toString().trim());
        holder.b_right_info2.setText(TimeUtil.getTimeRange(cTime));
        // INVISIBLE hides the first info text but keeps its space in the layout, unlike GONE.
        holder.b_right_info1.setVisibility(View.INVISIBLE);

        holder.news_goods_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.getInstance(context).showToast("你点击了item的id为：" + hm.getId());

                Intent detailIntent = new Intent();
				detailIntent.setClass(context, IndustryDetailsActivity.class);
                Bundle bundle = new Bundle();
                // The id is appended to an empty string, so it is sent as a String under newsId in
                // the bundle.
                bundle.putString("newsId", hm.getId() + "");
                detailIntent.putExtras(bundle);
                context.startActivity(detailIntent);

            }
        });
        return convertView;
    }

    public void refreshView(ArrayList<JfNewsBean> list) {
        // Assigns the passed list as the adapter's list, then notifyDataSetChanged makes the list
        // view call getView again for its visible rows.
        this.list = list;
        notifyDataSetChanged();
    }
}
