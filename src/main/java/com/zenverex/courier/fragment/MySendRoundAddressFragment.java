/*
 * Shows the organisations tied to the courier, fetched from getOrgByCourierId, as a paged list of
 * ShopListBean rows that loads page 1 as soon as its view is built. onRefresh resets the page to 1
 * and onLoadMore moves it forward. Both go through LoadData, which posts the courier id, page and
 * row count and merges the obj field of the reply into the list handed to ScopeAdapter. Page 1
 * replaces the rows, later pages append, and a page shorter than 10 rows hides the load-more
 * footer.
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
import com.zenverex.courier.adapter.ScopeAdapter;
import com.zenverex.courier.domin.ShopListBean;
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
 * 我的配送圈/历史配送圈/配送地址环节
 */
public class MySendRoundAddressFragment extends Fragment implements AdapterView.OnItemClickListener, ScrollerListView.IXListViewListener {

    private ScrollerListView merchant_lv;
    /**
     * Page last requested. onRefresh resets it to 1 and onLoadMore increments it before each
     * request.
     */
    private int curpage;
    private ScopeAdapter adapter;
    /**
     * List given to ScopeAdapter. LoadData clears it or extends it and then calls
     * notifyDataSetChanged.
     */
    private List<ShopListBean> sendRoundAddressList;
    private LinearLayout line_head, line_footer, empty_view, ll_merchant_empty_not;  //加载更多时显示的view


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
        sendRoundAddressList = new ArrayList<ShopListBean>();
        adapter = new ScopeAdapter(getActivity(), sendRoundAddressList);
        merchant_lv.setAdapter(adapter);
        merchant_lv.setOnItemClickListener(this);
        merchant_lv.setPullLoadEnable(true);
        merchant_lv.setXListViewListener(this);
        // Loads page 1 at once, without waiting for the fragment to become visible.
        onRefresh();
        return view;
    }

    /**
     * curpagev is sent as page and chooses between replacing the rows (page 1) and appending to
     * them (later pages). rowv is sent as rows.
     */
    private void LoadData(final int curpagev, final int rowv) {
        RequestParams params = new RequestParams();
        params.put("courierId", "" + App.user.getUserId());
        params.put("page", curpagev + "");
        params.put("rows", rowv + "");
        BaseHttpClient.post(getActivity(), "orgController.do?getOrgByCourierId", params, new BaseAsyncHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    List<ShopListBean> data = GsonUtil.fromJson(new JSONObject(object.toString()).optString("obj"), new TypeToken<List<ShopListBean>>() {
                    }.getType());
                    if (data != null && data.size() != 0) {
                        empty_view.setVisibility(View.GONE);
                        if (curpagev == 1) {
                            sendRoundAddressList.clear();
                        }
                        sendRoundAddressList.addAll(data);
                        adapter.notifyDataSetChanged();
                        // Fewer than 10 rows marks the last page. For example, 7 rows on page 2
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
                        if (sendRoundAddressList.size() == 0 || curpagev == 1) {
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        if (curpagev == 1) {
                            merchant_lv.hideFoort();
                            sendRoundAddressList.clear();
                            adapter.notifyDataSetChanged();
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        } else {
                            merchant_lv.hideFoort();
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        }
                    }
                    // Only a response that parses reaches these calls. A parse error and onFailure
                    // stop the indicators as well.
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
