// The camera scan is stood in by typed text: no camera is read here.
package com.zenverex.courier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.zenverex.courier.activity.BaseActivity;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码扫描. The camera scan is stood in by typed text: the code text is typed into the EditText
 * and the confirm button returns it as the scan result.
 * Callers read it back in three ways: with the "newUser" extra (NewRegisterInfoActivity, request 989)
 * it comes back as RESULT_OK with the text under "barcode"; for a courier without an agent (user
 * state 6, the log in's bind, request 4) the scanned agent is bound on the server and "state" comes
 * back true; otherwise (the order scans, request 123) the result code is 123 with the text under
 * "data".
 */
public class MipcaActivityCapture extends BaseActivity {

    private EditText et_capture_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mipca_capture);
        findViewById(R.id.back).setOnClickListener(this);
        et_capture_code = (EditText) findViewById(R.id.et_capture_code);
        Button btn_capture_confirm = (Button) findViewById(R.id.btn_capture_confirm);
        btn_capture_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_capture_confirm:
                String code = et_capture_code.getText().toString().trim();
                if (code.equals("")) {
                    Toast("请输入二维码内容");
                    return;
                }
                Intent data = new Intent();
                if (getIntent().getBooleanExtra("newUser", false)) {
                    data.putExtra("barcode", code);
                    setResult(RESULT_OK, data);
                } else if ("6".equals(App.user.getUserState())) {
                    bindAgent(code);
                    return;
                } else {
                    data.putExtra("data", code);
                    setResult(123, data);
                }
                finish();
                break;
        }
    }

    private void bindAgent(String code) {
        RequestParams params = new RequestParams();
        params.put("userId", App.user.getUserId() + "");
        params.put("qrCode", code);
        BaseHttpClient.post(this, "ci/courier/register.do?bindAgent", params, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.optBoolean("success")) {
                        setResult(RESULT_OK, new Intent().putExtra("state", true));
                        finish();
                    } else {
                        Toast(json.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
