/*
 * Fetches the rows for one order, identified by the "OrderNo" intent extra, and lets the courier
 * send a follow-up confirmation for that same order. onCreate binds the views in initView and then
 * starts the detail request. The response fills all_list, which the CompleteAdapter shares, or
 * sets isEmpty when no rows come back. Tapping the bottom bar checks isEmpty before orderConfirm
 * posts the confirmation, and the dialog built in initView stays up while that request runs.
 */
package com.zenverex.courier.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.adapter.CompleteAdapter;
import com.zenverex.courier.domin.MyOrderBean;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.GsonUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {

    private ListView lv_search_order;
    private LinearLayout back, ll_bottom_confirm;
    private TextView txt_title_name;
    private List<MyOrderBean> all_list = new ArrayList<MyOrderBean>();
    private CompleteAdapter adapter;
    private Animation anim;
    /**
     * Starts false and is only ever set to true. A tap made before the detail response arrives
     * therefore goes straight to the confirmation request.
     */
    private boolean isEmpty = false;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detal_layout);
        initView();

        // orderConfirm reads the same "OrderNo" extra again and sends it as "orderId", so the
        // detail shown and the confirmation always refer to one order.
        serarchOrder(getIntent().getStringExtra("OrderNo"));
    }

    @Override
    public void onClick(View v) {
        // Each tapped view plays the alpha animation before its action runs.
        anim = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        v.startAnimation(anim);
        if (v == back) {
            finish();
        } else if (v == ll_bottom_confirm) {
            if (isEmpty) {
                Toast("订单为空");
            } else {
                // The button is disabled before the request so a second tap cannot send a
                // duplicate confirmation. It is enabled again only when the request fails.
                ll_bottom_confirm.setEnabled(false);
                orderConfirm();
            }
        }
    }

    /**
     * 回访通告
     */
    private void orderConfirm() {
        // The dialog is created in initView, so this method depends on initView having run in
        // onCreate.
        dialog.show();
        RequestParams nrp = new RequestParams();
        // Concatenating with an empty string turns the user id into the text form that
        // RequestParams.put takes here.
        nrp.put("userId", "" + App.user.getUserId());
        nrp.put("orderId", getIntent().getStringExtra("OrderNo"));
        BaseHttpClient.post(this, "ci/courierController.do?confirm_follow", nrp, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(object.toString());
                    // optBoolean returns false when "success" is missing or is not a boolean, so
                    // those replies take the else branch. The else branch shows "msg", which
                    // optString returns as an empty string if absent.
                    if (json.optBoolean("success")) {
                        Toast("回访成功");
                    } else {
                        Toast(json.optString("msg"));
                    }
                    // The bar turns gray after any reply that parses, successful or not. It stays
                    // disabled because only onFailure re-enables it. If parsing throws, neither
                    // the color nor the enabled state changes.
                    ll_bottom_confirm.setBackgroundColor(getResources().getColor(R.color.gray));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                dialog.dismiss();
                ll_bottom_confirm.setEnabled(true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dialog.dismiss();
            }
        });
    }

    /**
     * 初始化参数
     */
    public void initView() {
        dialog = DialogUtil.toastDialog(this, "正在提交，请稍后...");
        lv_search_order = (ListView) findViewById(R.id.lv_search_order);
        back = (LinearLayout) findViewById(R.id.back);
        txt_title_name = (TextView) findViewById(R.id.txt_title_name);

        ll_bottom_confirm = (LinearLayout) findViewById(R.id.ll_bottom_confirm);

        txt_title_name.setText("订单详情");
        back.setOnClickListener(this);
        ll_bottom_confirm.setOnClickListener(this);
        //订单适配器
        adapter = new CompleteAdapter(this, all_list);
        lv_search_order.setAdapter(adapter);
    }

    /**
     * @param order_id 搜索的订单号
     */
    public void serarchOrder(String order_id) {
        RequestParams nrp = new RequestParams();
        nrp.put("orderId", order_id);
        BaseHttpClient.post(this, "ci/orderController.do?getOrderDetail", nrp, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    JSONObject json = new JSONObject(object.toString());

                    // The "obj" list is parsed before "success" is checked. A reply that reports
                    // failure but still carries rows is therefore displayed as well as toasted.
                    List<MyOrderBean> list = GsonUtil.fromJson(json.optString("obj"), new TypeToken<List<MyOrderBean>>() {
                    }.getType());

                    // A false "success" only shows the message. The list handling below still
                    // runs.
                    if (!json.optBoolean("success")) {
                        Toast(json.optString("msg"));
                    }
                    // A non-empty list replaces the shown rows. A null or empty one keeps the
                    // previous rows and marks the order empty, which blocks later confirmations.
                    if (list != null && list.size() > 0) {
                        all_list.clear();
                        all_list.addAll(list);
                        adapter.notifyDataSetChanged();
                    } else {

                        isEmpty = true;
                    }

                } catch (Exception ex) {
                    // Catches any exception from parsing, including Gson errors, and only logs it.
                    // isEmpty and the list then stay as they were.
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
            }
        });
    }
}
