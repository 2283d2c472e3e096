/*
 * Confirms a withdrawal: it shows the amount saved in preferences and the bound bank card with
 * only its last four digits visible, and collects an SMS code before submitting. onCreate loads
 * the card and sends one SMS automatically through the b flag, and the resend button calls getSms
 * again. A send whose message matches the expected success text starts a 60-second TimeCount that
 * keeps the button disabled and shows the seconds left. draw posts the user id, an MD5 of the
 * stored password, the amount and the code, then shows a confirmation dialog on success or the
 * server's message otherwise. onDestroy cancels the timer.
 */
package com.zenverex.courier.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.domin.BankBean;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.JsonUtil;
import com.zenverex.courier.utils.MD5;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawNextActivity extends BaseActivity {

    private LinearLayout back;
    private Button draw_confirm;
    private TextView tv_title;
    private TextView tv_draw;
    private EditText auth_code;
    private TextView tv_msg_send_state;
    private TextView tv_kaihu_bank;
    private TextView tv_kauhu_name;
    private TextView tv_kaihu_bank_no;
    private Button txt_sms;
    /**
     * One progress dialog shared by getSms and draw; each callback dismisses it.
     */
    private Dialog dialog;
    /**
     * Confirmation dialog shown only after the server accepts the withdrawal.
     */
    private Dialog tostDialog;
    private SharedPreferences sp;
    private SharedPreferences userinfo;
    /**
     * True until getSms first runs, so the automatic send in onCreate happens once.
     */
    boolean b = true;
    /**
     * 60000 ms in total with a tick each 1000 ms; it starts only after a successful SMS send.
     */
    private TimeCount timer = new TimeCount(60000, 1000);// 构造CountDownTimer对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.draw_next_layout);
        initView();
        getBankInfo();
        if (b) {
            getSms();
        }

    }

    private void initView() {
        // Two preference files are read: userInfo for the stored password under "pass", and
        // paymoney for the shown "money" and the submitted "paymoney".
        userinfo = getSharedPreferences("userInfo", MODE_PRIVATE);
        sp = getSharedPreferences("paymoney", MODE_PRIVATE);
        dialog = DialogUtil.toastDialog(this, "正在申请提现,请稍后...");
        tostDialog = DialogUtil.confirm(this, "提现申请成功", "请在收支记录中查看提现进度", "知道了");
        tv_draw = (TextView) findViewById(R.id.tv_draw_money);
        auth_code = (EditText) findViewById(R.id.auth_code);
        tv_kaihu_bank = (TextView) findViewById(R.id.tv_kaihu_bank);
        tv_kauhu_name = (TextView) findViewById(R.id.tv_kauhu_name);
        tv_kaihu_bank_no = (TextView) findViewById(R.id.tv_kaihu_bank_no);
        tv_msg_send_state = (TextView) findViewById(R.id.tv_msg_send_state);
        tv_title = (TextView) findViewById(R.id.txt_title_name);
        txt_sms = (Button) findViewById(R.id.txt_sms);
        txt_sms.setOnClickListener(this);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        draw_confirm = (Button) findViewById(R.id.confirm);
        draw_confirm.setOnClickListener(this);
        // A missing amount shows as empty text.
        tv_draw.setText(sp.getString("money", ""));
        tv_title.setText("确认转账信息");
    }

    private void draw() {

        // Only a non-empty trimmed code is submitted; otherwise the user is asked to enter the
        // code and nothing is sent.
        if (!"".equals(auth_code.getText().toString().trim()) && auth_code.getText().toString().trim() != null) {
            dialog.show();
            RequestParams nrp = new RequestParams();
            nrp.put("userId", App.user.getUserId() + "");
            // The password is sent as the MD5 of the string stored under "pass", which is empty if
            // nothing was stored.
            nrp.put("password", MD5.GetMD5Code(userinfo.getString("pass", "")));
            nrp.put("money", sp.getString("paymoney", ""));
            nrp.put("verifyCode", auth_code.getText().toString().trim());
            BaseHttpClient.post(this, "withdrawalsController.do?saveWithdrawals", nrp, new BaseAsyncHttpResponseHandler(this) {
                @Override
                public void onSuccess(String object) {
                    super.onSuccess(object);
                    JSONObject obj;
                    try {
                        obj = new JSONObject(object.toString());
                        // JsonUtil.isSuccess decides the outcome; on the other path getString
                        // throws if "msg" is missing, which falls into the catch and its generic
                        // failure message.
                        if (JsonUtil.isSuccess(object.toString())) {
                            dialog.dismiss();
                            tostDialog.show();
                        } else {
                            dialog.dismiss();
                            Toast(obj.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        Toast("提现申请失败，请稍后重试");
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    super.onFailure(throwable, s);
                    // A network failure only closes the progress dialog here; no toast follows in
                    // this callback.
                    dialog.dismiss();
                }
            });
        } else {
            Toast("请输入验证码");
        }

    }

    public void getSms() {
        b = false;
        // With no bound mobile number, nothing is sent and the progress dialog is never shown; b
        // is already false.
        if (App.user.getMobile() == null || "".equals(App.user.getMobile())) {
        } else {
            dialog.show();
            RequestParams param = new RequestParams();
            param.put("mobile", App.user.getMobile());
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
                    super.onSuccess(s);
                    Log.e("Register", s.toString());
                    dialog.dismiss();
                    JSONObject json;
                    try {
                        json = new JSONObject(s.toString());
                        boolean success = json.optBoolean("success");
                        if (!success) {
                            Toast(json.optString("msg"));
                        } else {
                            // The masked hint and the countdown appear only when the message
                            // equals this exact text; any other success message changes nothing on
                            // screen.
                            if ("发送成功".equals(json.optString("msg"))) {
                                Toast("发送成功");
                                String mobile = App.user.getMobile();
                                // Keeps the first four characters and everything from index 7: for
                                // 13812345678 the hint shows 1381****5678.
                                tv_msg_send_state.setText("短信验证码已经发送至您绑定的手机号："
                                        + mobile.substring(0, 4)
                                        + "****"
                                        + mobile.substring(7, mobile.length())
                                        + "，若您常用的手机号码有调整，请及时和您的上级联系。");
                                // Starting the timer disables the resend button through onTick
                                // until it finishes.
                                timer.start();
                            }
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

    private void getBankInfo() {
        RequestParams params = new RequestParams();
        // The card is fetched through the generic execute endpoint, with getBankCard as the
        // requested operation.
        params.put("ids", "getBankCard");
        params.put("userId", App.user.getUserId() + "");
        BaseHttpClient.post(this, "controller.do?execute", params, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
            }

            @Override
            public void onSuccess(String object) {
                Log.e("银行卡信息", "length " + object.length());
                super.onSuccess(object);
                BankBean bb;
                try {
                    // Any exception while parsing or filling the fields is only printed, so the
                    // card views keep their layout text.
                    bb = JsonUtil.getRootObj(object, new TypeToken<BankBean>() {
                    });
                    tv_kauhu_name.setText(bb.getUsername());
                    tv_kaihu_bank.setText(bb.getBankname());
                    StringBuffer sb = new StringBuffer();
                    sb.append(bb.getCard_no());
                    // Only the last four characters are shown: a card number ending in 2233 shows
                    // as **** **** **** 2233.
                    tv_kaihu_bank_no.setText("**** **** **** "
                            + sb.subSequence(bb.getCard_no().length() - 4, bb.getCard_no().length()));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.txt_sms:
                // A resend goes through the same getSms path as the automatic first send.
                getSms();
                break;
            case R.id.confirm:

                draw();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later ticks from touching the button after the screen is gone.
        timer.cancel();
        super.onDestroy();
    }

    /* 倒计时 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // When the countdown ends the button is re-enabled with the resend label.
            txt_sms.setText("重新获取");
            txt_sms.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Each tick keeps the button unclickable and shows whole seconds left: 45500 ms
            // remaining shows 45.
            txt_sms.setClickable(false);
            txt_sms.setText(millisUntilFinished / 1000 + " 秒");
        }
    }
}
