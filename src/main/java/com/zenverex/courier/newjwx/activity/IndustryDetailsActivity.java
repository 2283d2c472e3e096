/*
 * Loads and shows one news article identified by the "newsId" extra. initView reads the id and
 * binds the text and web views, then getData sends the trimmed id to a news endpoint. When the
 * response code is 0, the body is parsed into a JfNewsBean and its HTML content is rendered in the
 * WebView with a style that caps image width, and the plain text view is hidden. A non-zero code
 * shows the server's msg as a toast, while a parse exception or a network failure shows a fixed
 * error toast.
 */
package com.zenverex.courier.newjwx.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.R;
import com.zenverex.courier.activity.BaseActivity;
import com.zenverex.courier.newjwx.domain.JfNewsBean;
import com.zenverex.courier.utils.BaseClient;
import com.zenverex.courier.utils.GsonUtil;
import com.zenverex.courier.utils.Response;
import com.zenverex.courier.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONObject;

public class IndustryDetailsActivity extends BaseActivity{
    private Context context;
    private LinearLayout back;
    private TextView txt_title_name;
    private LinearLayout ll_management_empty_not;
    private TextView tv_drscription_content;
    private WebView wv_description_content;
    private BaseClient client = new BaseClient();

    private Animation ani;

    private String newsId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_industry_detail_layout);
        initView();

    }

    public void getData(){
        BaseClient.NetRequestParams netRequestParams = BaseClient.NetRequestParams.getNetRequestParams();
        netRequestParams.put("id", newsId.trim());
        client.otherHttpRequest("http://203.0.113.1:8086/news/getNewsInfo", netRequestParams, new Response() {

            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject result = new JSONObject((String) object);
                    // optInt returns 0 when "code" is absent, so a response without a code is
                    // treated as success.
                    if (result.optInt("code") != 0) {
                        String msg = result.optString("msg");
                        ToastUtil.getInstance(IndustryDetailsActivity.this).showToast(msg);
                    } else {
                        // If "response" is missing, optJSONObject returns null, the next line
                        // throws, and the catch below shows the error toast.
                        JSONObject response = result.optJSONObject("response");
                        String body = response.optString("body");
                        JfNewsBean mb = GsonUtil.fromJson(body, new TypeToken<JfNewsBean>() {
                        }.getType());
                        // A null parse result leaves both views unchanged.
                        if (mb != null) {
                            Log.e("JfNewsBean", mb.toString());
                            tv_drscription_content.setVisibility(View.GONE);
                            wv_description_content.setVisibility(View.VISIBLE);
                            // This style is placed before the article HTML so that images wider
                            // than 340px are scaled down.
                            String CSS_STYPE = "<head><style>img{max-width:340px !important;}</style></head>";
                            // The HTML is loaded as UTF-8 text with no base URL, so relative links
                            // in the content are not resolved against any site.
                            wv_description_content.loadDataWithBaseURL(null, CSS_STYPE + mb.getContent(), "text/html", "utf-8", null);
                            wv_description_content.getSettings().setJavaScriptEnabled(false);
                            wv_description_content.setWebChromeClient(new WebChromeClient());
                        }
                    }
                } catch (Exception e) {
                    Log.e("IndustryDetails", "parse news failed", e);
                    ToastUtil.getInstance(IndustryDetailsActivity.this).showToast("服务器异常");
                }

            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                ToastUtil.getInstance(IndustryDetailsActivity.this).showToast("服务器异常");
            }
        });

    }

    public void initView(){
        setBack();
        setTitle("聚风新闻");
        Bundle extras = getIntent().getExtras();
        // The news id must be present in the extras, since getData trims it.
        newsId = extras.getString("newsId");
        tv_drscription_content = (TextView) findViewById(R.id.tv_drscription_content);
        wv_description_content = (WebView) findViewById(R.id.wv_description_content);
        getData();
    }

    @Override
    public void onClick(View v) {

    }
}
