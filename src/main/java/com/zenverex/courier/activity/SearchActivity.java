/*
 * Searches messages by keyword and shows the results in a pull-to-refresh list that loads more
 * pages. A search is started from the keyboard's search action. A refresh starts again from page
 * 1, and load-more asks for the next page. All of them go through serarchOrder, which posts the
 * keyword, the page and the page size. The response handler either replaces or extends the list
 * shared with the adapter, depending on curpagev. It steps curpagev back when a later page fails,
 * so that page can be requested again.
 */
package com.zenverex.courier.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.adapter.SystemMessageAdapter;
import com.zenverex.courier.domin.Message;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.GsonUtil;
import com.zenverex.courier.widget.ScrollerListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements ScrollerListView.IXListViewListener, TextView.OnEditorActionListener{
	

	private LinearLayout mysearch_back;
	private Button startsearch;
	private EditText txt_search;
	private ScrollerListView search_scrollerlist;
	private   LinearLayout line_head;
	private   LinearLayout line_footer;
	private   LinearLayout ll_order_empty;
	private   LinearLayout activity_search;
	/**
	 * Starts at 1. A new search or a refresh sets it back to 1, load-more moves it forward, and a
	 * failed request on a later page moves it back.
	 */
	private int curpagev = 1;// 当前消息分页
	/**
	 * Sent as rows. The short-page check in onSuccess compares against a literal 10, which matches
	 * this value.
	 */
	private int rowv = 10;// 每页显示多少条
	private List<Message> all_list;
	private SystemMessageAdapter sa;
	private  InputMethodManager imm;
	private Dialog serach_loading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		setColorStatu(R.color.app_color,true);
		initView();

		Timer timer = new Timer();
        // Waits 300 ms and then asks the input method to show the keyboard for txt_search. The
        // task runs once, on the Timer's background thread.
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)txt_search.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(txt_search, 0);
            }
        },
      300);
	}
	@Override
	public void onClick(View v) {
		// The back and start buttons both close the activity. Searching itself starts only from
		// the keyboard action in onEditorAction.
		if(v == mysearch_back){
			finish();
		}
		else if(v == startsearch){
			finish();
		}
	}

	public void initView(){
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		serach_loading = DialogUtil.createLoadingDialog(this, "正在搜索,请稍后...");
		search_scrollerlist = (ScrollerListView) findViewById(R.id.search_scrollerlist);
		mysearch_back = (LinearLayout) findViewById(R.id.mysearch_back);
		startsearch = (Button) findViewById(R.id.startsearch);
		txt_search = (EditText) findViewById(R.id.txt_search);
		line_head = (LinearLayout) findViewById(R.id.line_head);
		line_footer = (LinearLayout) findViewById(R.id.line_footer);
		ll_order_empty = (LinearLayout) findViewById(R.id.ll_order_empty);
		activity_search = (LinearLayout) findViewById(R.id.activity_search);
		//消息列表
		all_list = new ArrayList<>();
		// The adapter holds all_list itself, so later calls to clear or addAll followed by
		// notifyDataSetChanged update what the list shows.
		sa = new SystemMessageAdapter(this, all_list);
		search_scrollerlist.setAdapter(sa);
		startsearch.setOnClickListener(this);
		search_scrollerlist.setPullLoadEnable(true);
		search_scrollerlist.setXListViewListener(this);
		mysearch_back.setOnClickListener(this);
		txt_search.setOnEditorActionListener(this);
	}

	@Override
	public void onRefresh() {
		// With an empty query, both indicators are stopped and no request is sent.
		if("".equals(txt_search.getText().toString().trim())){
			Toast("请输入查询条件");
			search_scrollerlist.stopRefresh();
			search_scrollerlist.stopLoadMore();
		}else{
			// Going back to page 1 makes onSuccess replace the list instead of appending to it.
			curpagev = 1;
			serarchOrder();
		}

	}

	@Override
	public void onLoadMore() {
		if("".equals(txt_search.getText().toString().trim())){
			Toast("请输入查询条件");
			search_scrollerlist.stopRefresh();
			search_scrollerlist.stopLoadMore();
		}else{
			// The page number goes up before the request is sent. onFailure and parse errors take
			// it back down, so the next load-more asks for the same page again.
			curpagev++;
			serarchOrder();
		}
	}
	public void serarchOrder(){
		final RequestParams nrp=new RequestParams();
		// App.user must be set, because its id is read to build the request.
		nrp.put("userId",App.user.getUserId()+"");
		nrp.put("page",curpagev+"");
		nrp.put("rows",rowv+"");
		nrp.put("keyword",txt_search.getText().toString().trim());
		BaseHttpClient.post(this, "ci/wUserController.do?getNotice", nrp, new BaseAsyncHttpResponseHandler(this){


			@Override
			public void onSuccess(String object) {
				super.onSuccess(object);
				try {
					JSONObject jobj=new JSONObject(object.toString());
					List<Message> list =GsonUtil.fromJson(jobj.optString("obj"), 
							new TypeToken<List<Message>>() {	
							}.getType());
					if (list!=null&&list.size()>0) {
						ll_order_empty.setVisibility(View.GONE);
						Log.e("search:",object+"");
						// Page 1 replaces the shown results, and any later page is appended to
						// them.
						if (curpagev == 1) {
							all_list.clear();
						}
						all_list.addAll(list);
						sa.notifyDataSetChanged();
						serach_loading.dismiss();
						// A page shorter than 10 is treated as the last one. For example, if page
						// 2 returns 4 items they are appended and the footer is hidden, while a
						// full page of 10 keeps the footer.
						if (list.size()<10) {
							search_scrollerlist.hideFoort();
							line_head.setVisibility(View.GONE);
							line_footer.setVisibility(View.GONE);
						}else{
							search_scrollerlist.showFoort();
							line_head.setVisibility(View.GONE);
							line_footer.setVisibility(View.GONE);
						}
					}else {
						// The empty view appears only when page 1 comes back empty. An empty later
						// page keeps the results already shown.
						ll_order_empty.setVisibility(curpagev == 1 ? View.VISIBLE : View.GONE);
						serach_loading.dismiss();
						if (curpagev==1) {
							Toast("未找到匹配消息");
							search_scrollerlist.hideFoort();
							all_list.clear(); 
							sa.notifyDataSetChanged();
							line_head.setVisibility(View.GONE);
							line_footer.setVisibility(View.GONE);
						}else {
							Toast("未找到更多匹配消息");
							search_scrollerlist.hideFoort();
							line_head.setVisibility(View.GONE);
							line_footer.setVisibility(View.GONE);
						}
					}
					// Indicators are stopped here when parsing succeeds, and in the catch path
					// otherwise.
					search_scrollerlist.stopRefresh();
					search_scrollerlist.stopLoadMore();
				} catch (Exception e) {
					serach_loading.dismiss();
					search_scrollerlist.stopRefresh();
					search_scrollerlist.stopLoadMore();
					// The page number is only stepped back above 1, so it never drops below 1.
					if (curpagev > 1) {
						curpagev--;
					}
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable throwable, String s) {
				super.onFailure(throwable, s);
				serach_loading.dismiss();
				search_scrollerlist.stopRefresh();
				search_scrollerlist.stopLoadMore();
				if (curpagev > 1) {
					curpagev--;
				}
			}


		});
	}
	private void searchEvent(){
		// After a search starts, the back control is shown and the start button is hidden.
		mysearch_back.setVisibility(View.VISIBLE);
		startsearch.setVisibility(View.GONE);
	}
	@Override
	public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
		// Only the search action starts a query, but every action is consumed by returning true.
		// The loading dialog is shown only for a non-empty query and is dismissed in onSuccess or onFailure.
		if(i==EditorInfo.IME_ACTION_SEARCH){
			// The list is cleared before the query is checked, so a search action with an empty
			// query still empties the results.
			all_list.clear();
			sa.notifyDataSetChanged();
			curpagev = 1;
			if(txt_search.getText().toString().trim().equals("")){
				Toast("请输入查询条件");
			}else{
				serach_loading.show();
				serarchOrder();
				searchEvent();
			}
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		 // The keyboard is hidden using the root layout's window token whenever the activity
		 // leaves the foreground.
		 imm.hideSoftInputFromWindow(activity_search.getWindowToken(), 0); //强制隐藏键盘
	}
}
