/*
 * Runs the courier sign-up screen: the user enters a phone number, requests an SMS code, sets a
 * password, picks a gender and one of five courier types, then submits. onClick routes each tap to
 * getSms, register, resetView or the gender and back actions. getSms posts the phone number and,
 * when the server reports success, starts the 60-second TimeCount that locks the SMS button.
 * register checks the fields in a fixed order, posts them, and on success saves the returned
 * account data to a preference store chosen by the courier type before opening the next
 * registration screen.
 */
package com.zenverex.courier.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.MD5;
import com.zenverex.courier.utils.StringUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Depends on BaseActivity for the inherited Toast method and on the activity itself acting as the
 * click listener passed to every button in initView.
 */
public class RegisterActivity extends BaseActivity {

    private RadioButton rb_man, rb_lady;
    private LinearLayout back;
    private TextView title;
    private View srt_layout;
    private Button txt_sms, confirm;
    /**
     * Selected courier type from 1 to 5, sent as courierType and used after registration to pick
     * the next screen; initView sets it to 2, and only resetView changes it afterwards.
     */
    private int current = 0;
    /**
     * Counts down 60000 ms in 1000 ms steps; it is created with the activity but is started only
     * from a successful getSms response.
     */
    private TimeCount timer = new TimeCount(60000, 1000);
    private EditText my_phone, new_pwd, again_new_pwd, auth_code;
    private Dialog dialog;
    private Animation animation;
    private SharedPreferences register_info;
    /**
     * Gender sent with the registration; stays "M" unless the lady radio button is tapped.
     */
    private String sex = "M";
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        // Private store that receives id, mobile, password, courierType and checkStatus after a
        // successful registration as type 1 or 2.
        register_info = getSharedPreferences("registerInfo", MODE_PRIVATE);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so that onTick and onFinish cannot update txt_sms after the activity
        // is gone.
        timer.cancel();
        super.onDestroy();
    }

    private ScrollView sl_register_view;
    private LinearLayout ll_register_btn1, ll_register_btn2, ll_register_btn3, ll_register_btn4, ll_register_btn5;
    private ImageView iv_register_btn1, iv_register_btn2, iv_register_btn3, iv_register_btn4, iv_register_btn5;

    public void initView() {
        // One progress dialog is built here and shared by both network calls, each of which shows
        // it before posting and dismisses it in its callbacks.
        dialog = DialogUtil.toastDialog(RegisterActivity.this, "正在提交，请稍后...");
        back = (LinearLayout) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.txt_title_name);
        title.setText(getResources().getString(R.string.register));

        srt_layout = findViewById(R.id.srt_layout);

        rb_man = (RadioButton) findViewById(R.id.rb_man);
        rb_lady = (RadioButton) findViewById(R.id.rb_lady);
        confirm = (Button) findViewById(R.id.confirm);
        txt_sms = (Button) findViewById(R.id.txt_sms);
        my_phone = (EditText) findViewById(R.id.my_phone);
        new_pwd = (EditText) findViewById(R.id.new_pwd);
        again_new_pwd = (EditText) findViewById(R.id.again_new_pwd);
        auth_code = (EditText) findViewById(R.id.auth_code);

        sl_register_view = (ScrollView) findViewById(R.id.sl_register_view);
        ll_register_btn1 = (LinearLayout) findViewById(R.id.ll_register_btn1);
        ll_register_btn2 = (LinearLayout) findViewById(R.id.ll_register_btn2);
        ll_register_btn3 = (LinearLayout) findViewById(R.id.ll_register_btn3);
        ll_register_btn4 = (LinearLayout) findViewById(R.id.ll_register_btn4);
        ll_register_btn5 = (LinearLayout) findViewById(R.id.ll_register_btn5);
        iv_register_btn1 = (ImageView) findViewById(R.id.iv_register_btn1);
        iv_register_btn2 = (ImageView) findViewById(R.id.iv_register_btn2);
        iv_register_btn3 = (ImageView) findViewById(R.id.iv_register_btn3);
        iv_register_btn4 = (ImageView) findViewById(R.id.iv_register_btn4);
        iv_register_btn5 = (ImageView) findViewById(R.id.iv_register_btn5);

        txt_sms.setOnClickListener(this);
        confirm.setOnClickListener(this);
        back.setOnClickListener(this);
        ll_register_btn1.setOnClickListener(this);
        ll_register_btn2.setOnClickListener(this);
        ll_register_btn3.setOnClickListener(this);
        ll_register_btn4.setOnClickListener(this);
        ll_register_btn5.setOnClickListener(this);
        rb_man.setOnClickListener(this);
        rb_lady.setOnClickListener(this);

        // Hides this layout and makes type 2 the default without calling resetView, so no type
        // icon is switched to its selected image at start.
        srt_layout.setVisibility(View.GONE);
        current = 2;
    }

    public void onClick(View v) {
        // Each click loads the alpha animation again and plays it on the tapped view before the
        // click is handled.
        animation = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        v.startAnimation(animation);

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.txt_sms:
                getSms();
                break;
            case R.id.confirm:
                register();
                break;
            case R.id.rb_man:
                sex = "M";
                break;
            case R.id.rb_lady:
                sex = "F";
                break;
            case R.id.ll_register_btn1:
                resetView(1);
                break;
            case R.id.ll_register_btn2:
                resetView(2);
                break;
            case R.id.ll_register_btn3:
                resetView(3);
                break;
            case R.id.ll_register_btn4:
                resetView(4);
                break;
            case R.id.ll_register_btn5:
                resetView(5);
                break;
        }
    }

    /**
     * Applies the selection in two passes: every icon is first set to the unselected image, and
     * then only the one matching index is set to selected, so exactly one stays highlighted for
     * indexes 1 to 5.
     */
    private void resetView(int index) {
        current = index;
        iv_register_btn1.setBackgroundResource(R.mipmap.circle_no_selected);
        iv_register_btn2.setBackgroundResource(R.mipmap.circle_no_selected);
        iv_register_btn3.setBackgroundResource(R.mipmap.circle_no_selected);
        iv_register_btn4.setBackgroundResource(R.mipmap.circle_no_selected);
        iv_register_btn5.setBackgroundResource(R.mipmap.circle_no_selected);

        switch (index) {
            case 1:
                iv_register_btn1.setBackgroundResource(R.mipmap.circle_selected);
                break;
            case 2:
                iv_register_btn2.setBackgroundResource(R.mipmap.circle_selected);
                break;
            case 3:
                iv_register_btn3.setBackgroundResource(R.mipmap.circle_selected);
                break;
            case 4:
                iv_register_btn4.setBackgroundResource(R.mipmap.circle_selected);
                break;
            case 5:
                iv_register_btn5.setBackgroundResource(R.mipmap.circle_selected);
                break;
        }
        // Posting the scroll onto the handler delays it until the current click has been handled,
        // so fullScroll runs against the updated layout.
        handler.post(new Runnable() {
            @Override
            public void run() {
                sl_register_view.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Returns after the first failed check, so only one message is shown; a password of 5
     * characters is rejected, while 6 or 20 pass the length check.
     */
    private void register() {
        // Each field is trimmed, so the space check below can only catch spaces inside the
        // password, not at either end.
        String phone_num = my_phone.getText().toString().trim();
        String new_pass = new_pwd.getText().toString().trim();
        String re_pass = again_new_pwd.getText().toString().trim();
        String code = auth_code.getText().toString().trim();
        if ("".equals(phone_num)) {
            ToastLog("请输入手机号");
        } else if (!StringUtil.isMobile(phone_num)) {
            ToastLog("手机号输入有误");
        } else if (code.equals("")) {
            ToastLog("请输入验证码");
        } else if (new_pass.equals("") || re_pass.equals("")) {
            ToastLog("请输入密码");
        } else if (new_pass.contains(" ")) {
            ToastLog("密码不能包含空格");
        } else if (new_pass.length() < 6 || new_pass.length() > 20) {
            ToastLog("密码必须大于6位小于20位");
        } else if (!new_pass.equals(re_pass)) {
            ToastLog("两次输入密码不一致");
        } else if (StringUtil.isContainsWords(new_pass)) {
            ToastLog("密码中不能输入汉字");
        } else if (current == 0 || "0".equals(current)) {
            ToastLog("请选择聚我行注册类型");
        } else {
            dialog.show();
            RequestParams params = new RequestParams();
            params.put("mobile", phone_num);
            // Only the MD5 of the password joined to a fixed suffix is sent; the plain password
            // never goes into the request.
            params.put("password", MD5.GetMD5Code(new_pass + "@4!@#@W$%@"));
            // The int type is sent as a string, for example current 3 becomes "3".
            params.put("courierType", "" + current);
            params.put("verifyCode", code);
            params.put("gender", sex);
            BaseHttpClient.post(RegisterActivity.this, "ci/courier/register.do?account", params, new BaseAsyncHttpResponseHandler(this) {
                @Override
                public void onFailure(Throwable throwable, String message) {
                    super.onFailure(throwable, message);
                    ToastLog(message);
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    try {
                        // The dialog is closed before parsing, so it disappears even if the JSON
                        // handling below throws.
                        dialog.dismiss();
                        JSONObject json = new JSONObject(response);
                        if (json.optBoolean("success")) {
                            ToastLog(json.optString("msg"));
                            // optString returns the nested obj value as JSON text, which is parsed
                            // again here; if obj is absent the empty string fails to parse and the
                            // catch below ends the handler without navigating.
                            JSONObject registerJson = new JSONObject(json.optString("obj"));
                            SharedPreferences sharedPreferences = getSharedPreferences("pictureName", MODE_PRIVATE);
                            SharedPreferences.Editor preferEdit = sharedPreferences.edit();
                            // The pictureName store is cleared before either branch runs, so the
                            // next screens start without earlier saved values.
                            preferEdit.clear();
                            preferEdit.commit();
                            Intent intent = new Intent();
                            // Types 1 and 2 take the RegisterFirstActivity9 path and store the
                            // full account details, with checkStatus fixed at "2".
                            if (current == 1 || current == 2) {
                                intent.setClass(RegisterActivity.this, RegisterFirstActivity9.class);
                                SharedPreferences.Editor my_editor = register_info.edit();
                                // getString throws if the server omits a key, which drops to the
                                // catch and leaves the user on this screen.
                                my_editor.putString("id", registerJson.getString("id"));
                                my_editor.putString("mobile", registerJson.getString("mobile"));
                                my_editor.putString("password", registerJson.getString("password"));
                                my_editor.putString("courierType", registerJson.getString("courierType"));
                                my_editor.putString("checkStatus", "2");
                                my_editor.commit();
                            } else if (current == 3 || current == 4 || current == 5) {
                                intent.setClass(RegisterActivity.this, RegisterCrowdFirstActivity.class);
                                SharedPreferences sp = getSharedPreferences("Crow", MODE_PRIVATE);
                                SharedPreferences.Editor crow_edit = sp.edit();
                                crow_edit.clear();
                                crow_edit.putString("id", registerJson.getString("id"));
                                crow_edit.putString("courierType", registerJson.getString("courierType"));
                                crow_edit.commit();
                            }


                            startActivity(intent);
                            // Finishing removes this screen from the back stack, so Back from the
                            // next step does not return to the form.
                            finish();
                        } else {
                            ToastLog(json.optString("msg"));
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


    /**
     * Checks the phone number the same way register does but needs no other field.
     */
    public void getSms() {
        String phone_num = my_phone.getText().toString().trim();
        if ("".equals(phone_num)) {
            ToastLog("请输入手机号");
        } else if (!StringUtil.isMobile(phone_num)) {
            ToastLog("手机号输入有误");
        } else {
            dialog.show();
            RequestParams param = new RequestParams();
            param.put("mobile", phone_num);
            BaseHttpClient.post(RegisterActivity.this, "ci/courier/register.do?accountSendSms",
                    param, new BaseAsyncHttpResponseHandler(this) {
                        @Override
                        public void onFailure(Throwable throwable, String message) {
                            super.onFailure(throwable, message);
                            ToastLog(message);
                            dialog.dismiss();
                        }

                        @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);
                            Log.e("Register", response.toString());
                            dialog.dismiss();
                            JSONObject json = null;
                            try {
                                json = new JSONObject(response.toString());
                                // The server message is shown whether or not the request
                                // succeeded.
                                ToastLog(json.optString("msg"));
                                if (json.optBoolean("success")) {
                                    // Starts the countdown only on success, so a rejected request
                                    // leaves the button usable at once.
                                    timer.start();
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
     * A no-argument Handler binds to the thread that creates the activity, here the main thread,
     * so the posted scroll runs on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Only forwards to the inherited Toast method.
     */
    private void ToastLog(String s) {
        Toast(s);
    }


    /**
     * Inner class so it can reach txt_sms directly; it keeps the SMS button locked while the
     * countdown runs.
     */
    class TimeCount extends CountDownTimer {
        // 第一个参数是总时长，millisInFuture； 第二个参数是间隔时间，countDownInterval
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 1000ms = 1s
        }

        @Override
        public void onFinish() {
            // Restores the button text and clickability after the full 60 seconds have run out.
            txt_sms.setText("重新获取");
            txt_sms.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            txt_sms.setClickable(false);
            // Integer division shows whole seconds left, for example 59400 ms displays as "59 秒";
            // setting clickable false on each tick keeps the button locked for the whole
            // countdown.
            txt_sms.setText(millisUntilFinished / 1000 + " 秒");
        }
    }

}
