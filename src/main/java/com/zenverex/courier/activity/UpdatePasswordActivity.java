/*
 * Lets the logged-in user change their password. One TextChange watcher on all three fields
 * enables and recolors the confirm button once each trimmed entry has at least six characters, and
 * disables and grays it otherwise. Tapping confirm runs the checks in checkUserLogin, which calls
 * updateMyPwd only if they all pass. updateMyPwd shows the single progress dialog built in
 * onCreate and posts the user id with hashed old and new passwords. Every response branch
 * dismisses that dialog; on success the app is logged out and WorkActivity is brought to the
 * front, otherwise a failure toast is shown.
 */
package com.zenverex.courier.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.JsonUtil;
import com.zenverex.courier.utils.MD5;
import com.zenverex.courier.utils.StringUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;

public class UpdatePasswordActivity extends BaseActivity  {

    private LinearLayout back;
    private Button confirm_pwd;
    private EditText old_pwd, new_pwd, again_new_pwa;

    private Dialog dialog;// 提交提示弹出层
    private Animation ani;
    private TextView txt_title_name;

    private EditText my_phone;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_password);
        // Built once here and reused for every submit, so each branch of the response handler must
        // dismiss it or it stays on screen.
        dialog = DialogUtil.toastDialog(UpdatePasswordActivity.this,
                "正在提交,请稍后...");

        initView();
    }

    @Override
    public void onClick(View v) {
        // The alpha animation is played on whichever view was tapped, before the identity checks
        // below decide what to do.
        ani = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        v.startAnimation(ani);
        if (v == back) {
            UpdatePasswordActivity.this.finish();
        } else if (v == confirm_pwd) {
            checkUserLogin();
        }
    }

    /**
     * 依次检测输入框是否规范，规范后调用修改密码接口
     */
    private void checkUserLogin() {
        String str_old = old_pwd.getText().toString().trim();
        String str_new = new_pwd.getText().toString().trim();
        String str_again_new_pwa = again_new_pwa.getText().toString().trim();

        // Only the old and new fields are tested for emptiness here; an empty repeat field fails
        // the StringUtil.isPassWord check below and gets the length message instead.
        if (str_old.equals("") || str_new.equals("")) {
            Toast("密码不能为空");
        } else {
            if (StringUtil.isPassWord(str_old) && StringUtil.isPassWord(str_new) && StringUtil.isPassWord(str_again_new_pwa) ) {
                // Example: new "abcdef" with repeat "abcdeg" passes the format checks but stops
                // here with the mismatch toast, and nothing is sent.
                if (str_again_new_pwa.equals(str_new)) {
                    updateMyPwd(str_old, str_new);
                } else {
                    Toast("两次密码输入不一致");
                }
            } else {
                Toast("密码不得少于6位");
            }
        }

    }

    /**
     * Public, so a caller can reach it without the checks in checkUserLogin. The dialog is shown
     * before the post so the user sees progress while the request is in flight.
     */
    public void updateMyPwd(String oldPassword, String newPassword) {
        dialog.show();
        RequestParams nrp = new RequestParams();
        // App.user must already be set, since its user id is read here and appended to "" to make
        // a string parameter.
        nrp.put("userId", App.user.getUserId() + "");
        // The values sent are MD5.GetMD5Code of each password with the same fixed suffix appended,
        // not the typed text itself.
        nrp.put("oldPassword", MD5.GetMD5Code(oldPassword+"@4!@#@W$%@"));
        nrp.put("newPassword", MD5.GetMD5Code(newPassword+"@4!@#@W$%@"));
        BaseHttpClient.post(UpdatePasswordActivity.this,
                "ci/wUserController.do?updatePassword", nrp, new BaseAsyncHttpResponseHandler(
                UpdatePasswordActivity.this) {

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);

                        try {

                            Log.e("修改密码", response.toString());

                            // JSON 解析
                            boolean success = JsonUtil.isSuccess(response
                                    .toString());
                            if (success) {
                                Toast("密码修改成功");
                                dialog.dismiss();
                                // The dialog is dismissed and the app logged out before navigating
                                // away, so the next screen starts without the old session.
                                App.logout();
                                Intent intent = new Intent(
                                        UpdatePasswordActivity.this,
                                        WorkActivity.class);
                                // With FLAG_ACTIVITY_CLEAR_TOP, if WorkActivity is already in the
                                // back stack, the activities above it are removed and it comes to
                                // the front.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                UpdatePasswordActivity.this.finish();

                            } else {
                                dialog.dismiss();
                                Toast("密码修改失败");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                            Toast("密码修改失败");
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String error) {
                        // A network failure is reported with the same message as a server refusal,
                        // after the dialog is dismissed.
                        super.onFailure(throwable, error);
                        dialog.dismiss();
                        Toast("密码修改失败");
                    }
                }
        );
    }

    public void initView() {
        setColorStatu(R.color.app_color,true);
        back = (LinearLayout) findViewById(R.id.back);
        confirm_pwd = (Button) findViewById(R.id.confirm_pwd);
        old_pwd = (EditText) findViewById(R.id.old_pwd);
        new_pwd = (EditText) findViewById(R.id.new_pwd);
        again_new_pwa = (EditText) findViewById(R.id.again_new_pwa);
        txt_title_name = (TextView) findViewById(R.id.txt_title_name);
        txt_title_name.setText(getString(R.string.change_password));
        back.setOnClickListener(this);
        confirm_pwd.setOnClickListener(this);
        TextChange te = new TextChange();
        old_pwd.addTextChangedListener(te);
        new_pwd.addTextChangedListener(te);
        again_new_pwa.addTextChangedListener(te);
    }


    /**
     * One instance watches all three fields and re-reads every field on each change, so the button
     * state does not depend on which field was edited.
     */
    class TextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                     int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                 int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int old_length = old_pwd.getText().toString().trim().length();
            int new_length = new_pwd.getText().toString().trim().length();
            int again_new_length = again_new_pwa.getText().toString().trim().length();
            // Lengths are measured after trim, so "  abc  " counts as 3. Example: lengths 6, 6, 5
            // leave the button disabled on gray; typing one more character in the third field
            // enables it in the app color.
            if (old_length >= 6 && new_length >= 6 && again_new_length >= 6) {
                confirm_pwd.setEnabled(true);
                confirm_pwd.setTextColor(getResources().getColor(
                        R.color.color_523411));
                confirm_pwd.setBackgroundColor(getResources().getColor(
                        R.color.app_color));
            } else {
                confirm_pwd.setEnabled(false);
                confirm_pwd.setTextColor(getResources().getColor(
                        R.color.white));
                confirm_pwd.setBackgroundColor(getResources().getColor(
                        R.color.color_gray));
            }
        }

    }

}
