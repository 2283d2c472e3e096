/*
 * Lists the courier's orders in the "confirm" state as a paged list, fetched ten per request from
 * getCourierOrderList into all_list_mybean, which CompleteAdapter1 displays. Becoming visible sets
 * refresh_ok to false and calls onRefresh. If the views are not built yet, onRefresh returns
 * early, and onCreateView repeats the call because refresh_ok is still false. onRefresh restarts
 * at page 1 and onLoadMore asks for the next page; the response handler replaces the list on page
 * 1, appends on later pages, and rolls curpage back when a later page fails. setBaseOrderActivity
 * must be called before the is_attend button is tapped.
 */
package com.zenverex.courier.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.adapter.CompleteAdapter1;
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

public class CompleteFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, ScrollerListView.IXListViewListener {

	private ScrollerListView order_lv;
	private CompleteAdapter1 adapter;
	/**
	 * Shared with the adapter and changed in place by the response handler (clear, addAll), so
	 * notifyDataSetChanged is enough for the list to show the new contents.
	 */
	private List<MyOrderBean> all_list_mybean;
	private LinearLayout empty_view;
	/**
	 * Page most recently requested: set to 1 by onRefresh, raised by onLoadMore before its
	 * request, and lowered again when that later page fails.
	 */
	private int curpage;
	private Context context;
	/**
	 * False from the moment the fragment becomes visible until onRefresh gets past its checks and
	 * starts a page-1 load; onCreateView reads it to catch a refresh that came before the views
	 * existed.
	 */
	boolean refresh_ok = true;
	private LinearLayout line_head, line_footer;
	private LinearLayout not_attend_view;
	private JpushUtil jpushUtil;
	private ToastUtil mToast;
	private Button is_attend;
	private LinearLayout ll_wify_error;
	private BaseOrderActivity baseOrderActivity;

	public void setBaseOrderActivity(BaseOrderActivity baseOrderActivity) {
		this.baseOrderActivity = baseOrderActivity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("已完成订单", "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Log.e("已完成订单", "onCreateView");
		mToast = ToastUtil.getInstance(getActivity());
		jpushUtil = new JpushUtil(getActivity());
		View vi = inflater.inflate(R.layout.complete_fragment, null);
		empty_view = (LinearLayout) vi.findViewById(R.id.empty_view);
		order_lv = (ScrollerListView) vi.findViewById(R.id.order_lv);
		context = getActivity();
		line_head = (LinearLayout) vi.findViewById(R.id.line_head);
		line_footer = (LinearLayout) vi.findViewById(R.id.line_footer);
		not_attend_view = (LinearLayout) vi.findViewById(R.id.not_attend_view);
		ll_wify_error = (LinearLayout) vi.findViewById(R.id.ll_wify_error);
		is_attend = (Button) vi.findViewById(R.id.is_attend);
		is_attend.setOnClickListener(this);
		all_list_mybean = new ArrayList<MyOrderBean>();
		adapter = new CompleteAdapter1(context, all_list_mybean);
		order_lv.setAdapter(adapter);
		order_lv.setOnItemClickListener(this);
		order_lv.setPullLoadEnable(true);
		order_lv.setXListViewListener(this);
		// 可见时视图尚未创建，则在此补做刷新
		if (!refresh_ok) {
			onRefresh();
		}
		return vi;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			refresh_ok = false;
			onRefresh();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.is_attend:
			// Delegates to the activity given through setBaseOrderActivity, passing 0.
			baseOrderActivity.checkCourierStatus(0);
			break;
		}
	}

	/**
	 * Sends page as "start" and rows as "num", so page 2 with rows 10 asks for the second block of
	 * ten; wordKey is not sent.
	 */
	public void LoadData(int page, int rows, final String wordKey) {
		RequestParams nrp = new RequestParams();
		nrp.put("courierId", App.user.getUserId() + "");
		nrp.put("start", page + "");
		nrp.put("num", rows + "");// 每页数量
		nrp.put("state", "confirm");
		BaseHttpClient.post(getActivity(), "ci/orderController.do?getCourierOrderList",
				nrp, new BaseAsyncHttpResponseHandler(getActivity()) {
					@Override
					public void onFinish() {
						order_lv.stopRefresh();
						order_lv.stopLoadMore();
					}

					@Override
					public void onSuccess(String object) {
						super.onSuccess(object);
						Log.e("complete", object.toString() + " ");
						try {
							// The "obj" field of the JSON reply is parsed as the order list; any
							// exception thrown in this block, including one from malformed JSON,
							// is only printed.
							List<MyOrderBean> list = (List) GsonUtil.fromJson(
									new JSONObject(object.toString())
											.optString("obj"),
									new TypeToken<List<MyOrderBean>>() {
									}.getType());
							// An empty page shows the empty view when nothing is listed yet or when
							// it is page 1. On page 1 any previous orders are also cleared.
							if (list == null || list.size() == 0) {
								if (page == 1 || all_list_mybean.size() == 0) {
									empty_view.setVisibility(View.VISIBLE);
								}
								if (page == 1) {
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
							} else {
									empty_view.setVisibility(View.GONE);
								if (page == 1) {
									all_list_mybean.clear();
								}
								all_list_mybean.addAll(list);
								adapter.notifyDataSetChanged();
								// Fewer than 10 items is read as the last page: 7 items leads to
								// hideFoort, while exactly 10 leads to showFoort, and the next
								// load-more may then come back empty. The 10 matches the rows
								// value passed by onRefresh and onLoadMore.
								if (list.size() < 10) {
									order_lv.hideFoort();
									line_head.setVisibility(View.GONE);
									line_footer.setVisibility(View.GONE);
								} else {
									order_lv.showFoort();
									line_head.setVisibility(View.GONE);
									line_footer.setVisibility(View.GONE);
								}
							}
							// Called after every parsed reply, whether or not it held orders.
							BaseOrderActivity.getNum(getActivity());
							order_lv.stopRefresh();
							order_lv.stopLoadMore();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable throwable, String s) {
						super.onFailure(throwable, s);
						// Only a failed later page that is still the current one rolls back: with
						// curpage 3 and page 3 failing, curpage becomes 2, so the next load-more
						// asks for page 3 again. If a refresh has since reset curpage to 1, the
						// check leaves it alone.
						if (page > 1 && curpage == page) {
							curpage = page - 1;
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {


	}

	@Override
	public void onRefresh() {
		// Returns while the views are missing or no activity is attached; refresh_ok keeps its
		// value, so a refresh blocked before onCreateView is retried there.
		if (order_lv == null || not_attend_view == null
				|| ll_wify_error == null || getActivity() == null
				|| empty_view == null) {
			return;
		}
		// When offline, the list and empty view are hidden and the network error view is shown,
		// and no request is made.
		if (!NetUtils.isNetworkConnected(getActivity())) {
			order_lv.setVisibility(View.GONE);
			empty_view.setVisibility(View.GONE);
			ll_wify_error.setVisibility(View.VISIBLE);
			mToast.showToast("请检查网络~");
		} else {
			ll_wify_error.setVisibility(View.GONE);
				order_lv.setVisibility(View.VISIBLE);
				curpage = 1;
				// Marked done before the request is sent, so a later onCreateView does not start a
				// second load.
				refresh_ok = true;
				LoadData(curpage, 10, "");
		}
	}

	@Override
	public void onLoadMore() {
		// Raised before the request; onFailure undoes this when the page fails.
		curpage = curpage + 1;
		order_lv.showFoort();
		LoadData(curpage, 10, "");

	}

}
