/*
 * Lists comments with the author's avatar, the name, the date, a star rating and the text. Each
 * row has a link that opens OrderDetailActivity for the commented order. Rows are recycled through
 * a ViewHolder stored as the view's tag, while a new click listener is made on every getView call
 * so it always points at the current CommentBean. The list, the context and the inflater come from
 * BaseGenericAdapter.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.activity.OrderDetailActivity;
import com.zenverex.courier.domin.CommentBean;
import com.zenverex.courier.widget.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

public class CommonAdapter extends BaseGenericAdapter<CommentBean> {
    private LayoutInflater inflater;

    public CommonAdapter(Context context, List<CommentBean> list) {
        super(context, list);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // The views are looked up only when a row is first inflated, and reused rows get their
        // holder back from the tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.my_comment_item, null);
            holder.img_userpic2 = (RoundedImageView) convertView.findViewById(R.id.img_userpic2);
            holder.commment_name = (TextView) convertView.findViewById(R.id.commment_name);
            holder.commment_time = (TextView) convertView.findViewById(R.id.commment_time);
            holder.comment_ratingBar = (RatingBar) convertView.findViewById(R.id.comment_ratingBar);
            holder.comment_content = (TextView) convertView.findViewById(R.id.comment_content);
            holder.tv_comment_order_detail = (TextView) convertView.findViewById(R.id.tv_comment_order_detail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommentBean cb = list.get(position);
        // A new listener is created on each bind, because a recycled row's order-detail link must
        // point at the bean now shown, not the one it was first built for.
        MyOnclickListener myOnclickListener = new MyOnclickListener(context, cb);
        // The logo-or-icon choice checks the comment's own head icon, which is also the loaded
        // picture.
        if (cb.getHeadIcon() == null || cb.getHeadIcon().equals("")) {
            // The default logo is set explicitly, so a recycled row never keeps the avatar of an
            // earlier comment.
            holder.img_userpic2.setImageDrawable(context.getResources().getDrawable(R.mipmap.logo));
        } else {
            ImageLoader.getInstance().displayImage(cb.getHeadIcon(), holder.img_userpic2);
        }
        holder.commment_name.setText(cb.getUserName());
        // The date is shown as year-month-day, and a new formatter is made on every call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        holder.commment_time.setText(sdf.format(cb.getTime()));
        // The score string is parsed as the rating, so "4.5" gives four and a half stars. A
        // non-numeric score throws NumberFormatException, and a null one throws
        // NullPointerException.
        holder.comment_ratingBar.setRating(Float.parseFloat(cb.getScore()));
        holder.comment_content.setText(cb.getContent());
        holder.tv_comment_order_detail.setOnClickListener(myOnclickListener);
        return convertView;
    }

    /**
     * Keeps the bean and context needed to open the order when the detail link is tapped.
     */
    private class MyOnclickListener implements View.OnClickListener {
        private CommentBean bean;
        private Context context;
        private MyOnclickListener(final Context context, final CommentBean bean) {
            this.bean = bean;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, OrderDetailActivity.class);
            // The order id is turned into a string by concatenation, and the detail screen
            // receives it under the "OrderNo" key.
            intent.putExtra("OrderNo", bean.getOrderId() + "");
            context.startActivity(intent);

        }
    }


    /**
     * Fields are package-private, and the holder is kept as the row's tag for as long as that row
     * view is reused.
     */
    public class ViewHolder {
        RoundedImageView img_userpic2;
        TextView commment_name;
        TextView commment_time;
        RatingBar comment_ratingBar;
        TextView comment_content;
        TextView tv_comment_order_detail;
    }
}
