/*
 * Menu screen for the courier's earnings, linking to the wallet, performance and income-detail
 * screens. initView loads one fade animation and registers this activity as the click listener for
 * the back button and three rows. onClick plays that animation on the tapped view and dispatches
 * by view id.
 */
package com.zenverex.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.courier.R;

public class MyGrossIncomeActivity extends BaseActivity {
    private Animation ani;
    private LinearLayout back;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_gross_income_layout);
        initView();
    }

    private void initView() {
        // Loaded once here and reused by onClick for every tapped view.
        ani = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        title = (TextView) findViewById(R.id.txt_title_name);
        title.setText("我的收益");
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        // The rows are kept only in locals, since onClick tells them apart by view id.
        LinearLayout ll_mymoney = (LinearLayout) findViewById(R.id.ll_mymoney);
        ll_mymoney.setOnClickListener(this);
        LinearLayout ll_work = (LinearLayout) findViewById(R.id.ll_work);
        ll_work.setOnClickListener(this);
        LinearLayout ll_my_income = (LinearLayout) findViewById(R.id.ll_my_income);
        ll_my_income.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        v.startAnimation(ani);
        switch (v.getId()) {
            case R.id.back://返回
                finish();
                break;
            case R.id.ll_mymoney://我的钱包
                // myintent is declared in this case and reassigned by the later cases, which share
                // the switch's scope.
                Intent myintent = new Intent(this,MyWalletActivity.class);
                startActivity(myintent);
                break;
            case R.id.ll_work://我的绩效
                myintent = new Intent(this,MyDetailActivity.class);
                startActivity(myintent);
                break;
            case R.id.ll_my_income://我的收入
                myintent = new Intent(this,MyIncomeDetailActivity.class);
                startActivity(myintent);
                break;
            default:
                break;
        }
    }
}
