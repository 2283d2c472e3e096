/*
 * Profile screen that shows the current user's name, phone, position and avatar from App.user and
 * routes taps to other screens: avatar, attendance records, password change, invite code, a
 * support call, version check and logout. Every clickable row uses this activity as its listener,
 * and onClick plays an alpha animation on the tapped view, then dispatches on its id. Logout asks
 * for confirmation and, if accepted, finishes with RESULT_OK so the activity that started this one
 * can react. The avatar is set in initView and set again in onResume, so it also refreshes when
 * the user returns from another screen such as ImageActivity.
 */
package com.zenverex.courier.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.JpushUtil;
import com.zenverex.courier.utils.Tools;
import com.zenverex.courier.utils.UpdateManager;
import com.zenverex.courier.widget.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserInfoActivity extends BaseActivity {
    private RoundedImageView img_userpic;
    private LinearLayout back, userinfo_img,update_pwd;
    private TextView text_username,text_phone;
    private TextView txt_title_name;
    private JpushUtil jpushUtil;//极光推送util
    private LinearLayout customer_phone,clear_info;//拨号 清理
    private LinearLayout check_version;//检查新版
    private View about_me_ll;//关于我们
    private LinearLayout ll_rqcode;//邀请朋友
    private TextView tv_quit_info;//退出登录
    private TextView txt_postionname;
    private LinearLayout ll_punch_info;//考勤打卡
    private Animation ani;
    public SharedPreferences userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        jpushUtil = new JpushUtil(UserInfoActivity.this);
        initView();
    }

    @Override
    public void onClick(View v) {
        ani = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        v.startAnimation(ani);
        // Dispatch is by view id, so every row registered in initView needs a case here.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.userinfo_img:
                Intent intent = new Intent(UserInfoActivity.this,ImageActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_punch_info:
                Intent myintent = new Intent(UserInfoActivity.this,AttendanceRecordActivity1.class);
                startActivity(myintent);
                break;
            case R.id.update_pwd:
                Intent intent0 = new Intent(UserInfoActivity.this, UpdatePasswordActivity.class);
                startActivity(intent0);
                break;
            case R.id.customer_phone:
                calling();
                break;
            case R.id.clear_info:
                Toast("清理成功");
                break;
            case R.id.check_version:
                checkVersion();
                break;
            case R.id.ll_rqcode:
                startActivity(new Intent(this, RQCodeActivity.class));
                break;
            case R.id.tv_quit_info:
                popwindialog();
                break;
            default:
                break;
        }
    }


    /**
     * Inflates the two-choice confirm layout, hides its second tip line and sets the question. The
     * dialog is final so both button listeners can close it.
     */
    private void popwindialog() {
        View view = LayoutInflater.from(UserInfoActivity.this).inflate(R.layout.confirm_dialog_twoselect, null);
        TextView title =(TextView) view.findViewById(R.id.txt_confirm_tip);
        TextView title2 = (TextView) view.findViewById(R.id.txt_confirm_tip2);
        title2.setVisibility(View.GONE);
        title.setText("您确定要退出吗？");
        final Dialog dialog = DialogUtil.createDialog(UserInfoActivity.this,view);
        view.findViewById(R.id.txt_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before finishing so its window is not left attached to a
                // destroyed activity.
                dialog.dismiss();
                Intent it  = new Intent();
                // The result carries no extras; RESULT_OK alone signals that the user confirmed
                // logout.
                setResult(RESULT_OK, it);
                UserInfoActivity.this.finish();

            }
        });
        view.findViewById(R.id.txt_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing no only closes the dialog; the user stays on this screen.
                dialog.cancel();
            }
        });
        dialog.show();
    }

    private void logOut(){
    }


    /**
     * The lint suppression is needed because the permission check is made through
     * Tools.selfPermissionGranted, which lint cannot link to the ACTION_CALL below.
     */
    @SuppressLint("MissingPermission")
    public void calling() {
        // 动态申请拨号权限
        if (!Tools.selfPermissionGranted(this, Manifest.permission.CALL_PHONE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 123);
            return;
        }
        // ACTION_CALL places the call directly rather than opening the dialer, which is why the
        // permission is required.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
        startActivity(intent);
    }

    /**
     * UpdateManager runs the check; the listener shows the up-to-date toast only when App.isUpdate
     * is false after the update finishes.
     */
    private void checkVersion() {
        UpdateManager manager = new UpdateManager(this);
        manager.update();
        manager.setmListener(new UpdateManager.onUpdateListener() {
            @Override
            public void onUpdate() {
                Log.e("版本控制：", "更新完毕");
                if (!App.isUpdate) {
                    Toast("已是最新版本");
                }
            }
        });
    }

    /**
     * Reads name, mobile, position and image from App.user, so the user must be logged in before
     * this screen opens.
     */
    public void initView() {
        setColorStatu(R.color.app_color,true);
        img_userpic = (RoundedImageView) findViewById(R.id.img_userpic2);
        back = (LinearLayout) findViewById(R.id.back);
        text_username = (TextView) findViewById(R.id.text_username);
        text_username.setText(App.user.getUsername());
        text_phone=(TextView) findViewById(R.id.text_phone);
        text_phone.setText(App.user.getMobile());
        update_pwd=(LinearLayout) findViewById(R.id.update_pwd);
        ll_punch_info = (LinearLayout) findViewById(R.id.ll_punch_info);
        txt_postionname = (TextView) findViewById(R.id.txt_postionname);
        txt_postionname.setText(App.user.getPostionname());
        userinfo_img = (LinearLayout) findViewById(R.id.userinfo_img);
        customer_phone = (LinearLayout) findViewById(R.id.customer_phone);
        clear_info = (LinearLayout) findViewById(R.id.clear_info);
         tv_quit_info = (TextView) findViewById(R.id.tv_quit_info);
        check_version = (LinearLayout) findViewById(R.id.check_version);
        check_version.setOnClickListener(this);
        ll_rqcode = (LinearLayout) findViewById(R.id.ll_rqcode);
        ll_rqcode.setOnClickListener(this);
        // 设置监听


        customer_phone.setOnClickListener(this);
        ll_punch_info.setOnClickListener(this);
        clear_info.setOnClickListener(this);
        tv_quit_info.setOnClickListener(this);
        update_pwd.setOnClickListener(this);

        back.setOnClickListener(this);
        userinfo_img.setOnClickListener(this);

        // A non-null, non-empty image URL is loaded with ImageLoader; otherwise the bundled
        // portrait drawable is shown.
        if(App.user.getImage()!= null && !App.user.getImage().equals("")){
            ImageLoader.getInstance().displayImage(App.user.getImage(),img_userpic);
        }else{
            img_userpic.setImageDrawable(getResources().getDrawable(R.mipmap.portrait));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same rule as in initView; because onResume also runs after onCreate, the avatar is set
        // twice on first start.
        if(App.user.getImage()!= null && !App.user.getImage().equals("")){
            ImageLoader.getInstance().displayImage(App.user.getImage(),img_userpic);
        }else{
            img_userpic.setImageDrawable(getResources().getDrawable(R.mipmap.portrait));
        }
    }

}
