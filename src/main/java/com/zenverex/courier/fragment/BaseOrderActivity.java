/*
 * Runs the courier's main screen: a four-page order pager, a side drawer of account and work
 * shortcuts, badge counts and a scan-to-print flow, all fed by asynchronous HTTP calls. onCreate
 * builds the views first, then the pager, the listeners and the dialogs, so each step can use what
 * the earlier ones created. Network callbacks then fill in the marquee, the share keys, the unread
 * badges, the start-up picture and the balance. Order counts, badge views and fragment references
 * are held in static fields, so static methods such as getNum, getOrder and cleanProNum can update
 * badges and refresh pages without an instance. Gated menu actions go through toHandler by message
 * code, and results from screens started here come back through onActivityResult, keyed by request
 * or result code.
 */
package com.zenverex.courier.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.App;
import com.zenverex.courier.MipcaActivityCapture;
import com.zenverex.courier.R;
import com.zenverex.courier.activity.AddMerchantActivity1;
import com.zenverex.courier.activity.AttendanceRecordActivity1;
import com.zenverex.courier.activity.BaseActivity;
import com.zenverex.courier.activity.CustomerManagementActivity;
import com.zenverex.courier.activity.IssueActivity;
import com.zenverex.courier.activity.ManagementDeskActivity;
import com.zenverex.courier.activity.MarketOpenActivity;
import com.zenverex.courier.activity.MarketOpenHistoryActivity1;
import com.zenverex.courier.activity.MyMoneyActivity;
import com.zenverex.courier.activity.MyWalletActivity;
import com.zenverex.courier.activity.NewRegisterInfoActivity;
import com.zenverex.courier.activity.OrderNumActivity;
import com.zenverex.courier.activity.SearchActivity;
import com.zenverex.courier.activity.ServiceActivity;
import com.zenverex.courier.activity.ShareUtil;
import com.zenverex.courier.share.ShareDialogUtil;
import com.zenverex.courier.activity.SysSetActivity;
import com.zenverex.courier.activity.SystemMessageActivity;
import com.zenverex.courier.activity.Training1Activity;
import com.zenverex.courier.activity.UserInfoActivity;
import com.zenverex.courier.activity.WorkActivity;
import com.zenverex.courier.domin.MessageBean;
import com.zenverex.courier.domin.NoDoubleClickListener;
import com.zenverex.courier.domin.PrintCodeOrderData;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.DensityUtil;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.GsonUtil;
import com.zenverex.courier.utils.JpushUtil;
import com.zenverex.courier.utils.JsonUtil;
import com.zenverex.courier.utils.ToastUtil;
import com.zenverex.courier.utils.UpdateManager;
import com.zenverex.courier.utils.Util;
import com.zenverex.courier.widget.CommViewPager;
import com.zenverex.courier.widget.PublicWebViewActivity;
import com.zenverex.courier.widget.RoundedImageView;
import com.zenverex.courier.widget.ScrollAlwaysTextView;
import com.zenverex.courier.widget.ScrollerListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.utils.DeviceConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one onClick switch handles most taps by view id; the
 * order-count row has its own listener instead.
 */
