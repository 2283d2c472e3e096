/*
 * Shows the courier's wallet: balance, deduction and withdrawal totals fetched from the server,
 * with a paged list of income and expense records below them. onCreate builds the views, then
 * loads the totals and the first page of records. onResume loads the totals again, so they are
 * re-read each time the screen comes back into view. Records pile up in all_list, which backs the
 * adapter, and the scroll listener asks for the next page when the content bottom comes near. The
 * isLoadMore flag lets only one scroll-triggered page request run at a time, and the withdraw
 * button checks for a bound bank card before choosing the next screen.
 */
package com.zenverex.courier.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.adapter.UseMoneyAdapter;
import com.zenverex.courier.domin.BankBean;
import com.zenverex.courier.domin.MyWalletBean;
import com.zenverex.courier.domin.UseMoneyBean;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.GsonUtil;
import com.zenverex.courier.utils.JsonUtil;
import com.zenverex.courier.widget.YScrollView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包
 *
 */
public class MyWalletActivity extends BaseActivity implements YScrollView.ScrollViewListener{
    private LinearLayout back;// 返回按钮
    private TextView tv_money_menthod;
    /**
     * Set to this activity in initView and used for the click animation and for intents, so
     * initView must run before any click or bank-card callback.
     */
    private Context context;
    private SharedPreferences sp;
    private Button btn_draw_catch;
    private Animation ani;
    private TextView txt_mybalance;
    private TextView my_sumdeduct, my_summoney;
    private LinearLayout ll_my_payments, ll_top_money;
    private TextView tv_location_money;
    private YScrollView ysv_scroll_money;
    private LinearLayout view_empty_ll;
    /**
     * Recomputed on every scroll event from the top of tv_location_money; it is the scroll offset
     * at which the pinned money header appears.
     */
    private int location = 0;
    /**
     * 1-based page number sent with the records request; onRefresh resets it to 1 and onLoadMore
     * increases it.
     */
    private int page = 1;
    /**
     * Sent to the server as "rows", so each request asks for 15 records.
     */
    private int page_size = 15;
    private RecyclerView use_money_list;
    private UseMoneyAdapter uAdapter = null;//收支记录
    /**
     * Every record page received so far, in arrival order; it is the list given to uAdapter, so
     * new pages are appended to it and the adapter is then notified, rather than the list being
     * replaced.
     */
    private List<UseMoneyBean> all_list = new ArrayList<>();
    /**
     * True until a page with records has been shown; only while it is true does an empty response
     * switch to the empty-state view.
     */
    private boolean isFirst = true;
    /**
     * Works as a lock for scroll-triggered loading: onScrollChanged clears it before calling
     * onLoadMore, and the request's success or failure handler sets it again.
     */
    private boolean isLoadMore = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mymoney);
        // Views must exist before either request is sent, because both response handlers write
        // into them.
        initView();
        GetBandCount();
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        // Every click plays the alpha animation on the tapped view before its action runs.
        ani = AnimationUtils.loadAnimation(context, R.anim.alpha_action);
        v.startAnimation(ani);
        Intent myintent = new Intent();
        switch (v.getId()) {

            // This id is the title bar's right button, registered through setRight in initView.
            case R.id.ll_title_right:// 我的排行
                myintent.setClass(context, MyDetailActivity.class);
                startActivity(myintent);
                break;

            case R.id.btn_draw_catch:// 提现

                getBankInfo();
                break;
            case R.id.tv_money_menthod:// 说明
                myintent.setClass(context, SystemMessageDetailActivity.class);
                myintent.putExtra("Type", "Draw");
                startActivity(myintent);

                break;

        }

    }

    /**
     * Asks the server for the user's bank card and opens the withdraw screen when a bank name
     * comes back, or the card-entry screen otherwise. A parse exception is only printed, and in
     * that case no screen opens.
     */
    private void getBankInfo() {
        RequestParams params = new RequestParams();
        params.put("ids", "getBankCard");
        params.put("userId", App.user.getUserId() + "");
        BaseHttpClient.post(this, "controller.do?execute", params,
                new BaseAsyncHttpResponseHandler(MyWalletActivity.this) {

                    @Override
                    public void onFailure(Throwable throwable, String s) {
                        super.onFailure(throwable, s);
                    }

                    @Override
                    public void onSuccess(String object) {
                        super.onSuccess(object);
                        Log.e("银行卡信息","length " + object.length());

                        try {
                            BankBean bb = JsonUtil.getRootObj(object,
                                    new TypeToken<BankBean>() {
                                    });
                            Intent intent = new Intent();
                            // 已绑定银行卡则进入提现，否则先去填写银行卡信息
                            if (bb != null) {
                                // A card counts as bound only when its bank name is non-null; an
                                // object whose name is null is treated the same as no card at all.
                                if (bb.getBankname() != null) {
                                    intent.setClass(context, WithDrawActivity.class);
                                    startActivity(intent);
                                } else {
                                    intent.setClass(context, RegisterCrowdSecondActivity.class);
                                    startActivity(intent);
                                }

                            } else {
                                intent.setClass(context, RegisterCrowdSecondActivity.class);
                                startActivity(intent);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Totals are fetched again on every return to this screen, so changes made while another
        // screen was in front show up here.
        GetBandCount();
    }

    /**
     * Reads the balance, deduction and withdrawal totals from the obj field of the response. The
     * balance is shown as a bare number, while the other two get a ¥ prefix. If obj parses to null
     * the labels keep their previous text, and a JSONException is only printed.
     */
    private void GetBandCount() {
        // 钱包金额计算
        RequestParams params = new RequestParams();
        params.put("userId", App.user.getUserId() + "");

        BaseHttpClient.post(this, "ci/wUserController.do?getBalanceNew", params,
                new BaseAsyncHttpResponseHandler(MyWalletActivity.this) {

                    @Override
                    public void onFailure(Throwable throwable, String s) {
                        super.onFailure(throwable, s);
                    }

                    @Override
                    public void onSuccess(String object) {

                        super.onSuccess(object);
                        try {
                            JSONObject jObject = new JSONObject(object.toString());
                            MyWalletBean mb = (MyWalletBean) GsonUtil.fromJson(jObject.optString("obj"), new TypeToken<MyWalletBean>() {
                            }.getType());
                            if (mb != null) {
                                txt_mybalance.setText("" + mb.getBalance());
                                my_sumdeduct.setText("¥" + mb.getDeduct());
                                my_summoney.setText("¥" + mb.getWithdrawal());

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }


    /**
     * Sets up the title bar, looks up the views and attaches listeners; setAdapter runs here so
     * the RecyclerView has its adapter before the first page arrives.
     */
    public void initView() {
        setColorStatu(R.color.app_color, true);
        setBack();
        setTitle("我的钱包");
        setRight("我的排行", this);
        context = this;
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        btn_draw_catch = (Button) findViewById(R.id.btn_draw_catch);
        btn_draw_catch.setOnClickListener(this);
        tv_money_menthod = (TextView) findViewById(R.id.tv_money_menthod);
        tv_money_menthod.setOnClickListener(this);

        txt_mybalance = (TextView) findViewById(R.id.txt_mybalance);
        my_sumdeduct = (TextView) findViewById(R.id.my_sumdeduct);
        my_summoney = (TextView) findViewById(R.id.my_summoney);
        ll_top_money = (LinearLayout) findViewById(R.id.ll_top_money);
        tv_location_money = (TextView) findViewById(R.id.tv_location_money);
        ysv_scroll_money = (YScrollView) findViewById(R.id.ysv_scroll_money);
        view_empty_ll = (LinearLayout) findViewById(R.id.view_empty_ll);
        use_money_list = (RecyclerView) findViewById(R.id.use_money_list);
        setAdapter();
        // The activity itself receives scroll events, which drive both the pinned header and
        // paging.
        ysv_scroll_money.setScrollViewListener(this);
    }

    /**
     * Posts one page request. The parameters hide the fields of the same names, so callers pass
     * the current page and size in explicitly.
     */
    private void getIncome(int page, int page_size) {
        RequestParams nrp = new RequestParams();
        nrp.put("userId", App.user.getUserId() + "");
        nrp.put("page", page + "");
        nrp.put("rows", page_size + "");
        BaseHttpClient.post(this, "ci/wUserController.do?getBudget", nrp, new BaseAsyncHttpResponseHandler(this) {

            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    Log.e("收支记录:",object.toString());
                    JSONObject jb = new JSONObject(object.toString());
                    List<UseMoneyBean> list = (List<UseMoneyBean>)GsonUtil.fromJson(jb.optString("obj"), new TypeToken<List<UseMoneyBean>>() {}.getType());
                    // Example: a refresh whose first page is empty shows the empty view, but once
                    // any page has shown records, a later empty page just adds nothing. The early
                    // return also skips the isLoadMore reset at the end of this handler.
                    if (isFirst && (list == null || list.size() == 0)) {
                        use_money_list.setVisibility(View.GONE);
                        view_empty_ll.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        use_money_list.setVisibility(View.VISIBLE);
                        view_empty_ll.setVisibility(View.GONE);
                        //数据处理
                        if (list != null) {
                            // Null is skipped so that an empty later page leaves all_list
                            // unchanged.
                            all_list.addAll(list);
                        }
                        uAdapter.notifyDataSetChanged();
                        isFirst = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached after a normal page and after a caught JSONException, which re-enables
                // scroll-triggered loading in both cases.
                isLoadMore = true;
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                // Re-enabled on failure too, so a later scroll can send another request.
                isLoadMore = true;
            }
        });
    }

    //设置收支记录的适配器
    private void setAdapter() {
        uAdapter = new UseMoneyAdapter(this, all_list);
        // Vertical scrolling is turned off here so that the outer YScrollView does the scrolling,
        // and its scroll position drives paging.
        LinearLayoutManager manager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                //禁止滑动
                return false;
            }
        };
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        use_money_list.setLayoutManager(manager);
        use_money_list.setAdapter(uAdapter);
    }

    @Override
    public void onScrollChanged(YScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Example: if tv_location_money's top is 600 px, scrolling to y 650 shows the pinned
        // header ll_top_money, and scrolling back to y 500 hides it again.
        location = tv_location_money.getTop();
        if (location <= y) {
            ll_top_money.setVisibility(View.VISIBLE);
        } else {
            ll_top_money.setVisibility(View.GONE);
        }
        // Paging is checked only when y has not decreased, that is, while scrolling down or
        // holding still.
        if (y >= oldy) {
            // Loads early, within 1000 px of the end. Example: scrollY 2000 plus height 1200 with
            // no padding gives 3200; a child 4000 px tall gives 4000 - 1000 = 3000, and 3200 >=
            // 3000 triggers the next page.
            if (scrollView.getScrollY() + scrollView.getHeight() - scrollView.getPaddingTop() - scrollView.getPaddingBottom() >= scrollView.getChildAt(0).getHeight() - 1000) {
                if (isLoadMore && uAdapter != null) {
                    isLoadMore = false;
                    onLoadMore();
                }
            }
        }
    }

    /**
     * Starts over from page 1 and clears all_list, so the first page's reply is treated as the
     * first again.
     */
    private void onRefresh() {
        isFirst = true;
        page = 1;
        all_list.clear();
        getIncome(page, page_size);
    }

    /**
     * Example: after page 1 has loaded, this asks for page 2 with 15 rows.
     */
    private void onLoadMore() {
        page++;
        getIncome(page, page_size);
    }

}
