/*
 * Lists the courier's orders in the "delivery" state in a grid and completes the paid ones in a
 * single batch request. onCreate binds the views and calls getDoneNum, which fetches up to 999
 * orders into all_list, the list OrderNumAdapter displays. Tapping allNum_ok runs getAllOrderId,
 * which builds a comma-separated id string and sets size to the number of ids. sendAll then posts
 * that string, and on success passes size to BaseOrderActivity.cleanProNum and clears the grid.
 * Because size is written by getAllOrderId and read in sendAll's callback, the two must run in
 * that order.
 */
package com.zenverex.courier.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.adapter.OrderNumAdapter;
import com.zenverex.courier.domin.MyOrderBean;
import com.zenverex.courier.fragment.BaseOrderActivity;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.GsonUtil;
import com.zenverex.courier.utils.JsonUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批量完成活动
 */

public class OrderNumActivity extends BaseActivity {
    private Animation ani;
    private LinearLayout num_back;
    private TextView allNum_ok;
    private GridView gv;
    private OrderNumAdapter oAdapter;
    private List<MyOrderBean> all_list;
    private List<MyOrderBean> list;
    /**
     * Holds the count from the most recent getAllOrderId call, which is the number of ids in the
     * batch that was sent.
     */
    public int size = 0;
    private BaseOrderActivity bof = new BaseOrderActivity();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ordernum);
        gv = (GridView) findViewById(R.id.gv);
        initView();
        getDoneNum();

    }

    @Override
    public void onClick(View v) {
        ani = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        v.startAnimation(ani);
        switch (v.getId()) {
            case R.id.num_back:
                finish();
                break;
            case R.id.allNum_ok:
                // An empty list sends nothing. A list with orders but none marked "pay" still
                // posts an empty id string.
                if (all_list.size() != 0) {
                    String order_id = getAllOrderId();
                    Log.e("批量完成", order_id);
                    sendAll(order_id);
                }

                break;

            default:
                break;
        }
    }

    /**
     * 全部批量完成
     */
    private void sendAll(String order_id) {
        RequestParams nrp = new RequestParams();
        nrp.put("courierId", "" + App.user.getUserId());
        nrp.put("orderIdsStr", order_id);

        BaseHttpClient.post(this, "ci/orderController.do?confirmOrders", nrp, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    Log.e("批量完成", object.toString());
                    if (JsonUtil.isSuccess(object.toString())) {
                        // Passes the count of orders just sent, then empties the shared list so
                        // the grid shows no orders.
                        BaseOrderActivity.cleanProNum(size);
                        all_list.clear();
                        oAdapter.notifyDataSetChanged();
                        Toast("成功");
                    } else {
                        Toast("失败");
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
     * Only orders whose pay state is exactly "pay" are included. For example, orders with ids 7, 8
     * and 9 and states pay, unpay and pay give "7,9" and set size to 2.
     */
    public String getAllOrderId() {
        StringBuffer sb = new StringBuffer();
        // Resetting the count on each call keeps repeated taps from adding to an earlier total.
        size = 0;
        for (int i = 0; i < all_list.size(); i++) {
            MyOrderBean b = all_list.get(i);
            if (b.getPay_state().equals("pay")) {
                size++;
                // A comma goes only before the second and later ids, so the string has no leading
                // or trailing separator.
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(b.getId());
            }
        }
        return sb.toString();
    }

    // 初始化
    public void initView() {
        num_back = (LinearLayout) findViewById(R.id.num_back);
        allNum_ok = (TextView) findViewById(R.id.allNum_ok);
        allNum_ok.setOnClickListener(this);
        gv = (GridView) findViewById(R.id.gv);
        // The list is created here and handed to the adapter, so the later clear and addAll calls
        // on the same list update the grid.
        all_list = new ArrayList<MyOrderBean>();
        oAdapter = new OrderNumAdapter(this, all_list);
        gv.setAdapter(oAdapter);

        num_back.setOnClickListener(this);
    }

    private void getDoneNum() {
        RequestParams nrp = new RequestParams();
        nrp.put("courierId", "" + App.user.getUserId());
        // Requests the first page, starting at "1", with room for 999 orders in the "delivery"
        // state.
        nrp.put("start", "1");
        nrp.put("num", "999");
        nrp.put("state", "delivery");
        BaseHttpClient.post(this, "ci/orderController.do?getCourierOrderList", nrp,
                new BaseAsyncHttpResponseHandler(this) {
                    @Override
                    public void onSuccess(String object) {
                        super.onSuccess(object);
                        try {
                            JSONObject json = new JSONObject(object.toString());

                            list = GsonUtil.fromJson(json.optString("obj"), new TypeToken<List<MyOrderBean>>() {
                            }.getType());

                            // A null or empty result keeps whatever the grid already shows.
                            if (list != null && list.size() != 0) {
                                all_list.clear();
                                all_list.addAll(list);
                                oAdapter.notifyDataSetChanged();
                            }


                        } catch (JSONException e) {
                            // Only JSONException is caught here. The list and grid stay unchanged
                            // when it is thrown.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String s) {
                        super.onFailure(throwable, s);
                    }
                });

    }
}
