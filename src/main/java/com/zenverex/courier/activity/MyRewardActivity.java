/*
 * Loads the month's subsidies and attendance reward once, when the screen opens. courierId is
 * posted to getSubsidyAndReward; on success "obj" is mapped by Gson to MyIncomeRewardBean and six
 * values, the total, meal and lodging subsidies, attendance reward and required and real
 * attendance days, go into six TextViews. On failure the server's msg is shown, and nothing
 * reloads the data later.
 */
package com.zenverex.courier.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.domin.MyIncomeRewardBean;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.GsonUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 补助奖励: the month's subsidies and attendance reward as the server reports them.
 */
public class MyRewardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reward);
        setBack();
        setTitle("补助奖励");
        getData();
    }

    @Override
    public void onClick(View v) {
    }

    private void getData() {
        RequestParams param = new RequestParams();
        // The id is sent as a string made by concatenation with "".
        param.put("courierId", "" + App.user.getUserId());
        BaseHttpClient.post(this, "ci/courierSalaryController.do?getSubsidyAndReward", param,
                new BaseAsyncHttpResponseHandler(this) {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        try {
                            JSONObject json = new JSONObject(s);
                            // A reply without "success" reads as false and takes the msg branch.
                            if (json.optBoolean("success")) {
                                // optString returns the JSON text of "obj", which Gson parses into
                                // the bean.
                                MyIncomeRewardBean bean = GsonUtil.fromJson(json.optString("obj"), new TypeToken<MyIncomeRewardBean>() {
                                }.getType());
                                setText(R.id.tv_subsidy_and_reward, bean.getSubsidyAndReward());
                                setText(R.id.tv_meal_subsidy, bean.getMealSubsidy());
                                setText(R.id.tv_lodging_subsidy, bean.getLodgingSubsidy());
                                setText(R.id.tv_attendence_reward, bean.getAttendenceReward());
                                // The day counts arrive as strings and are shown as they are.
                                setText(R.id.tv_required_attendance_days, bean.getRequiredAttendanceDays());
                                setText(R.id.tv_real_attendance_days, bean.getRealAttendanceDays());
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
