/*
 * Shows one visit record handed in by the caller: the author's name and avatar, visit time, log
 * text, address, the reviewer's comment and time, and up to three photos. onCreate binds the
 * views, sets up the title bar, reads the record from the intent under the key "bean", and fills
 * the text views. It then cleans and splits the photo and avatar strings and passes the URLs to
 * Glide. The record is read once and never reloaded.
 */
package com.zenverex.courier.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.zenverex.courier.R;
import com.zenverex.courier.domin.VisitingBean;

import de.hdodenhof.circleimageview.CircleImageView;

public class VisitingDetailActivity extends BaseActivity {
    private VisitingBean bean;
    @Bind(R.id.riv_user_img_avd)
    CircleImageView riv_user_img_avd;
    @Bind(R.id.tv_user_name_avd)
    TextView tv_user_name_avd;
    @Bind(R.id.tv_time_avd)
    TextView tv_time_avd;
    @Bind(R.id.tv_visiting_content_avd)
    TextView tv_visiting_content_avd;
    @Bind(R.id.tv_address_avd)
    TextView tv_address_avd;
    @Bind(R.id.tv_boss_time_avd)
    TextView tv_boss_time_avd;
    @Bind(R.id.tv_boss_comment_avd)
    TextView tv_boss_comment_avd;
    @Bind(R.id.iv_visiting_img1_avd)
    ImageView iv_visiting_img1_avd;
    @Bind(R.id.iv_visiting_img2_avd)
    ImageView iv_visiting_img2_avd;
    @Bind(R.id.iv_visiting_img3_avd)
    ImageView iv_visiting_img3_avd;
    @Bind(R.id.ll_img_layout_avd)
    LinearLayout ll_img_layout_avd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visiting_detail);
        ButterKnife.bind(this);
        initView();
        // The caller must put a serializable VisitingBean under "bean"; without extras,
        // getExtras() returns null and this line throws.
        bean=(VisitingBean)getIntent().getExtras().getSerializable("bean");
        tv_user_name_avd.setText(bean.getUserName());
        tv_time_avd.setText(bean.getVistTime());
        tv_visiting_content_avd.setText(bean.getVisitLog());
        tv_address_avd.setText(bean.getAddress());
        tv_boss_time_avd.setText(bean.getCommentTime());
        tv_boss_comment_avd.setText(bean.getComment());
        // The photo field is a comma-separated list. Backslashes, the literal text (null) and
        // newlines are stripped first so each piece is a bare URL. Example: "u1,(null)u2" becomes
        // "u1,u2" and splits into two entries.
        String[] img = (bean.getImg().replace("\\","").replace("(null)","").replace("\n","")).split(",");
        // An empty string splits into one empty entry, so that case also hides the whole photo
        // row.
        if(img == null || img.length == 0 || (img.length == 1 && img[0].length() == 0)){
            ll_img_layout_avd.setVisibility(View.GONE);
        }
        else if(img.length == 1){
            // Each photo uses the same image while loading and when loading fails.
            Glide.with(this)
                    .load(img[0])
                    .placeholder(R.mipmap.plugin_camera_choose_back)
                    .error(R.mipmap.plugin_camera_choose_back)
                    .into(iv_visiting_img1_avd);
            // INVISIBLE rather than GONE keeps the space of the empty slots, so the shown photo
            // keeps its place in the row.
            iv_visiting_img2_avd.setVisibility(View.INVISIBLE);
            iv_visiting_img3_avd.setVisibility(View.INVISIBLE);
        }
        else if(img.length == 2){
            Glide.with(this)
                    .load(img[0])
                    .placeholder(R.mipmap.plugin_camera_choose_back)
                    .error(R.mipmap.plugin_camera_choose_back)
                    .into(iv_visiting_img1_avd);
            Glide.with(this)
                    .load(img[1])
                    .placeholder(R.mipmap.plugin_camera_choose_back)
                    .error(R.mipmap.plugin_camera_choose_back)
                    .into(iv_visiting_img2_avd);
            iv_visiting_img3_avd.setVisibility(View.INVISIBLE);
        }
        else if(img.length >= 3){
            Glide.with(this)
                    .load(img[0])
                    .placeholder(R.mipmap.plugin_camera_choose_back)
                    .error(R.mipmap.plugin_camera_choose_back)
                    .into(iv_visiting_img1_avd);
            Glide.with(this)
                    .load(img[1])
                    .placeholder(R.mipmap.plugin_camera_choose_back)
                    .error(R.mipmap.plugin_camera_choose_back)
                    .into(iv_visiting_img2_avd);
            Glide.with(this)
                    .load(img[2])
                    .placeholder(R.mipmap.plugin_camera_choose_back)
                    .error(R.mipmap.plugin_camera_choose_back)
                    .into(iv_visiting_img3_avd);
        }
        // The avatar string is cleaned and split like the photos; only its first URL is loaded,
        // with left_hp1 shown if loading fails.
        if(bean.getUrl() != null || "".equals(bean.getUrl())){
            String[] userUrls = bean.getUrl().replace("\\","").replace("(null)","").replace("\n","").split(",");
            // A string made only of commas splits into no entries, which this check skips.
            if(userUrls.length > 0 ){
                Glide.with(this)
                        .load(userUrls[0])
                        .error(R.mipmap.left_hp1)
                        .into(riv_user_img_avd);
            }
        }
    }

    private void initView() {
        setColorStatu(R.color.app_color, true);
        setBack();
        setTitle("详情");
    }

    @Override
    public void onClick(View v) {}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding clears the view fields through the binder, so nothing may use them after this
        // point.
        ButterKnife.unbind(this);
    }
}
