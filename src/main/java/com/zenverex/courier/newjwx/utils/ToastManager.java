package com.zenverex.courier.newjwx.utils;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

public class ToastManager {

    public static void showShortText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLongText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /** A handler message carrying what and obj, e.g. a toast text for the screen's handler. */
    public static Message getMessage(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        return msg;
    }
}
