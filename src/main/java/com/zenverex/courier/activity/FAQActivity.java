/*
 * Help screen showing a fixed note telling users to check the app's camera permission in system
 * settings if the camera shows black or the app closes. The right title text opens the system
 * application management screen, and back closes this screen.
 */
package com.zenverex.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.courier.R;

public class FAQActivity extends BaseActivity {

    private LinearLayout back;
    private TextView title;
    private TextView tv_title_right;
    private TextView faq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq_layout);
        initView();
    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.txt_title_name);
        faq = (TextView) findViewById(R.id.tv_faq);
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        // The right title item acts as the link to system settings; its clicks go to onClick.
        tv_title_right.setText("" + "系统设置");
        tv_title_right.setOnClickListener(this);
        title.setText("帮助");
        faq.setText("如果相机处于黑屏状态，或者打开闪退，请到系统设置里面检查是否打开“聚我行APP”应用的相机权限");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_title_right:

                Intent intent = new Intent();
                // This is the action string of the system application management settings screen,
                // the same value as Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS.
                intent.setAction("android.settings.MANAGE_APPLICATIONS_SETTINGS");
                startActivity(intent);
                break;

            default:
                break;
        }
    }

}
