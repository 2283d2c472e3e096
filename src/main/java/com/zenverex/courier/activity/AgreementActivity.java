/*
 * Shows an agreement text fetched from the server for the agreement type passed in the launching
 * Intent. initView reads the type, sets a matching title, shows a loading dialog and finds the
 * text view. initData then posts the type and renders the returned HTML content, so initView must
 * run first. Tapping the back row closes the screen.
 */
package com.zenverex.courier.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.DialogUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议界面
 */

public class AgreementActivity extends BaseActivity {
    private LinearLayout back;
    private TextView     title;
    private TextView     tv_agreement;
    /**
     * Read from the Intent extra. initData replaces a null or empty value with 1 after initView
     * has already chosen the title, so a missing type keeps the layout's default title but still
     * requests type 1.
     */
    private String       type;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreement_layout);
        initView();
        initData();

    }

    private void initData() {
        RequestParams params = new RequestParams();
        if (type==null||type.equals(""))
            type="1";
        params.put("courierType", type);
        // The dialog is dismissed in onSuccess, onFailure and onFinish, so it closes however the
        // request ends.
        BaseHttpClient.post(this, "ci/courier/register.do?getCourierAgreement", params, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onFinish() {
                super.onFinish();
                dialog.dismiss();
            }

            @Override
            public void onSuccess(String object) {
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(object.toString());
                    if (json.optBoolean("success")) {
                        // The agreement sits in obj as a JSON string, which is parsed a second
                        // time to reach its content field. That content is HTML rendered through
                        // Html.fromHtml. A parse error only prints the stack trace and leaves the
                        // text empty.
                        JSONObject mb = new JSONObject(json.optString("obj"));
                        tv_agreement.setText(Html.fromHtml(mb.getString("content")));
                    } else {
                        Toast(json.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                dialog.dismiss();
            }
        });

    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.txt_title_name);
        type = getIntent().getStringExtra("type");
        // Types 1, 2, 3 and 5 each have their own title, and any other value leaves the title
        // untouched.
        if ("1".equals(type)) {
            title.setText("聚风集团聚我行协议");
        }else if ("2".equals(type)) {
            title.setText("合作商聚我行协议");
        }else if ("3".equals(type)) {
            title.setText("众包聚我行协议");
        }else  if ("5".equals(type)) {
            title.setText("聚风集团商户入驻协议");
        }
        // The dialog is created and shown here, before initData runs, because the request
        // callbacks dismiss it.
        dialog=DialogUtil.createLoadingDialog(this,"加载中");
        dialog.show();
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
    }

    @Override
    public void onClick(View v) {
        // Only the back row is handled, and tapping it finishes the activity.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        anim.start();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
