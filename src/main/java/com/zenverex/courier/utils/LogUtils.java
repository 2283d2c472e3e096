/*
 * Debug logging under one fixed tag, so app messages filter together.
 */
package com.zenverex.courier.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "courier";

    public static void setLog(String msg) {
        Log.d(TAG, msg);
    }
}
