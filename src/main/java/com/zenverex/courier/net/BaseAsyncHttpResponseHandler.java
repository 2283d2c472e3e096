/*
 * Base response handler that keeps every handler awaiting an answer in a static set, from
 * construction until onFinish. A failed JSON answer whose state code is 10001 triggers a new
 * session-key request, so subclasses should call super in onSuccess, and in onFinish if they
 * override it.
 */
package com.zenverex.courier.net;

import android.content.Context;

import com.zenverex.courier.utils.JsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class BaseAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

    protected Context context;
    /** Handlers whose answer is on its way: the library holds them only weakly once the answer is queued. */
    private static final java.util.Set<BaseAsyncHttpResponseHandler> waiting =
            java.util.Collections.synchronizedSet(new java.util.HashSet<BaseAsyncHttpResponseHandler>());

    public BaseAsyncHttpResponseHandler(Context context){
        this.context = context;
        waiting.add(this);
    }

    @Override
    public void onFinish() {
        waiting.remove(this);
    }
    @Override
    public void onSuccess(String s) {
        try {
            if (!JsonUtil.isSuccess(s)) {
                //过期
                if(JsonUtil.getStateCode(s).equals("10001")){
                    BaseHttpClient.getSessionKey(context);
                }
            }
        }catch (Exception e){
            // A parse error is only printed, and the session key is left as it is.
            e.printStackTrace();
        }
    }
}
