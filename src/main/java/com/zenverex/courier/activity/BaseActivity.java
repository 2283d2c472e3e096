/*
 * Gives the app's screens a shared base: a toast helper, status bar styling, one batched runtime
 * permission request and helpers for a common title bar. onCreate fetches the ToastUtil that Toast
 * needs. setColorStatu and setTransparentStatus keep their ImmersionBar in a field, and onDestroy
 * releases it. The title helpers find views by id in the layout the subclass has set, so they work
 * only after setContentView with a layout that contains those ids.
 */
package com.zenverex.courier.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.zenverex.courier.R;
import com.zenverex.courier.utils.SystemBarTintManager;
import com.zenverex.courier.utils.ToastUtil;

import java.util.ArrayList;

/**
 * Subclasses must supply onClick; ClientDetailActivity, for example, registers itself as the
 * listener of its picture view.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Gets one text line for each permission for which addPermission returns true during
     * getPersimmions.
     */
    private String permissionInfo;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not branch on it.
     */
    private final int SDK_PERMISSION_REQUEST = 127;
    public ToastUtil mToast;
    /**
     * Null until setColorStatu or setTransparentStatus runs, which is why onDestroy checks it.
     */
    public ImmersionBar immersionBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Toast relies on this field, so it must not be called before onCreate has run.
        mToast = ToastUtil.getInstance(this);
    }

    public void Toast(String str) {
        // Null and empty strings are dropped here, so callers can pass server messages without
        // checking them first.
        if (str != null && !str.equals("")) {
            mToast.showToast(str);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The status bar helpers below store the bar they set up here, so it is released with the
        // activity.
        if (immersionBar != null)
            immersionBar.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
    }


    /**
     * The translucent flag is applied only from KitKat on, but the tint manager below is created
     * and tinted with R.color.system_color on every API level.
     */
    protected void setTranslucentStatus() {
        // 4.4以上系统状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            // OR-ing keeps the window's other flags.
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);

        tintManager.setStatusBarTintResource(R.color.system_color);// 通知栏所需颜色
    }


    public void setColorStatu(int  colorStatu, boolean color) {
        immersionBar = ImmersionBar.with(this);
        // colorStatu goes to statusBarColor; ClientDetailActivity passes a color resource id here.
        // A true second argument asks for dark status bar text.
        immersionBar.statusBarColor(colorStatu).fitsSystemWindows(true).statusBarDarkFont(color).init();
    }

    public void setTransparentStatus(boolean color) {
        immersionBar = ImmersionBar.with(this);
        // fitsSystemWindows(false) lets content draw under the transparent bar, where
        // setColorStatu passes true.
        immersionBar.transparentStatusBar().statusBarDarkFont(color).fitsSystemWindows(false).init();
    }




    @TargetApi(23)
    protected void getPersimmions() {  //6.0  以上的权限
        // Runtime permissions exist only from API 23 on, so on older versions this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions = new ArrayList<String>();

            // The two location permissions are queued whenever they are not granted, without the
            // rationale check that addPermission applies.
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            //是否申请了权限 true: 已经申请了权限   false 没有申请权限
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }

            if (addPermission(permissions, Manifest.permission.READ_PHONE_STATE)) {
                permissionInfo += "Manifest.permission.READ_PHONE_STATE Deny \n";
            }

            if (addPermission(permissions, Manifest.permission.CAMERA)) {
                permissionInfo += "Manifest.permission.CAMERA Deny \n";
            }

            if (addPermission(permissions, Manifest.permission.CALL_PHONE)) { //拨打电话
                permissionInfo += "Manifest.permission.CALL_PHONE Deny \n";
            }
            if (addPermission(permissions, Manifest.permission.VIBRATE)) {  //震动

                permissionInfo += "Manifest.permission.VIBRATE Deny \n";
            }

            if (addPermission(permissions, Manifest.permission.READ_PHONE_STATE)) {  //读取手机信息（IMEI）

                permissionInfo += "Manifest.permission.READ_PHONE_STATE Deny \n";
            }


            // The system dialog is requested only when at least one permission was collected.
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }
    }

    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            } else {
                permissionsList.add(permission);
                return false;
            }

        } else {
            return true;
        }
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


        // Passes results straight to the superclass, so this class does nothing per permission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }



    /**
     * 设置title名称
     *
     * @param title
     */
    public void setTitle(String title) {
        // The String parameter makes this overload more specific than
        // Activity.setTitle(CharSequence), so setTitle("...") calls with a String land here and
        // set txt_title_name. The layout must contain that id.
        TextView tv = (TextView) findViewById(R.id.txt_title_name);
        tv.setText(title);

    }



    /**
     * 设置title包含有图片的右侧
     *
     * @param rId
     */
    void setRightIco(int rId, View.OnClickListener l) {
        LinearLayout ll_title_right = (LinearLayout) findViewById(R.id.ll_title_right);
        TextView tv = (TextView) findViewById(R.id.tv_title_right);
        // The icon becomes the text view's background, while the click listener goes on the
        // enclosing ll_title_right so the whole area responds.
        tv.setBackgroundResource(rId);
        ll_title_right.setVisibility(View.VISIBLE);
        ll_title_right.setOnClickListener(l);
    }


    /**
     * 设置title包含有文字的右侧
     *
     * @param right
     */
    public void setRight(String right) {
        LinearLayout ll_title_right = (LinearLayout) findViewById(R.id.ll_title_right);
        TextView tv = (TextView) findViewById(R.id.tv_title_right);
        // Leaves the container's click listener as it was.
        tv.setText(right);
        ll_title_right.setVisibility(View.VISIBLE);
    }

    /**
     * 设置title包含有事件和文字的右侧
     *
     * @param right
     * @param l
     */
    public void setRight(String right, View.OnClickListener l) {
        LinearLayout ll_title_right = (LinearLayout) findViewById(R.id.ll_title_right);
        TextView tv = (TextView) findViewById(R.id.tv_title_right);
        tv.setText(right);
        // The listener goes on the ll_title_right container, not on the text view.
        findViewById(R.id.ll_title_right).setOnClickListener(l);
        ll_title_right.setVisibility(View.VISIBLE);

    }

    public void setGoneRight() {
        ((LinearLayout) findViewById(R.id.ll_title_right)).setVisibility(View.GONE);
    }

    public void setBack() {
        // The layout must contain a view with id back; tapping it ends the activity.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.this.finish();
            }
        });
    }
}
