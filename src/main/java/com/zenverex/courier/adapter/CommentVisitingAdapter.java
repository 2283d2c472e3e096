/*
 * Renders each visit that has a boss comment as a row with the comment, the visitor's name in
 * colour followed by the visit log, and the first visit photo. Tapping the row opens
 * VisitingDetailActivity with the whole VisitingBean passed as a Serializable extra. Every getView
 * call inflates a new row and builds a new holder and listener, and the list, the context and the
 * inflater come from BaseGenericAdapter.
 */
package com.zenverex.courier.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenverex.courier.R;
import com.zenverex.courier.activity.VisitingDetailActivity;
import com.zenverex.courier.domin.VisitingBean;

import java.util.List;

public class CommentVisitingAdapter extends BaseGenericAdapter<VisitingBean> {

    private LayoutInflater inflater;
    public CommentVisitingAdapter(Context context, List<VisitingBean> list) {
        super(context, list);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=new ViewHolder();
        // Because a new row is inflated each time, the tag and the stored position are rebuilt on
        // every call.
        convertView=mInflater.inflate(R.layout.item_comment_visiting_layout,null);

        holder.tv_comment_boss_icvl=(TextView)convertView.findViewById(R.id.tv_comment_boss_icvl);
        holder.tv_record_icvl=(TextView)convertView.findViewById(R.id.tv_record_icvl);
        holder.iv_img_icvl= (ImageView) convertView.findViewById(R.id.iv_img_icvl);
        holder.ll_root_icvl= (LinearLayout) convertView.findViewById(R.id.ll_root_icvl);
        convertView.setTag(holder);
        holder.position=position;
        final VisitingBean bean =list.get(position);
        holder.tv_comment_boss_icvl.setText("@老板："+bean.getComment());
        String s="："+bean.getVisitLog();
        // The name is wrapped in a font tag and joined to "：" plus the log, so Html.fromHtml gives
        // a coloured name followed by plain log text.
        String s1 = "<font color=#4E86C2>" + bean.getUserName() + "</font>";
        String allContent = s1 + s;
        holder.tv_record_icvl.setText(Html.fromHtml(allContent));
        //拜访图片
        String vimg=bean.getImg();
        vimg=vimg.replace("\\", "").replace("(null)","").replace("\n", "");
        String[] imgs=vimg.split(",");
        // Only the first image of the cleaned list is loaded, even when the string holds several.
        if(imgs!=null&&imgs.length>0){
            Glide.with(context)
                    .load(imgs[0])
                    .placeholder(R.mipmap.plugin_camera_choose_back)
                    .error(R.mipmap.plugin_camera_choose_back)
                    .into(holder.iv_img_icvl);
        }
        // Each row gets its own listener bound to this position's bean, so a tap always opens the
        // visit shown in that row.
        final MyOnclickListener myOnclickListener=new MyOnclickListener(context,bean);
        holder.ll_root_icvl.setOnClickListener(myOnclickListener);
        return convertView;
    }


    /**
     * Carries the bean and the context from getView to the click.
     */
    class MyOnclickListener implements View.OnClickListener {
        private VisitingBean bean;
        private Context context;

        private MyOnclickListener(final Context context, final VisitingBean bean) {
            this.context = context;
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            // The context must be an Activity, because it is cast before startActivity is called.
            // The bean is sent under the "bean" key.
            Intent intent = new Intent(context, VisitingDetailActivity.class);
            Bundle bundle=new Bundle();
            bundle.putSerializable("bean",bean);
            intent.putExtras(bundle);
            ((Activity) context).startActivity(intent);

        }
    }


    /**
     * The position field is written in getView but not read by anything in this adapter.
     */
    public class ViewHolder{
        private TextView tv_comment_boss_icvl;
        private TextView tv_record_icvl;
        private ImageView iv_img_icvl;
        private LinearLayout ll_root_icvl;
        int position;
    }
}
