// Stand-in for the Umeng share SDK's ShareAction: share() records the share (ShareAction.last,
// for tests), logs it and answers the listener with onResult on the main looper, as a share
// service that is there would.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.DeviceConfig;

public class ShareAction {

    /** The last share made. */
    public static ShareAction last;

    public SHARE_MEDIA platform;
    public String text;
    public String title;
    public String targetUrl;
    public UMImage media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        DeviceConfig.context = activity.getApplicationContext();
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public void share() {
        last = this;
        Log.i("UMShare", "share to " + platform + ": title=" + title + ", text=" + text + ", url=" + targetUrl
                + ", media=" + media);
        if (Config.dialog != null) {
            Config.dialog.show();
        }
        // Always answers onResult without sharing anything; the Umeng SDK hands the content to the
        // chosen platform and reports onResult, onError or onCancel by its outcome.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (Config.dialog != null) {
                    Config.dialog.dismiss();
                }
                if (listener != null) {
                    listener.onResult(platform);
                }
            }
        });
    }
}
