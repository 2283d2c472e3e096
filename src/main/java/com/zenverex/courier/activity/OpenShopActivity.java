package com.zenverex.courier.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenverex.courier.R;

/**
 * 网点开拓: the three parts of a network point, each saved to the server by its own screen under
 * the shared "id" of the "shop" preferences. A part's screen writes its "已设置" flag into
 * "ShopRegisterState" and returns its result code (community 1, merchant 2, competition 3), on
 * which the flags shown here are read again. MarketOpenActivity clears all of it before a new point.
 */
public class OpenShopActivity extends BaseActivity {
    private TextView tv_community_state_os, tv_merchant_state_os, tv_compete_state_os;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_shop);
        setBack();
        setTitle("网点开拓");
        tv_community_state_os = (TextView) findViewById(R.id.tv_community_state_os);
        tv_merchant_state_os = (TextView) findViewById(R.id.tv_merchant_state_os);
        tv_compete_state_os = (TextView) findViewById(R.id.tv_compete_state_os);
        findViewById(R.id.ll_community_os).setOnClickListener(this);
        findViewById(R.id.ll_merchant_os).setOnClickListener(this);
        findViewById(R.id.ll_compete_os).setOnClickListener(this);
        showStates();
    }

    private void showStates() {
        SharedPreferences sp = getSharedPreferences("ShopRegisterState", MODE_PRIVATE);
        tv_community_state_os.setText(sp.getString("ShopCommunityState", "未设置"));
        tv_merchant_state_os.setText(sp.getString("ShopMerchantState", "未设置"));
        tv_compete_state_os.setText(sp.getString("ShopCompeteState", "未设置"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_community_os:
                startActivityForResult(new Intent(this, ShopCommunityActivity.class), 1);
                break;
            case R.id.ll_merchant_os:
                startActivityForResult(new Intent(this, ShopMerchantDetailActivity.class), 2);
                break;
            case R.id.ll_compete_os:
                startActivityForResult(new Intent(this, ShopCompeteActivity.class), 3);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        showStates();
    }
}
