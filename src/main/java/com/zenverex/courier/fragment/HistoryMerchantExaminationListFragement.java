/*
 * Shows the courier's merchant open-up records in a paged list, loading from
 * getOpenUpMerchantRecord with "state" set to "1" and then keeping only the records whose own
 * state is "1". onCreateView builds the list and calls onRefresh right away, so page 1 loads as
 * soon as the view exists; pulling down restarts at page 1, and onLoadMore asks for the next page.
 * Replies either replace merchantRecodeList on page 1 or append to it. Because the adapter shares
 * that list, each change to it is followed by notifyDataSetChanged. A failed later page rolls
 * curpage back so the same page is requested again.
 */
package com.zenverex.courier.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.adapter.OpenMerchantAdapter;
import com.zenverex.courier.domin.OpenHistoryBean;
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

public class HistoryMerchantExaminationListFragement extends Fragment  implements AdapterView.OnItemClickListener, ScrollerListView.IXListViewListener{

    private ScrollerListView merchant_lv;
    private OpenMerchantAdapter adapter;
    /**
     * Shared with the adapter; the response handler changes it in place.
     */
    private List<OpenHistoryBean> merchantRecodeList;
    private LinearLayout line_head, line_footer;
    private LinearLayout ll_merchant_empty_not;
    private LinearLayout empty_view;
    /**
     * Page last requested: 1 after a refresh, raised by onLoadMore, and lowered again when that
     * page fails.
     */
    private int curpage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.history_merchant_layout, null);
        merchant_lv = (ScrollerListView)view.findViewById(R.id.merchant_lv);
        line_head = (LinearLayout) view.findViewById(R.id.line_head);
        line_footer = (LinearLayout) view.findViewById(R.id.line_footer);
        // The empty view is the ll_merchant_empty_not layout.
        empty_view= (LinearLayout) view.findViewById(R.id.ll_merchant_empty_not);
        merchantRecodeList=new ArrayList<>();
        adapter = new OpenMerchantAdapter(getActivity(), merchantRecodeList);
        merchant_lv.setAdapter(adapter);
        merchant_lv.setOnItemClickListener(this);
        merchant_lv.setPullLoadEnable(true);
        merchant_lv.setXListViewListener(this);
        // Starts the first load while the view is being built.
        onRefresh();
        return view;
    }



    /**
     * Sends page as "page" and rows as "rows" alongside the courier id; with page 3 and rows 10,
     * the server is asked for the third set of ten records.
     */
    private void LoadData(final int page, int rows) {
        RequestParams params = new RequestParams();
        params.put("courierId", App.user.getUserId() + "");
        params.put("state", "1");
        params.put("page", page + "");// 开始页
        params.put("rows", rows + "");// 每页数量
        BaseHttpClient.post(getActivity(), "ci/courierOpenUpMerchantController.do?getOpenUpMerchantRecord", params,
                new BaseAsyncHttpResponseHandler(getActivity()) {

                    @Override
                    public void onSuccess(String object) {
                        super.onSuccess(object);
                        try {
                            List<OpenHistoryBean> merchantPassedList = (List) GsonUtil.fromJson(
                                    new JSONObject(object.toString()).optString(
                                            "obj"),
                                    new TypeToken<List< OpenHistoryBean>>() {
                                    }.getType());
                            // A reply whose "obj" parses to null is handled as an empty page.
                            if (merchantPassedList == null) {
                                merchantPassedList = new ArrayList<>();
                            }
                            //只显示状态为"1"的记录
                            List<OpenHistoryBean> list =new ArrayList<>();
                            // The filter keeps records in server order and drops any record whose
                            // state is not "1".
                            for(int i=0;i<merchantPassedList.size();i++) {
                                if (merchantPassedList.get(i).getState().equals("1"))
                                {
                                    list.add(merchantPassedList.get(i));
                                }
                            }

                            if (list == null || list.size() == 0) {
                                if (page == 1 || merchantRecodeList.size()==0) {
                                    empty_view.setVisibility(View.VISIBLE);
                                }
                                if (page == 1) {
                                    merchant_lv.hideFoort();
                                    merchantRecodeList.clear();
                                    adapter.notifyDataSetChanged();
                                    line_head.setVisibility(View.GONE);
                                    line_footer.setVisibility(View.GONE);
                                } else {
                                    merchant_lv.hideFoort();
                                    line_head.setVisibility(View.GONE);
                                    line_footer.setVisibility(View.GONE);
                                }
                            }
                            else {
                                empty_view.setVisibility(View.GONE);
                                if (page == 1) {
                                    merchantRecodeList.clear();
                                }
                                merchantRecodeList.addAll(list);
                                adapter.notifyDataSetChanged();
                                // The size test counts only the records kept by the filter, not
                                // what the server returned: 10 returned with 8 kept counts as 8
                                // and leads to hideFoort.
                                if (list.size() < 10) {
                                    merchant_lv.hideFoort();
                                    line_head.setVisibility(View.GONE);
                                    line_footer.setVisibility(View.GONE);
                                } else {
                                    merchant_lv.showFoort();
                                    line_head.setVisibility(View.GONE);
                                    line_footer.setVisibility(View.GONE);
                                }
                            }
                            // On a parsed response the indicators stop after the list has been
                            // updated.
                            merchant_lv.stopRefresh();
                            merchant_lv.stopLoadMore();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed JSON shows a toast and stops both indicators without
                            // touching the list.
                            ToastUtil.getInstance(getActivity()).showToast("数据获取失败");
                            merchant_lv.stopRefresh();
                            merchant_lv.stopLoadMore();
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String s) {
                        super.onFailure(throwable, s);
                        // Only a failed later page that is still current rolls back: with curpage
                        // 2 and page 2 failing, curpage becomes 1, so the next load-more asks for
                        // page 2 again. A failed page 1 leaves curpage at 1.
                        if (page > 1 && curpage == page) {
                            curpage = page - 1;
                        }
                        merchant_lv.stopRefresh();
                        merchant_lv.stopLoadMore();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh() {
        // Restarts from page 1; the reply clears the existing records before showing the new ones.
        curpage =1;
        LoadData(curpage, 10);
    }

    @Override
    public void onLoadMore() {
        // Raised before the request so that the reply and any rollback both refer to the new page.
        curpage = curpage + 1;
        merchant_lv.showFoort();
        LoadData(curpage, 10);
    }
}
