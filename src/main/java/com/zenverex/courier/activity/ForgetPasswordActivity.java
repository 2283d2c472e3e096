/*
 * Lets a user reset a forgotten password by phone. "Get code" checks the number and asks the
 * server for an SMS code; a success reply starts a 60-second countdown that locks that button.
 * Confirm checks the form, then posts the phone, the code and a salted MD5 of the new password to
 * the reset endpoint. A success reply opens WorkActivity and closes this screen. The loading
 * dialog built in initView is shared by both requests.
 */
package com.zenverex.courier.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.JsonUtil;
import com.zenverex.courier.utils.MD5;
import com.zenverex.courier.utils.StringUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity {
    private LinearLayout back;
    private Button txt_sms, confirm_pwd;
    private EditText my_phone, auth_code, again_new_pwd, new_pwd;
    private Dialog dialog;
    private TimeCount time;
    private TextView title;

    public void onCreate(Bundle savedInstanceState) {
        // The timer is built before super.onCreate and the layout, but nothing touches the views
        // until it is started. Its arguments are 60,000 ms in total with a 1,000 ms tick, so the
        // button counts down about one step per second.
        time = new TimeCount(60000, 1000);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from updating txt_sms after this activity is gone.
        time.cancel();
        super.onDestroy();
    }

    /**
     * Click routing for the three views registered in initView: back closes the screen, txt_sms
     * requests a code, and confirm_pwd validates and submits.
     */
    public void onClick(View v) {
        if (v == back) {//返回
            finish();
        } else if (v == txt_sms) {
            getSms();
        } else if (v == confirm_pwd) {
            checkUserLogin();
        }
    }

    private void go() {
        Dialog prompt = DialogUtil.confirm(this, "已经成功修改密码，请重新登录。", "重新登录");
        prompt.show();

    }

    /*验证是否输入空*/
    private void checkUserLogin() {
        // Checks run in order and only the first failure is shown. The order is phone empty, code
        // empty, either password empty, either password failing StringUtil.isPassWord, then the
        // two not matching. Only input that passes all five reaches UpdateMyPwd.
        String str_again_new_pwd = again_new_pwd.getText().toString().trim();
        String str_new = new_pwd.getText().toString().trim();
        if ("".equals(my_phone.getText().toString().trim())) {
            Toast("请输入手机号");
        } else if ("".equals(auth_code.getText().toString().trim())) {
            Toast("请输入验证码");
        } else if ((str_again_new_pwd.equals("")) || (str_new.equals(""))) {
            Toast("密码不能为空");
        } else if (!StringUtil.isPassWord(str_again_new_pwd) || !StringUtil.isPassWord(str_new)) {
            Toast("密码必须在6到20位之间");
        } else if (!str_again_new_pwd.equals(str_new)) {
            Toast("两次密码输入不一致");
        } else {
            UpdateMyPwd(str_again_new_pwd);
        }
    }

    public void UpdateMyPwd(String str_pwd) {
        // dialog is only assigned in initView, so this relies on onCreate having already run
        // initView.
        dialog.show();
        RequestParams nrp = new RequestParams();
        Log.e("手机号", my_phone.getText().toString().trim());
        nrp.put("phone", my_phone.getText().toString().trim());
        nrp.put("validateCodeStr", auth_code.getText().toString().trim());
        // A fixed suffix is appended to the plain password before hashing, so the server receives
        // only the MD5 digest. Changing the suffix changes the digest sent for every password.
        nrp.put("newPassword", MD5.GetMD5Code(str_pwd + "@4!@#@W$%@"));
        BaseHttpClient.post(ForgetPasswordActivity.this, "ci/wUserController.do?resetPassword", nrp, new BaseAsyncHttpResponseHandler(ForgetPasswordActivity.this) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    Log.e("ForGetPass", object.toString());
                    JsonUtil.isSuccess(object.toString());
                    JSONObject json = new JSONObject(object.toString());
                    // The server's success flag decides the branch. True shows a toast, opens
                    // WorkActivity and finishes this screen. False shows the server's msg text and
                    // leaves the form as it was for another try.
                    if (json.optBoolean("success")) {
                        dialog.dismiss();
                        Toast("密码重置成功,请重新登录");
                        Intent intent = new Intent(ForgetPasswordActivity.this, WorkActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        dialog.dismiss();
                        Toast(json.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    Toast("提交失败");
                }
            }

            @Override
            public void onFailure(Throwable throwable, String msg) {
                super.onFailure(throwable, msg);
                dialog.dismiss();
            }
        });
    }

    /**
     * The code request uses the key "mobile", while the reset request sends the same number as
     * "phone". An empty or malformed number is rejected locally, so no request is sent.
     */
    public void getSms() {
        String phone_num = my_phone.getText().toString().trim();
        if ("".equals(phone_num)) {
            Toast("请输入手机号");
        } else if (!StringUtil.isMobile(phone_num)) {
            Toast("请输入正确的手机号码");
        } else {
            RequestParams nrp = new RequestParams();
            nrp.put("mobile", my_phone.getText().toString().trim());
            BaseHttpClient.post(ForgetPasswordActivity.this, "ci/courier/register.do?resetPassSendSms", nrp, new BaseAsyncHttpResponseHandler(ForgetPasswordActivity.this) {
                @Override
                public void onSuccess(String object) {
                    super.onSuccess(object);
                    Log.e("Registersms", object.toString());
                    try {
                        JSONObject json = new JSONObject(object.toString());
                        Toast(json.optString("msg"));
                        // The server's msg is toasted either way, but the countdown starts only on
                        // success. On failure the button stays usable.
                        if (json.optBoolean("success"))
                            time.start();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String msg) {
                    super.onFailure(throwable, msg);
                    Toast("获取失败");
                    dialog.dismiss();
                }
            });
        }
    }

    public void initView() {
        // The dialog is created here before any click listener is set, so neither request can run
        // while it is still null.
        setColorStatu(R.color.app_color,true);
        dialog = DialogUtil.toastDialog(this,"正在提交，请稍后...");
        back = (LinearLayout) findViewById(R.id.back);
        txt_sms = (Button) findViewById(R.id.txt_sms);
        my_phone = (EditText) findViewById(R.id.my_phone);
        auth_code = (EditText) findViewById(R.id.auth_code);
        confirm_pwd = (Button) findViewById(R.id.confirm_pwd);
        again_new_pwd = (EditText) findViewById(R.id.again_new_pwd);
        new_pwd = (EditText) findViewById(R.id.new_pwd);
        title = (TextView) findViewById(R.id.txt_title_name);
        title.setText(getResources().getString(R.string.update_password));

        confirm_pwd.setOnClickListener(this);
        txt_sms.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    /*定义一个倒计时的内部类*/
    class TimeCount extends CountDownTimer {
        /**
         * millisInFuture is the total countdown length and countDownInterval the gap between
         * onTick calls, both in milliseconds.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // The button shows its "get again" label and becomes clickable once the countdown
            // ends.
            txt_sms.setText("重新获取");
            txt_sms.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division truncates the remaining time: 4,500 ms left shows "4秒". The button
            // stays unclickable for every tick until onFinish.
            txt_sms.setClickable(false);
            txt_sms.setText(millisUntilFinished / 1000 + "秒");
        }
    }

}
