/*
 * Shows a courier's attendance-based pay: a monthly total, a tip built from the minimum daily work
 * hours for full pay, and a paged list of pay records. initView wires the views and adapter, then
 * calls onRefresh, which sets curpage to 1 and requests 10 rows. onLoadMore raises curpage and
 * requests the next page. Both go through getData, whose success handler clears all_list on page 1
 * or appends to it on later pages, then notifies the adapter that renders that same list. The
 * number of rows returned decides whether another page is offered.
 */
package com.zenverex.courier.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.adapter.MyAttendanceMoneyAdapter;
import com.zenverex.courier.domin.MyAttendanceMoneyBean;
import com.zenverex.courier.domin.MyAttendanceMoneyListBean;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.GsonUtil;
import com.zenverex.courier.widget.ScrollerListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAttendanceMoneyActivity extends BaseActivity implements ScrollerListView.IXListViewListener {

    private LinearLayout back;
    private TextView title,tv_month_money,tv_attendance_money_tip;

    /**
     * Page most recently requested. onRefresh and onLoadMore set it, and a failed load-more rolls
     * it back.
     */
    private int curpage;

    private ScrollerListView my_comment;
    private LinearLayout ll_system_message_not, line_head, line_footer;
    private MyAttendanceMoneyAdapter adapter;
    /**
     * The adapter renders this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than reassigned.
     */
    private List<MyAttendanceMoneyListBean> all_list = new ArrayList<MyAttendanceMoneyListBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_attendance_money_layout);
        initView();
    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.txt_title_name);
        title.setText("基本工资");
        tv_month_money =(TextView) findViewById(R.id. tv_month_money);
        tv_attendance_money_tip=(TextView) findViewById(R.id. tv_attendance_money_tip);
        line_head = (LinearLayout) findViewById(R.id.line_head);
        line_footer = (LinearLayout) findViewById(R.id.line_footer);
        my_comment = (ScrollerListView) findViewById(R.id.lv_my_attendance_money);
        ll_system_message_not = (LinearLayout) findViewById(R.id.ll_merchant_empty_not);
        adapter = new MyAttendanceMoneyAdapter(this, all_list);
        my_comment.setAdapter(adapter);
        // Enables load-more so the list calls onLoadMore; this activity receives both the refresh
        // and load-more callbacks.
        my_comment.setPullLoadEnable(true);
        my_comment.setXListViewListener(this);

        // Loads page 1 as soon as the views exist.
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        anim.start();

        // Only the back button has a handler, and it closes the screen; clicks on other ids do
        // nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Sends the courier id, page and rows as strings. page is final so the callbacks can later
     * compare it with curpage.
     */
    public void getData(final int page, int rows) {
        RequestParams param = new RequestParams();
        param.put("courierId", "" + App.user.getUserId());
        param.put("page", "" + page);
        param.put("rows", "" + rows);
        BaseHttpClient.post(this, "ci/courierSalaryController.do?getAttendanceSalary", param,
                new BaseAsyncHttpResponseHandler(this) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish runs after success and failure alike, so the pull indicators
                        // stop even when parsing throws or success is false.
                        my_comment.stopRefresh();
                        my_comment.stopLoadMore();
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        try {
                            JSONObject json = new JSONObject(s.toString());
                            // When success is false, nothing on screen changes.
                            if (json.optBoolean("success")) {
                                MyAttendanceMoneyBean attendBean = (MyAttendanceMoneyBean) GsonUtil.fromJson(json.optString("obj"), new TypeToken<MyAttendanceMoneyBean>() {
                                }.getType());
                                // The monthly total and tip are rewritten from every successful
                                // page, not only page 1.
                                tv_month_money.setText( attendBean.getAttendanceSalary());
                                tv_attendance_money_tip.setText( "（工作时长不小于"+attendBean.getLowestWorkhoursPerday()+"小时为全酬）");

                                List<MyAttendanceMoneyListBean> mlist =attendBean.getAttendanceSalaryRecord() ;
                                if (mlist != null && mlist.size() != 0) {
                                    ll_system_message_not.setVisibility(View.GONE);
                                    // Page 1 replaces the list and later pages append. For
                                    // example, a refresh returning 10 rows and then a load-more
                                    // returning 4 leaves 14 rows.
                                    if (page == 1) {
                                        all_list.clear();
                                    }
                                    all_list.addAll(mlist);
                                    adapter.notifyDataSetChanged();
                                    // A page shorter than the 10 rows requested is treated as the
                                    // last one and calls hideFoort; a full page of 10 calls
                                    // showFoort to offer another load.
                                    if (mlist.size() < 10) {
                                        my_comment.hideFoort();
                                        line_head.setVisibility(View.GONE);
                                        line_footer.setVisibility(View.GONE);
                                    } else {
                                        my_comment.showFoort();
                                        line_head.setVisibility(View.GONE);
                                        line_footer.setVisibility(View.GONE);
                                    }
                                } else {
                                    // On an empty page, the empty view appears for page 1, or for
                                    // a later page if nothing was ever loaded. Otherwise the rows
                                    // already shown stay.
                                    if (page == 1 || all_list.size() == 0) {
                                        ll_system_message_not.setVisibility(View.VISIBLE);
                                    }
                                    if (page == 1) {
                                        my_comment.hideFoort();
                                        all_list.clear();
                                        adapter.notifyDataSetChanged();
                                        line_head.setVisibility(View.GONE);
                                        line_footer.setVisibility(View.GONE);
                                    } else {
                                        my_comment.hideFoort();
                                        line_head.setVisibility(View.GONE);
                                        line_footer.setVisibility(View.GONE);
                                    }
                                }
                                my_comment.stopRefresh();
                                my_comment.stopLoadMore();
                            }
                        } catch(
                                JSONException e
                                )

                        {
                            // A parse error is only printed, and the list keeps its previous
                            // contents.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure (Throwable throwable, String s){
                        super.onFailure(throwable, s);
                        // Rolls back a failed load-more so the next onLoadMore asks for the same
                        // page again. For example, if page 2 fails, curpage goes from 2 to 1 and
                        // the next load-more requests 2 again. If a refresh has already reset
                        // curpage to 1, page 2 no longer equals curpage and nothing changes.
                        if (page > 1 && page == curpage) {
                            curpage--;
                        }
                    }
                });

    }


    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1, but old rows stay visible until the page-1 reply
        // arrives.
        curpage = 1;
        getData(curpage, 10);
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request so a failure handler can match page against curpage.
        curpage++;
        my_comment.showFoort();
        getData(curpage, 10);
    }
}
