/*
 * Paged list of training materials for one category, 10 rows per page. onCreate reads the int
 * "type" and string "id" extras and closes the screen when either is missing. Otherwise initView
 * binds the list and adapter, and onRefresh loads page 1. getData sends the user id and the
 * category with the page number, and its callback merges the rows into all_list and ends the
 * list's spinners. When a later page fails or cannot be parsed, curpage is rolled back.
 */
package com.zenverex.courier.activity;

import android.content.Context;
import android.content.Intent;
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
import com.zenverex.courier.adapter.TrainingAdapter;
import com.zenverex.courier.domin.TrainingBean;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.GsonUtil;
import com.zenverex.courier.utils.ToastUtil;
import com.zenverex.courier.widget.ScrollerListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的培训
 */

public class TrainingDetailActivity extends BaseActivity implements ScrollerListView.IXListViewListener {

    private ScrollerListView my_comment;
    private TrainingAdapter cAdapter;
    private LinearLayout line_footer;
    private LinearLayout line_head;
    private LinearLayout ll_system_message_not;
    private LinearLayout ll_message;
    private Context context;
    private String TAG = "TrainingDetailActivity";
    private int curpage;//当前页
    /**
     * The adapter is built over this same list, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<TrainingBean> all_list = new ArrayList<TrainingBean>();


    /**
     * Callers pass 1 from the video tile and 2 for documents. The value only reaches the adapter
     * and is never sent to the server.
     */
    private int type = 0;
    /**
     * Category id, sent to the server under the "type" request parameter.
     */
    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.training_detail_layout);
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        id = intent.getStringExtra("id");
        // "".equals(null) returns false, so a null id falls through to the last test instead of
        // throwing. A type of 0 means the extra was absent.
        if (type == 0 || "".equals(id) || id == null) {
            finish();
        } else {
            initView();
            onRefresh();
        }


    }

    private void initView() {
        setColorStatu(R.color.app_color, true);
        String titleName = getIntent().getStringExtra("title");
        context = this;
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_title_name)).setText(titleName);

        line_head = (LinearLayout) findViewById(R.id.line_head);
        line_footer = (LinearLayout) findViewById(R.id.line_footer);
        my_comment = (ScrollerListView) findViewById(R.id.my_comment);
        ll_message = (LinearLayout) findViewById(R.id.ll_message);
        ll_system_message_not = (LinearLayout) findViewById(R.id.ll_system_message_not);
        cAdapter = new TrainingAdapter(context, all_list, type);
        my_comment.setAdapter(cAdapter);
        my_comment.setPullLoadEnable(true);
        my_comment.setXListViewListener(this);


    }

    public void getData(final int pageIndex, int pageSize) {
        RequestParams param = new RequestParams();
        // App.user must already be set, because its user id is read on every request.
        Log.e(TAG, "App.user.getCourierType()--->" + App.user.getCourierType());
        param.put("userId", "" + App.user.getUserId());
        param.put("type", id);
        param.put("page", "" + pageIndex);
        param.put("row", "" + pageSize);
        BaseHttpClient.getBase(this, "http://203.0.113.10:8086//mchIndex/trainResourceDetail", param, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("Training >> ", result.toString());
                try {
                    JSONObject json = new JSONObject(result.toString());
                    // "response" holds a JSON string that is parsed a second time. When it is
                    // missing, optString gives "", and new JSONObject("") throws a JSONException,
                    // which the catch below handles.
                    JSONObject response = new JSONObject(json.optString("response"));

                    // The rows are parsed from response.body before the code is checked.
                    List<TrainingBean> mlist = GsonUtil.fromJson(response.optString("body"), new TypeToken<List<TrainingBean>>() {
                    }.getType());
                    // optString turns a numeric code 1 into "1", so both forms count as success.
                    if ("1".equals(json.optString("code"))) {

                        // An empty first page clears any rows already shown. An empty later page
                        // keeps the loaded rows and only hides the footer. The empty view appears
                        // whenever no rows remain after this response.
                        if (mlist == null || mlist.size() == 0) {
                            if (pageIndex == 1) {
                                my_comment.hideFoort();
                                all_list.clear();
                                cAdapter.notifyDataSetChanged();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            } else {
                                my_comment.hideFoort();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            }
                            if (all_list.size() == 0) {
                                ll_system_message_not.setVisibility(View.VISIBLE);
                            }

                        } else {
                            ll_system_message_not.setVisibility(View.GONE);
                            if (pageIndex == 1) {
                                all_list.clear();
                            }
                            all_list.addAll(mlist);
                            cAdapter.notifyDataSetChanged();
                            // A page with fewer than 10 rows ends the paging and hides the footer.
                            // For example, 15 items give a full page 1 that keeps the footer, then
                            // a page 2 of 5 that hides it.
                            if (mlist.size() < 10) {
                                my_comment.hideFoort();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            } else {
                                my_comment.showFoort();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            }
                        }

                    } else {
                        ToastUtil.getInstance(TrainingDetailActivity.this).showToast(json.optString("msg"));
                    }
                    // Both spinners stop whatever the code was, since a request may come from
                    // either a refresh or a load-more.
                    my_comment.stopRefresh();
                    my_comment.stopLoadMore();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // curpage is rolled back only if it still equals the page that failed. For
                    // example, a failed page 3 sets it to 2, so the next load-more asks for 3
                    // again. If a refresh has since reset curpage to 1, the test fails and curpage
                    // stays at 1.
                    if (pageIndex > 1 && curpage == pageIndex) {
                        curpage = pageIndex - 1;
                    }
                    my_comment.stopRefresh();
                    my_comment.stopLoadMore();
                    // Parse errors are also shown to the user here, unlike a non-1 code, which
                    // shows the server's own "msg".
                    ToastUtil.getInstance(TrainingDetailActivity.this).showToast("数据解析失败");
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Same rollback rule as the parse-error path, so a page that failed to load is
                // requested again by the next load-more.
                if (pageIndex > 1 && curpage == pageIndex) {
                    curpage = pageIndex - 1;
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        anim.start();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void onRefresh() {
        // Setting 1 here also means a load-more still in flight will no longer match curpage, so
        // its rollback cannot undo this reset.
        curpage = 1;
        getData(curpage, 10);

    }


    @Override
    public void onLoadMore() {
        // The page number advances before the request is sent. onRefresh sets it back to 1, and a
        // failed load-more steps it back by one.
        curpage++;
        my_comment.showFoort();
        getData(curpage, 10);
    }
}
