/*
 * Shows a full-screen page that fetches a recharge QR link for the courier's type and displays it
 * in a dialog. initView creates the loading dialog, sets up back and calls expandQR at once, so
 * the request starts as the screen opens. A response with success true has its obj parsed again as
 * JSON, and rechargeUrl with the user id appended is passed to DialogUtil.RQExpand; otherwise a
 * failure toast appears.
 */
package com.zenverex.courier.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.ToastUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码库
 */
public class RQCodeActivity extends Activity implements View.OnClickListener {

    private TextView title;
    private LinearLayout back;
    private Animation ani;
    private Dialog upload_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_layout);

        // Applying FLAG_FULLSCREEN to the window hides the status bar for this screen.
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        Window window = getWindow();
        window.setFlags(flag, flag);
        initView();
    }

    private void initView() {
        // The dialog must exist before expandQR runs, because expandQR shows it first thing.
        upload_dialog = DialogUtil.toastDialog(this, "加载中...");//加载等待动画
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        // Setting SYSTEM_UI_FLAG_HIDE_NAVIGATION through the back view also hides the navigation
        // bar; Android clears that flag again on the next user touch.
        back.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        title = (TextView) findViewById(R.id.txt_title_name);
        title.setText("二维码库");
        expandQR();
    }

    @Override
    public void onClick(View v) {
        ani = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        v.startAnimation(ani);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

        }
    }

    /**
     * 获取二维码链接
     */
    private void expandQR() {
        upload_dialog.show();
        RequestParams params = new RequestParams();
        params.put("courierType", App.user.getCourierType());

        BaseHttpClient.post(this, "ci/courierRechargePromotionController.do?getScanCampaignRechargeUrl", params,
                new BaseAsyncHttpResponseHandler(this) {

                    // The loading dialog is dismissed in onFinish and again in onFailure;
                    // dismissing a dialog that is already dismissed has no effect.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        upload_dialog.dismiss();
                    }

                    @Override
                    public void onFailure(Throwable throwable, String s) {
                        super.onFailure(throwable, s);
                        upload_dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(String object) {
                        super.onSuccess(object);
                        try {
                            JSONObject json = new JSONObject(object.toString());
                            if (json.optBoolean("success")) {
                                json = new JSONObject(json.optString("obj"));
                                // The link is rechargeUrl with the user id appended directly, e.g.
                                // a rechargeUrl ending in id= and user id 42 give a link ending in
                                // id=42.
                                Dialog dialog = DialogUtil.RQExpand(RQCodeActivity.this, json.getString("rechargeUrl") + App.user.getUserId());
                                dialog.show();
                            } else {
                                ToastUtil.getInstance(RQCodeActivity.this).showToast("获取二维码链接失败！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
