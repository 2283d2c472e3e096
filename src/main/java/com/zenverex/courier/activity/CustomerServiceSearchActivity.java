/*
 * Shows a searchable list of customer service questions, starting with up to three "hot" entries
 * taken from the grouped list passed in the launching Intent and replacing them with server
 * results as the user types. Each text change stores the trimmed text in title, then either
 * rebuilds the hot list when the box is empty or calls initData. initData posts a paged query and
 * hands the parsed list, the shared adapter and the EmptyLayout to the pull-to-refresh view.
 * Pull-down resets the start to 0 and reloads with "down", and reaching the last row goes through
 * ILstItemVisibleListener. A response is dropped if title has changed since its request was sent,
 * so only the newest query can update the list.
 */
package com.zenverex.courier.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zenverex.courier.R;
import com.zenverex.courier.adapter.CustomerServiceTypeAdapter;
import com.zenverex.courier.domin.BaseInitData;
import com.zenverex.courier.domin.ServiceCustomerNewsBean;
import com.zenverex.courier.domin.ServiceCustomerNewsTypeBean;
import com.zenverex.courier.utils.BaseClient;
import com.zenverex.courier.utils.DialogUtil;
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

public class CustomerServiceSearchActivity extends BaseActivity implements View.OnClickListener, BaseInitData {
    private List<ServiceCustomerNewsTypeBean> serviceCustomerNewsTypeBeans = new ArrayList<ServiceCustomerNewsTypeBean>();
    private List<ServiceCustomerNewsBean> serviceCustomerNewsBeans = new ArrayList<ServiceCustomerNewsBean>();
    private CustomerServiceTypeAdapter adapter;
    private MyPullToRefreshView customer_problem_search_lv;
    private EmptyLayout layout;
    TextView tv_item_customer_search_hot;
    EditText et_item_customer_search;
    /**
     * Current trimmed search text, empty at start; initData sends it as cname and each callback
     * compares its captured query against it.
     */
    private String title = "";
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service_search);
        initView();
    }

    private void initView() {
        setColorStatu(R.color.app_color, true);
        setBack();
        setTitle("客服中心");
        Intent intent = getIntent();
        tv_item_customer_search_hot = (TextView) findViewById(R.id.tv_item_customer_search_hot);
        et_item_customer_search = (EditText) findViewById(R.id.et_item_customer_search);
        // The caller must put a serializable list under this key, because getHotList reads its
        // size straight away.
        serviceCustomerNewsTypeBeans = (List<ServiceCustomerNewsTypeBean>) intent.getSerializableExtra("serviceCustomerNewsTypeBeans");
        serviceCustomerNewsBeans = getHotList(serviceCustomerNewsTypeBeans);
        customer_problem_search_lv = (MyPullToRefreshView) findViewById(R.id.customer_problem_search_lv);
        dialog = DialogUtil.createLoadingDialog(this, "数据加载中");
        // The adapter is created once over the initial hot list; every later list is handed to
        // notifyDataSetChange together with this same adapter.
        adapter = new CustomerServiceTypeAdapter(this, serviceCustomerNewsBeans);
        customer_problem_search_lv.setAdapter(adapter);
        customer_problem_search_lv.addFooter();

        customer_problem_search_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets the view's start before the "down" reload, so the page computed in
                // initData begins again from the first page.
                customer_problem_search_lv.setStart(0);
                initData("down");
            }
        });
        customer_problem_search_lv.setOnLastItemVisibleListener(new ILstItemVisibleListener(this) {
            @Override
            public void onLastItemVisible() {
                super.onLastItemVisible2(customer_problem_search_lv);
            }
        });
        // The layout is given this activity as its BaseInitData as well as the list view it
        // covers; it must exist before any initData call, which uses it for loading and error
        // states.
        layout = new EmptyLayout(this, customer_problem_search_lv, this);
        et_item_customer_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // title is updated on every change, before the branch, so even clearing the box
                // makes responses still in flight for the old text fail the query check in
                // initData.
                title = s.toString().trim();
                // The emptiness test uses the raw text, not the trimmed one, so input of only
                // spaces goes to initData with title "" rather than restoring the hot list.
                if (s.length() == 0) {
                    tv_item_customer_search_hot.setVisibility(View.VISIBLE);
                    // Restoring the hot list needs no network call; it is rebuilt from the list
                    // received in the Intent and shown with "down".
                    serviceCustomerNewsBeans = getHotList(serviceCustomerNewsTypeBeans);
                    customer_problem_search_lv.notifyDataSetChange("down", serviceCustomerNewsBeans, adapter,
                            layout);
                } else {
                    initData("down");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    // Collects at most three entries from the type groups as the "hot" list
    List<ServiceCustomerNewsBean> getHotList(List<ServiceCustomerNewsTypeBean> serviceCustomerNewsTypeBeans) {
        List<ServiceCustomerNewsBean> serviceCustomerNewsHotBeans = new ArrayList<ServiceCustomerNewsBean>();
        // The counter is shared across all groups: with groups of sizes 2 and 5, both entries of
        // the first group and one of the second are taken.
        for (int i = 0; i < serviceCustomerNewsTypeBeans.size(); i++) {
            for (int j = 0; j < serviceCustomerNewsTypeBeans.get(i).getBody().size(); j++) {
                if (serviceCustomerNewsHotBeans.size() < 3) {
                    serviceCustomerNewsHotBeans.add(serviceCustomerNewsTypeBeans.get(i).getBody().get(j));
                } else {
                    // The break leaves only the inner loop; the outer loop keeps running but adds
                    // nothing more once three entries are held, and empty input gives an empty
                    // list.
                    break;
                }
            }
        }
        return serviceCustomerNewsHotBeans;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initData(final Object obj) {
        // Only a "down" request shows the full loading state; other modes keep the current list on
        // screen while loading.
        if (obj != null && obj.toString().equals("down")) {
            layout.showLoading();
        }
        // Any server search hides the hot-list label, which only the empty-box branch shows again.
        tv_item_customer_search_hot.setVisibility(View.GONE);
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        // Pages sent to the server are one-based, so a start of 0 requests page 1, with 15 rows
        // per page.
        params.put("page", customer_problem_search_lv.getStart(obj) + 1);
        params.put("row", 15);
        params.put("cname", title);
        // Captures the text this request was sent for, so the callbacks can tell whether the user
        // has typed since.
        final String query = title;
        new BaseClient().otherHttpRequest("http://203.0.113.10:8084//problemController/queryProblem.do", params, new Response() {
            @Override
            public void onFailure(HttpException exception, String strMsg) {
                // If, say, a request for "ab" fails after the box already reads "abc", it is
                // ignored so it cannot replace newer results with an error.
                if (!query.equals(title)) {
                    return;
                }
                layout.showError(customer_problem_search_lv, obj);
            }

            @Override
            public void onSuccess(Object object) {
                if (!query.equals(title)) {
                    return;
                }
                try {
                    // The reply's "response" field holds a JSON string whose "body" array is
                    // parsed into the question list.
                    JSONObject jsonObject = new JSONObject(object.toString());
                    serviceCustomerNewsBeans = JsonUtil.getBodyList(jsonObject.optString("response"), "body",
                            new TypeToken<List<ServiceCustomerNewsBean>>() {
                            });
                    customer_problem_search_lv.notifyDataSetChange(obj, serviceCustomerNewsBeans, adapter, layout);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed is shown with the same error state as a
                    // network failure.
                    layout.showError(customer_problem_search_lv, obj);
                }
            }

        });
    }
}
