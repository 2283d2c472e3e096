/*
 * Shows the courier's monthly income total with four component amounts, and opens a detail screen
 * for each component. initView binds the views, wires the clicks, and calls initData, which posts
 * the courier id. A reply with success true and a non-null bean is passed through mHandler as a
 * SETDATA message. handleMessage then writes the bean's fields to the text views. onClick plays a
 * fade animation and picks the next screen by view id.
 */
package com.zenverex.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.domin.MyIncomeDetailBean;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.GsonUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MyIncomeDetailActivity extends BaseActivity {
	/***以下是activity的控件***/
	private LinearLayout back;
	private TextView title;
	private TextView tv_month_money,tv_attendance_money
			,tv_push_money,tv_reward_money
			,tv_other_money;
	private RelativeLayout rl_attendance_money,rl_push_money
			,rl_reward_money,rl_other_money;
	private TextView tv_my_income_month;
	
	/**
	 * Message codes for mHandler. handleMessage acts only on SETDATA, and any other code falls to
	 * default and is ignored.
	 */
	private static final int SETDATA = 1;
	private static final int SETVISIABLE = 2;
	
	/**
	 * Created in a field initializer while the activity is built on the main thread. handleMessage
	 * therefore runs on that thread and may update views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SETDATA:
				// initData sets msg.obj to a non-null MyIncomeDetailBean before sending SETDATA,
				// so this cast holds.
				MyIncomeDetailBean bean = (MyIncomeDetailBean) msg.obj;
				tv_month_money.setText(bean.getRealPaySalary());
				tv_attendance_money.setText(bean.getAttendanceSalary());
				tv_push_money.setText(bean.getDeduct());
				tv_reward_money.setText(bean.getSubsidyAndReward());
				tv_other_money.setText(bean.getOther());
				// Builds the heading from the month value plus a fixed suffix; a month of 5 gives
				// 5月实际收入.
				tv_my_income_month.setText(bean.getMonth()+"月实际收入") ;
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myincome_detail_layout);
		initView();
	}
	/***初始化控件****/
	private void initView(){
		
		title = (TextView) findViewById(R.id.txt_title_name);
		title.setText("我的收入");
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		tv_month_money = (TextView) findViewById(R.id.tv_month_money);
		tv_attendance_money = (TextView) findViewById(R.id.tv_attendance_money);
		tv_push_money = (TextView) findViewById(R.id.tv_push_money);
		tv_reward_money = (TextView) findViewById(R.id.tv_reward_money);
		tv_other_money = (TextView) findViewById(R.id.tv_other_money);
		tv_my_income_month = (TextView) findViewById(R.id.tv_my_income_month);
		
		rl_attendance_money = (RelativeLayout) findViewById(R.id.rl_attendance_money);
		rl_push_money = (RelativeLayout) findViewById(R.id.rl_push_money);
		rl_reward_money = (RelativeLayout) findViewById(R.id.rl_reward_money);
		rl_other_money = (RelativeLayout) findViewById(R.id.rl_other_money);
		rl_attendance_money.setOnClickListener(this);
		rl_push_money.setOnClickListener(this);
		rl_reward_money.setOnClickListener(this);
		rl_other_money.setOnClickListener(this);
		
		// Called last in initView, so every text view is bound before a reply can reach
		// handleMessage.
		initData();
	}
	//网络请求
	@SuppressWarnings("serial")
	private void initData() {
		RequestParams params = new RequestParams();
		params.put("courierId", App.user.getUserId()+"");
		BaseHttpClient.post(this, "ci/courierSalaryController.do?getTotalIncome", params, new BaseAsyncHttpResponseHandler(this){
			@Override
			public void onSuccess(String object) {
				super.onSuccess(object);
				try {
					JSONObject json = new JSONObject(object.toString());
					// optBoolean gives false when success is missing, so such a reply skips the
					// update just like an explicit false.
					if(json.optBoolean("success")){
						MyIncomeDetailBean bean = GsonUtil.fromJson(json.optString("obj"), new TypeToken<MyIncomeDetailBean>(){}.getType());
						if(bean!=null){
							// obtainMessage takes a pooled Message already targeted at mHandler.
							Message msg = mHandler.obtainMessage();
							msg.obj = bean;
							msg.what = SETDATA;
							mHandler.sendMessage(msg);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable throwable, String s) {
				super.onFailure(throwable, s);

			}

			@Override
			public void onFinish() {
				super.onFinish();

			}
		});
	}
	@Override
	public void onClick(View v) {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
		v.startAnimation(anim);
		// One Intent serves every row case, with only its target class changing. The back case
		// never uses it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.rl_attendance_money://考勤工资
			intent.setClass(this, MyAttendanceMoneyActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_push_money://推单奖
			intent.setClass(this, MyPushMoneyActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_reward_money://补助奖励
			intent.setClass(this, MyRewardActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_other_money://其他
			intent.setClass(this, MyOtherMoneyActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
