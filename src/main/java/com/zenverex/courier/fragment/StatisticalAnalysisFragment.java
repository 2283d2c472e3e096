/*
 * Shows a client's sales statistics: a total, a horizontal bar chart of sales per period, and a
 * pie chart with a two-column legend of category shares for the selected period. onCreateView
 * inflates the layout once, binds the views, sets up the bar list and requests the bar data. That
 * answer fills in the total and the bars, selects the last bar and requests the pie data for that
 * bar's time. Tapping a different bar shows the loading dialog, marks that bar selected and
 * requests the pie data for its time. Both requests send the client id from the hosting
 * ClientDetailActivity and the courier id from App.user. After each pie answer exactly one of the
 * chart container and the no-data panel is visible.
 */
package com.zenverex.courier.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.activity.ClientDetailActivity;
import com.zenverex.courier.adapter.ArcTypeAdapter;
import com.zenverex.courier.adapter.ReportSaleAdapter;
import com.zenverex.courier.domin.ChartBean;
import com.zenverex.courier.domin.ColumnarBean;
import com.zenverex.courier.newjwx.utils.ToastManager;
import com.zenverex.courier.utils.BaseClient;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.JsonUtil;
import com.zenverex.courier.utils.Response;
import com.zenverex.courier.utils.ScreenUtil;
import com.zenverex.courier.widget.ArcView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作用:统计分析
 */
public class StatisticalAnalysisFragment extends Fragment {

    /**
     * Root view kept across onCreateView calls, so the fragment builds its views and loads its
     * data only once.
     */
    private View view;

