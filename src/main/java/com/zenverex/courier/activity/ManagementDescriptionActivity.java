/*
 * Lists question entries fetched from the server in a pull-to-refresh list, and links to a
 * feedback screen. onCreate builds the views and calls onRefresh, which calls getData with
 * curpage. The "obj" array in the reply is parsed into ManagementBean items that fill all_list,
 * the same list the adapter holds, so each change to it is followed by notifyDataSetChanged. The
 * page argument of getData only decides whether the list is cleared and whether the empty view
 * shows; it is not sent with the request. onLoadMore does nothing, and curpage is never changed,
 * so every load is handled as page 1.
 */
package com.zenverex.courier.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.R;
import com.zenverex.courier.adapter.ManagementAdapter;
import com.zenverex.courier.domin.ManagementBean;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.newjwx.activity.FeedbackActivity;
import com.zenverex.courier.utils.GsonUtil;
import com.zenverex.courier.widget.ScrollerListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ManagementDescriptionActivity extends BaseActivity  implements ScrollerListView.IXListViewListener{
	private ScrollerListView management;
	private ManagementAdapter adapter;
	private LinearLayout line_head,line_footer,
	back,ll_management_descript,ll_management_empty_not;
	private TextView txt_title_name;
	private Button btn_management_descript;
	private Context context;
	private Animation ani;
	private int curpage = 1;
	/**
	 * all_list is handed to the adapter in initView, so it is changed in place and never
	 * reassigned. A new list would not reach the adapter.
	 */
	private List<ManagementBean> all_list = new ArrayList<>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_descriptioin_layout);
		context=this;
		initView();
		// The first fetch starts here, after initView, because the response handler uses the
		// adapter, the list view and the empty-state view.
		onRefresh();
	}
	
	
	
	public void getData(final int curpagev){
		RequestParams param = new RequestParams();
		// The params object stays empty, so the server receives no page number. curpagev affects
		// only the local handling of the reply.
		BaseHttpClient.post(this,"ci/wUserController.do?getRegulationName" , param,
				new BaseAsyncHttpResponseHandler(this) {
					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						Log.e("Management", s.toString());
						
						try {
							List<ManagementBean> mlist = GsonUtil.fromJson(new JSONObject(s.toString()).optString("obj"), 
									new TypeToken<List<ManagementBean>>() {
                        }.getType());
							// For a null or empty result, the empty-state view appears on page 1 or
							// if nothing was loaded before. On page 1 the list is also cleared.
							if(mlist==null||mlist.size()==0){
								if (curpagev == 1 || all_list.size()==0){
									ll_management_empty_not.setVisibility(View.VISIBLE);
								}
								if (curpagev == 1) {
									management.hideFoort();
									all_list.clear();
									adapter.notifyDataSetChanged();
									line_head.setVisibility(View.GONE);
									line_footer.setVisibility(View.GONE);
								} else {
									management.hideFoort();
									line_head.setVisibility(View.GONE);
									line_footer.setVisibility(View.GONE);
								}
							}else{
								
								ll_management_empty_not.setVisibility(View.GONE);
								if(curpagev==1){
									all_list.clear();
								}
								all_list.addAll(mlist);
								adapter.notifyDataSetChanged();
								// A batch of fewer than 10 items hides the list footer, and 10 or
								// more shows it. For example, 7 items hide it and 10 show it. The
								// head and footer layouts are hidden in both cases.
								if (mlist.size()<10) {
									management.hideFoort();
									line_head.setVisibility(View.GONE);
									line_footer.setVisibility(View.GONE);
								} else {
									management.showFoort();
									line_head.setVisibility(View.GONE);
									line_footer.setVisibility(View.GONE);
								}	
							}
							// Both stop calls run after either branch so the refresh and load
							// indicators end. The JSON error path stops them as well.
							management.stopRefresh();
							management.stopLoadMore();
						}  catch (JSONException e1) {
							// A malformed reply changes no data or views, apart from ending the
							// indicators.
							e1.printStackTrace();
							management.stopRefresh();
							management.stopLoadMore();
						}
					}

					@Override
					public void onFailure(Throwable throwable, String s) {
						super.onFailure(throwable, s);
						// A network failure leaves all_list and the views as they were and only
						// ends the indicators.
						management.stopRefresh();
						management.stopLoadMore();
					}
		});
	}

	public void initView(){
		setColorStatu(R.color.app_color,true);
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		txt_title_name = (TextView) findViewById(R.id.txt_title_name);
		txt_title_name.setText("常见问题");
		line_head = (LinearLayout) findViewById(R.id.line_head);
		line_footer = (LinearLayout) findViewById(R.id.line_footer);
		management = (ScrollerListView) findViewById(R.id.management);
		btn_management_descript = (Button) findViewById(R.id.btn_management_descript);
		ll_management_descript = (LinearLayout) findViewById(R.id.ll_management_descript);
		ll_management_empty_not = (LinearLayout) findViewById(R.id.ll_management_empty_not);
		
		adapter = new ManagementAdapter(context, all_list);
		management.setAdapter(adapter);
		// Pull-up loading is enabled, but onLoadMore below starts no request.
		management.setPullLoadEnable(true);
		management.setXListViewListener(this);
		// The row and the button both open the same feedback screen.
		ll_management_descript.setOnClickListener(this);
		btn_management_descript.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		ani = AnimationUtils.loadAnimation(context, R.anim.alpha_action);
		v.startAnimation(ani);
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ll_management_descript:
			intent = new Intent();
			intent.setClass(this, FeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_management_descript:
			intent = new Intent();
			intent.setClass(this, FeedbackActivity.class);
			startActivity(intent);
			break;
		}
	}



	@Override
	public void onRefresh() {
		// The current page is always 1 here, so each refresh replaces the list contents.
		getData(curpage);
		
	}



	/**
	 * Left empty, so a load-more request from the list starts no fetch.
	 */
	@Override
	public void onLoadMore() {
		
	}
}
