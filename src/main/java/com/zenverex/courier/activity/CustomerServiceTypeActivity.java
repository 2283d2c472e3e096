/*
 * Lists the questions of one customer service category, named by the title and titleId extras, in
 * a paged pull-to-refresh list. initView wires the list view, adapter and EmptyLayout, sets the
 * bar title and immediately loads the first page with initData("down"). Pull-down resets the start
 * and reloads, and reaching the last row goes through ILstItemVisibleListener. initData posts the
 * user id, category id, a fixed ty of 3 and a page of 20 rows, then passes the parsed list to
 * notifyDataSetChange with the adapter and layout, or shows the layout's error state on network or
 * parse failure.
 */
package com.zenverex.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.adapter.CustomerServiceTypeAdapter;
import com.zenverex.courier.domin.BaseInitData;
import com.zenverex.courier.domin.ServiceCustomerNewsBean;
import com.zenverex.courier.utils.BaseClient;
import com.zenverex.courier.utils.ILstItemVisibleListener;
import com.zenverex.courier.utils.JsonUtil;
import com.zenverex.courier.utils.Response;
import com.zenverex.courier.widget.EmptyLayout;
import com.zenverex.courier.widget.MyPullToRefreshView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerServiceTypeActivity extends BaseActivity implements View.OnClickListener, BaseInitData {
    private MyPullToRefreshView customer_problem_lv;
    /**
     * Category name from the Intent, shown in the title bar.
     */
    private String title;
    /**
     * Category id from the Intent, sent to the server as "id" on every page request.
     */
    private String titleId;
    private List<ServiceCustomerNewsBean> serviceCustomerNewsBeans = new ArrayList<ServiceCustomerNewsBean>();
    private CustomerServiceTypeAdapter adapter;
    private EmptyLayout layout;
    LinearLayout view_empty_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service_type);
        initView();
    }

    private void initView() {
        setColorStatu(R.color.app_color, true);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        titleId = intent.getStringExtra("titleId");
        view_empty_ll = (LinearLayout) findViewById(R.id.view_empty_ll);
        customer_problem_lv = (MyPullToRefreshView) findViewById(R.id.customer_problem_lv);
        // The adapter starts over an empty list; each parsed page is handed to notifyDataSetChange
        // together with it.
        adapter = new CustomerServiceTypeAdapter(this, serviceCustomerNewsBeans);
        customer_problem_lv.setAdapter(adapter);
        customer_problem_lv.addFooter();
        customer_problem_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets the view's start before a full reload, so the next request asks for page
                // 1.
                customer_problem_lv.setStart(0);
                initData("down");
            }
        });
        customer_problem_lv.setOnLastItemVisibleListener(new ILstItemVisibleListener(this) {
            @Override
            public void onLastItemVisible() {
                super.onLastItemVisible2(customer_problem_lv);
            }
        });
        // The layout must be built before the first initData call below, since initData calls
        // layout.showLoading for "down".
        layout = new EmptyLayout(this, customer_problem_lv, this);
        setTitle(title);
        setBack();
        // The first page loads as soon as the screen is set up, with the full loading state.
        initData("down");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initData(final Object obj) {
        if (obj != null && obj.toString().equals("down")) {
            layout.showLoading();
        }
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        // App.user must already hold the logged-in user when this screen opens, since its id is
        // read here on every request.
        params.put("userId", App.user.getUserId());
        params.put("id", titleId);
        params.put("ty", 3);
        // Pages are one-based: getStart plus 1, so a start of 0 requests page 1.
        params.put("page", customer_problem_lv.getStart(obj) + 1);
        params.put("row", 20);
        new BaseClient().otherHttpRequest("http://203.0.113.10:8084//problemController/ProblemPaging.do", params, new Response() {
            @Override
            public void onFailure(HttpException exception, String strMsg) {
                // The original obj is passed back to the layout, so the error is handled in the
                // same mode as the request.
                layout.showError(customer_problem_lv, obj);
            }

            @Override
            public void onSuccess(Object object) {
                try {
                    // The reply's "response" field holds a JSON string whose "body" array is
                    // parsed into the question list.
                    JSONObject jsonObject = new JSONObject(object.toString());
                    serviceCustomerNewsBeans = JsonUtil.getBodyList(jsonObject.optString("response"), "body",
                            new TypeToken<List<ServiceCustomerNewsBean>>() {
                            });
                    customer_problem_lv.notifyDataSetChange(obj, serviceCustomerNewsBeans, adapter, layout);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed gets the same error state as a network
                    // failure.
                    layout.showError(customer_problem_lv, obj);
                }
            }

        });
    }
}