public class BaseOrderActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "BaseOrderActivity1";
    private RelativeLayout rl_gun,rl_process,rl_completion,rl_order_num;
    private TextView txt_username;
    private TextView txt_rank;
    /**
     * Public static and reassigned by every instance in initView, so it holds the drawer of the
     * most recently created activity.
     */
    public static DrawerLayout mDrawerLayout;
    private RoundedImageView img_userpic,img_userpic1;
    private LinearLayout ll_mydeatil,ll_fingerprint,industry_news_ll,ll_customer_management;
    /**
     * Static badge views, written by getNum and cleanProNum without an instance; each initView
     * call points them at that activity's views.
     */
    public static TextView txt_order_num,txt_gun_num,txt_process_num,txt_completion_num;
    private TextView txt_gun,txt_process,txt_completion;
    private View vw_gun,vw_process,vw_completion,vw_many;
    /**
     * Static fragment references let gunOnRefresh, proOnRefresh and cleanProNum refresh pages from
     * static code; initViewPager replaces them each time it runs.
     */
    private static CompleteFragment completefragment;
    private static ProcessFragment processfragment;
    private static GunFragment gunfragment;
    private static ManyFragment manyfragment;
    private static Map<Integer, Fragment> fragmentMap;
    /**
     * Shared across instances: initDialog builds it only while it is null, and onDestroy dismisses
     * and clears it, so each new activity gets a dialog bound to itself.
     */
    public static Dialog sysMessageDialog;
    private TextView txt_sys_num,txt_sys1_num;
    private LinearLayout ll_clientservice;
    /**
     * Holds the page chosen last through SelectFragment; onActivityResult refreshes it when a
     * screen returns result code 100.
     */
    private ScrollerListView.IXListViewListener refresh_fragment;
    private View view_bar_height;
    private CommViewPager mycommviewpager;
    private LinearLayout ll_merchant_history;
    private PrintCodeDialog printCodeDialog;
    private View ll_money;
    private ImageView start_img,start_img_close;
    private Dialog dia;
    private Animation ani;
    private String my_balance;
    private TextView my_balance_txt;
    private LinearLayout ll_marquee;
    private View ll_share,ll_my_share;
    private ScrollAlwaysTextView marqueeTxt;
    public SharedPreferences userInfo;

    //连续点击退出
    private int num = 1;
    //倒计时开始
    private CountDownTimer countDownTimer = new CountDownTimer(3000,3000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }
        @Override
        public void onFinish() {
            num = 1;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baseorderfragment);
        // The init order matters: initListener uses start_img_close, the tab layouts and the
        // drawer bound in initView, and initDialog creates loadingDialog, which checkCourierStatus
        // and the scan flow show later.
        initView();
        initViewPager();
        initListener();
        initDialog();
        getShare();
        getWeixinInfo();
        // The update check starts at once; the listener is attached after update() is called and
        // only logs.
        UpdateManager manager = new UpdateManager(this);
        manager.update();
        //设置监听器
        manager.setmListener(new UpdateManager.onUpdateListener() {
            @Override
            public void onUpdate() {
                Log.e("版本控制：","更新完毕");
            }
        });
        // newUser defaults to false, so a plain launch skips the prompt. For example, a msg of "X"
        // becomes X followed by the fixed prompt, and a null msg becomes the prompt alone.
        boolean  newUser = getIntent().getBooleanExtra("newUser",false);
        if(newUser){
            String msg = getIntent().getStringExtra("msg");
            if(msg != null){
                msg += "请先完善个人资料信息，并绑定合作商";
            }else{
                msg = "请先完善个人资料信息，并绑定合作商";
            }
            // In createTiDialog each listener is followed by its button label: 否 opens
            // WorkActivity, and 是 opens registration with TRAIN_REQUEST.
            newTipDialog = DialogUtil.createTiDialog(this, "温馨提示",  msg, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newTipDialog.dismiss();
                    startActivity(new Intent(BaseOrderActivity.this, WorkActivity.class));
                }
            }, "否", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newTipDialog.dismiss();
                    startActivityForResult(new Intent(BaseOrderActivity.this,NewRegisterInfoActivity.class),TRAIN_REQUEST);
                }
            }, "是");
            newTipDialog.show();
        }
    }

    /**
     * Kept in a field so the prompt's own button listeners can dismiss it.
     */
    private  Dialog newTipDialog;
    /**
     * Null until getShare gets a successful response; the marquee click reads it to fill the share
     * dialog.
     */
    private JSONObject shareInfo;
    //获取跑马灯信息
    private void getShare(){
        // Skipped when no user is logged in. A successful response stores shareInfo, and the
        // marquee row, hidden in initView, is shown only when the marquee text is non-empty.
        if (App.user != null){
            RequestParams params = new RequestParams();
            params.put("userId", App.user.getUserId() + "");
            String url = "appInviteRewardController/courier/share/info.do";
            BaseHttpClient.post(this, url, params, new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(String arg0) {
                    try {
                        JSONObject response = new JSONObject(arg0);
                        if(response.optBoolean("success")){
                            JSONObject obj = response.optJSONObject("obj");
                            shareInfo = obj;
                            String marqueeStr = obj.optString("marquee");
                            if(marqueeStr != null && marqueeStr.length() > 0){
                                ll_marquee.setVisibility(View.VISIBLE);
                                marqueeTxt.setText("                                          "+marqueeStr+"                                      ");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Fetches sharing credentials for the Android client and writes them into ShareUtil's static
     * fields, so later share actions use the server's values. A response without success shows a
     * failure toast, and a missing obj leaves the fields unchanged.
     */
    private void getWeixinInfo() {
        if (App.user != null) {
            RequestParams param = new RequestParams();
            param.put("type", "ANDROID");
            param.put("userId", String.valueOf(App.user.getUserId()));
            String url = "http://203.0.113.10:8081/appInviteRewardController/courier/weixin/info.do";
            BaseHttpClient.getBase(this, url, param, new BaseAsyncHttpResponseHandler(this) {
                @Override
                public void onFailure(Throwable throwable, String s) {
                    super.onFailure(throwable, s);
                }

                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("用户基本信息response    ", response);
                        if (jsonObject.optBoolean("success")) {
                            JSONObject jsonobject_sth = jsonObject.optJSONObject("obj");
                            if (jsonobject_sth != null) {
                                String WXAppId = jsonobject_sth.optString("WXAppId");
                                String WXAppSecret = jsonobject_sth.optString("WXAppSecret");
                                ShareUtil.Appid = WXAppId;
                                ShareUtil.AppSecret = WXAppSecret;
                            }
                        } else {
                            Toast.makeText(BaseOrderActivity.this, "获取微信分享信息失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Loads the wallet each time the profile entry opens the drawer. The balance string is kept in
     * my_balance for the income screen and shown with a yuan suffix, so "12.50" becomes "12.50元".
     */
    private void getBalance() {
        if (App.user != null) {
            RequestParams param = new RequestParams();
            param.put("userId", String.valueOf(App.user.getUserId()));
            String url = "http://203.0.113.10:8086/courier/income/wallet/page.do";
            BaseHttpClient.getBase(this, url, param, new BaseAsyncHttpResponseHandler(this) {
                @Override
                public void onFailure(Throwable throwable, String s) {
                    super.onFailure(throwable, s);
                }

                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("用户基本信息response    ", response);
                        if (jsonObject.optBoolean("success")) {
                            JSONObject jsonobject_sth = jsonObject.optJSONObject("obj");
                            JSONObject wallet = jsonobject_sth.optJSONObject("wallet");
                            String withdrawalRemind=wallet.optString("withdrawalRemind");
                            if(withdrawalRemind!=null && withdrawalRemind.length()>0){
                            }
                            my_balance = wallet.optString("balance");
                            my_balance_txt.setText(my_balance + "元");
                        } else {
                            Toast.makeText(BaseOrderActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }

    }

    private Dialog clickDialog;
    /**
     * Builds a one-button notice: both left-side slots get null, and the left button and the ggg
     * view are hidden, leaving only 知道了.
     */
    public void showClickDialog(String msg) {
        clickDialog = DialogUtil.createTiDialog(this, "温馨提示",  msg, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDialog.dismiss();
            }
        }, "知道了");
        clickDialog.findViewById(R.id.dmb_left_btn).setVisibility(View.GONE);
        clickDialog.findViewById(R.id.ggg).setVisibility(View.GONE);
        clickDialog.show();
    }

    /**
     * Set to true only when checkCourierStatus receives state code 00.
     */
    private boolean isPassRZ = false;

    /**
     * Routes menu actions by message code: 0 attendance (request 111), 1 income with my_balance as
     * the balance extra, 2 wallet, 3 market expansion, 4 training; other codes do nothing. Created
     * on the main thread, it lets the network callback in checkCourierStatus trigger the same
     * navigation as a tap.
     */
    Handler toHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Log.d("toHandler", "进入线程" + msg.what);
            Intent myintent;
            switch (msg.what) {
                case 0:// 考勤
                    myintent = new Intent(BaseOrderActivity.this, AttendanceRecordActivity1.class);
                    startActivityForResult(myintent,111);
                    break;
                case 1://我的收益
                    myintent = new Intent(BaseOrderActivity.this, MyMoneyActivity.class);
                    // my_balance stays null until a getBalance response arrives, so this extra can
                    // be null.
                    myintent.putExtra("balance",my_balance);
                    startActivity(myintent);
                    break;
                case 3:// 市场开拓
                    Log.d("BaseOrderActivity", "点击了市场开拓的线程");
                    // Clears every entry in the Merchant preferences first, so the add screen
                    // starts with no stored merchant data.
                    SharedPreferences sp = getSharedPreferences("Merchant", Context.MODE_PRIVATE);
                    sp.edit().clear().commit();
                    myintent = new Intent(BaseOrderActivity.this, AddMerchantActivity1.class);
                    startActivity(myintent);
                    break;
                case 4:// 培训
                    myintent = new Intent(BaseOrderActivity.this, Training1Activity.class);
                    startActivity(myintent);
                    break;
                    case 2://我的钱包
                        myintent = new Intent(BaseOrderActivity.this, MyWalletActivity.class);
                        startActivity(myintent);
                        break;
            }
        }
    };

    /**
     * Asks the server for the courier's audit state and shows loadingDialog meanwhile, so
     * initDialog must already have run. State 00 marks the courier as passed and forwards targetId
     * to toHandler, so 4 opens training. State 04 offers registration, 01 shows the server
     * message, and any other state only closes the loading dialog.
     */
    void checkCourierStatus(final int targetId) {
        Log.d("BaseOrderActivity_check", "进入了checkCourierStatus方法");
        loadingDialog.show();
        RequestParams param = new RequestParams();
        // Unlike getShare, App.user is not checked here, so a logged-in user is required.
        param.put("courierId", String.valueOf(App.user.getUserId()));
        String url = "ci/courier/register/audit/state.do";
        BaseHttpClient.post(this, url, param, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String s) {
                try {
                    loadingDialog.dismiss();
                    JSONObject json = new JSONObject(s.toString());
                    String stateCode = json.optString("stateCode");
                    if ("04".equals(stateCode)) {
                        showNoPassDialog(json.optString("msg"));
                    } else if ("01".equals(stateCode)) {
                        showClickDialog(json.optString("msg"));
                    }else if ("00".equals(stateCode)) {
                        isPassRZ = true;
                            // Sending a Message instead of starting the screen directly sends
                            // every gated action through the same switch in toHandler.
                            Message msg = new Message();
                            msg.what = targetId;
                            toHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                // The failure path also closes the loading dialog, so a failed request does not
                // leave it showing.
                loadingDialog.dismiss();
            }
        });
    }
    /**
     * loadingDialog is recreated on every call, while sysMessageDialog is built only while the
     * static field is null; its confirm button closes it and opens the system message list.
     */
    private void initDialog() {
        loadingDialog = DialogUtil.toastDialog(this, "加载中");
        if (sysMessageDialog == null) {
            sysMessageDialog = DialogUtil.sysMessageConfirm(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sysMessageDialog.dismiss();
                    Intent intent = new Intent(BaseOrderActivity.this, SystemMessageActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    public Dialog loadingDialog;

    /**
     * The first BACK sets num to 2, starts the timer and shows the press-again toast; a second
     * BACK within three seconds calls App.exit, and after that the timer sets num back to 1.
     * Repeat events from a held key are ignored, and the method returns false for every key
     * without calling the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下的如果是BACK，同时没有重复
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (num == 1) {
                num++;
                countDownTimer.start();
                String text = "再按一次退出应用";
                ToastUtil.getInstance(this).showToast(text);
            } else {
               App.exit();
            }
        }

        return false;
    }

    public void initView() {
        // Binds views and click targets, sizes the status-bar spacer, fills the profile header and
        // builds the start-up picture dialog, then ends by requesting the picture through cardImg.
        setTransparentStatus(true);

        ll_marquee = (LinearLayout) findViewById(R.id.ll_marquee);
        // Stays hidden until getShare finds non-empty marquee text.
        ll_marquee.setVisibility(View.GONE);
        marqueeTxt = (ScrollAlwaysTextView) findViewById(R.id.marqueeTxt);
        marqueeTxt.setOnClickListener(this);
        ll_share= findViewById(R.id.ll_share);
        ll_share.setOnClickListener(this);
        jpushUtil = new JpushUtil(this);
            mDrawerLayout = (DrawerLayout)findViewById(R.id.base_drawer);

            vw_gun = findViewById(R.id.vw_gun);
            txt_gun = (TextView)findViewById(R.id.txt_gun);
        txt_gun_num = (TextView)findViewById(R.id.txt_gun_num);
        // Each tab badge starts invisible; setTxtNum shows it once a positive count is written.
        txt_gun_num.setVisibility(View.INVISIBLE);
            vw_process = findViewById(R.id.vw_process);
            txt_process = (TextView)findViewById(R.id.txt_process);
        txt_process_num = (TextView)findViewById(R.id.txt_process_num);
        txt_process_num.setVisibility(View.INVISIBLE);
            vw_completion = findViewById(R.id.vw_completion);
            txt_completion = (TextView)findViewById(R.id.txt_completion);
        txt_completion_num = (TextView)findViewById(R.id.txt_completion_num);
        txt_completion_num.setVisibility(View.INVISIBLE);
        vw_many = findViewById(R.id.vw_many);
        findViewById(R.id.rl_many).setOnClickListener(this);
        findViewById(R.id.tv_order_batch).setOnClickListener(this);

        txt_order_num = (TextView)findViewById(R.id.txt_order_num);
        txt_order_num.setVisibility(View.INVISIBLE);

        industry_news_ll= (LinearLayout) findViewById(R.id.industry_news_ll);

        ll_fingerprint = (LinearLayout)findViewById(R.id.ll_fingerprint);
        ll_mydeatil = (LinearLayout)findViewById(R.id.ll_mydeatil);
        ll_clientservice=(LinearLayout)findViewById(R.id.ll_clientservice);

            rl_gun = (RelativeLayout)findViewById(R.id.rl_gun);
            rl_process = (RelativeLayout)findViewById(R.id.rl_process);
            rl_completion = (RelativeLayout)findViewById(R.id.rl_completion);
            rl_order_num = (RelativeLayout)findViewById(R.id.rl_order_num);
            txt_sys1_num = (TextView)findViewById(R.id.txt_sys1_num);
            txt_sys_num = (TextView)findViewById(R.id.txt_sys_num);
            txt_username = (TextView)findViewById(R.id.txt_username);
            img_userpic = (RoundedImageView)findViewById(R.id.img_userpic);
            img_userpic1 = (RoundedImageView) findViewById(R.id.img_userpic1);
            txt_rank = (TextView)findViewById(R.id.txt_rank);
            ll_customer_management=(LinearLayout) findViewById(R.id.ll_customer_management);
        LinearLayout ll_scan_code = (LinearLayout) findViewById(R.id.ll_scan_code);
        ll_scan_code.setOnClickListener(this);
        LinearLayout ll_method = (LinearLayout) findViewById(R.id.ll_method);
        ll_method.setOnClickListener(this);
        LinearLayout ll_message = (LinearLayout) findViewById(R.id.ll_message);
        ll_message.setOnClickListener(this);
        LinearLayout ll_detailinfo = (LinearLayout) findViewById(R.id.ll_detailinfo);
        ll_detailinfo.setOnClickListener(this);
        LinearLayout ll_set = (LinearLayout) findViewById(R.id.ll_set);
        ll_set.setOnClickListener(this);
        LinearLayout ll_offwork = (LinearLayout) findViewById(R.id.ll_offwork);
        ll_offwork.setOnClickListener(this);
        TextView tv_quit_login = (TextView) findViewById(R.id.tv_quit_login);
        tv_quit_login.setOnClickListener(this);
        LinearLayout ll_add_merchant = (LinearLayout) findViewById(R.id.ll_add_merchant);
        ll_add_merchant.setOnClickListener(this);
        LinearLayout ll_my_gross_income = (LinearLayout) findViewById(R.id.ll_my_gross_income);
        ll_my_gross_income.setOnClickListener(this);
        ll_money = findViewById(R.id.ll_money);
        ll_money.setOnClickListener(this);
        my_balance_txt = (TextView) findViewById(R.id.my_balance_txt);
        LinearLayout ll_training = (LinearLayout)findViewById(R.id.ll_training);
        ll_training.setOnClickListener(this);

            ll_clientservice.setOnClickListener(this);
            industry_news_ll.setOnClickListener(this);
            ll_customer_management.setOnClickListener(this);
        view_bar_height = findViewById(R.id.view_bar_height);
        // The spacer takes the status-bar height from DensityUtil, which keeps the content below
        // the status bar after setTransparentStatus.
        ViewGroup.LayoutParams params = view_bar_height.getLayoutParams();
        params.height = DensityUtil.getStatusBarHeight(this);
        view_bar_height.setLayoutParams(params);

        ll_merchant_history = (LinearLayout)findViewById(R.id.ll_merchant_history);
        ll_merchant_history.setOnClickListener(this);
        findViewById(R.id.ll_market_open).setOnClickListener(this);
        findViewById(R.id.ll_management_desk).setOnClickListener(this);

            // A non-empty image URL loads into both avatar views, and null or empty falls back to
            // the portrait drawable. App.user is read here before the null check below, so
            // initView needs a logged-in user.
            if (App.user.getImage() != null && !App.user.getImage().equals("")) {
                ImageLoader.getInstance().displayImage(App.user.getImage(),img_userpic);
                ImageLoader.getInstance().displayImage(App.user.getImage(),img_userpic1);
            }else{
                img_userpic.setImageDrawable(getResources().getDrawable(R.mipmap.portrait));
                img_userpic1.setImageDrawable(getResources().getDrawable(R.mipmap.portrait));
            }
        if (App.user != null) {
            txt_username.setText(App.user.getUsername());
            txt_rank.setText(App.user.getPostionname());
        }


        // The start-up picture dialog is built once here but shown only from cardImg's response.
        // Tapping outside does not close it, so only the close icon or the timer can close it.
        dia = new Dialog(this, R.style.edit_AlertDialog_style);
        dia.setContentView(R.layout.activity_start_dialog);
        start_img = (ImageView) dia.findViewById(R.id.start_img);
        start_img_close = (ImageView) dia.findViewById(R.id.start_img_close);
        dia.setCanceledOnTouchOutside(false);
        Window w = dia.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        // Offsets the window 50 pixels vertically (negative y) from the position its gravity gives
        // it.
        lp.y = -50;
        dia.onWindowAttributesChanged(lp);
        cardImg();
    }
    /**
     * Requests the start-up picture using the application context from DeviceConfig. On success
     * the dialog is shown and the six-second timer started before any parsing, then the dialog is
     * closed again if success is false, the url is empty or parsing throws. A failed request shows
     * a server-error toast and does not show the dialog.
     */
    public void cardImg() {
            RequestParams nrp = new RequestParams();
            nrp.put("courierId", "" + App.user.getUserId());
            String url = "ci/PicturePushController.do?getPicturePush";
            BaseHttpClient.post(DeviceConfig.context, url, nrp, new BaseAsyncHttpResponseHandler(DeviceConfig.context) {
                @Override
                public void onSuccess(String object) {
                    super.onSuccess(object);
                    Log.e(TAG, "图片接口" + object);
                    try {
                        dia.show();
                        timer.start();
                        JSONObject response = new JSONObject(object);
                        Log.e(TAG, "图片接口try" + object);
                        if (response.optBoolean("success")) {
                            Log.e(TAG, "Boolean" + response.optBoolean("success"));
                            JSONObject jsonobject_sth = (JSONObject) response.get("obj");
                            String url = jsonobject_sth.optString("url");
                            if (url!=null && !url.equals("")){
                                Log.e(TAG, "图片地址不为null———>" +url);
                                ImageLoader.getInstance().displayImage(url,start_img);
                            }else {
                                Log.e(TAG, "图片地址为null———>" +url);
                                dia.dismiss();
                            }
                            Log.e(TAG, "图片地址" + url);
                        }else {
                            dia.dismiss();
                        }
                    } catch (Exception e1) {
                        dia.dismiss();
                        Log.e(TAG, "抛出异常");
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    super.onFailure(throwable, s);
                    ToastUtil.getInstance(BaseOrderActivity.this).showToast("服务器错误！");
                }
            });
        }
    /**
     * Closes the start-up dialog when its countdown ends; the ticks do no work. It is created with
     * 6000 ms and 1000 ms ticks, so the picture stays up at most six seconds unless it is closed
     * earlier.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            if (dia != null){
                dia.dismiss();
            }
        }
        @Override
        public void onTick(long millisUntilFinished){
        }
    }
    private TimeCount timer = new TimeCount(6000, 1000);
    /**
     * Requires initView to have run, since it uses start_img_close, the tab layouts and
     * mDrawerLayout; it also loads the unread counts once through getData.
     */
    public void initListener(){
        start_img_close.setOnClickListener(this);
        ll_mydeatil.setOnClickListener(this);
            ll_fingerprint.setOnClickListener(this);
            rl_gun.setOnClickListener(this);
            rl_process.setOnClickListener(this);
            rl_completion.setOnClickListener(this);
            // This row has its own listener and calls getOrder directly instead of going through
            // the shared onClick.
            rl_order_num.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    getOrder(BaseOrderActivity.this);
                }
            });
            getData();
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int arg0) {
                // 主要是监听拽屉的状态
                Log.i("drawer", "drawer的状态：" + arg0);
            }
            @Override
            public void onDrawerSlide(View arg0, float arg1) {
                // 抽屉滑动的动画百分比
                Log.i("drawer", arg1 + "");
            }
            @Override
            public void onDrawerOpened(View arg0) {
                // 当抽屉完全打开时，调用此回调
                Log.i("drawer", "抽屉被完全打开了！");
                // Opening the drawer reloads the unread message badges shown inside it.
                getData();

            }
            @Override
            public void onDrawerClosed(View arg0) {
                // 抽屉被完全关闭触发
                Log.i("drawer", "抽屉被完全关闭了！");
                // Closing the drawer refreshes the first two order pages; the completed and batch
                // pages are not refreshed here.
                gunfragment.onRefresh();
                processfragment.onRefresh();
            }
        });
    }

    public static void setFragmentMap(int key,Fragment frag) {
        fragmentMap.put(key, frag);
    }

    /**
     * The list order fixes the page indices (0 gun, 1 process, 2 complete, 3 many), and
     * SelectFragment, onPageSelected and the tab clicks all rely on them. The many fragment is the
     * only one not given a reference to this activity.
     */
    public void initViewPager() {
        mycommviewpager = (CommViewPager) findViewById(R.id.mycommviewpager);
            gunfragment = new GunFragment();
            processfragment = new ProcessFragment();
            completefragment = new CompleteFragment();
            manyfragment = new ManyFragment();
            gunfragment.setBaseOrderActivity(this);
            processfragment.setBaseOrderActivity(this);
            completefragment.setBaseOrderActivity(this);
        List<Fragment> flsit = new ArrayList<Fragment>();
        flsit.add(gunfragment);
        flsit.add(processfragment);
        flsit.add(completefragment);
        flsit.add(manyfragment);

        mycommviewpager.addItemsView(flsit);
        // Swipes reach SelectFragment through onPageSelected so the tab underline follows the
        // page; the setCurrentItem call there targets the page already shown.
        mycommviewpager.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                Log.e("BaseFragment", "onPageSelected  " + arg0);
                SelectFragment(arg0);

            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // The screen starts on page 0 and loads the gun list at once. The app_color set on txt_gun
        // is overwritten by SelectFragment, which leaves all tab texts in font_color_33.
        onClearView();
        txt_gun.setTextColor(getResources().getColor(R.color.app_color));
        vw_gun.setBackgroundColor(getResources().getColor(R.color.app_color));
        SelectFragment(0);
        gunfragment.onRefresh();
    }

    private void onClearView(){
        txt_gun.setTextColor(getResources().getColor(R.color.font_color_33));
        txt_process.setTextColor(getResources().getColor(R.color.font_color_33));
        txt_completion.setTextColor(getResources().getColor(R.color.font_color_33));
        vw_gun.setBackgroundColor(getResources().getColor(R.color.white));
        vw_process.setBackgroundColor(getResources().getColor(R.color.white));
        vw_completion.setBackgroundColor(getResources().getColor(R.color.white));
        vw_many.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Resets every tab, marks the chosen one by its underline colour, moves the pager and records
     * the page in refresh_fragment. For example, page 1 underlines vw_process and makes
     * processfragment the refresh target; values outside 0 to 3 change nothing.
     */
    private void SelectFragment(int page){
        switch (page) {
            case 0:
                onClearView();
                txt_gun.setTextColor(getResources().getColor(R.color.font_color_33));
                mycommviewpager.setCurrentItem(page);
                vw_gun.setBackgroundColor(getResources().getColor(R.color.app_color));
                refresh_fragment = gunfragment;

                break;
            case 1:
                onClearView();
                txt_process.setTextColor(getResources().getColor(R.color.font_color_33));
                mycommviewpager.setCurrentItem(page);
                vw_process.setBackgroundColor(getResources().getColor(R.color.app_color));
                refresh_fragment = processfragment;
                break;
            case 2:
                onClearView();
                txt_completion.setTextColor(getResources().getColor(R.color.font_color_33));
                mycommviewpager.setCurrentItem(page);
                vw_completion.setBackgroundColor(getResources().getColor(R.color.app_color));
                refresh_fragment = completefragment;
                break;
            case 3:
                onClearView();
                mycommviewpager.setCurrentItem(page);
                vw_many.setBackgroundColor(getResources().getColor(R.color.app_color));
                refresh_fragment = manyfragment;
                break;

        }
    }

    /**
     * Static order counts shared with the static methods below: getNum writes them from the
     * server, and cleanProNum moves delivered orders between them.
     */
    public static int acceptCount = 0;
    public static int deliveryCount = 0;
    public static int deliveryDoneCount = 0;
    /**
     * With deliveryCount 5, deliveryDoneCount 2 and size 3, the counts become 2 and 5, both badges
     * update and the process page reloads. If deliveryCount is already 0 the counts stay as they
     * are; a size larger than the count leaves it negative, and setTxtNum then hides the badge.
     */
    public static void cleanProNum(int size) {
            if (deliveryCount > 0) {
                deliveryCount = deliveryCount - size;
                deliveryDoneCount = deliveryDoneCount + size;
            }
        setTxtNum(txt_process_num, deliveryCount);
        setTxtNum(txt_completion_num, deliveryDoneCount);
        processfragment.onRefresh();
    }

    /**
     * 150 shows 99+, 7 shows 7 and becomes visible, and 0 shows 0 but stays invisible. Using
     * INVISIBLE rather than GONE keeps the badge's layout space.
     */
    public static void setTxtNum(TextView tv,int c) {
        if (c >= 100) {
            tv.setText("99+");
        } else {
            tv.setText(String.valueOf(c));
        }
        if (c > 0) {
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Any string that Integer.parseInt rejects, such as empty or null, is treated as 0, so the
     * badge is hidden.
     */
    public static void setTxtNumStr(TextView tv,String c) {
        try {
        setTxtNum(tv, Integer.parseInt(c));
        } catch (Exception e) {
            setTxtNum(tv, 0);
        }
    }

    public static void gunOnRefresh() {
        gunfragment.onRefresh();
    }
    public static void proOnRefresh() {
        processfragment.onRefresh();
    }

    /**
     * Loads the courier's order counts. Parsing continues only when msg equals the success text
     * and success is true, and every value in obj is copied into a string map. scramble updates
     * the order-count badge, while accept, delivery and delivery_done are stored in the static
     * counts and their tab badges set to gone. The badges are changed only once all four views are
     * bound.
     */
    public static void getNum(Context context) {
        RequestParams nrp = new RequestParams();
        nrp.put("courierId", "" + App.user.getUserId());
        String url = "ci/orderController.do?getCourierOrderNumbers";
            BaseHttpClient.post(context, url, nrp, new BaseAsyncHttpResponseHandler(context) {
                @Override
                public void onSuccess(String object) {
                    super.onSuccess(object);
                    try {
                        JSONObject obj_str = new JSONObject(object.toString());
                        Log.e("获取角标数字", object.toString());
                        if ("操作成功".equals(obj_str.getString("msg"))) {
                            if (obj_str.optBoolean("success")) {
                                JSONObject obj = (JSONObject) obj_str.get("obj");
                                Iterator<String> it = obj.keys();
                                HashMap<String,String> data = new HashMap<>();
                                while (it.hasNext()) {
                                    String key = String.valueOf(it.next());
                                    String value = obj.getString(key);
                                    data.put(key, value);
                                }
                                if (txt_order_num != null && txt_gun_num != null && txt_process_num != null && txt_completion_num != null) {
                                    if (data.containsKey("scramble")) {
                                        setTxtNumStr(txt_order_num,data.get("scramble"));
                                    }
                                    if (data.containsKey("accept")) {
                                        acceptCount = Integer.parseInt(data.get("accept"));
                                        txt_gun_num.setVisibility(View.GONE);
                                    }
                                    if (data.containsKey("splitDelivery")) {
                                    }
                                    if (data.containsKey("delivery")) {
                                        deliveryCount = Integer.parseInt(data.get("delivery"));
                                        txt_process_num.setVisibility(View.GONE);
                                    }
                                    if (data.containsKey("delivery_done")) {
                                        deliveryDoneCount = Integer.parseInt(data.get("delivery_done"));
                                        txt_completion_num.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    super.onFailure(throwable, s);
                }
            });
    }
    /**
     * @param context
     * 抢单接口
     */
    private static void getOrder(final Context context) {
        // Sends the grab-order request. On success it shows a toast, reloads the counts with
        // getNum and refreshes the gun page; otherwise it shows the server's msg. Being static, it
        // reaches the page through the static gun fragment.
        RequestParams params = new RequestParams();
        params.put("courierId", "" + App.user.getUserId());
        String url = "ci/orderController.do?scramble";
            BaseHttpClient.post(context, url, params, new BaseAsyncHttpResponseHandler(context) {
                @Override
                public void onSuccess(String object) {
                    super.onSuccess(object);
                    try {
                        Log.e("抢单", object.toString());
                        if (JsonUtil.isSuccess(object.toString())) {
                            ToastUtil.getInstance(context).showToast("抢单成功");
                            getNum(context);
                            gunOnRefresh();
                        } else {
                            JSONObject json = new JSONObject(object.toString());
                            ToastUtil.getInstance(context).showToast(json.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    super.onFailure(throwable, s);
                }
            });
        }
        /**
         * Every tap first plays the alpha_action animation on the tapped view, then dispatches by
         * view id; entries that need shared routing post the message codes that toHandler switches
         * on.
         */
        @Override
        public void onClick(View v) {
            ani = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
            v.startAnimation(ani);
            switch (v.getId()) {
                case R.id.ll_my_gross_income://我的钱包
                        Message msg = new Message();
                        msg.what = 2;
                        toHandler.sendMessage(msg);
                    break;
                case R.id.ll_money://我的收益
                    toHandler.sendEmptyMessage(1);
                    break;
                case R.id.ll_scan_code:

                        Intent myintent = new Intent(this, SearchActivity.class);
                        startActivity(myintent);

                        break;
                case R.id.start_img_close:
                    dia.dismiss();
                    break;
                case R.id.ll_message://消息
                    Intent myintent2 = new Intent(this, SystemMessageActivity.class);
                    startActivityForResult(myintent2,2);
                    break;
                case R.id.ll_mydeatil://我的
                    // The balance is requested as the drawer opens, so the wallet line fills in
                    // while the drawer is visible.
                    getBalance();
                    mDrawerLayout.openDrawer(Gravity.START);
                    break;
                case R.id.ll_fingerprint://指纹
                        // The scanner opens only when camera permission is present; a reply with
                        // result code 123 and data starts the lookup in onActivityResult.
                        if (Util.isHavaCameraPermission(this)){
                            Intent myintent0 = new Intent(this, MipcaActivityCapture.class);
                            startActivityForResult(myintent0,123);
                        }
                        break;
                case R.id.marqueeTxt://分享
                    // shareInfo is set by getShare's successful response, which is also the only
                    // path that makes the marquee visible.
                    ShareDialogUtil.showShareDialog(this, shareInfo.optString("title"), shareInfo.optString("content"),
                            shareInfo.optString("url"), shareInfo.optString("image"));
                    break;
                case R.id.ll_share:
                    Intent myintent1 = new Intent(this, SystemMessageActivity.class);
                    startActivityForResult(myintent1,2);
                    break;
                case R.id.rl_gun://gun
                    SelectFragment(0);
                    break;
                case R.id.rl_process://未完成
                    SelectFragment(1);
                    break;
                case R.id.rl_completion://已完成
                    SelectFragment(2);
                    break;
                case R.id.rl_many://分批送
                    SelectFragment(3);
                    break;
                case R.id.tv_order_batch://批量完成
                    startActivity(new Intent(this, OrderNumActivity.class));
                    break;
                case R.id.ll_detailinfo://详细信息
                        Intent intent = new Intent(this, UserInfoActivity.class);
                        startActivityForResult(intent, 119);
                    break;
                case R.id.ll_offwork://考勤
                    Message msg0 = new Message();
                    msg0.what = 0;
                    toHandler.sendMessage(msg0);
                    break;
                case R.id.ll_add_merchant://市场开拓
                    // Market expansion is allowed only while the work state is 1; state 0 shows
                    // the clock-in reminder, and any other state does nothing.
                    if (App.getWorkState() == 1) {
                            Log.d("BaseOrderActivity", "点击了市场开拓的按钮");
                            Message msg1 = new Message();
                            msg1.what = 3;
                            toHandler.sendMessage(msg1);
                    }else if (App.getWorkState() == 0){
                        ToastUtil.getInstance(this).showToast("请先上班打卡啦！");
                    }
                    break;
                case R.id.ll_merchant_history://市场开拓的历史记录
                    // Clears the Merchant preferences, as toHandler case 3 does, before opening
                    // the history.
                    SharedPreferences sp = getSharedPreferences("Merchant", Context.MODE_PRIVATE);
                    sp.edit().clear().commit();
                    Intent myintent7 = new Intent(this, MarketOpenHistoryActivity1.class);
                    startActivity(myintent7);
                    break;
                case R.id.ll_market_open://开拓功能
                    startActivity(new Intent(this, MarketOpenActivity.class));
                    break;
                case R.id.ll_management_desk://管理工作台
                    startActivity(new Intent(this, ManagementDeskActivity.class));
                    break;
                case R.id.ll_clientservice://客户服务
                    Intent myintent3 = new Intent(this, ServiceActivity.class);
                    startActivity(myintent3);
                    break;
                case R.id.ll_method://我要发单
                    Intent myintent4 = new Intent(this, IssueActivity.class);
                    startActivity(myintent4);
                    break;
                case R.id.ll_training://培训
                    Message msg4 = new Message();
                    msg4.what = 4;
                    toHandler.sendMessage(msg4);
                    break;
                case R.id.ll_set://设置
                    Intent myintent5 = new Intent(this, SysSetActivity.class);
                    startActivity(myintent5);
                    break;
                case R.id.tv_quit_login://退出
                    popwindialog();
                    break;
                case R.id.industry_news_ll://行业新闻
                    Intent inte = new Intent(this, PublicWebViewActivity.class);
                    inte.putExtra("title", "行业新闻");
                    inte.putExtra("url", "https://url.cn/5qUpQ70");
                    startActivity(inte);
                    break;
                case R.id.ll_customer_management://客户管理
                    Intent myintent6 = new Intent(this, CustomerManagementActivity.class);
                    startActivity(myintent6);
                    break;
            }
        }
        /**
         * Two-option confirm with the second tip line hidden: yes dismisses and logs out, no
         * cancels the dialog.
         */
        private void popwindialog() {

            View view = LayoutInflater.from(this).inflate(R.layout.confirm_dialog_twoselect, null);
            TextView title = (TextView) view.findViewById(R.id.txt_confirm_tip);
            TextView textView = (TextView) view.findViewById(R.id.txt_confirm_tip2);
            textView.setVisibility(View.GONE);
            title.setText("您确定要退出吗？");
            final Dialog dialog = DialogUtil.createDialog(this, view);
            view.findViewById(R.id.txt_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    logOut();
                }
            });
            view.findViewById(R.id.txt_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            dialog.show();
        }
        /**
         * setAlias is called with an empty string before App.logout; WorkActivity then opens, and
         * finish removes this screen from the back stack.
         */
        private void logOut() {
            jpushUtil.setAlias("");
            App.logout();
            Intent intent = new Intent();
            intent.setClass(this, WorkActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        protected void onResume() {
            JPushInterface.onResume(this);
            super.onResume();
        }

        @Override
        protected void onPause() {
            JPushInterface.onPause(this);
            super.onPause();
        }

        @Override
        protected void onDestroy() {
            // Dismissing and nulling the shared dialog lets the next instance's initDialog build a
            // fresh one bound to that instance.
            if (sysMessageDialog != null) {
                sysMessageDialog.dismiss();
                sysMessageDialog = null;
            }
            super.onDestroy();
        }

        /**
         * Created in initView and used by logOut.
         */
        private JpushUtil jpushUtil;
        /**
         * Fetches unread notices for page 1 with up to 999 rows, ignoring responses that arrive
         * once the activity is finishing. The no-message text hides both badges. Otherwise obj is
         * parsed into MessageBean: a null bean or an unread count of "0" hides both badges, and
         * any other count is shown on both. A response without success hides only txt_sys_num.
         */
        public void getData() {
            RequestParams param = new RequestParams();
            param.put("userId", "" + App.user.getUserId());
            param.put("page", "1");
            param.put("rows", "999");
            String url = "ci/wUserController.do?getUnreadNotice";
            BaseHttpClient.post(this, url, param, new BaseAsyncHttpResponseHandler(this) {
                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onSuccess(String s) {
                    if (!BaseOrderActivity.this.isFinishing()) {
                        super.onSuccess(s);
                        Log.e("MainMessage", s.toString());
                        try {
                            JSONObject json = new JSONObject(s.toString());
                            if ("系统没有发送消息".equals(json.getString("msg"))) {
                                txt_sys_num.setVisibility(View.GONE);
                                txt_sys1_num.setVisibility(View.GONE);
                            } else {
                                MessageBean mb = (MessageBean) GsonUtil.fromJson(json.optString("obj"), new TypeToken<MessageBean>() {}.getType());
                                if (json.optBoolean("success")) {
                                    if (mb == null || "0".equals(mb.getCountUnread())) {
                                        txt_sys_num.setVisibility(View.GONE);
                                        txt_sys1_num.setVisibility(View.GONE);
                                    } else {
                                        if (BaseOrderActivity.sysMessageDialog != null) {
                                        }
                                        txt_sys1_num.setVisibility(View.VISIBLE);
                                        txt_sys1_num.setText(mb.getCountUnread() + "");
                                        txt_sys_num.setVisibility(View.VISIBLE);
                                        txt_sys_num.setText(mb.getCountUnread() + "");
                                    }
                                } else {
                                    txt_sys_num.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    super.onFailure(throwable, s);
                }
            });
        }

        /**
         * Request code for the registration screen, used by the new-user prompt and the
         * failed-audit dialog.
         */
        private final static int TRAIN_REQUEST = 0x9f;

        /**
         * The branches are checked in order, and the first match wins: request 111 refreshes the
         * visible order page, result 123 with data starts the scan lookup, result 100 refreshes
         * refresh_fragment, RESULT_OK from request 119 logs out, and request 2 with a true state
         * extra reloads the unread counts.
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode==111) {
                Fragment  fragment = mycommviewpager.getNowFragment();
                if (fragment != null) {
                    // Only the gun, process and complete pages are refreshed; the batch page is
                    // left as it is.
                    if (fragment == gunfragment) {
                        ((GunFragment)fragment).onRefresh();
                    }else if (fragment == processfragment) {
                        ((ProcessFragment)fragment).onRefresh();
                    }else if (fragment == completefragment) {
                        ((CompleteFragment)fragment).onRefresh();
                    }
                }
            } else if (resultCode==123) {
                if (data != null) {
                    // 处理扫描结果
                    String  resultString=data.getStringExtra("data");
                    Log.e("resultString",resultString);
                    // loadingDialog is created here if missing, because paintCodeHandler dismisses
                    // it on every path.
                    if (loadingDialog == null) {
                        loadingDialog = DialogUtil.toastDialog(this, "加载中");
                    }
                    loadingDialog.show();
                    paintCodeHandler(resultString);
                }
            }else if (resultCode == 100) {
                // PrintCodeDialog is started with code 100; a result code of 100 refreshes
                // whichever page SelectFragment chose last.
                if (refresh_fragment != null) refresh_fragment.onRefresh();
            }else if (resultCode==RESULT_OK&&requestCode==119){
                logOut();
            }else if (requestCode==2&&data!=null&&data.getBooleanExtra("state",false)){
                getData();
            }
        }
        Dialog noPassDialog =null;
        /**
         * Shown when the audit state is 04: 取消 only closes it, and 前往认证 opens registration with
         * TRAIN_REQUEST.
         */
        void showNoPassDialog(String msg) {
            noPassDialog = DialogUtil.createTiDialog(this, "温馨提示",  msg, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noPassDialog.dismiss();
                }
            },"取消",new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noPassDialog.dismiss();
                    startActivityForResult(new Intent(BaseOrderActivity.this,NewRegisterInfoActivity.class),TRAIN_REQUEST);
                }
            }, "前往认证");
            noPassDialog.show();
        }
        //条码扫描
        void paintCodeHandler(String  resultString) {
            // The endpoint depends on the courier type: 5 uses the order scan path and 4 the
            // purchase scan path, while any other type closes the loading dialog and stops. The
            // caller must already be showing loadingDialog, as onActivityResult does.
            String url ="";
            if (App.user.getCourierType().equals("5")) {
                url = "http://erp.example:6067/order/scanSplitDeliveryQRCode";
            }else if (App.user.getCourierType().equals("4")) {
                url = "http://erp.example:6067/purchase/scanSplitDeliveryQRCode";
            }else {
                loadingDialog.dismiss();
                return;
            }
            RequestParams param = new RequestParams();
            param.put("qrCodeKey", resultString);
            param.put("scanQRCode", "0");
            BaseHttpClient.post2(this, url, param, new BaseAsyncHttpResponseHandler(this) {
                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onSuccess(String s) {
                    loadingDialog.dismiss();
                    Log.e("MainMessage", s);
                    try {
                        JSONObject json = new JSONObject(s);
                        int code = json.optInt("code");
                        // Code 0 means success: response.list is parsed into PrintCodeOrderData
                        // and passed to PrintCodeDialog with request 100; any other code shows the
                        // server's msg.
                        if (code == 0) {
                            JSONObject response = json.optJSONObject("response");
                            String list_str = response.optString("list");
                            Log.e("MainMessage 2 2 2 ", list_str);
                            PrintCodeOrderData data = (PrintCodeOrderData) GsonUtil.fromJson(list_str, new TypeToken<PrintCodeOrderData>() {
                            }.getType());
                            Intent intent = new Intent();

                            intent.putExtra("data", data);
                            intent.setClass(BaseOrderActivity.this, PrintCodeDialog.class);
                            startActivityForResult(intent, 100);
                        }else {
                            ToastUtil.getInstance(BaseOrderActivity.this).showToast(json.optString("msg"));
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    // Also closed on failure, so a failed lookup does not leave the loading dialog
                    // up.
                    loadingDialog.dismiss();
                    super.onFailure(throwable, s);
                }
            });
        }

}
