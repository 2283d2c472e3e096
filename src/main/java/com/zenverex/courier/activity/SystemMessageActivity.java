/*
 * Shows the user's notices in a pull-to-refresh list, loading ten rows per page from the server.
 * onRefresh resets curpage to 1 and onLoadMore advances it, and both then call getData. getData's
 * callback merges each page into all_list, which the adapter shares, and decides whether the
 * load-more footer stays visible. A failed or unparsable page goes through onLoadFailed, which
 * stops the list's indicators and steps curpage back. Both the back button and the back key return
 * LEFT_MENU with a "state" extra before finishing.
 */
package com.zenverex.courier.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.adapter.SystemMessageAdapter;
import com.zenverex.courier.domin.Message;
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
 * 主页消息
 * 
 */
public class SystemMessageActivity extends BaseActivity implements ScrollerListView.IXListViewListener {

	public static final int LEFT_MENU = 2;
	public static final int METHOD = 1;
	/**
	 * 界面控件
	 */
	private LinearLayout back;

	private Context context;
	private Animation ani;

	private TextView txt_title_name;

	private ScrollerListView my_comment;

	private SystemMessageAdapter cAdapter;
	private LinearLayout ll_message;
	private LinearLayout ll_system_message_not;
	private int curpage;
	/**
	 * Backing list handed to the adapter in initView. It is cleared and appended in place, never
	 * replaced, so notifyDataSetChanged reflects every change.
	 */
	private List<Message> all_list = new ArrayList<>();
	
	private LinearLayout line_head;
	private LinearLayout line_footer;
	boolean fromMain = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_message);
		context = this;
		initView();
		initListener();
		onRefresh();
		// The TYPE extra is read after onRefresh has been called, so the first request goes out
		// before fromMain is set.
		if("MAIN".equals(getIntent().getStringExtra("TYPE"))){
			fromMain = true;
		}
	}

	/**
	 * 控件初始化
	 */
	public void initView() {
		setColorStatu(R.color.white, true);
		back = (LinearLayout) findViewById(R.id.back);
		line_head = (LinearLayout) findViewById(R.id.line_head);
		line_footer = (LinearLayout) findViewById(R.id.line_footer); 
		my_comment = (ScrollerListView) findViewById(R.id.my_comment);
		ll_message = (LinearLayout) findViewById(R.id.ll_message);
		ll_system_message_not = (LinearLayout) findViewById(R.id.ll_system_message_not);
		cAdapter = new SystemMessageAdapter(context, all_list);
		my_comment.setAdapter(cAdapter);

		my_comment.setPullLoadEnable(true);
		my_comment.setXListViewListener(this);

	}

	/**
	 * 监听初始化
	 */
	private void initListener() {
		back.setOnClickListener(this);
	}

	/**
	 * curpagev is final so the callback knows which page this reply belongs to, even after curpage
	 * has moved on.
	 */
	public void getData(final int curpagev, int rowv) {
		RequestParams param = new RequestParams();
		param.put("userId", App.user.getUserId()+"");
		param.put("page", curpagev+"");
		param.put("rows", rowv+"");
		BaseHttpClient.post(this, "ci/wUserController.do?getNotice",
				param, new BaseAsyncHttpResponseHandler(this) {

					@Override
					public void onFinish() {
						super.onFinish();
					}
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);

						Log.e("MainMessage",s.toString());
						try {
							// The reply's "obj" field holds the JSON array of messages. A reply
							// that is not valid JSON falls into the catch and counts as a failed
							// load.
							List<Message> mlist = GsonUtil.fromJson(new JSONObject(s.toString()).optString("obj"),
									new TypeToken<List<Message>>() {
									}.getType());
							// An empty page shows the "no messages" view if nothing is loaded yet
							// or on page 1. On page 1 it also clears old items, so a refresh that
							// finds nothing empties the list.
							if (mlist == null || mlist.size() == 0) {
								if (curpagev == 1 || all_list.size() == 0) {
									ll_system_message_not.setVisibility(View.VISIBLE);
								}
								if (curpagev == 1) {
									my_comment.hideFoort();

									all_list.clear();
									cAdapter.notifyDataSetChanged();
									line_head.setVisibility(View.GONE);
									line_footer.setVisibility(View.GONE);
								} else {
									my_comment.hideFoort();
									line_head.setVisibility(View.GONE);
									line_footer.setVisibility(View.GONE);
								}
							}else{
								ll_system_message_not.setVisibility(View.GONE);
								if (curpagev == 1)
									all_list.clear();
								all_list.addAll(mlist);
								cAdapter.notifyDataSetChanged();
								// A page shorter than the ten rows requested is treated as the
								// last page, so the load-more footer is hidden, while a full page
								// of 10 keeps the footer visible. This 10 must match the rows
								// value that onRefresh and onLoadMore pass.
								if (mlist.size() < 10) {
									my_comment.hideFoort();
									line_head.setVisibility(View.GONE);
									line_footer.setVisibility(View.GONE);
								} else { 
									my_comment.showFoort();
									line_head.setVisibility(View.GONE);
									line_footer.setVisibility(View.GONE);
								}
							} 

							// Stops both the pull-to-refresh and load-more indicators, whichever
							// one started this request.
							my_comment.stopRefresh();
							my_comment.stopLoadMore();
						} catch (JSONException e1) {
							e1.printStackTrace();
							onLoadFailed(curpagev);
						}
					}

					@Override
					public void onFailure(Throwable throwable, String s) {
						super.onFailure(throwable, s);
						onLoadFailed(curpagev);
					}

				});
	}
	 

	private void onLoadFailed(int page) {
		my_comment.stopRefresh();
		my_comment.stopLoadMore();
		// Only a failed later page rolls back, and only if no newer load has moved curpage since.
		// For example, page 3 failing while curpage is 3 returns it to 2, so the next load-more
		// asks for page 3 again. Page 1 is never rolled back.
		if (page > 1 && curpage == page) {
			curpage--;
		}
	}

	@Override
	public void onClick(View v) {
		ani = AnimationUtils.loadAnimation(context, R.anim.alpha_action);
		v.startAnimation(ani);

		switch (v.getId()) {

		case R.id.back:
				Intent intent1 = new Intent();
				intent1.putExtra("state", true);
				// LEFT_MENU (2) is the result code the caller receives, with "state" set to true
				// in the data.
				setResult(LEFT_MENU, intent1);
				finish();
			break; 
		default:
			break;
		}
	}

	// 返回键退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sends the same result as the back button, so the caller gets the same reply
		// either way. Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				Intent intent = new Intent();
				intent.putExtra("state", true);
				setResult(LEFT_MENU, intent);
				finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {

		}
	}

	@Override
	public void onRefresh() {
		// The first load and every pull-to-refresh start from page 1, which also clears the old
		// items when the reply arrives.
		curpage = 1;
		getData(curpage, 10);

	}

	@Override
	public void onLoadMore() {
		// The page advances before the request, so the next load-more asks for the page after this
		// one unless this request fails.
		curpage++;
		my_comment.showFoort();
		getData(curpage, 10);

	}
}
