package com.zenverex.courier.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.courier.R;

/**
 * 招商进度 detail. OpenExpectAdapter stores the record's phase detail in the "OpenExpect"
 * preferences before starting this screen; MarketOpenActivity clears them first, so the rows are
 * then empty.
 */
public class OpenExpectActivity extends BaseActivity {

    private static final String[][] ROWS = {
            {"商家名称", "merchantName"},
            {"负责人", "merchantHolder"},
            {"联系电话", "merchantMobile"},
            {"已完成事项", "checkedSubTasks"},
            {"备注", "remark"}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_expect);
        setBack();
        setTitle("招商进度");
        LinearLayout ll_detail_oe = (LinearLayout) findViewById(R.id.ll_detail_oe);
        SharedPreferences sp = getSharedPreferences("OpenExpect", MODE_PRIVATE);
        for (String[] row : ROWS) {
            TextView tv = new TextView(this);
            tv.setPadding(32, 24, 32, 24);
            tv.setText(row[0] + "：" + sp.getString(row[1], ""));
            ll_detail_oe.addView(tv);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
