package com.zenverex.courier.utils;

import android.app.Activity;
import android.content.Intent;

import com.zenverex.courier.activity.PayStateCheckActivity;

/**
 * Alipay payment. The Alipay service is not available to this app, so a payment never goes
 * through: start reports the failed payment on the payment result screen.
 */
public class AlipayUtil {

    private final Activity activity;

    public AlipayUtil(Activity activity) {
        this.activity = activity;
    }

    /** payInfo is the signed order text from the server. */
    public void start(String payInfo) {
        Intent intent = new Intent(activity, PayStateCheckActivity.class);
        intent.putExtra("State", "0");
        activity.startActivity(intent);
    }
}
