/*
 * Loads the page from the intent's "url" extra into the web_public WebView with JavaScript
 * enabled, and titles the screen from "title" after BaseActivity's back control is set up.
 */
package com.zenverex.courier.widget;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenverex.courier.R;
import com.zenverex.courier.activity.BaseActivity;

/**
 * Web page screen: shows the "url" extra under the "title" extra. Links open in the same view.
 */
public class PublicWebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_web_view);
        setBack();
        setTitle(getIntent().getStringExtra("title"));
        WebView web_public = (WebView) findViewById(R.id.web_public);
        web_public.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, a tapped link would open in another app; this default one keeps
        // it in this view.
        web_public.setWebViewClient(new WebViewClient());
        web_public.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
    }
}
