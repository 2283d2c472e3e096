/*
 * Fills each row of a client-visit list with the visit time, the visitor, the log text and up to
 * three photos taken from a comma-separated image string. getView builds a fresh row and a new
 * ViewHolder on every call, so recycled rows are never used and no holder is kept as a tag. The
 * list, the context and the inflater it inflates with come from BaseGenericAdapter, and Glide
 * loads the photos into the three image slots.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenverex.courier.R;
import com.zenverex.courier.domin.ClientVisitBean;

import java.util.List;

/**
 * 功能：客户拜访的适配器
 */
public class ClientVisitAdapter extends BaseGenericAdapter<ClientVisitBean>{
    private LayoutInflater inflater;

    public ClientVisitAdapter(Context context, List<ClientVisitBean> list) {
        super(context, list);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Holds the row's views only for the length of one getView call, since it is never attached to
     * the row.
     */
    public class ViewHolder{
        private TextView tv_visit_time_icv;
        private TextView tv_visit_name_icv;
        private TextView tv_visit_content_icv;
        private LinearLayout ll_visit_img_icv;
        private ImageView iv_visit_img1_icv;
        private ImageView iv_visit_img2_icv;
        private ImageView iv_visit_img3_icv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=new ViewHolder();
        // Inflating on every call, even when convertView is not null, means no earlier visibility
        // change can carry over into this row.
        convertView=mInflater.inflate(R.layout.item_client_visit,null);
        holder.tv_visit_time_icv = convertView.findViewById(R.id.tv_visit_time_icv);
        holder.tv_visit_name_icv = convertView.findViewById(R.id.tv_visit_name_icv);
        holder.tv_visit_content_icv = convertView.findViewById(R.id.tv_visit_content_icv);
        holder.ll_visit_img_icv = convertView.findViewById(R.id.ll_visit_img_icv);
        holder.iv_visit_img1_icv = convertView.findViewById(R.id.iv_visit_img1_icv);
        holder.iv_visit_img2_icv = convertView.findViewById(R.id.iv_visit_img2_icv);
        holder.iv_visit_img3_icv = convertView.findViewById(R.id.iv_visit_img3_icv);
        ClientVisitBean bean=list.get(position);
        holder.tv_visit_time_icv.setText(bean.getVisitTime());
        holder.tv_visit_name_icv.setText("拜访人："+bean.getUserName());
        holder.tv_visit_content_icv.setText("拜访日志："+bean.getVisitLog());
        String tempimg=bean.getImg();
        // Strips backslashes, literal "(null)" markers and newlines before splitting, so
        // "a.jpg,\nb.jpg" becomes "a.jpg,b.jpg" and then two entries.
        tempimg=tempimg.replace("\\", "").replace("(null)","").replace("\n", "");
        final String[] imglist=tempimg.split(",");
        // The isEmpty check is what catches an empty string, because "".split(",") returns one
        // empty element and the length test alone would pass.
        if(imglist!=null&&imglist.length!=0&&!tempimg.isEmpty()){
            // With one photo, the second and third slots are made INVISIBLE rather than GONE, so
            // they still take their space and the first slot keeps its width.
            if(imglist.length==1){
                Glide.with(context)
                        .load(imglist[0])
                        .placeholder(R.mipmap.plugin_camera_choose_back)
                        .error(R.mipmap.plugin_camera_choose_back)
                        .into(holder.iv_visit_img1_icv);
                holder.iv_visit_img2_icv.setVisibility(View.INVISIBLE);
                holder.iv_visit_img3_icv.setVisibility(View.INVISIBLE);
            }else if(imglist.length==2){
                Glide.with(context)
                        .load(imglist[0])
                        .placeholder(R.mipmap.plugin_camera_choose_back)
                        .error(R.mipmap.plugin_camera_choose_back)
                        .into(holder.iv_visit_img1_icv);
                Glide.with(context)
                        .load(imglist[1])
                        .placeholder(R.mipmap.plugin_camera_choose_back)
                        .error(R.mipmap.plugin_camera_choose_back)
                        .into(holder.iv_visit_img2_icv);
                holder.iv_visit_img3_icv.setVisibility(View.INVISIBLE);
            }else if(imglist.length>=3){
                Glide.with(context)
                        .load(imglist[0])
                        .placeholder(R.mipmap.plugin_camera_choose_back)
                        .error(R.mipmap.plugin_camera_choose_back)
                        .into(holder.iv_visit_img1_icv);
                Glide.with(context)
                        .load(imglist[1])
                        .placeholder(R.mipmap.plugin_camera_choose_back)
                        .error(R.mipmap.plugin_camera_choose_back)
                        .into(holder.iv_visit_img2_icv);
                Glide.with(context)
                        .load(imglist[2])
                        .placeholder(R.mipmap.plugin_camera_choose_back)
                        .error(R.mipmap.plugin_camera_choose_back)
                        .into(holder.iv_visit_img3_icv);
            }
        }else{
            // With no photos, the whole image container is removed from the layout, so the row
            // collapses to its text.
            holder.ll_visit_img_icv.setVisibility(View.GONE);
        }

        return convertView;
    }
}
