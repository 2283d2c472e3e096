/*
 * Shows the merchants bound to the courier, fetched from queryBindMerchantList, as a paged list of
 * StoreBean rows that loads page 1 once its view is built. onRefresh and onLoadMore set the page
 * counter and call LoadData. LoadData posts the courier id, page and row count, parses the obj
 * field of the reply and merges it into the list handed to StoreAdapter. Page 1 replaces the rows,
 * later pages append, and a page of fewer than 10 rows hides the load-more footer.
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
import com.zenverex.courier.adapter.StoreAdapter;
import com.zenverex.courier.domin.StoreBean;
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
 * 合作商环节
 */
public class MySendRoundStoreFragment extends Fragment implements AdapterView.OnItemClickListener, ScrollerListView.IXListViewListener {
    private ScrollerListView merchant_lv;
    /**
     * Page last requested. onRefresh sets it to 1 and onLoadMore increments it before each
     * request.
     */
    private int curpage;
    private StoreAdapter adapter;
    /**
     * List given to StoreAdapter. LoadData clears it or extends it and then calls
     * notifyDataSetChanged.
     */
    private List<StoreBean> sendRoundStoreList;
    private LinearLayout line_head,line_footer,empty_view,ll_merchant_empty_not;  //加载更多时显示的view


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.history_merchant_layout, null);
        merchant_lv = (ScrollerListView) view.findViewById(R.id.merchant_lv);
        line_head = (LinearLayout) view.findViewById(R.id.line_head);
        line_footer = (LinearLayout) view.findViewById(R.id.line_footer);
        // empty_view is looked up by the ll_merchant_empty_not id.
        empty_view = (LinearLayout) view.findViewById(R.id.ll_merchant_empty_not);
        sendRoundStoreList = new ArrayList<StoreBean>();
        adapter = new StoreAdapter(getActivity(), sendRoundStoreList);
        merchant_lv.setAdapter(adapter);
        merchant_lv.setOnItemClickListener(this);
        merchant_lv.setPullLoadEnable(true);
        merchant_lv.setXListViewListener(this);
        // Loads page 1 at once, without waiting for the fragment to become visible.
        onRefresh();
        return view;

    }

    /**
     * curpagev decides in the callbacks whether the rows are replaced (page 1) or extended. rowv
     * is sent as rows.
     */
    private void LoadData(final int curpagev, final int rowv) {
        RequestParams params = new RequestParams();
        params.put("courierId", "" + App.user.getUserId());
        // The page sent comes from the field curpage, not from the curpagev argument. Both callers
        // pass curpage, so the two values are equal there.
        params.put("page", curpage + "");
        params.put("rows", rowv + "");
        BaseHttpClient.post(getActivity(), "ci/courierController.do?queryBindMerchantList", params, new BaseAsyncHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    List<StoreBean> data = GsonUtil.fromJson(new JSONObject(object.toString()).optString("obj"), new TypeToken<List<StoreBean>>() {
                    }.getType());
                    if (data != null && data.size() != 0) {
                        empty_view.setVisibility(View.GONE);
                        if (curpagev == 1) {
                            sendRoundStoreList.clear();
                        }
                        sendRoundStoreList.addAll(data);
                        adapter.notifyDataSetChanged();
                        // Fewer than 10 rows marks the last page. For example, 3 rows on page 2
                        // hide the footer, while 10 rows keep it so onLoadMore can fetch page 3.
                        if (data.size() < 10) {
                            merchant_lv.hideFoort();
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        } else {
                            merchant_lv.showFoort();
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        }
                    } else {
                        // The empty view appears on page 1 or when nothing has been loaded at all.
                        // An empty later page keeps the rows already shown.
                        if (curpagev == 1 || sendRoundStoreList.size() == 0) {
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        if (curpagev == 1) {
                            merchant_lv.hideFoort();
                            sendRoundStoreList.clear();
                            adapter.notifyDataSetChanged();
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        } else {
                            merchant_lv.hideFoort();
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        }
                    }
                    // A response that parses reaches these calls. A parse error and onFailure also
                    // stop the refresh and load-more indicators.
                    merchant_lv.stopRefresh();
                    merchant_lv.stopLoadMore();
                } catch (JSONException e) {
                    e.printStackTrace();
                    merchant_lv.stopRefresh();
                    merchant_lv.stopLoadMore();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                merchant_lv.stopRefresh();
                merchant_lv.stopLoadMore();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Tapping a row does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
    @Override
    public void onRefresh() {
        curpage = 1;
        LoadData(curpage, 10);
    }

    @Override
    public void onLoadMore() {
        // The counter moves forward before the request and is not reduced when the page comes back
        // empty or fails.
        curpage++;
        merchant_lv.showFoort();
        LoadData(curpage, 10);
    }
}