    private Dialog loadingDialog;
    private BaseClient client;
    /**
     * Stays empty unless the host is a ClientDetailActivity, and is then sent as an empty userId.
     */
    private String client_id = "";// 客户id
    private TextView tv_all_money_lsaf, tv_year_lsaf;
    private RecyclerView rcv_columnar_lsaf, rcv_arv_type_lsaf;//柱状图
    private ReportSaleAdapter adapter_order;
    private ArcTypeAdapter adapter_arc_type;
    /**
     * The parsed bar list replaces this field, and the adapter sees it only through
     * setOrderAdapter's dataSetChanged.
     */
    private List<ColumnarBean> columnar_list = new ArrayList<>();
    /**
     * Replaced by each pie answer and cleared when another bar is tapped.
     */
    private List<ChartBean> list_arc = new ArrayList<>();
    private ArcView arc_view;
    private RelativeLayout rl_no_data_lsaf;//没有数据
    private LinearLayout ll_chart_layout_lsaf;//整个大容器

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A cached view from an earlier call is detached from its old parent and returned as it
        // is, with no new binding and no new request.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.layout_statistical_analysis_fragment, container, false);
            initView();
            initColumnarAdapter();
            getColumnarData();
        }
        return view;
    }

    /**
     * 初始化
     */
    private void initView() {
        client = new BaseClient();
        loadingDialog = DialogUtil.createLoadingDialog(getActivity(), "加载中...");
        if (getActivity() != null) {
            // The client id is read directly from the activity's field, so it must already be set
            // when this fragment is created.
            if (getActivity() instanceof ClientDetailActivity) {
                ClientDetailActivity activity = (ClientDetailActivity) getActivity();
                client_id = activity.client_id;
            }
            tv_all_money_lsaf = view.findViewById(R.id.tv_all_money_lsaf);
            tv_year_lsaf = view.findViewById(R.id.tv_year_lsaf);
            rcv_columnar_lsaf = view.findViewById(R.id.rcv_columnar_lsaf);
            rcv_arv_type_lsaf = view.findViewById(R.id.rcv_arv_type_lsaf);
            arc_view = view.findViewById(R.id.arc_view_lsaf);

            rl_no_data_lsaf = view.findViewById(R.id.rl_no_data_lsaf);
            ll_chart_layout_lsaf = view.findViewById(R.id.ll_chart_layout_lsaf);


            Calendar c = Calendar.getInstance();
            // Shows the device's current calendar year followed by 年.
            tv_year_lsaf.setText(c.get(Calendar.YEAR) + "年");
        }
    }

    /**
     * 渠道占比图表
     */
    private void setArcView() {
        // A new adapter is built for every pie answer, and requireNonNull throws a
        // NullPointerException if the layout had no arc view. Each ChartBean's money becomes a
        // slice value and its name becomes the slice label.
        ArcView.ArcViewAdapter<ChartBean> myAdapter = Objects.requireNonNull(arc_view).new ArcViewAdapter<ChartBean>() {
            @Override
            public float getValue(ChartBean v) {
                return v.getMoney();
            }

            @Override
            public String getText(ChartBean v) {
                return v.getName();
            }
        };
        myAdapter.setData(list_arc);
        arc_view.setMaxNum(100);
    }

    /**
     * 设置类型
     */
    private void setArcType() {
        // A new legend adapter and layout manager are set for every pie answer, with two entries
        // per row.
        adapter_arc_type = new ArcTypeAdapter(getActivity(), list_arc);

        // The grid itself never scrolls vertically.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manager.setOrientation(GridLayoutManager.VERTICAL);
        rcv_arv_type_lsaf.setLayoutManager(manager);
        rcv_arv_type_lsaf.setAdapter(adapter_arc_type);
    }

    /**
     * 柱状图
     */
    private void getColumnarData() {
        BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
        params.put("userId", client_id);
        // courierId is the logged-in user's id parsed as an Integer, and getChartData sends the
        // same pair plus a time.
        params.put("courierId", Integer.valueOf(App.user.getUserId()));

        client.otherHttpRequest("http://203.0.113.10:8084/customerManagement/getChannelToSubordinateSales.do", params, new Response() {
            @Override
            public void onFailure(HttpException exception, String strMsg) {
                ToastManager.showShortText(getActivity(), "数据获取失败");
            }

            @Override
            public void onSuccess(Object object) {
                Log.e("obj", object.toString());
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    // When success is false the server's msg is shown. A JSONException is only
                    // printed, which leaves the total and the bars unchanged.
                    if (jsonObject.optBoolean("success")) {
                        JSONObject obj = jsonObject.getJSONObject("obj");

                        tv_all_money_lsaf.setText("总额：" + obj.getString("sum"));

                        columnar_list = JsonUtil.getBodyList(obj.toString(), "list", new TypeToken<List<ColumnarBean>>() {
                        });
                        int size = columnar_list.size();
                        // With at least one bar, the pie data loads for the last bar's time, which
                        // matches the selection that setOrderAdapter makes. For example, with 12
                        // bars, index 11 is both fetched and flagged. With no bars, no pie request
                        // is sent.
                        if (size > 0) {
                            getChartData(columnar_list.get(size - 1).getTime());
                        }

                        setOrderAdapter();

                    } else {
                        ToastManager.showShortText(getActivity(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 柱状图
     */
    private void initColumnarAdapter() {
        adapter_order = new ReportSaleAdapter(getActivity(), columnar_list);
        rcv_columnar_lsaf.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // The item width is the screen width minus the x10 dimension twice, and the int cast
        // applies before the doubling. For example, 1080 px with x10 = 10.5 px gives 1080 - 10*2 =
        // 1060. The height is x150 truncated to an int.
        adapter_order.setWidthHeight(ScreenUtil.getScreenWidth(getActivity()) - (int) getResources().getDimension(R.dimen.x10) * 2, (int) (getResources().getDimension(R.dimen.x150)));

        rcv_columnar_lsaf.setAdapter(adapter_order);
    }

    /**
     * Flags the last bar as selected, hands the adapter the new list and scrolls to that bar so it
     * is in view. The click listener is set again each time bar data arrives.
     */
    private void setOrderAdapter() {
        adapter_order.updataFlag(columnar_list.size() - 1);
        adapter_order.dataSetChanged(columnar_list);
        rcv_columnar_lsaf.scrollToPosition(columnar_list.size() - 1);
        //刷新当前页面数据
        adapter_order.setOnItemClickListener(new ReportSaleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ColumnarBean bean, int position) {
                // Tapping the bar that is already selected does nothing. Any other bar is flagged
                // before its pie data loads, so the highlight moves even if that request fails.
                if (position != adapter_order.getFlag()) {
                    loadingDialog.show();
                    adapter_order.updataFlag(position);
                    // Drops the previous period's slices, and getChartData replaces list_arc when
                    // its answer arrives.
                    list_arc.clear();
                    getChartData(bean.getTime());
                }
            }
        });
    }

    /**
     * 饼状图
     */
    private void getChartData(String month) {
        BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
        params.put("userId", client_id);
        params.put("courierId", Integer.valueOf(App.user.getUserId()));
        // month is sent as time exactly as the bar's getTime returned it.
        params.put("time", month);

        client.otherHttpRequest("http://203.0.113.10:8084/customerManagement/getCategorySalesByTime.do", params, new Response() {
            @Override
            public void onFailure(HttpException exception, String strMsg) {
                // The dialog is dismissed on every outcome, including the first load, where it was
                // never shown.
                loadingDialog.dismiss();
                ToastManager.showShortText(getActivity(), "数据获取失败");

                ll_chart_layout_lsaf.setVisibility(View.GONE);
                rl_no_data_lsaf.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Object object) {
                loadingDialog.dismiss();
                try {
                    list_arc = JsonUtil.getBodyList(object.toString(), "obj", new TypeToken<List<ChartBean>>() {
                    });
                    // A null or empty list, a failed request and a parse error all end the same
                    // way: the chart is hidden and the no-data panel is shown.
                    if (list_arc == null || list_arc.size() == 0) {
                        ll_chart_layout_lsaf.setVisibility(View.GONE);
                        rl_no_data_lsaf.setVisibility(View.VISIBLE);
                    } else {
                        ll_chart_layout_lsaf.setVisibility(View.VISIBLE);
                        rl_no_data_lsaf.setVisibility(View.GONE);
                        // The pie and the legend are both rebuilt from the new list_arc.
                        setArcView();
                        setArcType();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ll_chart_layout_lsaf.setVisibility(View.GONE);
                    rl_no_data_lsaf.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
