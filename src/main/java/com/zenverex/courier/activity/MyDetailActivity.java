/*
 * Shows a courier's performance screen, with today's ranking figures from one request and a paged
 * comment list from another. onCreate binds the views, fires the ranking request, then calls
 * onRefresh to load the first page of comments. Pull-to-refresh and load-more from the list view
 * both go through getComment. getComment shares the page counter with onCommentFailed. all_list is
 * the list the adapter renders, so it is changed in place and the adapter is then notified.
 */
package com.zenverex.courier.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.adapter.CommonAdapter;
import com.zenverex.courier.domin.CommentBean;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.GsonUtil;
import com.zenverex.courier.widget.ScrollerListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDetailActivity extends BaseActivity implements
		ScrollerListView.IXListViewListener {
	private RatingBar store_score_rating;
	private ScrollerListView my_comment;
	private TextView txt_rank, txt_income, txt_orders,
			tv_yesterday_income;
	private RelativeLayout ll_yesterday_income;
	/**
	 * The last comment page requested. onRefresh resets it to 1, onLoadMore increments it before
	 * sending, and onCommentFailed steps it back after a failed load-more.
	 */
	private int page = 1;
	/**
	 * Rows asked for per page. A reply with fewer rows than this is taken as the last page.
	 */
	private int page_size = 10;
	/**
	 * Backing list shared with cAdapter. It is cleared and refilled in place, never replaced, so
	 * the adapter always renders this same list.
	 */
	private List<CommentBean> all_list = new ArrayList<CommentBean>();
	private CommonAdapter cAdapter;
	public SharedPreferences userInfo;
	private LinearLayout layout_rank, layout_income;
	private LinearLayout line_head, line_footer;
	private TextView tv_myserverscore;
	private LinearLayout back;
	private Animation ani;
	private TextView tv_title_name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydetail);
		initView();
		initData();
		// onRefresh sets page to 1 and requests the first comments, so the list fills as soon as
		// the screen opens.
		onRefresh();
	}

	@Override
	public void onClick(View v) {
		// Every click plays the fade animation on the tapped view first. Only back and the
		// yesterday-income row lead to an action here.
		ani = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
		v.startAnimation(ani);
		if (v == back) {
			finish();
		} else if (v == ll_yesterday_income) {
			startActivity(new android.content.Intent(this, MyIncomeActivity.class));
		}
	}

	// 得到绩效数据
	public void initData() {
		RequestParams rps = new RequestParams();
		rps.put("courierId", App.user.getUserId() + "");
		BaseHttpClient.post(this, "ci/courierOpenUpMerchantController.do?getNumberRankingToday",
				rps, new BaseAsyncHttpResponseHandler(this) {
					@Override
					public void onSuccess(String object) {
						super.onSuccess(object);
						Log.e("我的成绩", object.toString());
						try {
							// Reads the nested obj object. A reply without it throws
							// JSONException, which is only printed, and the three text views keep
							// their previous text.
							JSONObject obj = new JSONObject(object.toString())
									.getJSONObject("obj");
							Log.e("getMyRank()", obj.toString());
							// optString returns an empty string for a missing key, so an absent
							// field blanks its view instead of failing.
							txt_rank.setText(obj.optString("todayRank"));
							txt_orders.setText(obj.optString("todayNum"));
							txt_income.setText(obj.optString("sum") + "个");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable throwable, String s) {
						super.onFailure(throwable, s);
					}
				});

	}

	public void initView() {
		setColorStatu(R.color.app_color, true);
		txt_rank = (TextView) findViewById(R.id.txt_rank);
		txt_income = (TextView) findViewById(R.id.txt_income);
		txt_orders = (TextView) findViewById(R.id.txt_orders);
		tv_yesterday_income = (TextView) findViewById(R.id.tv_yesterday_income);
		ll_yesterday_income = (RelativeLayout) findViewById(R.id.ll_yesterday_income);
		store_score_rating = (RatingBar) findViewById(R.id.store_score_rating);
		my_comment = (ScrollerListView) findViewById(R.id.my_comment);
		layout_rank = (LinearLayout) findViewById(R.id.layout_rank);
		layout_income = (LinearLayout) findViewById(R.id.layout_income);
		tv_myserverscore = (TextView) findViewById(R.id.tv_myserverscore);
		tv_title_name = (TextView) findViewById(R.id.txt_title_name);
		tv_title_name.setText(getString(R.string.my_performance));
		ll_yesterday_income.setOnClickListener(this);
		layout_rank.setOnClickListener(this);
		layout_income.setOnClickListener(this);
		my_comment.setPullLoadEnable(true);
		// Registers this activity so a pull-down calls onRefresh and a pull-up calls onLoadMore.
		my_comment.setXListViewListener(this);
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		cAdapter = new CommonAdapter(MyDetailActivity.this, all_list);
		my_comment.setAdapter(cAdapter);
		line_head = (LinearLayout) findViewById(R.id.line_head);
		line_footer = (LinearLayout) findViewById(R.id.line_footer);
	}

	// 得到评论列表: page 1 replaces the list, later pages add to it; a short page is the last.
	public void getComment(final int curpage) {
		RequestParams rps = new RequestParams();
		rps.put("courierId", App.user.getUserId() + "");
		rps.put("page", curpage + "");
		rps.put("rows", page_size + "");
		BaseHttpClient.post(this, "ci/courierController.do?getCommentList", rps, new BaseAsyncHttpResponseHandler(this) {
			@Override
			public void onSuccess(String object) {
				super.onSuccess(object);
				try {
					// Parses the obj field as a JSON array of comments. A null list is handled
					// below as an empty page.
					List<CommentBean> list = GsonUtil.fromJson(new JSONObject(object).optString("obj"),
							new TypeToken<List<CommentBean>>() {
							}.getType());
					// Page 1 replaces the list and later pages append to it, so a refresh never
					// keeps stale rows.
					if (curpage == 1)
						all_list.clear();
					if (list != null)
						all_list.addAll(list);
					cAdapter.notifyDataSetChanged();
					// With page_size 10, a reply of 7 rows means no further pages, so the footer
					// hides. Exactly 10 rows keeps the footer, even if the next page turns out
					// empty.
					if (list == null || list.size() < page_size) {
						my_comment.hideFoort();
					} else {
						my_comment.showFoort();
					}
					// Both indicators are stopped whichever gesture started the request, so
					// neither stays spinning.
					my_comment.stopRefresh();
					my_comment.stopLoadMore();
				} catch (JSONException e) {
					e.printStackTrace();
					onCommentFailed(curpage);
				}
			}

			@Override
			public void onFailure(Throwable throwable, String s) {
				super.onFailure(throwable, s);
				onCommentFailed(curpage);
			}
		});
	}

	private void onCommentFailed(int curpage) {
		// Only a failed load-more is rolled back, and only while no newer request has moved page
		// on. If page 3 fails while page is still 3, page returns to 2 and the next load-more
		// retries 3. A failed page 1 leaves page at 1.
		if (curpage > 1 && page == curpage)
			page--;
		my_comment.stopRefresh();
		my_comment.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		page = 1;
		getComment(page);
	}

	@Override
	public void onLoadMore() {
		my_comment.showFoort();
		// The pre-increment makes the request use the new page number, and onCommentFailed undoes
		// it if the load fails.
		getComment(++page);
	}
}
