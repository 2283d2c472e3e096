/*
 * Pages through the month's commission records, 10 rows per request. onRefresh asks for page 1 and
 * onLoadMore for curpage + 1; the success callback replaces or extends all_list, which the adapter
 * reads, and rewrites the month total on every reply. curpage moves only when the server reports
 * success, so a failed load-more asks for the same page again. The footer is shown only after a
 * full page, and the spinners stop in both onSuccess and onFinish.
 */
package com.zenverex.courier.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.adapter.MyIncomePushAdapter;
import com.zenverex.courier.domin.MyIncomePushBean;
import com.zenverex.courier.domin.MyIncomePushListBean;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.GsonUtil;
import com.zenverex.courier.widget.ScrollerListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推单奖: the month's commission total and its day-by-day records, 10 per page.
 */
public class MyPushMoneyActivity extends BaseActivity implements ScrollerListView.IXListViewListener {

    private TextView tv_month_money;
    /**
     * The last page loaded with success; onRefresh sets it back to 1 before asking.
     */
    private int curpage;
    private ScrollerListView lv_my_push_money;
    private LinearLayout ll_merchant_empty_not;
    private MyIncomePushAdapter adapter;
    /**
     * Shared by reference with the adapter, so each change here is followed by
     * notifyDataSetChanged().
     */
    private List<MyIncomePushListBean> all_list = new ArrayList<MyIncomePushListBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_push_money);
        setBack();
        setTitle("推单奖");
        tv_month_money = (TextView) findViewById(R.id.tv_month_money);
        ll_merchant_empty_not = (LinearLayout) findViewById(R.id.ll_merchant_empty_not);
        lv_my_push_money = (ScrollerListView) findViewById(R.id.lv_my_push_money);
        adapter = new MyIncomePushAdapter(this, all_list);
        lv_my_push_money.setAdapter(adapter);
        lv_my_push_money.setPullLoadEnable(true);
        lv_my_push_money.setXListViewListener(this);
        // The first load goes through the same path as a pull-to-refresh.
        onRefresh();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * page is final because the callback reads it when the reply arrives.
     */
    public void getData(final int page, int rows) {
        RequestParams param = new RequestParams();
        param.put("courierId", "" + App.user.getUserId());
        param.put("page", "" + page);
        param.put("rows", "" + rows);
        BaseHttpClient.post(this, "ci/courierSalaryController.do?getDeduct", param,
                new BaseAsyncHttpResponseHandler(this) {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        try {
                            JSONObject json = new JSONObject(s);
                            if (json.optBoolean("success")) {
                                curpage = page;
                                MyIncomePushBean pushBean = GsonUtil.fromJson(json.optString("obj"), new TypeToken<MyIncomePushBean>() {
                                }.getType());
                                // The total is rewritten from each reply, whichever page it
                                // answers.
                                tv_month_money.setText(pushBean.getDeduct());
                                List<MyIncomePushListBean> mlist = pushBean.getEverydayDeductRecord();
                                // Page 1 replaces the list and later pages append: a refresh
                                // giving 10 rows, then page 2 giving 4, leaves 14 rows.
                                if (page == 1) {
                                    all_list.clear();
                                }
                                if (mlist != null) {
                                    all_list.addAll(mlist);
                                }
                                adapter.notifyDataSetChanged();
                                // The empty view shows only when no rows at all are held, not when
                                // one page is empty.
                                ll_merchant_empty_not.setVisibility(all_list.size() == 0 ? View.VISIBLE : View.GONE);
                                // Fewer than 10 rows marks the last page; after exactly 10 the
                                // footer stays, and a further empty page then hides it.
                                if (mlist == null || mlist.size() < 10) {
                                    lv_my_push_money.hideFoort();
                                } else {
                                    lv_my_push_money.showFoort();
                                }
                            } else {
                                Toast(json.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The stops run here as well as in onFinish, so the spinners end on every
                        // path that reaches onSuccess, error or not.
                        lv_my_push_money.stopRefresh();
                        lv_my_push_money.stopLoadMore();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        lv_my_push_money.stopRefresh();
                        lv_my_push_money.stopLoadMore();
                    }
                });
    }

    @Override
    public void onRefresh() {
        curpage = 1;
        getData(curpage, 10);
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last one that loaded; curpage itself only changes once that
        // succeeds.
        getData(curpage + 1, 10);
    }
}
