package com.zenverex.courier.domin;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that passes a click on to onNoDoubleClick only when the previous accepted click
 * is at least MIN_CLICK_DELAY_TIME ms ago, so a quick second tap does nothing.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    // Starts one delay in the past, so the first click always passes even right after boot.
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
