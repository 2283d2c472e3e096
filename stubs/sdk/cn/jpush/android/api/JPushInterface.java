// Stand-in for the JPush SDK's JPushInterface: a push service that is there. Calls succeed and
// keep their state; deliver(...) hands a custom message to the app's receiver as a JPush
// MESSAGE_RECEIVED broadcast (dropped while push is stopped).
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String TAG = "JPush";
    private static boolean debugMode;
    private static boolean stopped;

    /** The alias last set (read by tests). */
    public static String alias;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        stopped = false;
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    /** Pushes for the alias reach this device from now on; "" clears it. */
    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
        Log.i(TAG, "setAlias #" + sequence + ": " + alias);
    }

    /** Page statistics of the real SDK; only logged here. */
    public static void onResume(Context context) {
        if (debugMode) {
            Log.d(TAG, "onResume " + context.getClass().getSimpleName());
        }
    }

    public static void onPause(Context context) {
        if (debugMode) {
            Log.d(TAG, "onPause " + context.getClass().getSimpleName());
        }
    }

    /** Sends a custom message to the app as the push service would. */
    public static void deliver(Context context, String title, String message, String extrasJson) {
        if (stopped) {
            Log.i(TAG, "push stopped, message dropped: " + message);
            return;
        }
        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_EXTRA, extrasJson);
        context.sendBroadcast(intent);
    }
}
