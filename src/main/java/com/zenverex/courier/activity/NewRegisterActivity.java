/*
 * Registers a new courier account from a phone number, a password typed twice and an SMS
 * verification code. Text watchers on the four fields show or hide the clear buttons and call
 * refreshBtn, which enables the confirm button only when all four fields are non-blank. getSms
 * asks the server to send a code and, on success, starts a 60-second countdown that keeps the code
 * link unclickable. register checks the input on the device, then posts the phone, an MD5 hash of
 * the password with a fixed suffix, and the code. On success it saves the user, sets the push
 * alias through JpushUtil, sets App.user and finishes with RESULT_OK.
 */
package com.zenverex.courier.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.domin.User;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.JpushUtil;
import com.zenverex.courier.utils.MD5;
import com.zenverex.courier.utils.StringUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 注册账号
 * 
 */

public class NewRegisterActivity extends BaseActivity {

    private EditText my_phone;
    private EditText my_pass;
    private EditText my_pass_1;
    private EditText my_code;
    /**
     * Progress dialog built once in onCreate; getSms shows it, and both response handlers dismiss
     * it.
     */
    private Dialog dialog;
    private TextView txt_sms;
    private Button confirm;
    private View clearPhonebtn;
    private View clearbtn;
    private View clearbtn_1;
    /**
     * Countdown of 60000 ms that ticks every 1000 ms; it is created with the activity and started
     * only after a successful SMS request.
     */
    private TimeCount timer = new TimeCount(60000, 1000);
    private TextView tv_yy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_register);
        setColorStatu(R.color.app_color,true);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView)findViewById(R.id.txt_title_name)).setText("注册账号");


        dialog = DialogUtil.toastDialog(this, "正在提交，请稍后...");

        my_phone = (EditText)findViewById(R.id.my_phone);
        my_pass = (EditText)findViewById(R.id.my_pass);
        my_pass_1 = (EditText)findViewById(R.id.my_pass_1);
        my_code = (EditText)findViewById(R.id.my_code);
        txt_sms = (TextView)findViewById(R.id.txt_sms);
        clearbtn = (View)findViewById(R.id.clearbtn);
        clearbtn_1 = (View)findViewById(R.id.clearbtn_1);
        clearPhonebtn = (View)findViewById(R.id.clearPhonebtn);
        confirm = (Button)findViewById(R.id.confirm);

        txt_sms.setOnClickListener(this);

        clearbtn.setOnClickListener(this);
        clearbtn_1.setOnClickListener(this);
        clearPhonebtn.setOnClickListener(this);
        confirm.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the clear button's space, so the field does not shift
        // when text appears; text that is only whitespace counts as empty because it is trimmed.
        my_pass.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                if(cs.toString().trim().length()>0)
                    clearbtn.setVisibility(View.VISIBLE);
                else
                    clearbtn.setVisibility(View.INVISIBLE);

                refreshBtn();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same pattern for the confirmation field and its own clear button.
        my_pass_1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                if(cs.toString().trim().length()>0)
                    clearbtn_1.setVisibility(View.VISIBLE);
                else
                    clearbtn_1.setVisibility(View.INVISIBLE);

                refreshBtn();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same pattern for the phone field.
        my_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                if(cs.toString().trim().length()>0)
                    clearPhonebtn.setVisibility(View.VISIBLE);
                else
                    clearPhonebtn.setVisibility(View.INVISIBLE);

                refreshBtn();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The code field has no clear button, so its watcher only re-checks the confirm button.
        my_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {

                refreshBtn();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from updating txt_sms after the activity is gone.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Checks phone, code, password and confirmation in that order, each trimmed. The first blank
     * one greys out and disables confirm, then returns. Only when all four have text does confirm
     * take the app colour and become enabled. Content rules such as length or matching passwords
     * are left to register.
     */
    void refreshBtn() {
        String phone_num = my_phone.getText().toString().trim();
        if("".equals(phone_num) || phone_num.length() < 1){
            confirm.setBackgroundColor(getResources().getColor(R.color.color_gray));
            confirm.setTextColor(getResources().getColor(R.color.white));
            confirm.setEnabled(false);
            return;
        }

        String code = my_code.getText().toString().trim();
        if("".equals(code) || code.length() < 1){
            confirm.setBackgroundColor(getResources().getColor(R.color.color_gray));
            confirm.setTextColor(getResources().getColor(R.color.white));
            confirm.setEnabled(false);
            return;
        }

        String pass = my_pass.getText().toString().trim();
        if("".equals(pass) || pass.length() < 1){
            confirm.setBackgroundColor(getResources().getColor(R.color.color_gray));
            confirm.setTextColor(getResources().getColor(R.color.white));
            confirm.setEnabled(false);
            return;
        }

        pass = my_pass_1.getText().toString().trim();
        if("".equals(pass) || pass.length() < 1){
            confirm.setBackgroundColor(getResources().getColor(R.color.color_gray));
            confirm.setTextColor(getResources().getColor(R.color.white));
            confirm.setEnabled(false);
            return;
        }

        confirm.setBackgroundColor(getResources().getColor(R.color.app_color));
        confirm.setTextColor(getResources().getColor(R.color.color_523411));
        confirm.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.clearbtn:
            my_pass.setText("");
            break;

        case R.id.clearbtn_1:
            my_pass_1.setText("");
            break;

        case R.id.clearPhonebtn:
            my_phone.setText("");
            break;

        case R.id.txt_sms:
            // 获取短信验证码

            getSms("sms");
            break;

        case R.id.confirm:
            register();
            break;
        case R.id.back:
            // Back opens WorkActivity and then closes this screen; as the last case, it needs no
            // break.
            startActivity(new Intent(this, WorkActivity.class));
            finish();
        }

    }

    /**
     * Sends the SMS request only for a number that checkPhoneNum accepts; mstype is passed
     * through, and the only caller here passes "sms". The server's msg is toasted whether or not
     * the request succeeded.
     */
    public void getSms(String mstype) {
        String phone_num = checkPhoneNum();
        if (phone_num != null) {
            dialog.show();
            RequestParams param = new RequestParams();
            param.put("mobile", phone_num);
            param.put("mstype", mstype);
            BaseHttpClient.post(this, "ci/courier/register.do?accountSendSms", param, new BaseAsyncHttpResponseHandler(this) {

                @Override
                public void onFailure(Throwable throwable, String s) {
                    super.onFailure(throwable, s);
                    Toast(s);
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    Log.e("Register", s.toString());
                    dialog.dismiss();
                    try {
                        JSONObject json = new JSONObject(s.toString());
                        Toast(json.optString("msg"));
                        if (json.optBoolean("success")) {
                            // The countdown and grey text start only when the server reports
                            // success, so a refused request leaves the link usable at once.
                            timer.start();
                            txt_sms.setTextColor(getResources().getColor(R.color.txt_gray_color3));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }

    }

    /**
     * Drives the resend label. onTick runs about once a second and keeps the link unclickable;
     * onFinish restores its text, clickability and colour.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            txt_sms.setClickable(false);
            // Integer division drops the fraction: 45300 ms left shows as 45s.
            txt_sms.setText("重新获取(" + millisUntilFinished / 1000 + "s)");

        }

        @Override
        public void onFinish() {
            txt_sms.setText("获取验证码");
            txt_sms.setClickable(true);
            txt_sms.setTextColor(getResources().getColor(R.color.get_card_no));
        }
    }

    /**
     * Returns the trimmed number, or null after a toast when the field is empty or
     * StringUtil.isMobile rejects it; callers treat null as a signal to stop.
     */
    String checkPhoneNum() {
        String phone_num = my_phone.getText().toString().trim();
        if ("".equals(phone_num)) {
            Toast("请输入手机号");
            phone_num = null;
        } else if (!StringUtil.isMobile(phone_num)) {
            Toast("手机号输入有误");
            phone_num = null;

        }
        return phone_num;
    }

    /**
     * Checks run in a fixed order and the first failure toasts and returns: valid phone, matching
     * passwords, non-blank code, non-blank password, length 6 to 12, no spaces, no Chinese. Only
     * then is the request sent.
     */
    void register() {
        final String phone_num = checkPhoneNum();
        if (phone_num != null) {// 手机号验证成功

            // The fields are compared untrimmed, so "abc123" and "abc123 " count as different and
            // are rejected here.
            if (!my_pass.getText().toString().equals(my_pass_1.getText().toString())) {
                Toast("请确认两次密码是否一致");
                return;
            }
            // 验证验证码
            String code = my_code.getText().toString();
            if (code == null || code.trim().length() < 1) {
                Toast("请输入验证码");
                return;
            }

            // 密码
            final String password = my_pass.getText().toString();
            if (password == null || password.trim().length() < 1) {
                Toast("请输入密码");
                return;

            }
            else
                if (password.length() < 6 || password.length() > 12) {
                    Toast("密码只允许6-12位含数字、字母、字符");
                    return;
                }
                else
                    if (password.contains(" ")) {
                        Toast("密码不允包含空格");
                        return;
                    }
                    else
                        if (StringUtil.isContainsWords(password)) {
                            Toast("密码不能有中文");
                            return;
                        }

            RequestParams param = new RequestParams();
            param.put("mobile", phone_num);
            // Only the hash of the password plus a fixed suffix is sent, so changing the suffix
            // changes every hash sent.
            param.put("password", MD5.GetMD5Code(password + "@4!@#@W$%@"));
            param.put("verifyCode", code);

            // Every account created here is sent with courier type "1".
            param.put("courierType", "1");

            BaseHttpClient.post(NewRegisterActivity.this, "ci/courier/register.do?account", param,
                    new BaseAsyncHttpResponseHandler(NewRegisterActivity.this) {

                        @Override
                        public void onFailure(Throwable throwable, String s) {
                            super.onFailure(throwable, s);
                            Toast(s);
                            dialog.dismiss();
                        }

                        @Override
                        public void onSuccess(String s) {
                            Log.e("Register", s.toString());
                            dialog.dismiss();

                            JSONObject json;
                            try {
                                json = new JSONObject(s.toString());
                                if (json.optBoolean("success")) {
                                    // Identity fields come from obj, while userState is read from
                                    // the top level of the reply. If obj is absent, the exception
                                    // that follows is caught below and only printed.
                                    JSONObject jsonObject = json.optJSONObject("obj");
                                    User user = new User();
                                    user.setCourierType(jsonObject.optInt("courierType") + "");
                                    user.setUserId(jsonObject.optInt("id"));
                                    user.setMobile(jsonObject.optString("mobile"));
                                    user.setUserState(json.optString("userState"));
                                    user.setUsername(phone_num);
                                    // Stores the new user in the local database returned by
                                    // App.getDb().
                                    App.getDb().saveOrUpdate(user);

                                    // The "SP" preferences get the phone number, the typed
                                    // password and a state flag set to true; commit writes them
                                    // before the screen closes.
                                    SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString("username", phone_num);
                                    editor.putString("password", password);
                                    editor.putBoolean("state", true);
                                    editor.commit();

                                    Log.d("SP", sp.getString("STRING_KEY", "none"));

                                    // 注册极光推送
                                    new JpushUtil(NewRegisterActivity.this).setAlias(user.getUserId() + "");
                                    // Set so that other screens, such as the wallet, can read the
                                    // user id from App.user.
                                    App.user = user;
                                    Intent intent = new Intent();
                                    // The caller receives RESULT_OK with newUser set to true, and
                                    // the timer is cancelled before the screen finishes.
                                    intent.putExtra("newUser", true);
                                    setResult(RESULT_OK, intent);
                                    timer.cancel();
                                    finish();

                                }
                                else {
                                    Toast(json.optString("msg"));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }
                    });

        }

    }



}
