/*
 * Handles broadcasts from the JPush service and picks a branch by intent action. Registration,
 * rich-push and connection-change broadcasts are only logged. Custom messages and received
 * notifications are parsed as JSON, and the result updates the order-count TextViews that
 * BaseOrderActivity holds in static fields and plays a sound named by the message. The parsed
 * message's jpushLogId is then reported to the server through feedBack. Opening a notification
 * starts BaseOrderActivity with the push extras.
 */
package com.zenverex.courier;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenverex.courier.fragment.BaseOrderActivity;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.NotificationUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AppReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    /**
     * Created on the first onReceive from that call's context and reused by later calls on the
     * same receiver instance.
     */
    private NotificationUtils notificationUtils;
    private Notification notification;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (notificationUtils == null) {
            notificationUtils = new NotificationUtils(context);
        }

        // Logs the action and every extra through printBundle before any branch runs.
        Log.e(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.e(TAG, "[MyReceiver] 接收Registration Id : " + regId);
            System.out.println("------------>1");
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            System.out.println("------------>2");
            processCustomMessage(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.e(TAG, "[MyReceiver] 接收到推送下来的通知");
            System.out.println("------------>3");
            // The notification id is read only for the log line below.
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            // Received notifications go through the same handling as custom messages, so either
            // kind updates the counts and plays the sound.
            processCustomMessage(context, bundle);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.e(TAG, "[MyReceiver] 用户点击打开了通知");
            System.out.println("------------>4");
            // 打开自定义的Activity
            Intent i = new Intent(context, BaseOrderActivity.class);
            // The push extras go along unchanged so BaseOrderActivity can read them.
            i.putExtras(bundle);
            // NEW_TASK is needed because a receiver's context is not an Activity. CLEAR_TOP brings
            // an existing BaseOrderActivity forward and removes the activities above it.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.e(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            System.out.println("------------>5");
        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Defaults to false when the broadcast carries no connection flag.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.e(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            System.out.println("------------>6");
        } else {
            System.out.println("------------>7");
            Log.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * 打印所有的 intent extra 数据
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // NOTIFICATION_ID is read as an int and CONNECTION_CHANGE as a boolean. Every other key is
        // read as a string, so a value of another type prints as null.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * 处理推送消息，更新订单数量并播放提示音
     */
    private void processCustomMessage(Context context, Bundle bundle) {
        if (bundle != null) {
            // The JSON lives in the EXTRA string. If it is missing or not valid JSON, the
            // constructor below throws, and the catch skips every update and the feedback call.
            String message = bundle.getString("cn.jpush.android.EXTRA");
            Log.e("通知 ", String.valueOf(message));
            try {
                JSONObject obj = new JSONObject(message);
                // Each count is set only when its key is present and BaseOrderActivity currently
                // holds that TextView. onReceive runs on the main thread, so setText is allowed
                // here. For example, {"scramble":"3"} shows "3" and also calls
                // BaseOrderActivity.getNum.
                if (obj.opt("scramble") != null && BaseOrderActivity.txt_order_num != null) {
                    BaseOrderActivity.txt_order_num.setText(obj.getString("scramble"));
                    BaseOrderActivity.getNum(context);
                }
                if (obj.opt("accept") != null && BaseOrderActivity.txt_gun_num != null) {
                    BaseOrderActivity.txt_gun_num.setText(obj.getString("accept"));
                }
                if (obj.opt("delivery") != null && BaseOrderActivity.txt_process_num != null) {
                    BaseOrderActivity.txt_process_num.setText(obj.getString("delivery"));
                }
                if (obj.opt("delivery_done") != null && BaseOrderActivity.txt_completion_num != null) {
                    BaseOrderActivity.txt_completion_num.setText(obj.getString("delivery_done"));
                }
                // At most one sound plays, chosen by exact file name. For example,
                // "urgent_order.mp3" plays R.raw.urgent_order, while any other or missing value
                // plays nothing.
                if (obj.opt("voiceFile") != null && obj.opt("voiceFile").equals("new_order.mp3")) {
                    notificationUtils.playVoice(R.raw.new_order);
                } else if (obj.opt("voiceFile") != null && obj.opt("voiceFile").equals("new_comment.mp3")) {
                    notificationUtils.playVoice(R.raw.new_comment);
                } else if (obj.opt("voiceFile") != null && obj.opt("voiceFile").equals("urgent_order.mp3")) {
                    notificationUtils.playVoice(R.raw.urgent_order);
                }
                // optString returns "" for a missing jpushLogId, and feedBack then sends nothing.
                feedBack(context, obj.optString("jpushLogId"));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 告诉后台已反馈
     * @param context
     * @param jpushLogId
     */
    private void feedBack(Context context, String jpushLogId) {
        // An empty id means the message carried no log id, so no request is made.
        if ("".equals(jpushLogId)) {
        } else {
            RequestParams params = new RequestParams();
            params.put("jpushLogId", jpushLogId);
            // Tells the server that this push log entry was received, using the receiver's context
            // for the request.
            BaseHttpClient.post(context, "ci/jpushLogController.do?changeIsFeedBack", params, new BaseAsyncHttpResponseHandler(
                    context) {

                @Override
                public void onSuccess(String object) {
                    super.onSuccess(object);
                    try {
                        // A reply that is not a JSON object throws here and is only printed.
                        JSONObject jo = new JSONObject(object.toString());
                        Log.e("AppReceiver", jo.optString(""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    super.onFailure(throwable, s);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }
    }

}
