/*
 * Shows one order, passed as a Serializable "bean" extra, along with its line items, and drives
 * the courier's delivery actions for it. An int "type" extra sets the action button: 1 starts
 * delivery, 2 confirms delivery, and 3 shows it as completed and disabled. Any other value,
 * including a missing one, closes the screen. Clicks dial the customer's mobile, open
 * MyBaiduMapActivity with the customer's coordinates, or call send or okSend depending on type.
 * okSend either confirms delivery through ok_send or, for unpaid orders that are not
 * crowdsourcing, stores the order's id and amount in the "paymoney" preferences and opens
 * PayMoneyActivity. The type field and the enabled state of tv_send_aod are shared across these
 * paths and decide what a tap does.
 */
package com.zenverex.courier.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.domin.MyOrderBean;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.ToastUtil;
import com.zenverex.courier.utils.Util;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_order_number_aod, tv_order_name_aod, tv_order_address_aod, tv_order_remark_aod;
    private TextView tv_shipping_fee_aod, tv_total_fee_aod, tv_send_aod;
    //打电话，导航
    private LinearLayout ll_call_aod, ll_guide_aod, ll_order_list_aod;
    private MyOrderBean bean;
    private LayoutInflater inflater;
    /**
     * Set once in onCreate from the "type" extra and read on each tap of tv_send_aod.
     */
    private int type = 0;
    /**
     * Reassigned each time okSend builds a confirmation, so the click handlers always dismiss the
     * dialog most recently shown.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);

        // initView has to run before the type switch and the item loop, because it binds
        // tv_send_aod and the list container and creates the inflater.
        initView();
        //获取传递来的bean
        Bundle bundle = getIntent().getExtras();
        bean = (MyOrderBean) bundle.getSerializable("bean");
        Log.e("bean", bean.toString() + " ");
        //获取type，决定按钮的状态
        type = bundle.getInt("type", 0);
        if (type == 1) {
            tv_send_aod.setText("开始配送");
        } else if (type == 2) {
            tv_send_aod.setText("确认送达");
        } else if (type == 3) {
            tv_send_aod.setText("订单已完成");
            tv_send_aod.setTextColor(getResources().getColor(R.color.white));
            tv_send_aod.setBackgroundColor(getResources().getColor(R.color.color_gray));
            tv_send_aod.setEnabled(false);
        } else {
            // The return skips filling views from a bean this screen will not show.
            finish();
            return;
        }
        //订单详细内容
        tv_order_number_aod.setText(bean.getPay_id());
        tv_order_name_aod.setText(bean.getRealname());
        tv_order_address_aod.setText(bean.getAddress());
        tv_order_remark_aod.setText(bean.getRemark());
        // The amount text is "¥" concatenated with the getter's value. For example, an other cost
        // of "5" is shown as "¥5".
        tv_shipping_fee_aod.setText("¥" + bean.getOtherCost());
        tv_total_fee_aod.setText("¥" + bean.getTotalMoney());
        List<MyOrderBean.OrderDetailBean> list;

        list = bean.getOrderDetail();
        // A null or empty detail list leaves the item container with no rows.
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                // Inflating with the container as parent but attachToRoot false applies that
                // parent's layout params. The row is only attached by addView at the end of each
                // pass.
                View itemView = inflater.inflate(R.layout.item_order_list_aod, ll_order_list_aod, false);
                MyOrderBean.OrderDetailBean be = list.get(i);
                TextView tv_order_name_iola, tv_jfcode_iola,
                        tv_good_num_iola, tv_good_price_iola;
                tv_order_name_iola = (TextView) itemView.
                        findViewById(R.id.tv_order_name_iola);
                tv_jfcode_iola = (TextView) itemView.
                        findViewById(R.id.tv_jfcode_iola);
                tv_good_num_iola = (TextView) itemView.
                        findViewById(R.id.tv_good_num_iola);
                tv_good_price_iola = (TextView) itemView.
                        findViewById(R.id.tv_good_price_iola);
                tv_order_name_iola.setText(be.getGoodsName());
                tv_jfcode_iola.setText(be.getJfcode());
                // The quantity is prefixed with "x", so a count of 3 reads "x3".
                tv_good_num_iola.setText("x" + be.getGoodsNum());
                tv_good_price_iola.setText("¥" + be.getPrice());
                ll_order_list_aod.addView(itemView);
            }
        }


    }

    /**
     * 初始化布局
     */
    private void initView() {
        setColorStatu(R.color.app_color, true);
        setBack();
        setTitle("订单详情");
        inflater = LayoutInflater.from(this);
        tv_order_number_aod = (TextView) findViewById(R.id.tv_order_number_aod);
        tv_order_name_aod = (TextView) findViewById(R.id.tv_order_name_aod);
        tv_order_address_aod = (TextView) findViewById(R.id.tv_order_address_aod);
        tv_order_remark_aod = (TextView) findViewById(R.id.tv_order_remark_aod);
        tv_shipping_fee_aod = (TextView) findViewById(R.id.tv_shipping_fee_aod);
        tv_total_fee_aod = (TextView) findViewById(R.id.tv_total_fee_aod);
        ll_call_aod = (LinearLayout) findViewById(R.id.ll_call_aod);
        ll_guide_aod = (LinearLayout) findViewById(R.id.ll_guide_aod);
        ll_order_list_aod = (LinearLayout) findViewById(R.id.ll_order_list_aod);
        tv_send_aod = (TextView) findViewById(R.id.tv_send_aod);
        ll_call_aod.setOnClickListener(this);
        ll_guide_aod.setOnClickListener(this);
        tv_send_aod.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_call_aod:
                //调用系统的打电话 传一个参数（电话号码）用户手机号码
                Util.CallTel(this, bean.getMobile());

                break;
            case R.id.ll_guide_aod:
                // The map screen reads the customer's coordinates from the "LONG" and "LATI"
                // extras.
                Intent intent = new Intent(this, MyBaiduMapActivity.class);
                intent.putExtra("LONG", bean.getU_longitude());
                intent.putExtra("LATI", bean.getU_latitude());
                startActivity(intent);

                break;
            case R.id.tv_send_aod:
                // Type 3 has no branch here. Its button was already disabled in onCreate.
                if (type == 1) {
                    //开始配送
                    send(bean.getId());
                } else if (type == 2) {
                    //确认送达
                    okSend();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 开始配送
     */
    private void send(String orderid) {
        // Unlike okSend, this path does not disable the button before the request. It is disabled
        // only after a successful reply.
        RequestParams params = new RequestParams();
        params.put("orderId", orderid);
        params.put("courierId", "" + App.user.getUserId());
        BaseHttpClient.post(this, "ci/orderController.do?deliveryBegin", params, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    Log.e("开始配送", object.toString());
                    JSONObject obj = new JSONObject(object.toString());
                    // optBoolean treats a missing or non-boolean "success" as false, so the
                    // server's "msg" is toasted instead.
                    if (obj.optBoolean("success")) {
                        ToastUtil.getInstance(OrderDetailsActivity.this).showToast("亲，开始配送成功!");
                        tv_send_aod.setEnabled(false);
                        tv_send_aod.setTextColor(getResources().getColor(R.color.white));
                        tv_send_aod.setBackgroundColor(getResources().getColor(R.color.color_gray));
                    } else {
                        ToastUtil.getInstance(OrderDetailsActivity.this).showToast(obj.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                // A network or HTTP failure re-enables the button so the courier can retry
                // starting delivery.
                ToastUtil.getInstance(OrderDetailsActivity.this).showToast("配送失败");
                tv_send_aod.setEnabled(true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * There are three outcomes. An unpaid crowdsourcing order and any order whose pay state is not
     * "unpay" both get a delivery confirmation that calls ok_send. An unpaid order from any other
     * source gets a pay-on-behalf confirmation instead.
     */
    private void okSend() {
        if ("unpay".equals(bean.getPay_state())) {
            if ("crowdsourcing".equals(bean.getFrom_type())) {
                // Disabling the button before the dialog opens stops a second tap from stacking
                // another dialog. Cancel re-enables it, while confirm leaves it disabled until
                // ok_send reports back.
                tv_send_aod.setEnabled(false);
                dialog = DialogUtil.confirmDialog(this, "确定送达？", "取消", "确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // ok_send only starts an asynchronous request, so dismissing the dialog
                        // right after it does not wait for the server.
                        ok_send(bean.getId());
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        tv_send_aod.setEnabled(true);
                    }
                });
                dialog.show();
            } else {
                // This branch does not disable the button, so canceling needs no re-enable.
                dialog = DialogUtil.confirmDialog(this, "确定代付？", "取消", "确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        SharedPreferences sp = getSharedPreferences("paymoney", MODE_PRIVATE);
                        SharedPreferences.Editor sp_editor = sp.edit();
                        // Clearing first removes any earlier order's values, so the payment screen
                        // finds only this order's "id" and "money". commit writes synchronously
                        // before the activity starts.
                        sp_editor.clear();
                        sp_editor.putString("id", bean.getId());
                        sp_editor.putString("money", bean.getTotalMoney());
                        sp_editor.commit();
                        Intent intent = new Intent(OrderDetailsActivity.this, PayMoneyActivity.class);
                        startActivity(intent);
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

        } else {
            // Same flow as the crowdsourcing branch above, for orders whose pay state is anything
            // other than "unpay".
            tv_send_aod.setEnabled(false);
            dialog = DialogUtil.confirmDialog(this, "确定送达？", "取消", "确定", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ok_send(bean.getId());
                    dialog.dismiss();
                }
            }, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    tv_send_aod.setEnabled(true);
                }
            });
            dialog.show();
        }
    }

    private void ok_send(String orderId) {
        RequestParams nrp = new RequestParams();
        nrp.put("courierId", "" + App.user.getUserId());
        nrp.put("orderId", orderId);
        BaseHttpClient.post(this, "ci/orderController.do?deliveryDone", nrp, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    Log.e("配送完成", object.toString());
                    JSONObject json = new JSONObject(object.toString());
                    // getString throws JSONException if "success" is missing, which sends control
                    // to the catch. It returns the value as text, so a boolean true compares equal
                    // to "true".
                    if (json.getString("success").equals("true")) {
                        // On a reply that is not "true", the button stays disabled as okSend left
                        // it. Only onFailure re-enables it.
                        tv_send_aod.setEnabled(false);
                        tv_send_aod.setBackgroundColor(getResources().getColor(R.color.color_gray));
                        tv_send_aod.setTextColor(getResources().getColor(R.color.white));
                    }
                    // The server's "msg" is shown whether or not delivery was accepted.
                    ToastUtil.getInstance(OrderDetailsActivity.this).showToast(json.optString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                ToastUtil.getInstance(OrderDetailsActivity.this).showToast("确认送达失败");
                // A failed request re-enables the button so the courier can confirm again.
                tv_send_aod.setEnabled(true);
            }
        });
    }


}
