/*
 * Shows one of three feedback detail screens inside a frame, chosen by the integer extra "type"
 * from the starting intent: 1, 2 and 3 select the system, service and other fragment. onCreate
 * sets the layout and binds the three view fields with ButterKnife. initView then sets up the
 * status bar and title, and either closes the activity or installs the chosen fragment. The back
 * view closes the screen, and onDestroy releases the status bar helper and unbinds the views.
 */
package com.zenverex.courier.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.zenverex.courier.R;
import com.zenverex.courier.fragment.IssueOtherFragment;
import com.zenverex.courier.fragment.IssueServiceFragment;
import com.zenverex.courier.fragment.IssueSystemFragment;

public class IssueDetailActivity extends FragmentActivity implements View.OnClickListener {
    @Bind(R.id.back)
    LinearLayout back;
    @Bind(R.id.fl_content_issue_detail)
    FrameLayout fl_content_issue_detail;
    @Bind(R.id.txt_title_name)
    TextView txt_title_name;
    private ImmersionBar immersionBar;
    private IssueSystemFragment issueSystemFragment = null;
    private IssueServiceFragment issueServiceFragment = null;
    private IssueOtherFragment issueOtherFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_detail);
        // Binding has to follow setContentView, because the views are looked up in the inflated
        // layout. It also has to come before initView, which reads txt_title_name and back.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        //设置状态栏颜色
        setColorStatu();
		//设置title
        txt_title_name.setText("反馈详情");
        // A missing extra reads as 0, which closes the screen at once. The back listener is set
        // only on the other path.
        int type = getIntent().getIntExtra("type",0);
        if (type==0){
            finish();
        }else {
            setCurrentView(type);
            back.setOnClickListener(this);
        }


    }

    private void setColorStatu() {
        //设置状态栏颜色
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.app_color)
                .fitsSystemWindows(true).statusBarDarkFont(true).init();
    }

    /**
     * Each call replaces whatever is in the frame, and each fragment is created on first use and
     * then reused. An index outside 1 to 3, such as 4, matches no case, so an empty transaction is
     * committed and the frame stays empty.
     */
    private void setCurrentView(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (index) {
            case 1:
                if (issueSystemFragment == null) {
                    issueSystemFragment = IssueSystemFragment.newInstance();
                }
                transaction.replace(R.id.fl_content_issue_detail, issueSystemFragment);
                break;
            case 2:
                if (issueServiceFragment == null) {
                    issueServiceFragment = IssueServiceFragment.newInstance();
                }
                transaction.replace(R.id.fl_content_issue_detail, issueServiceFragment);
                break;
            case 3:
                if (issueOtherFragment == null) {
                    issueOtherFragment = IssueOtherFragment.newInstance();
                }
                transaction.replace(R.id.fl_content_issue_detail, issueOtherFragment);
                break;
            default:
                break;
        }
        // 提交事务
        transaction.commit();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null!=immersionBar){
            immersionBar.destroy();
        }
        // Unbinding clears the bound view fields after the status bar helper is released.
        ButterKnife.unbind(this);
    }
}
