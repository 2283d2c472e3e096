/*
 * Shows one help article in a WebView. initView sets up the WebView and the loading dialog, then
 * reads the "titleId" extra and requests that article's content with the current user's id. The
 * reply is unwrapped and URL-decoded. Relative image sources are pointed at a fixed host and
 * images are styled to fit the width, then the HTML is loaded with JavaScript off. Any bad code,
 * parse error or network failure shows the same long toast and leaves the page blank.
 */
package com.zenverex.courier.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.newjwx.utils.ToastManager;
import com.zenverex.courier.utils.BaseClient;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.Response;
import com.lidroid.xutils.exception.HttpException;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class HtmlTextActivity extends BaseActivity{
    private String title = "";
    private String html="";
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_text);
        initView();
    }

    @Override
    public void onClick(View v) {

    }

    WebView web_html;

    /**
     * Order matters: the WebView and dialog must exist before getIntentData, because it calls
     * getDate, which shows the dialog and later loads into the WebView.
     */
    public void initView() {
        setColorStatu(R.color.app_color, true);

        web_html= (WebView) findViewById(R.id.web_html);

        setWebView();
        dialog = DialogUtil.createLoadingDialog(this, "数据加载中");
        getIntentData();
        setBack();
        setTitle("帮助文档");
    }

    void getDate() {
        dialog.show();
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams
                .getNetRequestParams();
        params.put("userId", App.user.getUserId());
        // The article id is the "titleId" extra kept in the title field; a missing extra sends
        // null.
        params.put("id",title);
        BaseClient client = new BaseClient();

        client.otherHttpRequest("http://203.0.113.10:8084//problemController/problemContent.do", params,
                new Response() {

                    @Override
                    public void onSuccess(Object object) {

                        dialog.dismiss();
                        try{
                            JSONObject jsonObj = new JSONObject(object.toString());
                            // Only code "1" is accepted. If the raw body text contains "content"
                            // anywhere, response is read as an array and the first element's
                            // content is used. Otherwise response itself is taken as the HTML
                            // string.
                            if("1".equals(jsonObj.optString("code"))){
                                if (object.toString().contains("content")) {
                                    JSONArray jsonArray = jsonObj.getJSONArray("response");
                                    html=jsonArray.getJSONObject(0).getString("content");
                                }else {
                                    html=jsonObj.optString("response");
                                }
                            }else{
                                ToastManager.showLongText(HtmlTextActivity.this,"获取服务中心失败，请联系检查网络后客服");
                                return;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            ToastManager.showLongText(HtmlTextActivity.this,"获取服务中心失败，请联系检查网络后客服");
                            return;
                        }
                        try {
                            String content =URLDecoder.decode(html,"utf-8")
                                    .replace("<img src=\"","<img src=\"http://saas.courier.example");
                            // The result is loaded as inline data with a UTF-8 content type, so
                            // there is no base URL. That is why image paths had to be made
                            // absolute above.
                            web_html.loadData(replace(content),"text/html; charset=UTF-8",null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastManager.showLongText(HtmlTextActivity.this,"获取服务中心失败，请联系检查网络后客服");
                        }
                    }

                    @Override
                    public void onFailure(HttpException exception, String strMsg) {
                        dialog.dismiss();
                        ToastManager.showLongText(HtmlTextActivity.this,"获取服务中心失败，请联系检查网络后客服");
                    }
                });
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // A missing intent means no request is sent and the page stays empty. A present intent
        // without the extra still sends a request.
        if (intent != null) {
            title = intent.getStringExtra("titleId");
            getDate();
        }
    }

    /**
     * Adds an inline style to every img tag so images shrink to the view width and keep their
     * aspect ratio. For example, <img src=x> becomes <img style='max-width:100%;height:auto;'
     * src=x>.
     */
    private String replace(String htmlstr) {
        return htmlstr.replaceAll("<img",
                "<img style='max-width:100%;height:auto;'");
    }

    private void setWebView(){
        // JavaScript and file access are off, and the text is shown smaller in a single column
        // that fits the screen width.
        WebSettings webSetting = web_html.getSettings();
        webSetting.setJavaScriptEnabled(false);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(false);
        webSetting.setAppCacheEnabled(false);
        webSetting.setTextSize(WebSettings.TextSize.SMALLER);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(false);
        webSetting.supportMultipleWindows();
        webSetting.setAllowFileAccess(false);
        webSetting.setNeedInitialFocus(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setDefaultTextEncodingName("UTF-8");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 (LOLLIPOP) on, WebView blocks mixed content by default, so this setting
            // lets the page load http images.
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

}
