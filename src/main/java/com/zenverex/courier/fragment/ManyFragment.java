/*
 * Shows the courier's orders in the splitDelivery state as a paged list that reloads each time the
 * fragment becomes visible. setUserVisibleHint and onCreateView both lead into onRefresh.
 * onRefresh checks the network and the work state before it asks LoadData for page 1, and
 * onLoadMore asks for the next page. LoadData posts the courier id, the page and the row count,
 * parses the obj field of the reply into MyOrderBean rows and merges them into the list the
 * adapter was built with. The refresh_ok flag carries a pending refresh across the gap between a
 * visibility change and the creation of the views.
 */
package com.zenverex.courier.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.activity.AttendanceRecordActivity1;
import com.zenverex.courier.adapter.ManyAdapter;
import com.zenverex.courier.domin.MyOrderBean;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.GsonUtil;
import com.zenverex.courier.utils.JpushUtil;
import com.zenverex.courier.utils.NetUtils;
import com.zenverex.courier.utils.ToastUtil;
import com.zenverex.courier.widget.ScrollerListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 分批送
 */
public class ManyFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, ScrollerListView.IXListViewListener {
    private ScrollerListView order_lv;
    private ManyAdapter adapter;
    private LinearLayout ll_wify_error;
    /**
     * List given to ManyAdapter when it is created. LoadData clears it or appends to it and then
     * calls notifyDataSetChanged so the list view redraws.
     */
    public List<MyOrderBean> all_list_mybean;
    private ToastUtil mToast;
    private JpushUtil jpushUtil;
    private LinearLayout empty_view, not_attend_view;
    private Button is_attend;
    /**
     * Page number last requested. onRefresh resets it to 1 and onLoadMore adds one before each
     * request, so page 1 means the list starts over.
     */
    private int curpage;
    private Dialog RQdialog;
    private LinearLayout line_head, line_footer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("配送中订单", "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.e("分批送", "onCreateView");
        mToast = ToastUtil.getInstance(getActivity());
        jpushUtil = new JpushUtil(getActivity());
        View vi = inflater.inflate(R.layout.process_fragment, null);
        empty_view = (LinearLayout) vi.findViewById(R.id.empty_view);
        order_lv = (ScrollerListView) vi.findViewById(R.id.order_lv);
        line_head = (LinearLayout) vi.findViewById(R.id.line_head);
        line_footer = (LinearLayout) vi.findViewById(R.id.line_footer);
        not_attend_view = (LinearLayout) vi.findViewById(R.id.not_attend_view);
        ll_wify_error = (LinearLayout) vi.findViewById(R.id.ll_wify_error);
        is_attend = (Button) vi.findViewById(R.id.is_attend);
        is_attend.setOnClickListener(this);
        all_list_mybean = new ArrayList<MyOrderBean>();
        adapter = new ManyAdapter(getActivity(), all_list_mybean);
        order_lv.setAdapter(adapter);
        order_lv.setOnItemClickListener(this);
        order_lv.setPullLoadEnable(true);
        order_lv.setXListViewListener(this);
        // a refresh requested before the views existed is run now
        if (!refresh_ok) {
            onRefresh();
        }
        return vi;
    }

