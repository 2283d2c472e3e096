/*
 * Shows the logged-in user's bank card: bank name, the last four characters of the card number,
 * phone and holder name. initView finds the views, sets the title and the back handler, then calls
 * getBankInfo. getBankInfo posts the user id with the ids value "getBankCard" and fills the views
 * from the parsed BankBean when the reply arrives. A failed request or failed parse leaves the
 * views unfilled.
 */
package com.zenverex.courier.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.domin.BankBean;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.JsonUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;

/**
 * 我的银行卡信息
 *
 */
public class MyBankActivity extends BaseActivity {

    private LinearLayout back;
    private TextView bank_name;
    private TextView bank_no;
    private TextView bank_num;
    private TextView bank_phone;
    private TextView bank_user;
    private TextView txt_title_name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mybank);
        initView();
    }


    @Override
    public void onClick(View v) {
        // The back layout is the only view wired to this listener, and it closes the screen.
        if (v == back) {
            finish();
        }
    }

    private void getBankInfo() {
        RequestParams params = new RequestParams();
        params.put("ids", "getBankCard");
        params.put("userId", "" + App.user.getUserId());
        // The request runs asynchronously, so the text views keep their layout defaults until
        // onSuccess runs.
        BaseHttpClient.post(this, "controller.do?execute", params,
                new BaseAsyncHttpResponseHandler(this) {
                    @Override
                    public void onFailure(Throwable throwable, String s) {
                        super.onFailure(throwable, s);
                    }

                    @Override
                    public void onSuccess(String object) {
                        super.onSuccess(object);
                        // Logs only the length of the response, not its contents.
                        Log.e("银行卡信息", "length " + object.length());
                        try {
                            // Any exception, including a null bean reaching the setText calls, is
                            // caught below and printed. Fields set before the failure keep their
                            // new text.
                            BankBean bb = JsonUtil.getRootObj(object, new TypeToken<BankBean>() {
                            });
                            bank_name.setText(bb.getBankname());
                            StringBuffer sb = new StringBuffer();
                            sb.append(bb.getCard_no());
                            // only the last four digits of the card number are shown
                            String cardNo = bb.getCard_no() == null ? "" : bb.getCard_no();
                            // A null card number becomes empty. Numbers of four or more characters
                            // show only the final four, so "123456789" gives "6789"; shorter
                            // numbers show in full.
                            bank_num.setText(cardNo.length() >= 4 ? cardNo.substring(cardNo.length() - 4) : cardNo);
                            bank_phone.setText(bb.getPhone());
                            bank_user.setText(bb.getUsername());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        bank_name = (TextView) findViewById(R.id.bank_name);
        bank_num = (TextView) findViewById(R.id.bank_num);
        bank_phone = (TextView) findViewById(R.id.bank_phone);
        bank_user = (TextView) findViewById(R.id.bank_user);
        txt_title_name = (TextView) findViewById(R.id.txt_title_name);
        txt_title_name.setText(getString(R.string.bank_string));
        back.setOnClickListener(this);
        // The fetch starts only after every view it writes to has been found.
        getBankInfo();
    }


}
