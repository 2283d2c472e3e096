/*
 * Keeps one lazily made instance that holds the application context, not the caller's, so an
 * Activity passed in is not kept alive. getInstance is synchronized so racing first calls build
 * only one instance, and later callers' contexts are ignored.
 */
package com.zenverex.courier.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts through one shared instance bound to the application context.
 */
public class ToastUtil {

    private static ToastUtil instance;
    private final Context context;

    private ToastUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ToastUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ToastUtil(context);
        }
        return instance;
    }

    public void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