    /**
     * False while a refresh asked for by setUserVisibleHint has not yet reached the network branch
     * of onRefresh. It starts true, so onCreateView does not load unless the fragment was made
     * visible first. It stays false after an offline attempt, so a later view creation tries
     * again.
     */
    boolean refresh_ok = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.e("zhumg", "------------> setUserVisibleHint " + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // Only becoming visible starts a load. If the views are not built yet, onRefresh returns
        // early and the false flag lets onCreateView run it later.
        if (isVisibleToUser) {
            refresh_ok = false;
            onRefresh();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.is_attend:
                // Opens the drawer through a static field on BaseOrderActivity before starting the
                // attendance screen.
                BaseOrderActivity.mDrawerLayout.openDrawer(Gravity.START);
                Intent intent = new Intent(getActivity(), AttendanceRecordActivity1.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * curpagev is sent as start. In each callback it also decides whether the existing rows are
     * replaced (page 1) or extended (any later page). rowv is sent as num.
     */
    public void LoadData(final int curpagev, int rowv) {
        RequestParams nrp = new RequestParams();
        nrp.put("courierId", "" + App.user.getUserId());
        nrp.put("start", curpagev + "");
        nrp.put("num", rowv + "");
        nrp.put("state", "splitDelivery");
        BaseHttpClient.post(getActivity(), "ci/orderController.do?getCourierOrderList", nrp, new BaseAsyncHttpResponseHandler(getActivity()) {
            @Override
            public void onFinish() {
                // Stops the pull and load-more indicators from the finish callback as well as
                // after a parsed response.
                order_lv.stopRefresh();
                order_lv.stopLoadMore();
            }

            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    // optString gives an empty string when obj is missing, and the null-or-empty
                    // check below handles a missing list.
                    String content = new JSONObject(object.toString()).optString("obj");
                    List<MyOrderBean> list = GsonUtil.fromJson(content, new TypeToken<List<MyOrderBean>>() {
                    }.getType());
                    if (list != null && list.size() != 0) {
                        empty_view.setVisibility(View.GONE);
                        if (curpagev == 1) {
                            all_list_mybean.clear();
                        }
                        all_list_mybean.addAll(list);
                        adapter.notifyDataSetChanged();
                        // A page shorter than the 10 rows the callers request means there are no
                        // more pages, so the footer is hidden. For example, a second page of 4
                        // rows hides it, while a full page of 10 shows it and lets onLoadMore ask
                        // for page 3. The test uses the literal 10, not rowv.
                        if (list.size() < 10) {
                            order_lv.hideFoort();
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        } else {
                            order_lv.showFoort();
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        }
                    } else {
                        // The empty view appears on page 1 or when nothing has been loaded yet. When
                        // a later page comes back empty, the rows already shown stay, and hiding the
                        // footer ends paging.
                        if (curpagev == 1 || all_list_mybean.size() == 0) {
                            empty_view.setVisibility(View.VISIBLE);
                            mToast.showToast("这里还没有单哦~");
                        }
                        if (curpagev == 1) {
                            order_lv.hideFoort();
                            all_list_mybean.clear();
                            adapter.notifyDataSetChanged();
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        } else {
                            order_lv.hideFoort();
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        }
                    }
                    //加载完服务器数据后更新界面
                    BaseOrderActivity.getNum(getActivity());
                    order_lv.stopRefresh();
                    order_lv.stopLoadMore();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e("progressFragment", ex.toString());
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                // A failed request is handled like an empty reply. Page 1 clears the list and
                // shows the empty view, while a later page keeps the rows already shown and hides
                // the footer.
                if (curpagev == 1 || all_list_mybean.size() == 0) {
                    empty_view.setVisibility(View.VISIBLE);
                    mToast.showToast("这里还没有单哦~");
                }
                if (curpagev == 1) {
                    order_lv.hideFoort();
                    all_list_mybean.clear();
                    adapter.notifyDataSetChanged();
                    line_head.setVisibility(View.GONE);
                    line_footer.setVisibility(View.GONE);
                } else {
                    order_lv.hideFoort();
                    line_head.setVisibility(View.GONE);
                    line_footer.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // These checks return when the views are not built or the fragment is detached, as when
        // setUserVisibleHint fires before onCreateView.
        if (order_lv == null) return;
        if (not_attend_view == null) return;
        if (ll_wify_error == null) return;
        if (getActivity() == null) return;
        if (empty_view == null) return;
        // When offline, only the network error view stays visible and refresh_ok is left as it
        // was.
        if (!NetUtils.isNetworkConnected(getActivity())) {
            order_lv.setVisibility(View.GONE);
            not_attend_view.setVisibility(View.GONE);
            empty_view.setVisibility(View.GONE);
            ll_wify_error.setVisibility(View.VISIBLE);
            mToast.showToast("请检查网络");
        } else {
            ll_wify_error.setVisibility(View.GONE);
            // Marks the pending refresh as handled before the work state is checked.
            refresh_ok = true;
            // Work state 1 loads page 1 and state 0 shows the not-attended view. Any other value
            // changes only the error view.
            if (App.getWorkState() == 1) {
                order_lv.setVisibility(View.VISIBLE);
                not_attend_view.setVisibility(View.GONE);
                curpage = 1;
                LoadData(curpage, 10);
            } else if (App.getWorkState() == 0) {
                order_lv.setVisibility(View.GONE);
                empty_view.setVisibility(View.GONE);
                not_attend_view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    //分页，“加载更多”事件
    public void onLoadMore() {
        // The page counter moves forward before the request and is not moved back if the request
        // fails or returns nothing.
        curpage++;
        order_lv.showFoort();
        LoadData(curpage, 10);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // A tap only plays the alpha_action animation on the row and opens nothing.
        Animation ani = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_action);
        arg1.startAnimation(ani);
    }

}
