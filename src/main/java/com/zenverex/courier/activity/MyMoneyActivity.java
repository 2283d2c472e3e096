/*
 * Shows the courier's wallet balance and an optional withdrawal notice. initView sets the back
 * button, the title, and a 明细 right-hand action that opens the money log, then binds the notice
 * and balance views. getDatas then fetches the wallet for App.user and fills those views. The
 * withdraw button only shows an informational dialog, and the close icon hides the notice panel.
 */
package com.zenverex.courier.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.DialogUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class MyMoneyActivity extends BaseActivity{
	
	 TextView tv_wallettotal;
	 View ll_go_to_takecash;
	 /**
	  * Balance text from the last successful wallet reply, and null until one arrives.
	  */
	 String my_balance;
	
	 View rl_info;
	 View iv_delete;
	 TextView  tx_info;
	  
	 /**
	  * Kept in a field so the dialog's own button listener can reach it and dismiss it.
	  */
	 Dialog dialog;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_money);
		initView();
		getDatas();
	}

	void initView(){
		setBack();
		setTitle("余额");
		setRight("明细", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyMoneyActivity.this,MoneyLogActivity.class);
				startActivity(intent);
			}
		});
		
		iv_delete = findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(this);
		
		rl_info = findViewById(R.id.rl_info);
		tx_info = (TextView) findViewById(R.id.tx_info);
		tv_wallettotal = (TextView) findViewById(R.id.tv_wallettotal);
		
		ll_go_to_takecash = findViewById(R.id.ll_go_to_takecash);
		ll_go_to_takecash.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==R.id.ll_go_to_takecash){//去提现
			// The button listener reads the dialog field, which is assigned here before any click
			// on that button can happen.
			dialog = DialogUtil.confirm(this, "温馨提示", "程序员努力研发中，敬请期待~", "知道了", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}else if(id==R.id.iv_delete){
			rl_info.setVisibility(View.GONE);
		}
		
	}
	void getDatas(){
		// Without a logged-in user there is no id to send, so no request is made and the balance
		// keeps its layout value.
		if(App.user==null){
			return;
		}
    	RequestParams param = new RequestParams();
        param.put("userId", String.valueOf(App.user.getUserId()));
        BaseHttpClient.getBase(MyMoneyActivity.this, "http://203.0.113.10:8086/courier/income/wallet/page.do", param, new BaseAsyncHttpResponseHandler(MyMoneyActivity.this) {
            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
            }

            @Override
            public void onSuccess(String responseString) {
            	try{
            		JSONObject jsonObject = new JSONObject(responseString);
            		Log.e("用户基本信息response    ",responseString);
            		// Only a reply with success true updates the screen. Any other reply shows a
            		// short 请求失败 toast.
            		if(jsonObject.optBoolean("success")){
            			JSONObject wallet = jsonObject.optJSONObject("obj").optJSONObject("wallet");
            			
            			// optString returns an empty string for a missing key, so the notice
            			// becomes visible only when withdrawalRemind has text.
            			String marquee = wallet.optString("withdrawalRemind");
            			if(marquee!=null&&marquee.length()>0){
            				tx_info.setVisibility(View.VISIBLE);
            				tx_info.setText(marquee);
            			}
            			my_balance = wallet.optString("balance");
            			tv_wallettotal.setText(my_balance);
            		}else{
            			 Toast.makeText(MyMoneyActivity.this,"请求失败",Toast.LENGTH_SHORT).show();
            		}
            	}catch (Exception e){
            		// Every exception lands here, including a reply without obj or wallet. The
            		// callback then ends without changing the views or showing the toast.
            		e.printStackTrace();
            	}
            }
            
        });
	}
}
