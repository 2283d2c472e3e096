/*
 * Runs the check as one asynchronous request: onSuccess parses the answer, compares its
 * versionCode with the installed one and, when it is higher, sets the flag and opens the dialog,
 * then notifies the listener. The listener is called whether or not a newer version was found, and
 * also after a JSONException, but it does not wait for the dialog. The download starts only from
 * the dialog's positive button and writes into one fixed file in the cache folder.
 */
package com.zenverex.courier.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.zenverex.courier.App;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Version check. Asks the server for the latest version (BaseHttpClient.post9), whose answer
 * carries obj {"versionCode": n, "url": apk address, "content": what is new}. When n is above the
 * installed version code, App.isUpdate becomes true and a dialog offers the download, which
 * saves the APK in the cache folder. The listener hears when the check is done.
 */
public class UpdateManager {

    public interface onUpdateListener {
        void onUpdate();
    }

    private final Context context;
    private onUpdateListener mListener;

    public UpdateManager(Context context) {
        this.context = context;
    }

    public void setmListener(onUpdateListener listener) {
        this.mListener = listener;
    }

    public void update() {
        BaseHttpClient.post9(context, new BaseAsyncHttpResponseHandler(context) {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject obj = new JSONObject(content).getJSONObject("obj");
                    // Strictly greater: server 12 against installed 11 shows the dialog, 11
                    // against 11 does not. A missing versionCode throws JSONException, which skips
                    // to the catch.
                    if (obj.getInt("versionCode") > installedVersionCode()) {
                        // The flag is set before url is read, so if getString("url") throws, the
                        // flag stays true and no dialog shows; a missing content only leaves the
                        // message empty.
                        App.isUpdate = true;
                        showUpdateDialog(obj.getString("url"), obj.optString("content"));
                    }
                    mListener.onUpdate();
                } catch (JSONException e) {
                    e.printStackTrace();
                    mListener.onUpdate();
                }
            }
        });
    }

    private int installedVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Wrapped as unchecked; it is not a JSONException, so it leaves onSuccess uncaught.
            throw new IllegalStateException(e);
        }
    }

    private void showUpdateDialog(final String url, String content) {
        // The negative button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage(content)
                .setNegativeButton("以后再说", null)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(url);
                    }
                })
                .show();
    }

    private void download(String url) {
        ToastUtil.getInstance(context).showToast("正在下载新版本");
        // The same path every time, so each download overwrites the previous APK.
        File apk = new File(context.getCacheDir(), "courier.apk");
        // FileAsyncHttpResponseHandler writes the response body into apk; the toasts below are the
        // only outcome, as nothing here opens the file.
        new AsyncHttpClient().get(context, url, new FileAsyncHttpResponseHandler(apk) {
            @Override
            public void onSuccess(File file) {
                ToastUtil.getInstance(context).showToast("新版本已下载");
            }

            @Override
            public void onFailure(Throwable throwable, File file) {
                ToastUtil.getInstance(context).showToast("新版本下载失败");
            }
        });
    }
}
