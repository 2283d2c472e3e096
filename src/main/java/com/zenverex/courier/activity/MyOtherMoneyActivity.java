/*
 * Loads the courier's other deductions and additions for the month once, when the screen opens.
 * courierId is posted to getOther; on success the "obj" value is mapped by Gson to
 * MyOtherMoneyBean and its five values go into five TextViews, otherwise the server's msg is
 * shown. Nothing reloads the data afterwards, and the screen handles no clicks.
 */
package com.zenverex.courier.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.domin.MyOtherMoneyBean;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.GsonUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其他: the month's tax, insurance and other deductions or additions as the server reports them.
 */
public class MyOtherMoneyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_other_money);
        setBack();
        setTitle("其他");
        getData();
    }

    @Override
    public void onClick(View v) {
    }

    private void getData() {
        RequestParams param = new RequestParams();
        // The id is turned into a string by concatenation with "".
        param.put("courierId", "" + App.user.getUserId());
        BaseHttpClient.post(this, "ci/courierSalaryController.do?getOther", param,
                new BaseAsyncHttpResponseHandler(this) {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        try {
                            JSONObject json = new JSONObject(s);
                            // optBoolean gives false when "success" is missing, so such a reply
                            // takes the msg branch.
                            if (json.optBoolean("success")) {
                                // optString returns the JSON text of "obj", which Gson then parses
                                // into the bean.
                                MyOtherMoneyBean bean = GsonUtil.fromJson(json.optString("obj"), new TypeToken<MyOtherMoneyBean>() {
                                }.getType());
                                setText(R.id.tv_other, bean.getOther());
                                setText(R.id.tv_personal_income_tax, bean.getPersonalIncomeTax());
                                // The getter's spelling "Soical" is the bean's own.
                                setText(R.id.tv_personal_social_insurance, bean.getPersonalSoicalInsurance());
                                setText(R.id.tv_other_debit, bean.getOtherDebit());
                                setText(R.id.tv_other_supply, bean.getOtherSupply());
                            } else {
                                Toast(json.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The id must name a TextView in this layout, or the cast fails.
     */
    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }
}
