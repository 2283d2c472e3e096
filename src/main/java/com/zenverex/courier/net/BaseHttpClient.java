/*
 * Static wrapper around one shared AsyncHttpClient, with a five-thread pool and a 20-second
 * timeout, that sends the app's GET and POST requests. When a context is given, each sender first
 * checks connectivity. When offline it shows a toast and calls the handler's onFinish without
 * sending anything. get and post append a relative path to a fixed base, while the others take
 * full URLs, and at() can swap the host through a system property. The session-key senders add the
 * stored key; without one they start getSessionKey and finish the handler unsent. post9 chains a
 * login request and a version query into the caller's handler.
 */
package com.zenverex.courier.net;

import android.content.Context;
import android.util.Log;

import com.zenverex.courier.App;
import com.zenverex.courier.utils.JsonUtil;
import com.zenverex.courier.utils.NetUtils;
import com.zenverex.courier.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.client.protocol.RequestProxyAuthentication;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;

public class BaseHttpClient {

    private static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Every request shares these five threads, and any request beyond five waits for a free
     * thread.
     */
    private static ThreadPoolExecutor cacheThreadPool =
			(ThreadPoolExecutor) Executors.newFixedThreadPool(5);

    static {
        client.setThreadPool(cacheThreadPool);
        // 20 * 1000 ms is a 20-second timeout.
        client.setTimeout(20 * 1000);
        // As in utils.BaseClient: the proxy step read another running request's connection from the shared context.
        ((DefaultHttpClient) client.getHttpClient()).removeRequestInterceptorByClass(RequestProxyAuthentication.class);
    }


    public static void get(Context context, String url, RequestParams rps, AsyncHttpResponseHandler responseHandler) {
    	// A null context skips the connectivity check, and the request is sent regardless.
    	if(context!=null && !NetUtils.isNetworkConnected(context)){
    		ToastUtil.getInstance(context).showToast("请检查网络");
    		responseHandler.onFinish();
    	}else {
            // Unlike post, this adds whatever key is stored without checking that one is present.
            rps.put("channel", "android");
            rps.put("sessionkey", App.getSessionKey());
            client.get(context,getAbsoluteUrl(url), rps, responseHandler);
        }
    }

    public static void getBase(Context context, String url, RequestParams rps, AsyncHttpResponseHandler responseHandler) {
    	if(context!=null && !NetUtils.isNetworkConnected(context)){
    		ToastUtil.getInstance(context).showToast("请检查网络");
    		responseHandler.onFinish();
    	}else {
            rps.put("channel", "android");
            // Sends no session key, only the channel.
            client.get(context, at(url), rps, responseHandler);
        }
    }

    public static void post3(Context context, String url, RequestParams rps, AsyncHttpResponseHandler responseHandler) {
    	if(context!=null && !NetUtils.isNetworkConnected(context)){
    		ToastUtil.getInstance(context).showToast("请检查网络");
    		responseHandler.onFinish();
    	}else {
            Log.e("post >>", url+"&"+rps.toString());
            // Adds neither the channel nor the session key.
            client.post(context, at(url), rps, responseHandler);
        }
    }

    public static void post2(Context context, String url, RequestParams rps, AsyncHttpResponseHandler responseHandler) {
      
    	if(context!=null && !NetUtils.isNetworkConnected(context)){
    		ToastUtil.getInstance(context).showToast("请检查网络");
    		responseHandler.onFinish();
    	}else {
    		 if(App.getSessionKey()!=null && !App.getSessionKey().equals("")){
    			 rps.put("sessionkey", App.getSessionKey());
    			 Log.e("post >>", url);
    			 client.post(context, at(url), rps, responseHandler);
    		 }else{
    			 // The request is neither sent nor queued, and the caller sees only onFinish. A
    			 // later call can go through once the fetched key has been stored.
    			 getSessionKey(context);
    			 responseHandler.onFinish();
    		 }
        }

    }

    public static void post(Context context, String url, RequestParams rps, AsyncHttpResponseHandler responseHandler) {
    	if(context!=null && !NetUtils.isNetworkConnected(context)){
    		ToastUtil.getInstance(context).showToast("请检查网络");
    		responseHandler.onFinish();
    	}else {
   		 	if(App.getSessionKey()!=null && !App.getSessionKey().equals("")){
   			 	rps.put("sessionkey", App.getSessionKey());
   			 	Log.e("post >>", getAbsoluteUrl(url));
   			 	// Only post records lastRequest, as the full address, "&" and the parameter text.
   			 	lastRequest = getAbsoluteUrl(url)+"&"+rps.toString();
   			 	client.post(context, getAbsoluteUrl(url), rps, responseHandler);
   		 	}else{
   			 	getSessionKey(context);
   			 	responseHandler.onFinish();
   		 	}
        }

    }
    
    
    public static String lastRequest = "";

