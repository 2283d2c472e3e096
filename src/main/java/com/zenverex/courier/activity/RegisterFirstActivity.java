/*
 * Collects a courier's name, ID number, bank card details and current home address, and validates
 * them before moving to the following registration step. check reads every field trimmed and stops
 * at the first invalid one with a toast. Only when all pass does it write them to "registerInfo"
 * in one commit and open RegisterThirdActivity9. The back button just finishes this screen and
 * leaves anything already stored in "registerInfo" as it was.
 */
package com.zenverex.courier.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.utils.StringUtil;

/**
 * 快递员注册第一步: name, ID number, bank card and home address, saved to the "registerInfo"
 * preferences under the keys RegisterThirdActivity9 submits, then that screen is opened.
 */
public class RegisterFirstActivity extends BaseActivity {

    private EditText et_register_name, et_idcard, et_bank_number, et_bank_name, et_bank_address,
            et_bank_branch, et_province, et_city, et_home_address_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_first);
        App.addActivity(this);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_title_name)).setText("填写个人信息");
        et_register_name = (EditText) findViewById(R.id.et_register_name);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        et_bank_number = (EditText) findViewById(R.id.et_bank_number);
        et_bank_name = (EditText) findViewById(R.id.et_bank_name);
        et_bank_address = (EditText) findViewById(R.id.et_bank_address);
        et_bank_branch = (EditText) findViewById(R.id.et_bank_branch);
        et_province = (EditText) findViewById(R.id.et_province);
        et_city = (EditText) findViewById(R.id.et_city);
        et_home_address_detail = (EditText) findViewById(R.id.et_home_address_detail);
        findViewById(R.id.first_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.first_next:
                check();
                break;
        }
    }

    /**
     * Checks follow the form order. The ID number must pass StringUtil.isIDCard, and every other
     * field only needs to be non-empty. Province and city share one message, so either being empty
     * gives "请填写现居住省市". For example, an empty bank name with all earlier fields valid shows
     * "请填写银行名称", and nothing is saved.
     */
    private void check() {
        String name = text(et_register_name);
        String idCard = text(et_idcard);
        String bankNumber = text(et_bank_number);
        String bankName = text(et_bank_name);
        String bankAddress = text(et_bank_address);
        String bankBranch = text(et_bank_branch);
        String province = text(et_province);
        String city = text(et_city);
        String address = text(et_home_address_detail);
        if (name.equals("")) {
            Toast("请填写姓名");
        } else if (!StringUtil.isIDCard(idCard)) {
            Toast("身份证号码格式错误，请填写真实身份证号码");
        } else if (bankNumber.equals("")) {
            Toast("请填写银行卡号");
        } else if (bankName.equals("")) {
            Toast("请填写银行名称");
        } else if (bankAddress.equals("")) {
            Toast("请填写开户地址");
        } else if (bankBranch.equals("")) {
            Toast("请填写开户支行");
        } else if (province.equals("") || city.equals("")) {
            Toast("请填写现居住省市");
        } else if (address.equals("")) {
            Toast("请填写详细居住地址");
        } else {
            // Keys must match what the next screen reads, including the spelling "bank_brantch"
            // and province and city under "sheng" and "shi". Renaming one here alone would leave
            // that value missing later on.
            SharedPreferences.Editor editor = getSharedPreferences("registerInfo", MODE_PRIVATE).edit();
            editor.putString("name", name);
            editor.putString("idCard", idCard);
            editor.putString("bank_number", bankNumber);
            editor.putString("bank_name", bankName);
            editor.putString("bank_address", bankAddress);
            editor.putString("bank_brantch", bankBranch);
            editor.putString("sheng", province);
            editor.putString("shi", city);
            editor.putString("homeAddressDetail", address);
            // commit is synchronous, so the values are stored before RegisterThirdActivity9
            // starts.
            editor.commit();
            startActivity(new Intent(this, RegisterThirdActivity9.class));
        }
    }

    /**
     * Trimmed text, so input of only spaces counts as empty in check.
     */
    private String text(EditText et) {
        return et.getText().toString().trim();
    }
}
