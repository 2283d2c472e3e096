/*
 * A menu screen: each of the three rows starts its own activity while this one stays underneath,
 * so backing out of any of them lands here again.
 */
package com.zenverex.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenverex.courier.R;

/**
 * 客户管理: the customers hub, leading to my customers, visit records and the customer map.
 */
public class CustomerManagementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_management);
        setBack();
        setTitle("客户管理");
        // The activity itself is the listener for all three rows; onClick picks the target by view
        // id.
        findViewById(R.id.ll_my_client_cm).setOnClickListener(this);
        findViewById(R.id.ll_visiting_record_cm).setOnClickListener(this);
        findViewById(R.id.ll_customer_map_cm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_my_client_cm:
                // type 1 opens a customer's detail on tap; type 2 is AddVisitingActivity's picker.
                Intent intent = new Intent(this, MyClientActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.ll_visiting_record_cm:
                // The visit records and the customer map are started with no extras.
                startActivity(new Intent(this, VisitingRecordActivity.class));
                break;
            case R.id.ll_customer_map_cm:
                startActivity(new Intent(this, CustomerMapActivity.class));
                break;
        }
    }
}
