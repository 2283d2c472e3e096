/*
 * Drives the courier login screen: it checks the typed account and password, posts them to the
 * login endpoint, and routes the user by the account state the server returns. onCreate clears the
 * pending registration preferences, restores remembered credentials and builds the loading dialog;
 * login() shows that dialog, and both the 9-second TimeCount and the response handler dismiss it.
 * A successful login stores the user in App and the local database, saves the credentials with the
 * remember flag, sets the push alias, starts MapServices and fires getAttendanceState. States "2"
 * and any unlisted state open another screen and finish; states 3 to 7 show a confirm dialog
 * instead. onActivityResult handles the registration result (request 101) and the later scan
 * result.
 */
package com.zenverex.courier.activity;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.App;
import com.zenverex.courier.MipcaActivityCapture;
import com.zenverex.courier.R;
import com.zenverex.courier.domin.User;
import com.zenverex.courier.fragment.BaseOrderActivity;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.services.MapServices;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.JpushUtil;
import com.zenverex.courier.utils.JsonUtil;
import com.zenverex.courier.utils.MD5;
import com.zenverex.courier.utils.StringUtil;
import com.zenverex.courier.utils.ToastUtil;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkActivity extends BaseActivity {
    private Button txt_work,btn_pwd_icon;
    private TextView txt_register,tv_login_error;
    private EditText user_phone, user_pwd;
    private TextView txt_findpwd;
    private String TAG = "WorkActivity";
    private LinearLayout ll_memory_pass;
    private Dialog refuseDialog;
    private SharedPreferences register_info;
    /**
     * Remember-password toggle. onCreate sets it from "state" in the "SP" preferences,
     * ll_memory_pass clicks flip it, and a successful login writes it back as "state".
     */
    private boolean memory = false;
    private SharedPreferences sp;
    private ImageView iv_clear_phone_login,iv_pwd_state_login,iv_img_logo;
    private Animation ani;
    private JpushUtil jpushUtil;
    private boolean isConnectionTimeOut = true;
    /**
     * Loading dialog built in onCreate. login() shows it; TimeCount.onFinish, the handler's
     * onFinish, and the success, error and failure paths all dismiss it.
     */
    private Dialog dialog;
    /**
     * True while the password shows as plain text; the eye icon branch reads it before flipping
     * it.
     */
    private boolean isShowPwd = false;

    private long keyCodeTime;
    /**
     * Counts 9000 ms in 1000 ms ticks. Only onFinish does anything, so this acts as a 9-second
     * ceiling on the loading dialog for one login attempt.
     */
    private TimeCount timer = new TimeCount(9 * 1000, 1 * 1000);

    // 登录超时计时，结束时关闭加载框
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentStatus(false);
        setContentView(R.layout.work);
        initView();
        jpushUtil = new JpushUtil(WorkActivity.this);
        // Reads the same "SP" file that a successful login writes username, password and "state"
        // into.
        SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
        // 存储,清空注册
        register_info = getSharedPreferences("registerInfo",MODE_PRIVATE);
        // registerInfo is emptied each time this screen is created; saveUserInfo fills it again
        // only for a rejected courier of type 1 or 2.
        SharedPreferences.Editor my_editor = register_info.edit();
        my_editor.clear();
        my_editor.commit();

        // Built here, before any click can reach login(), which calls show() on it without a null
        // check.
        dialog = DialogUtil.createLoadingDialog(this, "登录中..");
        // "state" is true only if remember was on at the last successful login. Then memory starts
        // true and both fields are prefilled, so logging in again keeps them saved.
        if (sp.getBoolean("state", false)) {
            memory = true;
            user_phone.setText(sp.getString("username", ""));
            user_pwd.setText(sp.getString("password", ""));
            btn_pwd_icon.setBackgroundDrawable(getResources().getDrawable(
                    R.mipmap.login_btn_remember_pre));
        }
    }

    @Override
    public void onClick(View v) {
        // Every handled click first plays the alpha animation on the tapped view, whichever view
        // it is.
        ani = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        v.startAnimation(ani);
        switch (v.getId()) {

            case R.id.iv_clear_phone_login:// 清空手机号
                user_phone.setText("");
                iv_clear_phone_login.setVisibility(View.GONE);
                break;
            case R.id.iv_pwd_state_login:// 是否显示密码
                if (isShowPwd) {
                    // 隐藏密码
                    user_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_pwd_state_login.setImageResource(R.mipmap.login_icon_close_eyes);
                } else {
                    // 显示密码
                    user_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iv_pwd_state_login.setImageResource(R.mipmap.login_icon_open_eyes);
                }
                // 切换后将EditText光标置于末尾
                user_pwd.setSelection(user_pwd.getText().toString().trim().length());
                // Flipped after the transformation, so the branch above acts on the state from
                // before the tap.
                isShowPwd = !isShowPwd;
                break;
            case R.id.ll_memory_pass:// 记住密码
                // Only the icon and the memory flag change here; nothing is persisted until a
                // login succeeds.
                if (memory) {
                    btn_pwd_icon.setBackgroundDrawable(getResources().getDrawable(
                            R.mipmap.login_btn_remember));
                    memory = false;
                } else {
                    btn_pwd_icon.setBackgroundDrawable(getResources().getDrawable(
                            R.mipmap.login_btn_remember_pre));
                    memory = true;
                }
                break;
            case R.id.txt_work:
                userLogin();
                break;
            case R.id.txt_findpwd:
                Intent intent = new Intent(this, ForgetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.txt_register:// 注册
                Intent intents = new Intent(this, NewRegisterActivity.class);
                // Request code 101 is matched in onActivityResult, where an OK result goes
                // straight to BaseOrderActivity.
                startActivityForResult(intents, 101);
                break;
        }
    }

    /**
     * 用户登录
     */
    private void userLogin() {
        String phone = user_phone.getText().toString().trim();
        // The phone is trimmed but the password is taken as typed, so spaces count as password
        // characters.
        String pass = user_pwd.getText().toString();
        // Checks run in order and the first failure shows a toast and stops. For example, an empty
        // account with an empty password shows only the account prompt.
        if (phone.equals("")) {
            Toast("请输入账号！");
        } else if (pass.equals("")) {
            Toast("请输入密码！");
        }else if (!StringUtil.isUserName(phone) && !StringUtil.isMobile(phone)) {
            Toast("用户名或密码错误！");
        }else if (!StringUtil.isPassWord(pass)) {
            Toast("密码不得少于6位！");
        } else {
            login(phone, pass);
        }
    }

    /**
     * Must run after setContentView, since every view is looked up by id; it wires all click
     * targets to this activity's onClick.
     */
    public void initView() {
        txt_work = (Button) findViewById(R.id.txt_work);
        user_phone = (EditText) findViewById(R.id.user_phone);
        user_pwd = (EditText) findViewById(R.id.user_pwd);
        txt_findpwd = (TextView) findViewById(R.id.txt_findpwd);
        btn_pwd_icon = (Button) findViewById(R.id.btn_pwd_icon);
        tv_login_error = (TextView) findViewById(R.id.tv_login_error);
        txt_register = (TextView) findViewById(R.id.txt_register);
        ll_memory_pass = (LinearLayout) findViewById(R.id.ll_memory_pass);
        iv_clear_phone_login = (ImageView) findViewById(R.id.iv_clear_phone_login);
        iv_pwd_state_login = (ImageView) findViewById(R.id.iv_pwd_state_login);
        iv_img_logo = (ImageView) findViewById(R.id.iv_img_logo);
        user_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only when the trimmed text is non-empty, so a phone field
                // holding only spaces keeps it hidden.
                if (s.toString().trim().length() > 0){
                    iv_clear_phone_login.setVisibility(View.VISIBLE);
                }else {
                    iv_clear_phone_login.setVisibility(View.GONE);
                }
            }
        });
        user_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // On password focus the logo height animates from the x87 dimension down to 0 over
                // 300 ms; on losing focus it grows back from 0. Each focus change starts a new
                // animator.
                final int height = (int)getResources().getDimension(R.dimen.x87);
                final ValueAnimator animator;
                if (b){
                    animator = ValueAnimator.ofInt(height,0);
                }else {
                    animator = ValueAnimator.ofInt(0,height);
                }
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int h = (int)animator.getAnimatedValue();
                        // Writing the layout height alone does not resize the view; requestLayout
                        // makes the new height take effect on each frame.
                        iv_img_logo.getLayoutParams().height = h;
                        iv_img_logo.requestLayout();
                    }
                });
                animator.setDuration(300);
                animator.start();
            }
        });
        txt_work.setOnClickListener(this);
        txt_register.setOnClickListener(this);
        ll_memory_pass.setOnClickListener(this);
        txt_findpwd.setOnClickListener(this);
        iv_clear_phone_login.setOnClickListener(this);
        iv_pwd_state_login.setOnClickListener(this);
        getPersimmions();
    }

    public void login(final String phones, final String passs) {

        // The dialog and the timer start before the request is sent, so the dialog closes after 9
        // s even if no callback has arrived.
        dialog.show();

        timer.start();
        RequestParams params = new RequestParams();
        params.put("username", phones);
        // The password goes out as the MD5 of the typed password with a fixed suffix appended;
        // saveUserInfo stores the same form.
        params.put("password", MD5.GetMD5Code(passs + "@4!@#@W$%@"));
        params.put("type", "2");
        BaseHttpClient.post(WorkActivity.this, "ci/wUserController.do?userLogin", params,
                new BaseAsyncHttpResponseHandler(this) {

                    @Override
                    public void onFinish() {
                        // Runs whatever the outcome, so the dialog is closed even on paths that
                        // only log.
                        dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(String str) {
                        super.onSuccess(str);
                        try {
                            Log.e("obj", "" + str.toString());
                            String stateCode = JsonUtil.getStateCode(str.toString());
                            Log.e(TAG, "stateCode" + stateCode);
                            // "00" is the success code; any other code goes to the error branch,
                            // which reads "msg" from the response.
                            if ("00".equals(stateCode)) {
                                Log.e(TAG, "成功登陆");
                                final User user = JsonUtil.getRootObj(str.toString(), new TypeToken<User>() {
                                });
                                // A null user only logs; nothing is saved and no screen is opened.
                                if (user != null) {
                                    dialog.dismiss();
                                    isConnectionTimeOut = false;
                                    App.user = user;
                                    // If this throws DbException, the catch below skips everything
                                    // after it: preferences, push alias, service start and
                                    // routing.
                                    App.getDb().saveOrUpdate(user);
                                    SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString("username", phones);
                                    editor.putString("password", passs);
                                    // Credentials are written whether or not remember is on; with
                                    // "state" false, onCreate just won't prefill them next time.
                                    editor.putBoolean("state", memory);
                                    editor.commit();
                                    Log.d("SP", sp.getString("STRING_KEY", "none"));
                                    Log.e(TAG, "userId" + user.getUserId());
                                    // The alias is the user id as a string, so pushes can target
                                    // this courier; resumePush then turns push back on if it had
                                    // been stopped.
                                    jpushUtil.setAlias(user.getUserId() + "");
                                    JPushInterface.resumePush(getApplicationContext());
                                    Intent server_intent = new Intent(WorkActivity.this, MapServices.class);
                                    // MapServices starts for every logged-in user before routing,
                                    // including the states that only show a dialog.
                                    startService(server_intent);
                                    // Needs App.user, which is set a few lines above; the request
                                    // runs alongside the routing below.
                                    getAttendanceState();
                                    Intent intent = new Intent();
                                    Log.e(TAG, "getUserState" + user.getUserState());
                                    // Routing by user state: "2" opens NewRegisterInfoActivity and
                                    // closes this screen.
                                    if ("2".equals(user.getUserState())) {// 新注册用户
                                        Log.e(TAG, "getCourierType" + user.getCourierType());
                                        // 身份选择页面  NewRegisterInfoActivity
                                        intent.setClass(WorkActivity.this, NewRegisterInfoActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else if ("3".equals(user.getUserState())
                                            || "7".equals(user.getUserState())) {
                                        refuseDialog = DialogUtil.confirmDialog(WorkActivity.this,
                                                "资料在审核中，若有疑问，请联系客服4000000000",
                                                "取消",
                                                "确定",
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        refuseDialog.dismiss();
                                                    }
                                                }, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        refuseDialog.dismiss();
                                                    }
                                                });
                                        refuseDialog.show();
                                    } else if ("4".equals(user.getUserState())) {//拒绝
                                        refuseDialog = DialogUtil.confirmDialog(WorkActivity.this,
                                                "您的注册审核未通过，需要重新填写资料",
                                                "取消",
                                                "确定",
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        refuseDialog.dismiss();
                                                        Intent intent = new Intent();
                                                        // Types 3, 4 and 5 reset the "Crow" preferences with
                                                        // the user id and type and open the crowd
                                                        // registration screen.
                                                        if (user.getCourierType().equals("3")
                                                                || user.getCourierType().equals("4")
                                                                || user.getCourierType().equals("5")) {
                                                            SharedPreferences crow = getSharedPreferences("Crow", MODE_PRIVATE);
                                                            SharedPreferences.Editor crow_edit = crow.edit();
                                                            crow_edit.clear();
                                                            crow_edit.putString("id", user.getUserId() + "");
                                                            crow_edit.putString("courierType", user.getCourierType());
                                                            crow_edit.commit();
                                                            intent.setClass(WorkActivity.this, RegisterCrowdFirstActivity.class);
                                                        } else if (user.getCourierType().equals("1") || user.getCourierType().equals("2")) {
                                                            // Types 1 and 2 refill registerInfo through
                                                            // saveUserInfo, which reads App.user set earlier in
                                                            // this callback.
                                                            saveUserInfo(phones, passs, user.getCourierType());
                                                            intent.setClass(WorkActivity.this, RegisterFirstActivity.class);
                                                            intent.setClass(WorkActivity.this, RegisterFirstActivity9.class);
                                                        }
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                }, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        refuseDialog.dismiss();
                                                    }
                                                });
                                        refuseDialog.show();
                                    } else if ("5".equals(user.getUserState())) {// 账号锁定
                                        refuseDialog = DialogUtil.confirmDialog(WorkActivity.this,
                                                "您的账号已锁定，暂时无法登录。若有疑问，请联系客服4000000000",
                                                "取消",
                                                "确定",
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        refuseDialog.dismiss();
                                                    }
                                                }, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        refuseDialog.dismiss();
                                                    }
                                                });
                                        refuseDialog.show();
                                    } else if ("6".equals(user.getUserState())) {// 未绑定合作商
                                        refuseDialog = DialogUtil.confirmDialog(WorkActivity.this,
                                                "您尚未绑定合作商，请绑定！",
                                                "取消",
                                                "确定",
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        refuseDialog.dismiss();
                                                        Intent intent = new Intent(WorkActivity.this, MipcaActivityCapture.class);
                                                        startActivityForResult(intent, 4);
                                                    }
                                                }, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        refuseDialog.dismiss();
                                                    }
                                                });
                                        refuseDialog.show();
                                    } else {// 其他状态直接进入主页
                                        intent.setClass(WorkActivity.this, BaseOrderActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }

                                } else {
                                    Log.e(TAG, "user不能空");
                                }
                            } else {
                                // org.json's optString returns "" for a missing key, so an absent
                                // or empty "msg" falls back to the login_error string.
                                dialog.dismiss();
                                JSONObject jsonObject = new JSONObject(str.toString());
                                String msg = jsonObject.optString("msg");
                                Log.e(TAG, "msg" + msg);
                                if (msg == null || "".equals(msg)) {
                                    errorShake(getResources().getString(R.string.login_error));
                                } else {
                                    errorShake(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String msg) {
                        dialog.dismiss();
                        Log.e("obj", "登录有误:onFailure" + msg);
                        ToastUtil.getInstance(WorkActivity.this).showToast("服务器异常");
                    }
                });

    }

    /**
     * Prepares data for the re-registration flow: id from App.user, mobile, the password hashed
     * the same way login() sends it, courier type and a check status of "2". App.user must already
     * be set. It also wipes the "pictureName" preferences.
     */
    private void saveUserInfo(String phones, String passs, String courierType) {
        SharedPreferences.Editor my_editor = register_info.edit();
        my_editor.putString("id", App.user.getUserId() + "");
        my_editor.putString("mobile", phones);
        my_editor.putString("password", MD5.GetMD5Code(passs + "@4!@#@W$%@"));
        my_editor.putString("courierType", courierType);
        my_editor.putString("checkStatus", "2");
        my_editor.commit();

        SharedPreferences preferences = getSharedPreferences("pictureName", MODE_PRIVATE);
        SharedPreferences.Editor preferEdit = preferences.edit();
        preferEdit.clear();
        preferEdit.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with JPushInterface.onPause below so JPush sees this activity's resume and pause.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    /**
     * 获取考勤状态
     */
    public void getAttendanceState() {
        RequestParams nrp = new RequestParams();
        nrp.put("courierId", App.user.getUserId() + "");
        BaseHttpClient.post(WorkActivity.this,
                "ci/attendanceController.do?isOnDuty", nrp, new BaseAsyncHttpResponseHandler(WorkActivity.this) {

                    @Override
                    public void onSuccess(String obj) {
                        super.onSuccess(obj);
                        try {
                            JSONObject json = new JSONObject(obj.toString());
                            if (json.optBoolean("success")) {
                                JSONObject json_obj = new JSONObject(json.optString("obj"));
                                // A missing "isOnduty" reads as false, giving work state 0.
                                if (json_obj.optBoolean("isOnduty")) {
                                   App.setWorkState(1);
                                } else {
                                    App.setWorkState(0);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String msg) {
                        // Failure is left entirely to the base handler; the work state is not
                        // touched.
                        super.onFailure(throwable, msg);
                    }
                });
    }

    /**
     * 登录错误显示
     */
    private void errorShake(String error) {
        tv_login_error.setText(error);
        Animation error_shake = AnimationUtils.loadAnimation(WorkActivity.this, R.anim.login_error_shake);
        tv_login_error.startAnimation(error_shake);
        error_shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tv_login_error.setText("");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL){
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK){
            App.exit();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result from registration (request 101) opens the order screen flagged as a new
        // user, passing on the "msg" extra, and closes this screen.
        if (requestCode == 101 && resultCode == RESULT_OK){
            Intent intent = new Intent(WorkActivity.this, BaseOrderActivity.class);
            intent.putExtra("newUser",true);
            intent.putExtra("msg",data.getStringExtra("msg"));
            startActivity(intent);
            finish();
        }else if (data != null && data.getBooleanExtra("state", false)) {
            ToastUtil.getInstance(this).showToast("绑定二维码成功");
        }
    }
}
