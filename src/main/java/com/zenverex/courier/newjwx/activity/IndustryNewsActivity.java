/*
 * Shows a fixed web page in a WebView under a title taken from the launching Intent. onCreate
 * reads the "id" and "title" extras, binds the views through initView, hides the text view and the
 * empty view, and loads a hard-coded address. The back control plays a fade animation, then
 * finishes the screen.
 */
package com.zenverex.courier.newjwx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.activity.BaseActivity;

public class IndustryNewsActivity extends BaseActivity{
    private Context context;
    private LinearLayout back;
    private TextView txt_title_name;
    private LinearLayout ll_management_empty_not;
    private TextView tv_drscription_content;
    private WebView wv_description_content;

    private Animation ani;

    private String title,id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_descript_detail_layout);
        context = IndustryNewsActivity.this;
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        title = intent.getStringExtra("title");
        initView();
        // initView must run first, because these views are bound there.
        tv_drscription_content.setVisibility(View.GONE);
        wv_description_content.setVisibility(View.VISIBLE);
        wv_description_content.loadUrl("http://url.cn/5qUpQ70");


    }

    public void initView(){
        back = (LinearLayout) findViewById(R.id.back);
        txt_title_name = (TextView) findViewById(R.id.txt_title_name);
        // The title falls back to a string resource when the extra is empty or missing. Because
        // "".equals(null) is false, a null title still reaches the second check.
        if(!"".equals(title) && title != null){
            txt_title_name.setText(title);
        }else{
            txt_title_name.setText(getString(R.string.manage_descrption));
        }
        tv_drscription_content = (TextView) findViewById(R.id.tv_drscription_content);
        wv_description_content = (WebView) findViewById(R.id.wv_description_content);
        ll_management_empty_not = (LinearLayout) findViewById(R.id.ll_management_empty_not);
        ll_management_empty_not.setVisibility(View.GONE);
        // The activity itself handles clicks, and onClick dispatches on the view id.
        back.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The animation is loaded on every click and started on the tapped view before the click
        // is handled, so the back press also animates as the screen finishes.
        ani = AnimationUtils.loadAnimation(context,
                R.anim.alpha_action);
        v.startAnimation(ani);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
