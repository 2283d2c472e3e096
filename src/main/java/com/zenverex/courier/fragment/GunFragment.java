/*
 * Lists the courier's orders in the "accept" state as a paged list, ten per request, into
 * all_list_mybean, which OrderAdapter1 displays. Refreshing happens on every onResume, not through
 * lazyLoad, which is empty. onRefresh checks connectivity and then App.getWorkState: 1 loads page
 * 1, and 0 shows not_attend_view in place of the list. onLoadMore fetches the next page; the
 * response handler replaces or appends entries, toggles the empty view, and rolls curpage back
 * when a later page fails. setBaseOrderActivity must be called before the is_attend button is
 * tapped.
 */
package com.zenverex.courier.fragment;

import android.os.Bundle;
import android.util.Log;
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
import com.zenverex.courier.adapter.OrderAdapter1;
import com.zenverex.courier.domin.MyOrderBean;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.GsonUtil;
import com.zenverex.courier.utils.JpushUtil;
import com.zenverex.courier.utils.NetUtils;
import com.zenverex.courier.widget.ScrollerListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GunFragment extends LazyFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, ScrollerListView.IXListViewListener {

	private ScrollerListView order_lv;
	private OrderAdapter1 adapter;
	/**
	 * Shared with the adapter and changed in place by the response handler, so its contents reach
	 * the list after notifyDataSetChanged.
	 */
	public List<MyOrderBean> all_list_mybean = new ArrayList<MyOrderBean>();
	/**
	 * Page last requested: reset to 1 by onRefresh, raised by onLoadMore, and lowered when that
	 * page fails.
	 */
	private int curpage;
	private static final int TO_ATTEND = 1;
	private LinearLayout empty_view;
	private boolean isPrepared;
	private LinearLayout line_head, line_footer;
	private LinearLayout not_attend_view, ll_wify_error;
	private JpushUtil jpushUtil;
	private Button is_attend;
	private BaseOrderActivity baseOrderActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("已接订单", "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Log.e("已接订单", "onCreateView");
		jpushUtil = new JpushUtil(getActivity());
		View vi = inflater.inflate(R.layout.gun_fragment, null);
		empty_view = (LinearLayout) vi.findViewById(R.id.empty_view);
		// Starts visible and is hidden only by a non-empty reply, the offline branch or a work
		// state of 0.
		empty_view.setVisibility(View.VISIBLE);
		order_lv = (ScrollerListView) vi.findViewById(R.id.order_lv);
		line_head = (LinearLayout) vi.findViewById(R.id.line_head);
		line_footer = (LinearLayout) vi.findViewById(R.id.line_footer);
		not_attend_view = (LinearLayout) vi.findViewById(R.id.not_attend_view);
		ll_wify_error = (LinearLayout) vi.findViewById(R.id.ll_wify_error);
		is_attend = (Button) vi.findViewById(R.id.is_attend);
		is_attend.setOnClickListener(this);

		adapter = new OrderAdapter1(getActivity(), all_list_mybean);
		order_lv.setAdapter(adapter);
		order_lv.setOnItemClickListener(this);
		order_lv.setPullLoadEnable(true);
		order_lv.setXListViewListener(this);
		isPrepared = true;
		return vi;
	}

	@Override
	protected void lazyLoad() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes each time the fragment resumes, so the list is reloaded from page 1 whenever
		// the screen comes back.
		onRefresh();
	}

	public void setBaseOrderActivity(BaseOrderActivity baseOrderActivity) {
		this.baseOrderActivity = baseOrderActivity;
	}

	@Override
	public void onClick(View v) {
		Animation animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.alpha_action);
		animation.start();
		switch (v.getId()) {
		case R.id.is_attend:
			baseOrderActivity.checkCourierStatus(0);
			break;
		}
	}

	/**
	 * Sends page as "start" and rows as "num" with state "accept", plus empty startDate and
	 * endDate values.
	 */
	public void LoadData(int page, int rows) {
		RequestParams nrp = new RequestParams();
		nrp.put("courierId", App.user.getUserId() + "");
		nrp.put("start", page + "");
		nrp.put("num", rows + "");// 每页数量
		nrp.put("state", "accept");
		nrp.put("startDate", "");
		nrp.put("endDate", "");
		BaseHttpClient.post(getActivity(), "ci/orderController.do?getCourierOrderList",
				nrp, new BaseAsyncHttpResponseHandler(getActivity()) {

					@Override
					public void onFailure(Throwable throwable, String s) {
						// Rolls back only when the failed page is a later page that is still
						// current: with curpage 4 and page 4 failing, curpage becomes 3, so the
						// next load-more retries page 4. This handler also stops both indicators
						// itself.
						if (page > 1 && curpage == page) {
							curpage = page - 1;
						}
						order_lv.stopRefresh();
						order_lv.stopLoadMore();
					}

					@Override
					public void onFinish() {
						order_lv.stopRefresh();
						order_lv.stopLoadMore();
					}

					@Override
					public void onSuccess(String object) {
						Log.e("obj", object.toString() + " ");
						try {
							// Parses the reply's "obj" field into orders; any exception thrown in
							// this block is printed and logged.
							List<MyOrderBean> list = (List) GsonUtil
									.fromJson(
											new JSONObject(object.toString())
													.optString("obj"),
											new TypeToken<List<MyOrderBean>>() {
											}.getType());
							// An empty page shows the empty view on page 1 or when nothing is listed yet.
							// On page 1 the existing orders are cleared.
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
								// A page with fewer than 10 entries is treated as the last one; 10
								// is the rows value used by both callers, so changing one means
								// changing the other.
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
							// Runs after every parsed reply, whether or not it held orders.
							BaseOrderActivity.getNum(getActivity());
							order_lv.stopRefresh();
							order_lv.stopLoadMore();
						} catch (Exception ex) {
							ex.printStackTrace();
							Log.e("gunfragment", ex.toString());
						}
					}
				});
	}

	@Override
	public void onRefresh() {
		// Returns quietly until the views exist and an activity is attached.
		if (order_lv == null || not_attend_view == null
				|| ll_wify_error == null || getActivity() == null
				|| empty_view == null)
			return;
		if (!NetUtils.isNetworkConnected(getActivity())) {
			order_lv.setVisibility(View.GONE);
			not_attend_view.setVisibility(View.GONE);
			empty_view.setVisibility(View.GONE);
			ll_wify_error.setVisibility(View.VISIBLE);
			mToast.showToast("请检查网络~");
		} else {
			ll_wify_error.setVisibility(View.GONE);
			// A work state other than 1 or 0 hides only the error view and leaves the other views
			// as they were.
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
	public void onLoadMore() {
		// Incremented before the request; onFailure reverts it if this page fails.
		curpage = curpage + 1;
		order_lv.showFoort();
		LoadData(curpage, 10);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping a row only plays the alpha_action animation on that row.
		Animation ani = AnimationUtils.loadAnimation(getActivity(),
				R.anim.alpha_action);
		view.startAnimation(ani);
	}
}
