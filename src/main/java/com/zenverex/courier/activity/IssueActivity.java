/*
 * Feedback screen with four category tabs sharing one content frame. Tapping a tab hides all four
 * indicator views, shows that tab's indicator, and swaps its fragment into fl_content_issue. Each
 * fragment is created on first use and kept in a field for reuse. currentIndex records the
 * selected tab so onActivityResult can send a picked photo to the fragment on screen. The title
 * bar's right action opens the feedback history.
 */
package com.zenverex.courier.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.zenverex.courier.R;
import com.zenverex.courier.fragment.IssueGoodFragment;
import com.zenverex.courier.fragment.IssueOtherFragment;
import com.zenverex.courier.fragment.IssueServiceFragment;
import com.zenverex.courier.fragment.IssueSystemFragment;
import com.zenverex.courier.newjwx.activity.FeedbackHistoryActivity;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.ImageFactory;
import com.zenverex.courier.utils.PreferencesUtil;

/**
 * 问题反馈
 */

public class IssueActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * These fields are package-visible rather than private because the generated
     * IssueActivity$$ViewBinder assigns them directly during ButterKnife.bind.
     */
    @Bind(R.id.view_1_issue)
    View view_1_issue;
    @Bind(R.id.view_2_issue)
    View view_2_issue;
    @Bind(R.id.view_3_issue)
    View view_3_issue;
    @Bind(R.id.view_4_issue)
    View view_4_issue;

    @Bind(R.id.rl_type1_issue)
    RelativeLayout rl_type1_issue;
    @Bind(R.id.rl_type2_issue)
    RelativeLayout rl_type2_issue;
    @Bind(R.id.rl_type3_issue)
    RelativeLayout rl_type3_issue;
    @Bind(R.id.rl_type4_issue)
    RelativeLayout rl_type4_issue;
    @Bind(R.id.tv_title_right)
    TextView tv_title_right;
    @Bind(R.id.ll_title_right)
    LinearLayout ll_title_right;
 @Bind(R.id.back)
    LinearLayout back;

    @Bind(R.id.txt_title_name)
    TextView txt_title_name;

    @Bind(R.id.fl_content_issue)
    FrameLayout fl_content_issue;//加载Fragment的容器布局
    /**
     * Each fragment field stays null until its tab is first chosen, then holds the same instance
     * for later switches.
     */
    private IssueGoodFragment issueGoodFragment;

    private IssueSystemFragment issueSystemFragment;//系统Fragment

    private IssueServiceFragment issueServiceFragment;//业务Fragment

    private IssueOtherFragment issueOtherFragment;//其他Fragmen
    /**
     * Set by setCurrentView to the selected tab, 1 to 4; onActivityResult reads it to choose the
     * upload target.
     */
    private int currentIndex=1;//当前显示的是哪一个Fragment

    private Dialog uploadDialog;
    private ImmersionBar immersionBar;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue);
        // Binding must come before initView, which uses the bound views and would otherwise hit
        // null fields.
        ButterKnife.bind(this);
        initView();
        // Shows the first tab's fragment at start. Indicator visibility is not changed here, so
        // the first indicator's initial state comes from the layout.
        setCurrentView(1);//设置默认为第一个
    }

    private void initView() {
        setColorStatu();
        uploadDialog=DialogUtil.createLoadingDialog(this,"正在上传...");
        txt_title_name.setText("问题反馈");
        tv_title_right.setText("反馈记录");
        ll_title_right.setVisibility(View.VISIBLE);
        setListener();
    }

    private void setColorStatu() {
        // The status bar takes the app colour with dark icons; immersionBar is kept so onDestroy
        // can release it.
        immersionBar = ImmersionBar.with(this);
        immersionBar
                .statusBarColor(R.color.app_color)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * 设置监听事件
     */
    private void setListener() {
        rl_type1_issue.setOnClickListener(this);
        rl_type2_issue.setOnClickListener(this);
        rl_type3_issue.setOnClickListener(this);
        rl_type4_issue.setOnClickListener(this);
        ll_title_right.setOnClickListener(this);
        back.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.rl_type1_issue:
                // Hiding all four indicators before showing one leaves exactly one visible after
                // any tab tap.
                initViewVisibility();
                view_1_issue.setVisibility(View.VISIBLE);
                setCurrentView(1);//显示商品质量问题的fragment
                break;
            case R.id.rl_type2_issue:
                initViewVisibility();
                view_2_issue.setVisibility(View.VISIBLE);
                setCurrentView(2);//显示系统问题的fragment
                break;
            case R.id.rl_type3_issue:
                initViewVisibility();
                view_3_issue.setVisibility(View.VISIBLE);
                setCurrentView(3);//显示业务服务问题的fragment
                break;
            case R.id.rl_type4_issue:
                initViewVisibility();
                view_4_issue.setVisibility(View.VISIBLE);
                setCurrentView(4);//显示其他问题的Fragment
                break;
            case R.id.ll_title_right:
                Intent intent=new Intent();
                intent.setClass(this, FeedbackHistoryActivity.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * 初始化view的显示状态
     */
    private void initViewVisibility() {
        view_1_issue.setVisibility(View.GONE);
        view_2_issue.setVisibility(View.GONE);
        view_3_issue.setVisibility(View.GONE);
        view_4_issue.setVisibility(View.GONE);
    }

    /**
     * 设置位置
     */
    private void setCurrentView(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // currentIndex changes before the switch, so an index outside 1 to 4 still updates it and
        // commits an empty transaction.
        currentIndex=index;
        PreferencesUtil.getInstance().setStringValueAndCommit("feedback_id","sss");
        switch (index) {
            case 1://显示商品质量问题的fragment
                if (issueGoodFragment == null) {
                    issueGoodFragment = IssueGoodFragment.newInstance();
                }
                // replace swaps the displayed fragment in the frame, while the field still holds
                // the instance, so switching back reuses the same fragment object.
                transaction.replace(R.id.fl_content_issue, issueGoodFragment);
                break;
            case 2://显示系统问题的fragment
                if (issueSystemFragment == null) {
                    issueSystemFragment = IssueSystemFragment.newInstance();
                }
                transaction.replace(R.id.fl_content_issue, issueSystemFragment);
                break;
            case 3://显示业务服务的fragment
                if (issueServiceFragment == null) {
                    issueServiceFragment = IssueServiceFragment.newInstance();
                }
                transaction.replace(R.id.fl_content_issue, issueServiceFragment);
                break;
            case 4://显示其它问题的fragment
                if (issueOtherFragment == null) {
                    issueOtherFragment = IssueOtherFragment.newInstance();
                }
                transaction.replace(R.id.fl_content_issue, issueOtherFragment);
                break;
        }
        // commit is asynchronous; the new fragment appears after the current message finishes.
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bar helper is released only if setColorStatu ran, and unbind then clears the bound
        // view fields.
        if (immersionBar != null)
            immersionBar.destroy();
        ButterKnife.unbind(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results with no data are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                // Request code 110 is handled as a photo pick. The content URI is resolved to a
                // file path through the MediaStore DATA column. Each early break leaves without
                // uploading: a null URI, a null cursor, no row, a missing column or a null path.
                case 110://上传照片的请求
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    if (selectedImage == null) break;
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    if (cursor == null) break;
                    String picturePath = null;
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        if (columnIndex >= 0) {
                            picturePath = cursor.getString(columnIndex); //获取照片路径
                        }
                    }
                    // The cursor is closed before the bitmap work, whether or not a path was read.
                    cursor.close();
                    if (picturePath == null) break;
                    // The path is decoded through ImageFactory.ratio with 500 and 500 as arguments
                    // before being handed on.
                    Bitmap bit = ImageFactory.ratio(picturePath, 500, 500);

                    // Only tab 4 (other) and tab 2 (system) receive the bitmap, and only if their
                    // fragment exists. On tabs 1 and 3 nothing is forwarded.
                    if (currentIndex==4) {
                        if (issueOtherFragment != null) {
                            issueOtherFragment.uploadImage(bit);//开始上传
                        }
                    } else if (currentIndex==2) {
                        if (issueSystemFragment != null) {
                            issueSystemFragment.uploadImage(bit);//开始上传
                        }
                    }

                    break;
            }
        }
    }

}
