/*
 * Shows either one record's detail or a form for a new expectation, chosen by whether the
 * "OpenExpect" preferences hold "devId". With a record, one label line per row of ROWS is built
 * from the stored values; without one, the input block is shown and confirm posts its five fields.
 * ROWS and INPUTS are parallel: index i pairs the label and key in ROWS[i] with the EditText
 * INPUTS[i], so both must keep the same order. The result dialog closes the screen only after a
 * success.
 */
package com.zenverex.courier.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 招商进度 detail. OpenExpectAdapter stores the record's phase detail in the "OpenExpect"
 * preferences before starting this screen. MarketOpenActivity clears them first: with no record
 * the screen takes the same fields of a new expectation and posts them for the courier.
 */
public class OpenExpectActivity extends BaseActivity {

    /**
     * Each row holds a label and a key; the key is both the preference name read for detail and
     * the parameter name posted from the form.
     */
    private static final String[][] ROWS = {
            {"商家名称", "merchantName"},
            {"负责人", "merchantHolder"},
            {"联系电话", "merchantMobile"},
            {"已完成事项", "checkedSubTasks"},
            {"备注", "remark"}
    };
    /**
     * Indexed by the loop over ROWS, so it must be at least as long as ROWS and in the same order.
     */
    private static final int[] INPUTS = {R.id.et_merchant_name_oe, R.id.et_holder_oe, R.id.et_mobile_oe,
            R.id.et_sub_tasks_oe, R.id.et_remark_oe};
    /**
     * A field so the dialog's button listener can dismiss it.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_expect);
        setBack();
        setTitle("招商进度");
        LinearLayout ll_detail_oe = (LinearLayout) findViewById(R.id.ll_detail_oe);
        SharedPreferences sp = getSharedPreferences("OpenExpect", MODE_PRIVATE);
        // Only the presence of "devId" matters here; its value is not shown.
        if (!sp.contains("devId")) {
            setTitle("招商意向");
            findViewById(R.id.ll_input_oe).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_confirm_oe).setOnClickListener(this);
            // Returning here skips the detail rows, leaving the form on screen.
            return;
        }
        for (String[] row : ROWS) {
            TextView tv = new TextView(this);
            tv.setPadding(32, 24, 32, 24);
            // A missing key shows the label with nothing after it, e.g. "负责人：".
            tv.setText(row[0] + "：" + sp.getString(row[1], ""));
            ll_detail_oe.addView(tv);
        }
    }

    /**
     * Confirm is the only view this class registers, so a click here submits the form.
     */
    @Override
    public void onClick(View v) {
        RequestParams params = new RequestParams();
        params.put("courierId", "" + App.user.getUserId());
        for (int i = 0; i < ROWS.length; i++) {
            String value = ((EditText) findViewById(INPUTS[i])).getText().toString().trim();
            // Name, holder and phone are asked for; done items and remark may stay empty.
            if (i < 3 && StringUtil.strIsEmpty(value)) {
                // The check stops at the first empty required field and names it, e.g. "请输入负责人！".
                Toast("请输入" + ROWS[i][0] + "！");
                return;
            }
            // Optional fields left empty are still posted, as empty strings.
            params.put(ROWS[i][1], value);
        }
        BaseHttpClient.post(this, "ci/courierDevelopController.do?saveCourierDevMerchant", params,
                new BaseAsyncHttpResponseHandler(this) {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content);
                            // The dialog shows for success and failure alike; on failure it
                            // carries the server's msg.
                            initDialog(json.optBoolean("success"), json.optString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initDialog(final boolean state, String str) {
        mDialog = DialogUtil.confirm(this, state ? "提交成功" : "提交失败",
                state ? "招商意向已经提交到后台" : str, "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        // After a failure the screen stays open, so the input can be corrected and
                        // sent again.
                        if (state) {
                            finish();
                        }
                    }
                });
        mDialog.show();
    }
}
