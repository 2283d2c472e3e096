package com.zenverex.courier.utils;

import com.lidroid.xutils.exception.HttpException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenverex.courier.net.BaseHttpClient;

import org.apache.http.client.protocol.RequestProxyAuthentication;
import org.apache.http.impl.client.DefaultHttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * HTTP client of the newer screens, which call the service ports (8084, 8086, 8087) with full
 * URLs and read JSON answers.
 */
public class BaseClient {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.setTimeout(20 * 1000);
        // Requests running at once share the client's one context, where HttpClient keeps the running request's
        // connection: the proxy step (no proxy here) read another's, released, and failed its own as shut down.
        ((DefaultHttpClient) client.getHttpClient()).removeRequestInterceptorByClass(RequestProxyAuthentication.class);
    }

    /** Form fields of a request; values are sent as their text. */
    public static class NetRequestParams extends HashMap<String, Object> {

        public static NetRequestParams getNetRequestParams() {
            return new NetRequestParams();
        }
    }

    /** Posts params as a form to url. */
    public void otherHttpRequest(String url, NetRequestParams params, final Response response) {
        RequestParams rps = new RequestParams();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            rps.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        client.post(BaseHttpClient.at(url), rps, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                response.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                response.onFailure(new HttpException(error), content != null ? content : String.valueOf(error));
            }
        });
    }
}
