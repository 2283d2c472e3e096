/*
 * Collects a supplier's name, contact person, phone, address, main product categories and an
 * optional remark, and posts them to the server for the logged-in courier. Tapping the confirm
 * button runs save, which stops at the first empty required field with a toast and otherwise
 * builds and sends the request. The server's JSON reply decides the dialog. On success it reports
 * the submission, and closing it finishes the screen. On failure it shows the server's message and
 * leaves the form open for another try.
 */
package com.zenverex.courier.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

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
 * 供应商开拓: a supplier's details, checked field by field and posted for the courier.
 */
public class OpenSupplierActivity extends BaseActivity {
    /**
     * Form fields read by save; the remark is the only one not required.
     */
    private EditText et_supplier_name_osp, et_linkman_osp, et_mobile_osp, et_address_osp,
            et_products_osp, et_remark_osp;
    /**
     * Kept in a field because the dialog's own button listener dismisses it. The listener is built
     * before confirm returns, but clicks only arrive after the assignment in initDialog.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_supplier);
        setBack();
        setTitle("供应商开拓");
        et_supplier_name_osp = (EditText) findViewById(R.id.et_supplier_name_osp);
        et_linkman_osp = (EditText) findViewById(R.id.et_linkman_osp);
        et_mobile_osp = (EditText) findViewById(R.id.et_mobile_osp);
        et_address_osp = (EditText) findViewById(R.id.et_address_osp);
        et_products_osp = (EditText) findViewById(R.id.et_products_osp);
        et_remark_osp = (EditText) findViewById(R.id.et_remark_osp);
        findViewById(R.id.btn_confirm_osp).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm_osp:
                save();
                break;
        }
    }

    /**
     * Checks run in form order and stop at the first empty field, so only one toast shows at a
     * time. Values are trimmed, so a field of only spaces counts as empty. The mobile number is
     * only checked for being non-empty.
     */
    private void save() {
        String supplierName = et_supplier_name_osp.getText().toString().trim();
        String linkman = et_linkman_osp.getText().toString().trim();
        String mobile = et_mobile_osp.getText().toString().trim();
        String address = et_address_osp.getText().toString().trim();
        String products = et_products_osp.getText().toString().trim();
        if (StringUtil.strIsEmpty(supplierName)) {
            Toast("请输入供应商名称！");
            return;
        }
        if (StringUtil.strIsEmpty(linkman)) {
            Toast("请输入联系人！");
            return;
        }
        if (StringUtil.strIsEmpty(mobile)) {
            Toast("请输入联系电话！");
            return;
        }
        if (StringUtil.strIsEmpty(address)) {
            Toast("请输入地址！");
            return;
        }
        if (StringUtil.strIsEmpty(products)) {
            Toast("请输入主营品类！");
            return;
        }
        RequestParams params = new RequestParams();
        // The courier id is turned into a string by prefixing an empty string; App.user is read
        // here, so this screen relies on a logged-in user.
        params.put("courierId", "" + App.user.getUserId());
        params.put("supplierName", supplierName);
        params.put("linkman", linkman);
        params.put("mobile", mobile);
        params.put("address", address);
        params.put("mainProducts", products);
        params.put("remark", et_remark_osp.getText().toString().trim());
        BaseHttpClient.post(this, "ci/supplierDevelopController.do?saveSupplierInfo", params,
                new BaseAsyncHttpResponseHandler(this) {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        // A reply whose "success" is missing or not true counts as a failure and
                        // shows its "msg" text. A reply that is not JSON is only logged, so no
                        // dialog appears and the form stays as it is.
                        try {
                            JSONObject json = new JSONObject(content);
                            if (json.optBoolean("success")) {
                                initDialog(true, "");
                            } else {
                                initDialog(false, json.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * state picks both title and body: true shows the fixed success text and ignores str, while
     * false shows str as the body. Only after a success does closing the dialog also finish the
     * activity.
     */
    private void initDialog(final boolean state, String str) {
        mDialog = DialogUtil.confirm(this, state ? "提交成功" : "提交失败",
                state ? "供应商资料已经提交到后台" : str, "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        if (state) {
                            finish();
                        }
                    }
                });
        mDialog.show();
    }
}
