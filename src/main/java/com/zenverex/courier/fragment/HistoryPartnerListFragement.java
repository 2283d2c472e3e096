/*
 * Shows a pull-to-refresh, load-more list of partner development records for the logged-in
 * courier, fetched ten rows per page. onRefresh and onLoadMore set the page counter curpage and
 * then call LoadData. LoadData's response handler adds rows to merchantRecodeList, the same list
 * the adapter displays, and then notifies the adapter. A page shorter than ten rows is treated as
 * the last one and hides the load-more footer.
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
import com.zenverex.courier.adapter.OpenPartnerAdapter;
import com.zenverex.courier.domin.OpenHistoryPartnerBean;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.GsonUtil;
import com.zenverex.courier.widget.ScrollerListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryPartnerListFragement extends Fragment implements
		AdapterView.OnItemClickListener, ScrollerListView.IXListViewListener {

	private ScrollerListView merchant_lv;
	/**
	 * Backing list shared by reference with the adapter; after onCreateView it is only changed in
	 * place (clear, addAll) and each change is followed by notifyDataSetChanged.
	 */
	private List<OpenHistoryPartnerBean> merchantRecodeList;

	private OpenPartnerAdapter adapter;
	private LinearLayout line_head, line_footer;

	/**
	 * Page number of the latest request, 1-based; onRefresh resets it to 1 and onLoadMore
	 * increments it before loading.
	 */
	private int curpage;
	private LinearLayout empty_view, ll_merchant_empty_not;

	public HistoryPartnerListFragement() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.history_merchant_layout, null);
		merchant_lv = (ScrollerListView) view.findViewById(R.id.merchant_lv);
		line_head = (LinearLayout) view.findViewById(R.id.line_head);
		line_footer = (LinearLayout) view.findViewById(R.id.line_footer);
		empty_view = (LinearLayout) view
				.findViewById(R.id.ll_merchant_empty_not);
		merchantRecodeList = new ArrayList<OpenHistoryPartnerBean>();
		adapter = new OpenPartnerAdapter(getActivity(), merchantRecodeList);
		merchant_lv.setAdapter(adapter);
		merchant_lv.setOnItemClickListener(this);
		merchant_lv.setPullLoadEnable(true);
		merchant_lv.setXListViewListener(this);
		// Loads the first page at once so the list has content on first display.
		onRefresh();
		return view;
	}

	// 加载数据
	private void LoadData(final int curPage, int rows) {
		RequestParams params = new RequestParams();
		params.put("courierId", App.user.getUserId() + "");
		params.put("page", curPage + "");
		params.put("rows", rows + "");
		BaseHttpClient.post(getActivity(),
				"ci/partnerDevelopController.do?getPartnerDevelopList",
				params, new BaseAsyncHttpResponseHandler(getActivity()) {
					@Override
					public void onSuccess(String object) {
						super.onSuccess(object);
						List<OpenHistoryPartnerBean> list;
						try {
							JSONObject jsonObject = new JSONObject(
									object.toString());
							String dataStr = jsonObject.optString("obj");
							list = GsonUtil
									.fromJson(
											dataStr,
											new TypeToken<List<OpenHistoryPartnerBean>>() {
											}.getType());
							// A non-empty page 1 replaces the rows and later pages append.
							// Example: 10 rows on page 1 then 4 on page 2 leave 14 rows, and the
							// footer is hidden because 4 < 10.
							if (list != null && list.size() != 0) {
								empty_view.setVisibility(View.GONE);
								if (curPage == 1) {
									merchantRecodeList.clear();
								}
								merchantRecodeList.addAll(list);
								adapter.notifyDataSetChanged();
								// The threshold of 10 matches the rows value that onRefresh and
								// onLoadMore pass, so a short page means no further pages.
								if (list.size() < 10) {
									merchant_lv.hideFoort();
									line_head.setVisibility(View.GONE);
									line_footer.setVisibility(View.GONE);
								} else {
									merchant_lv.showFoort();
									line_head.setVisibility(View.GONE);
									line_footer.setVisibility(View.GONE);
								}
							} else {
								// The empty view is shown when nothing has been loaded yet or an
								// empty first page clears the list.
								// An empty later page leaves existing rows in place.
								if (merchantRecodeList.size() == 0 || curPage == 1) {
									empty_view.setVisibility(View.VISIBLE);
								}
								if (curPage == 1) {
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
							BaseOrderActivity
									.getNum(HistoryPartnerListFragement.this
											.getActivity());
							// Both indicators are stopped whichever gesture started the request,
							// and again on a parse error below, so neither spinner is left
							// running.
							merchant_lv.stopRefresh();
							merchant_lv.stopLoadMore();
						} catch (JSONException e) {
							e.printStackTrace();
							merchant_lv.stopRefresh();
							merchant_lv.stopLoadMore();
						}
					}

					@Override
					public void onFailure(Throwable throwable, String content) {
						super.onFailure(throwable, content);
						// Rolls back a failed load-more so the next onLoadMore asks for the same
						// page again, e.g. page 3 fails, curpage goes back to 2 and the next
						// load-more requests 3. The equality check skips the rollback if curpage
						// has moved on since this request, and page 1 is never decremented.
						if (curPage > 1 && curPage == curpage) {
							curpage--;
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onRefresh() {
		curpage = 1;
		LoadData(curpage, 10);

	}

	@Override
	public void onLoadMore() {
		curpage++;
		// The footer is shown before the request; the response handler hides it again when the
		// page is short or empty.
		merchant_lv.showFoort();
		LoadData(curpage, 10);
	}

}
