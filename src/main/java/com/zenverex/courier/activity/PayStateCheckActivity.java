/*
 * Shows the outcome of a payment from the State extra: "1" selects the success icon, a 完成 button
 * and a 支付成功 title, while any other value, a missing extra included, shows the failure icon, a
 * 重新支付 button and a 支付失败 title.
 */
package com.zenverex.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.courier.R;

public class PayStateCheckActivity extends BaseActivity {

    private Button pay_confirm;
    private ImageView iv_pay_state;
    /**
     * Raw State extra; null when the starting intent did not set it.
     */
    private String state;
    private LinearLayout back;
    private TextView title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_state_check);
        Intent intent = getIntent();
        state = intent.getStringExtra("State");
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.txt_title_name);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        pay_confirm = (Button) findViewById(R.id.pay_confirm);
        pay_confirm.setOnClickListener(this);
        iv_pay_state = (ImageView) findViewById(R.id.iv_pay_state);

        if ("1".equals(state)) {
            iv_pay_state.setBackgroundResource(R.mipmap.icon_successful);
            pay_confirm.setText("完成");
            title.setText("支付成功");
        } else {
            iv_pay_state.setBackgroundResource(R.mipmap.icon_failure);
            pay_confirm.setText("重新支付");
            title.setText("支付失败");
        }
    }

    @Override
    public void onClick(View v) {
        // Both the confirm button and back only close the screen; the retry label on failure
        // starts no new payment here.
        if (v == pay_confirm) {
            finish();
        } else if (v == back) {
            finish();
        }
    }
}
