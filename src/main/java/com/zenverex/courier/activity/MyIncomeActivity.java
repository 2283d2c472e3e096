/*
 * Displays the courier's income breakdown: three amounts, each with an order count, plus a total.
 * onCreate binds the views and then calls getMyIncome. getMyIncome posts the user id and, on
 * success, parses the obj field into a MyIncomeBean that it hands to setData. When the reply is
 * not JSON or the bean comes back null, setData is skipped and the text views keep their layout
 * values.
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
import com.zenverex.courier.domin.MyIncomeBean;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.GsonUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MyIncomeActivity extends BaseActivity {
	private LinearLayout back;
	private TextView tv_title_name;
	private TextView tv_my_income_totalmoney,tv_incomr_order_num1
			,tv_incomr_order_num2,tv_incomr_order_num3
			,tv_incomr_order_money1,tv_incomr_order_money2
			,tv_incomr_order_money3;
	private Animation ani;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myincome);
		initView();
		getMyIncome();
	}

	public void initView() {
		back = (LinearLayout) findViewById(R.id.back);
		tv_title_name = (TextView) findViewById(R.id.txt_title_name);
		tv_title_name.setText(getString(R.string.income_detail));
		back.setOnClickListener(this);
		tv_my_income_totalmoney = (TextView) findViewById(R.id.tv_my_income_totalmoney);
		tv_incomr_order_money1 = (TextView) findViewById(R.id.tv_incomr_order_money1);
		tv_incomr_order_money2 = (TextView) findViewById(R.id.tv_incomr_order_money2);
		tv_incomr_order_money3 = (TextView) findViewById(R.id.tv_incomr_order_money3);
		tv_incomr_order_num1 = (TextView) findViewById(R.id.tv_incomr_order_num1);
		tv_incomr_order_num2 = (TextView) findViewById(R.id.tv_incomr_order_num2);
		tv_incomr_order_num3 = (TextView) findViewById(R.id.tv_incomr_order_num3);
		
	}

	/**
	 * Fills all seven text views from one bean. The three money fields and the total get a ￥
	 * prefix by string concatenation, and the count fields are set as the bean returns them.
	 */
	private void setData(MyIncomeBean bean){
		tv_incomr_order_money1.setText("￥"+bean.getOrderDeduct());
		tv_incomr_order_money2.setText("￥"+bean.getReward());
		tv_incomr_order_money3.setText("￥"+bean.getIndirectDeduct());
		
		tv_incomr_order_num1.setText(bean.getOrders());
		tv_incomr_order_num2.setText(bean.getOrders());
		tv_incomr_order_num3.setText(bean.getIndirectOrders());
		
		tv_my_income_totalmoney.setText("￥"+bean.getTotal());
		
	}

	@SuppressWarnings("serial")
	public void getMyIncome() {
		RequestParams nrp = new RequestParams();
		// The key sent here is userId, while the other requests on these screens send courierId;
		// both carry the same App.user id.
		nrp.put("userId", App.user.getUserId() + "");
		BaseHttpClient.post(this, "ci/orderController.do?getYesterdayIncome",
				nrp, new BaseAsyncHttpResponseHandler(this) {
					@Override
					public void onSuccess(String object) {
						super.onSuccess(object);
						try {
							JSONObject json = new JSONObject(object.toString());
							Log.e("收入object", json.toString());
							// The obj field is read as a string and turned into a single
							// MyIncomeBean by GsonUtil. setData runs only when that yields a bean.
							MyIncomeBean bean = GsonUtil.fromJson(json.optString("obj"), new TypeToken<MyIncomeBean>(){}.getType());
							if (bean != null) {
								setData(bean);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable throwable, String s) {
						super.onFailure(throwable, s);
					}
				});

	}

	@Override
	public void onClick(View v) {
		// Plays the fade animation on any tapped view. Only back is handled, by closing the
		// screen.
		ani = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
		v.startAnimation(ani);
		if (v == back) {
			finish();
		}
	}

}
