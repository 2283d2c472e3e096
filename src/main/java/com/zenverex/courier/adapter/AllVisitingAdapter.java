/*
 * Fills one list row per VisitingBean with its user name, time, visit log and address. It also
 * shows up to three photos from the comma-separated image field, and an avatar from the first
 * entry of the URL field. Glide fetches photos and avatar into the row's views, with fallback
 * drawables while loading or on error. Every call inflates a new row from the layout, looks up all
 * child views again and binds the item at the given position from the list held by the base
 * adapter.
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
import com.zenverex.courier.domin.VisitingBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AllVisitingAdapter extends BaseGenericAdapter<VisitingBean> {

    private LayoutInflater inflater;

    public AllVisitingAdapter(Context ctx, List<VisitingBean> list) {
        super(ctx, list);

        inflater =
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        // A fresh row is inflated on every call; recycled views are not reused.
        ViewHolder holder = new ViewHolder();
        // The row comes from the base adapter's mInflater. Because convertView is overwritten, the
        // ViewHolder is filled from this fresh view each time and is never stored as a tag.
        convertView = mInflater.inflate(R.layout.item_all_visiting_layout, null);
        holder.riv_user_img_iavl=(CircleImageView)convertView.findViewById(R.id.riv_user_img_iavl);
        holder.tv_user_name_iavl=(TextView)convertView.findViewById(R.id.tv_user_name_iavl);
        holder.tv_time_iavl=(TextView)convertView.findViewById(R.id.tv_time_iavl);
        holder.tv_visiting_content_iavl=(TextView)convertView.findViewById(R.id.tv_visiting_content_iavl);
        holder.tv_address_iavl=(TextView)convertView.findViewById(R.id.tv_address_iavl);
        holder.iv_visiting_img1_iavl=(ImageView)convertView.findViewById(R.id.iv_visiting_img1_iavl);
        holder.iv_visiting_img2_iavl=(ImageView)convertView.findViewById(R.id.iv_visiting_img2_iavl);
        holder.iv_visiting_img3_iavl=(ImageView)convertView.findViewById(R.id.iv_visiting_img3_iavl);
        holder.ll_img_layout_iavl=(LinearLayout)convertView.findViewById(R.id.ll_img_layout_iavl);

        final VisitingBean visitingBean=list.get(position);

        holder.tv_user_name_iavl.setText(visitingBean.getUserName());
        holder.tv_time_iavl.setText(visitingBean.getVistTime());
        holder.tv_visiting_content_iavl.setText(visitingBean.getVisitLog());
        holder.tv_address_iavl.setText(visitingBean.getAddress());
        // getImg and getUrl must not return null, as replace is called on them directly.
        // Backslashes, the literal text "(null)" and newlines are removed first, so "a.jpg,(null)"
        // becomes "a.jpg," and splits to the single entry "a.jpg".
        String images=visitingBean.getImg().replace("\\","").replace("(null)","").replace("\n","");
        String im=visitingBean.getUrl().replace("\\","").replace("(null)","").replace("\n","");
        final String[] split = images.split(",");
        // String.split never returns null and drops trailing empty entries, so the length is 0
        // only for a string of commas alone. An empty string yields one empty entry, so it is
        // checked on its own.
        if(split==null||split.length==0||images.isEmpty()){
            // GONE removes the whole photo strip, so rows without photos give it no space.
            holder.ll_img_layout_iavl.setVisibility(View.GONE);
        }else{
            // Unused slots are set INVISIBLE rather than GONE, so the filled slots keep their
            // place and size within the strip.
            if(split.length==1){
                Glide.with(context).load(split[0]).placeholder(R.mipmap.plugin_camera_choose_back).error(R.mipmap.plugin_camera_choose_back).into(holder.iv_visiting_img1_iavl);
                holder.iv_visiting_img2_iavl.setVisibility(View.INVISIBLE);
                holder.iv_visiting_img3_iavl.setVisibility(View.INVISIBLE);
            } else if(split.length==2){
                Glide.with(context).load(split[0]).placeholder(R.mipmap.plugin_camera_choose_back).error(R.mipmap.plugin_camera_choose_back).into(holder.iv_visiting_img1_iavl);
                Glide.with(context).load(split[1]).placeholder(R.mipmap.plugin_camera_choose_back).error(R.mipmap.plugin_camera_choose_back).into(holder.iv_visiting_img2_iavl);
                holder.iv_visiting_img3_iavl.setVisibility(View.INVISIBLE);
            }else if(split.length>=3){
                Glide.with(context).load(split[0]).placeholder(R.mipmap.plugin_camera_choose_back).error(R.mipmap.plugin_camera_choose_back).into(holder.iv_visiting_img1_iavl);
                Glide.with(context).load(split[1]).placeholder(R.mipmap.plugin_camera_choose_back).error(R.mipmap.plugin_camera_choose_back).into(holder.iv_visiting_img2_iavl);
                Glide.with(context).load(split[2]).placeholder(R.mipmap.plugin_camera_choose_back).error(R.mipmap.plugin_camera_choose_back).into(holder.iv_visiting_img3_iavl);
            }
        }
        if(im!=null){
            // Only the first comma-separated entry becomes the avatar, and left_hp1 is shown if
            // that load fails.
            final String[] hp = im.split(",");
            if(hp.length>0){
                Glide.with(context).load(hp[0]).error(R.mipmap.left_hp1).into(holder.riv_user_img_iavl);
            }
        }

        return convertView;
    }

    /**
     * Holds the row's child views for the length of one getView call.
     */
    public class ViewHolder {
        private CircleImageView riv_user_img_iavl;
        private TextView tv_user_name_iavl;
        private TextView tv_time_iavl;
        private TextView tv_visiting_content_iavl;
        private TextView tv_address_iavl;
        private ImageView iv_visiting_img1_iavl, iv_visiting_img2_iavl, iv_visiting_img3_iavl;
        private LinearLayout ll_img_layout_iavl;
    }
}
