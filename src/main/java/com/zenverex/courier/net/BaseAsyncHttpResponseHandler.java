package com.zenverex.courier.net;

import android.content.Context;

import com.zenverex.courier.utils.JsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class BaseAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

    protected Context context;

    public BaseAsyncHttpResponseHandler(Context context){
        this.context = context;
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
            e.printStackTrace();
        }
    }
}
