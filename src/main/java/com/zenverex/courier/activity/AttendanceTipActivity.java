/*
 * Shows the user's monthly attendance records in a pull-to-refresh list. Records load on creation
 * and on each pull as one page of up to 999 rows, which replaces the whole adapter list. Load-more
 * has nothing further to fetch, so it only stops the indicators. Every response path (success,
 * parse failure or request failure) stops both indicators, so the list does not stay in a loading
 * state.
 */
package com.zenverex.courier.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.adapter.AttendanaceTipAdapter;
import com.zenverex.courier.domin.AttendanceTipBean;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.GsonUtil;
import com.zenverex.courier.widget.ScrollerListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceTipActivity extends BaseActivity implements ScrollerListView.IXListViewListener,View.OnClickListener{
	private TextView txt_title_name;
	private LinearLayout back;
	private ScrollerListView tipList;
	private LinearLayout line_head;
	private LinearLayout line_footer;
    /**
     * Shared with the adapter, so it is changed in place and followed by notifyDataSetChanged
     * rather than reassigned.
     */
    private List<AttendanceTipBean> all_list = new ArrayList<AttendanceTipBean>();
    private AttendanaceTipAdapter adapter;
    private LinearLayout ll_system_message_not;
    private Animation ani;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance_tip_layout);
        initView();
        getAttendanceRecord();
    }

    private void initView(){
    	setColorStatu(R.color.app_color, true);
        this.txt_title_name = (TextView) findViewById(R.id.txt_title_name);
        this.txt_title_name.setText(getString(R.string.attendance_detail));
        this.back = (LinearLayout) findViewById(R.id.back);
        this.back.setOnClickListener(this);
        this.line_head = (LinearLayout) findViewById(R.id.line_head);
        this.line_footer = (LinearLayout) findViewById(R.id.line_footer);
        this.tipList = (ScrollerListView) findViewById(R.id.tip_list);
        this.ll_system_message_not = (LinearLayout) findViewById(R.id.ll_system_message_not);
        adapter = new AttendanaceTipAdapter(AttendanceTipActivity.this, all_list);
        tipList.setAdapter(adapter);
        // Load-more stays enabled, but onLoadMore only ends the indicators because the whole month
        // arrives in the first page.
        tipList.setPullLoadEnable(true);
        tipList.setXListViewListener(this);
    }

    @Override
    public void onClick(View v) {
    	// The animation is reloaded on every click. Any clicked view fades, but only the back
    	// control closes the screen.
    	ani = AnimationUtils.loadAnimation(this,R.anim.alpha_action);
		v.startAnimation(ani);
        if (v == back) {
            finish();
        }
    }
    
    //打卡记录
    public void getAttendanceRecord(){
		RequestParams nrp = new RequestParams();
		nrp.put("userId", App.user.getUserId()+"");
		nrp.put("page", "1");
		// A single page of up to 999 rows; no later page is requested.
		nrp.put("rows", "999");
		BaseHttpClient.post(this, "ci/attendanceController.do?queryMonthAttendancesByUserId", nrp, new BaseAsyncHttpResponseHandler(this){
			@Override
			public void onSuccess(String object) {
				super.onSuccess(object);
				Log.e("ssss", object+" ");
				try {
					JSONObject json = new JSONObject(object.toString());
					List<AttendanceTipBean> list = (List) GsonUtil.fromJson(json.optString("obj"), new TypeToken<List<AttendanceTipBean>>(){}.getType());
					// The list is replaced when the response has rows. On an empty response,
					// the old items are cleared and the empty-state view is shown.
					if(list != null && list.size()>0){
						ll_system_message_not.setVisibility(View.GONE);
						all_list.clear();
						all_list.addAll(list);
						adapter.notifyDataSetChanged();
					}else{
						all_list.clear();
						adapter.notifyDataSetChanged();
						ll_system_message_not.setVisibility(View.VISIBLE);
						Toast("暂无打卡记录");
					}
					// Both indicators stop whichever branch ran, so a pull or load gesture does
					// not keep spinning.
					tipList.stopRefresh();
					tipList.stopLoadMore();
				} catch (JSONException e1) {
					e1.printStackTrace();
					tipList.stopRefresh();
					tipList.stopLoadMore();
					Toast("数据解析失败");
				}
			}
			@Override
			public void onFailure(Throwable throwable, String s) {
				super.onFailure(throwable, s);
				tipList.stopRefresh();
				tipList.stopLoadMore();
			}
		});
	}
    
    @Override
    public void onRefresh() {
    	// A pull repeats the full query, and the success handler replaces the list contents.
    	getAttendanceRecord();
	}
	@Override
	public void onLoadMore() {
    	tipList.stopRefresh();
		tipList.stopLoadMore();
	}
}