    /**
     * The server address to call for url: with the system property courier.host set, the same
     * scheme, port and path on that host; otherwise url itself.
     */
    public static String at(String url) {
        String host = System.getProperty("courier.host");
        return host == null ? url : url.replaceFirst("^(https?://)[^/:]+", "$1" + host);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        String url = at("http://203.0.113.10:8081/" + relativeUrl);
        return url;
    }
    
    
    /**
     * Each call sends its own login request without waiting for the answer, so overlapping callers
     * each start one.
     */
    public static void getSessionKey(Context context){
    	RequestParams params = new RequestParams();
    	params.put("id", "getAccess");
    	params.put("login_name", "YOUR_LOGIN_NAME");
    	params.put("password", "YOUR_PASSWORD");

        Log.e("postSession >>", "http://203.0.113.10:8081/controller.do?login");
        
        client.post(context,at("http://203.0.113.10:8081/controller.do?login"), params,  new BaseAsyncHttpResponseHandler(context){
        	@Override
    		public void onFailure(Throwable throwable, String content) {
    			super.onFailure(throwable, content);
    		}

    		@Override
    		public void onSuccess(String content) {
    			super.onSuccess(content);
    			String sessionKey;
				try {
					// Stores the key in App, where post, post2 and get read it.
					sessionKey = JsonUtil.getSessionKey(content);
					// Without a key nothing is stored: the next request that needs one asks again.
					if(sessionKey!=null && !sessionKey.equals("")){
						App.setSessionKey(sessionKey);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
        });
    }
    
    /**
     * 获取最新版本
     * @param handler
     */
    public static final void post9(final Context context, final BaseAsyncHttpResponseHandler handler) {
    	// Logs in with a separate request of its own, and the key it obtains goes only to
    	// post_update_9 and is never saved to App.
    	String url_9 = "http://203.0.113.10:8081/controller.do?login";
    	RequestParams params = new RequestParams();
		params.put("id", "getAccess");
		params.put("login_name", "YOUR_LOGIN_NAME");
		params.put("password", "YOUR_PASSWORD");
		client.post(context,at(url_9),params,new BaseAsyncHttpResponseHandler(context){
			@Override
			public void onFailure(Throwable throwable, String content) {
				super.onFailure(throwable, content);
				// The caller's handler is never given to the client, so this wrapper has to call
				// its onFinish itself on every early exit.
				handler.onFailure(throwable, content);
				handler.onFinish();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				String sessionKey;
				try {
					sessionKey = JsonUtil.getSessionKey(content);
					if(sessionKey==null || sessionKey.equals("")){
						// An empty or missing key is reported as a failure with a null throwable
						// and empty content.
						handler.onFailure(null, "");
						handler.onFinish();
					}else{
						post_update_9(context, handler, sessionKey);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.onFailure(e, content);
					handler.onFinish();
				}
			}
		});
	}

	/**
	 * Sends the version query with the given key and relays the outcome to the caller's handler.
	 */
	private static void post_update_9(final Context context,
			final BaseAsyncHttpResponseHandler handler, String sessionKey) {
		String u_url_9 = "http://203.0.113.10:8081/controller.do?execute";
		RequestParams params = new RequestParams();
		params.put("sessionkey", sessionKey);
		params.put("ids", "getVersionCode");
		params.put("type", "99");
		
		client.post(context,at(u_url_9),params,new BaseAsyncHttpResponseHandler(context){
			@Override
			public void onFailure(Throwable throwable, String content) {
				handler.onFailure(throwable, content);
			}

			@Override
			public void onSuccess(String content) {
				// Passes the raw answer through unchanged, so any 10001 check happens only if the
				// caller's onSuccess calls super.
				handler.onSuccess(content);
			}

			@Override
			public void onFinish() {
				// super removes this wrapper from the waiting set, and the caller's onFinish then
				// closes the whole chain.
				super.onFinish();
				handler.onFinish();
			}
		});
	}
	
}
