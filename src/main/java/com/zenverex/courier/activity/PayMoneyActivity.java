/*
 * Lets a courier pay for an order whose id and amount were saved to preferences, either from the
 * in-app balance or through Alipay or WeChat Pay. onCreate reads the order, wires the views and
 * asks the server for the courier's balance, and that answer fills the balance field the confirm
 * button checks against the amount. Confirm posts the balance payment, and a success swaps the
 * content panel for the success panel and sets isOk, so a later confirm click only closes the
 * screen. The two payment-method rows instead post to an order endpoint chosen by payType and hand
 * the returned payload to the matching SDK.
 */
package com.zenverex.courier.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.domin.MyWalletBean;
import com.zenverex.courier.fragment.BaseOrderActivity;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.AlipayUtil;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.GsonUtil;
import com.zenverex.courier.utils.JsonUtil;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 付款
 */
public class PayMoneyActivity extends BaseActivity {

    private LinearLayout pay_money_confirm;
    private LinearLayout pay_money_content;
    private LinearLayout pay_money_sccess;
    private LinearLayout back;
    private TextView title_pay_money;
    private String id;// 当前订单ID
    private String money;// 当前订单金额
    private Context context;
    private TextView pay_money_need;
    private LinearLayout ll_wechat;
    private LinearLayout ll_alipay;
    private IWXAPI api;
    private Dialog dialog;
    private AlipayUtil alipayUtil;
    private Animation ani;
    /**
     * Set once the balance payment succeeds; from then on the confirm button closes the screen
     * instead of paying again.
     */
    private boolean isOk = false;
    /**
     * Set by the wechat or alipay click just before pay(), and read again inside the response
     * handler to decide how the server answer is parsed, so it must not change while a request is
     * pending.
     */
    private String payType;
    private static String state = "1";
    /**
     * Used only after a successful balance payment, to call getNum and proOnRefresh.
     */
    private BaseOrderActivity bof = new BaseOrderActivity();//代付成功后调用刷新方法
    private TextView tv_balance;
    /**
     * Courier balance parsed from the balance response; it is null until that response arrives and
     * yields a wallet bean.
     */
    private Double balance;
    /**
     * Order amount parsed from money in initView; it stays null when money is empty.
     */
    private Double pay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_money_layout);

        // The order id and amount come from the "paymoney" preferences, and either one is an empty
        // string when absent. Every click handled in onClick, except back, is ignored unless
        // both are non-empty.
        SharedPreferences sp = this.getSharedPreferences("paymoney", Context.MODE_PRIVATE);
        id = sp.getString("id", "");
        money = sp.getString("money", "");
        // initView must run before GetBandCount, because the balance response writes into
        // tv_balance, which initView looks up.
        initView();
        GetBandCount();
    }

    private void initView() {
        setColorStatu(R.color.app_color, true);
        //获取支付宝对象
        alipayUtil = new AlipayUtil(PayMoneyActivity.this);
        //获取微信支付对象
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        //将应用的appID注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
        //加载等待动画
        dialog = DialogUtil.createLoadingDialog(this, "付款中..");
        context = this;
        pay_money_need = (TextView) findViewById(R.id.pay_money_need);
        pay_money_confirm = (LinearLayout) findViewById(R.id.pay_money_confirm);
        pay_money_content = (LinearLayout) findViewById(R.id.pay_money_content);
        pay_money_sccess = (LinearLayout) findViewById(R.id.pay_money_sccess);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        ll_wechat = (LinearLayout) findViewById(R.id.ll_wechat);
        ll_wechat.setOnClickListener(this);
        ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
        ll_alipay.setOnClickListener(this);

        title_pay_money = (TextView) findViewById(R.id.txt_title_name);
        title_pay_money.setText(getString(R.string.payment));

        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        pay_money_confirm.setOnClickListener(this);

        // An empty amount leaves pay null and the amount text as the layout set it; otherwise the
        // text shows money as stored, e.g. "12.5", and pay becomes 12.5.
        if (null != money && !"".equals(money)) {
            pay_money_need.setText("" + money);
            pay = Double.parseDouble(money);
        }

    }

    @Override
    public void onClick(View v) {
        // Every click, back included, plays the alpha feedback animation before it is handled.
        ani = AnimationUtils.loadAnimation(context, R.anim.alpha_action);
        v.startAnimation(ani);
        if (v.getId() == R.id.back || (null != id && !"".equals(id) && null != money && !"".equals(money))) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.pay_money_confirm:
                    if (isOk == true) {
                        finish();
                    } else {
                        // balance stays null until the balance request has succeeded
                        if (balance != null && pay <= balance && null != id && !"".equals(id)) {
                            payorder(id);
                        } else {
                            // Reached both when the amount is larger than the balance (e.g. amount
                            // 12.5 against balance 10.0) and while the balance has not loaded yet;
                            // SufficientActivity is opened in either case.
                            Toast("余额不足");
                            startActivity(new Intent(this, SufficientActivity.class));
                        }
                    }
                    break;
                case R.id.ll_wechat:
                    // The loading dialog shown here is dismissed by the response handler in pay(),
                    // on success and on failure alike.
                    dialog.show();
                    payType = "weixinpay";
                    pay();
                    break;
                case R.id.ll_alipay:
                    dialog.show();
                    payType = "alipay";
                    pay();
                    break;
            }
        }
    }

    /**
     * Posts orderid and courierid to the Alipay or the WeChat endpoint according to payType; both
     * branches send the same parameters and differ only in the path.
     */
    private void pay() {
        RequestParams params = new RequestParams();
        String path = "";
        if (payType.equals("alipay")) {
            path = "ci/orderController.do?courierAliPayOrder";
            params.put("orderid", id);
            params.put("courierid", App.user.getUserId() + "");

        } else if (payType.equals("weixinpay")) {
            path = "ci/orderController.do?courierWeixinPayOrder";
            params.put("orderid", id);
            params.put("courierid", App.user.getUserId() + "");

        }
        BaseHttpClient.post(this, path, params,
                new BaseAsyncHttpResponseHandler(this) {
                    @Override
                    public void onSuccess(String object) {
                        super.onSuccess(object);
                        dialog.dismiss();
                        Log.e("Pay", object.toString());
                        // For Alipay the obj field of the response is passed whole to
                        // AlipayUtil.start; if reading it throws JSONException, payInfo stays null
                        // and nothing is started.
                        if (payType.equals("alipay")) {
                            String payInfo = null;
                            try {
                                payInfo = JsonUtil.getRootValueByAction(object, "obj").toString();
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                            if (payInfo != null) {
                                alipayUtil.start(payInfo);
                            }
                        } else if (payType.equals("weixinpay")) {
                            PayReq req = new PayReq();
                            // WeChat Pay needs the app installed and supporting the API; otherwise
                            // only a toast is shown and no request is sent.
                            if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
                                try {
                                    String obj = JsonUtil.getRootValueByAction(object.toString(), "obj").toString();
                                    Log.e("微信支付测试2 ", obj.toString());
                                    // The obj payload becomes a map whose appid, partnerid,
                                    // prepayid, noncestr, timestamp, package and sign entries fill
                                    // the PayReq; any exception while filling it is caught below
                                    // and leaves the request unsent.
                                    Map<String, Object> map = JsonUtil.getMapForJson(obj);
                                    req.appId = map.get("appid").toString();
                                    req.partnerId = map.get("partnerid").toString();
                                    req.prepayId = map.get("prepayid").toString();
                                    req.nonceStr = map.get("noncestr").toString();
                                    req.timeStamp = map.get("timestamp").toString();
                                    req.packageValue = map.get("package").toString();
                                    req.sign = map.get("sign").toString();
                                    req.extData = "代付";
                                    //注册到微信
                                    api.registerApp("YOUR_WECHAT_APP_ID");
                                    //在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                                    api.sendReq(req);
                                    // The screen closes right after the request is handed to
                                    // WeChat, so the payment result is not handled in this
                                    // activity.
                                    finish();
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                Toast("微信客户端未安装");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String response) {
                        super.onFailure(throwable, response);
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 代付
     */
    private void payorder(final String orderid) {
        RequestParams nrp = new RequestParams();
        nrp.put("courierid", App.user.getUserId() + "");
        nrp.put("orderid", orderid);
        BaseHttpClient.post(context, "ci/orderController.do?courierPayOrder", nrp,
                new BaseAsyncHttpResponseHandler(this) {
                    @Override
                    public void onSuccess(String object) {
                        super.onSuccess(object);
                        Log.e("代付", object.toString());
                        try {
                            JSONObject json = new JSONObject(object.toString());
                            // A true success flag refreshes the busy list through bof and then
                            // switches the screen to the success panel and title.
                            if (json.optBoolean("success")) {
                                //调用忙碌列表刷新
                                bof.getNum(context);
                                bof.proOnRefresh();
                                pay_money_content.setVisibility(View.GONE);
                                pay_money_sccess.setVisibility(View.VISIBLE);
                                title_pay_money.setText("付款成功");
                                isOk = true;
                            } else {
                                // Of the failure messages only 操作有误 gives feedback, shown as a
                                // warning against paying twice; any other message is silent.
                                if ("操作有误".equals(json.optString("msg"))) {
                                    Toast("请勿重复付款");
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String response) {
                        super.onFailure(throwable, response);
                    }
                });
    }

    /**
     * Fetches the courier's balance: the obj field of the response is parsed into MyWalletBean,
     * and its balance string becomes both the balance field and the tv_balance text.
     */
    private void GetBandCount() {
        RequestParams params = new RequestParams();
        params.put("userId", App.user.getUserId() + "");

        BaseHttpClient.post(PayMoneyActivity.this, "ci/wUserController.do?getBalanceNew", params,
                new BaseAsyncHttpResponseHandler(this) {

                    @Override
                    public void onFailure(Throwable throwable, String s) {
                        super.onFailure(throwable, s);

                    }

                    @Override
                    public void onSuccess(String object) {
                        super.onSuccess(object);
                        Log.e("object--->", object.toString());

                        try {
                            JSONObject json1 = new JSONObject(object.toString());
                            String str = json1.optString("obj");

                            //使用GsonUtil【fromJson】解析object json
                            MyWalletBean mb = (MyWalletBean) GsonUtil.fromJson(str, new TypeToken<MyWalletBean>() {
                            }.getType());
                            if (mb != null) {
                                // E.g. a balance string of "25" is stored as 25.0 and displayed as
                                // "25.0".
                                balance = Double.parseDouble(mb.getBalance());
                                tv_balance.setText("" + String.valueOf(balance));
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }
}
