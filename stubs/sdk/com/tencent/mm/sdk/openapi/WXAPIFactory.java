// Stand-in for the WeChat SDK's WXAPIFactory: a WeChat that is there but never pays. Registering
// succeeds; a payment request is logged and refused (sendReq returns false), so no payment
// ever completes.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                Log.i("WXAPI", "pay request refused (no payment here): prepayId=" + req.prepayId + ", extData=" + req.extData);
                return false;
            }
        };
    }
}
