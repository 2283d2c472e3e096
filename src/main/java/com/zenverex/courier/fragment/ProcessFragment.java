/*
 * Lists the courier's orders in the delivery state, ten per page, in a pull-to-refresh list with
 * load-more. onRefresh is reached from becoming visible, from onResume and from a pull. It checks
 * the network and the work state, resets curpage to 1 and calls LoadData. onLoadMore advances
 * curpage and loads the next page. LoadData replaces all_list_mybean on page 1 and appends on
 * later pages, then switches the empty view and the footer. A failed load-more moves curpage back.
 */
package com.zenverex.courier.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.zenverex.courier.adapter.ProcessAdapter1;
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
* 配送中的订单
**/
public class ProcessFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, ScrollerListView.IXListViewListener  {
	private LinearLayout empty_view;
	private ScrollerListView order_lv;
	private BaseOrderActivity baseOrderActivity;
	private ToastUtil mToast;
	private ProcessAdapter1 adapter;
	/**
	 * Shared with the adapter. It is cleared only when a page-1 response arrives, so later pages
	 * add to what is shown.
	 */
	public List<MyOrderBean> all_list_mybean;
	private LinearLayout line_head, line_footer;
	/**
	 * Page counter kept between calls, separate from LoadData's curPage parameter, which is the
	 * page a given request asked for.
	 */
	private int curpage; // 当前页

	private JpushUtil jpushUtil;
	private Dialog RQdialog;

	private LinearLayout not_attend_view;
	private LinearLayout ll_wify_error;
	private Button is_attend;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("配送中订单", "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Log.e("配送中订单", "onCreateView");
		mToast = ToastUtil.getInstance(getActivity());
		jpushUtil = new JpushUtil(getActivity());
		View view = inflater.inflate(R.layout.process_fragment, null);
		empty_view = (LinearLayout) view.findViewById(R.id.empty_view);
		order_lv = (ScrollerListView) view.findViewById(R.id.order_lv);
		line_head = (LinearLayout) view.findViewById(R.id.line_head);
		line_footer = (LinearLayout) view.findViewById(R.id.line_footer);
		not_attend_view = (LinearLayout) view.findViewById(R.id.not_attend_view);
		ll_wify_error = (LinearLayout) view.findViewById(R.id.ll_wify_error);
		is_attend = (Button) view.findViewById(R.id.is_attend);
		is_attend.setOnClickListener(this);

		all_list_mybean = new ArrayList<MyOrderBean>();
		adapter = new ProcessAdapter1(getActivity(), all_list_mybean);
		order_lv.setAdapter(adapter);
		order_lv.setOnItemClickListener(this);
		// Load-more is enabled from the start; LoadData then shows or hides the footer depending
		// on how full each page is.
		order_lv.setPullLoadEnable(true);
		order_lv.setXListViewListener(this);
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// This can run before onCreateView has built the views; onRefresh's null checks make that
		// early call do nothing.
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			onRefresh();
		}
	}
	
	public void setBaseOrderActivity(BaseOrderActivity baseOrderActivity) {
		this.baseOrderActivity = baseOrderActivity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.is_attend:
			// baseOrderActivity is set only through setBaseOrderActivity, which has to be called
			// before this button can be clicked.
			baseOrderActivity.checkCourierStatus(0);
			break;

		default:
			break;
		}
	}

	public void LoadData(final int curPage, int row) {
		RequestParams nrp = new RequestParams();
		nrp.put("courierId", "" + App.user.getUserId());
		// The page number itself is sent as start, not a row offset.
		nrp.put("start", "" + curPage);
		nrp.put("num", "" + row);
		nrp.put("state", "delivery");
		BaseHttpClient.post(getActivity(), "ci/orderController.do?getCourierOrderList", nrp, new BaseAsyncHttpResponseHandler(getActivity()) {

							@Override
							public void onFinish() {
								order_lv.stopRefresh();
								order_lv.stopLoadMore();
							}

							@Override
							public void onSuccess(String response) {
								super.onSuccess(response);
								Log.e("process", response);
								try {
									JSONObject js = new JSONObject(response.toString());
									// The order rows come from the "obj" field of the response,
									// parsed with Gson into MyOrderBean objects.
									List<MyOrderBean> list = GsonUtil.fromJson(js.optString("obj"), new TypeToken<List<MyOrderBean>>() {}.getType());

									if (list == null
											|| list.size() == 0) {
										// The empty view appears on page 1 or if nothing is loaded
										// yet. An empty later page keeps the rows already shown.
										if (all_list_mybean.size() == 0 || curPage == 1) {
											empty_view.setVisibility(View.VISIBLE);
										}
										// An empty first page clears any stale rows; an empty
										// later page only hides the footer and keeps the earlier
										// rows.
										if (curPage == 1) {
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
										if (curPage == 1) {
											all_list_mybean.clear();
										}
										all_list_mybean.addAll(list);
										adapter.notifyDataSetChanged();

										// A page with fewer than 10 rows is treated as the last
										// one: 7 rows hide the footer, 10 rows keep it so another
										// page can be asked for. The 10 matches the row count
										// onRefresh and onLoadMore pass in.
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

									// Runs after every parsed response, whether the page was empty
									// or not.
									BaseOrderActivity.getNum(getActivity());
									order_lv.stopRefresh();
									order_lv.stopLoadMore();

								} catch (Exception ex) {
									ex.printStackTrace();
									Log.e("progressFragment", ex.toString());
								}
							}

							@Override
							public void onFailure(Throwable throwable, String content) {
								super.onFailure(throwable, content);
								// Only a failed later page is rolled back, and only if curpage
								// still equals that page. For example, if page 3 fails, curpage
								// goes from 3 to 2 and the next load-more asks for page 3 again. A
								// refresh that reset curpage to 1 in the meantime is left alone.
								if (curPage > 1 && curpage == curPage) {
									curpage--;
								}
							}

						});

	}

	@Override
	public void onRefresh() {
		// The views exist only after onCreateView, and getActivity is null while detached; if any
		// of them is missing the refresh is skipped.
		if(null!=order_lv&&null!=not_attend_view&&null!=ll_wify_error&&null!=getActivity()&&null!=empty_view){
			if (!NetUtils.isNetworkConnected(getActivity())) {
				order_lv.setVisibility(View.GONE);
				not_attend_view.setVisibility(View.GONE);
				empty_view.setVisibility(View.GONE);
				ll_wify_error.setVisibility(View.VISIBLE);
				mToast.showToast("请检查网络");
			} else {
				ll_wify_error.setVisibility(View.GONE);
				// Work state 1 loads the list and 0 shows the not-attended view; any other value
				// leaves the views as they are.
				if (App.getWorkState() == 1) { // 1签到 0签退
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
	}

	@Override
	public void onResume() {
		super.onResume();
		onRefresh();
	}

	@Override
	public void onLoadMore() {
		// The counter is advanced before the request; the failure handler in LoadData undoes the
		// step.
		curpage++;
		order_lv.showFoort();
		LoadData(curpage, 10);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A click only plays the fade animation on the row; it does not open anything.
		Animation ani = AnimationUtils.loadAnimation(getActivity(),R.anim.alpha_action);
		view.startAnimation(ani);
	}

}
