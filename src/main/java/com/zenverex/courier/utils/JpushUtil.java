package com.zenverex.courier.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * Binds this device's push registration to the logged-in user.
 */
public class JpushUtil {

    private static int sequence;
    private final Context context;

    public JpushUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Pushes addressed to alias (the user id) reach this device; "" unbinds it. */
    public void setAlias(String alias) {
        JPushInterface.setAlias(context, ++sequence, alias);
    }
}
