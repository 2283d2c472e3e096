/*
 * Settings screen with rows for calling customer service, checking for updates, opening the send
 * list and opening an about page, plus the installed version shown under the title. initView sets
 * this activity as the click listener for each row. onClick plays a fade animation on the tapped
 * view, then matches it by reference against the stored fields. The phone call checks the
 * CALL_PHONE permission first and only requests it when it is missing. Logging out stops push,
 * stops the map service and closes the app through AppManager.
 */
package com.zenverex.courier.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.services.MapServices;
import com.zenverex.courier.utils.AppManager;
import com.zenverex.courier.utils.Tools;
import com.zenverex.courier.utils.UpdateManager;
import com.zenverex.courier.widget.PublicWebViewActivity;

/**
 * 系统设置
 */
public class SysSetActivity extends BaseActivity {

	private LinearLayout back;
	private LinearLayout shared_layout;
	private LinearLayout customer_phone;
	private LinearLayout check_version;
	private TextView tv_title_name;
	private TextView id_version_code;

	private Animation ani;
	private LinearLayout ll_send;
	/**
	 * Request code sent with the CALL_PHONE permission request in calling(), so the permission
	 * result can be matched to it.
	 */
	public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;
	
	private View about_me_ll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sysset);
		initView();
	}

	@Override
	public void onClick(View v) {
		ani = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
		v.startAnimation(ani);
		// Views are matched by reference against the fields set in initView, not by id.
		if (v == back) {
			finish();
		} 
		else if (v == customer_phone) {
			calling();
		} else if (v == check_version) {
			checkVersion();
		} else if (v == shared_layout) {
			sharedLayout();
		}
		else if (v == ll_send) {
			send();
		}
		else if(v == about_me_ll){
			Intent inte = new Intent(this,PublicWebViewActivity.class);
			inte.putExtra("title", "关于我们");
			inte.putExtra("url", "http://www.courier.example");
			startActivity(inte);
		}
	}

	private void send() {
		Intent myintent = new Intent(this, MySendRoundActivity.class);
		startActivity(myintent);
	}

	private void sharedLayout() {
	}

	private void checkVersion() {
		UpdateManager manager = new UpdateManager(this);
		manager.update();
		// The listener is attached after update() has started. onUpdate reports "already latest"
		// only when App.isUpdate is still false.
		manager.setmListener(new UpdateManager.onUpdateListener() {

			@Override
			public void onUpdate() {
				Log.e("版本控制：", "更新完毕");
				if (App.isUpdate == false)
					Toast("已是最新版本");
			}
		});
	}

	public void initView() {
		back = (LinearLayout) findViewById(R.id.back);
		customer_phone = (LinearLayout) findViewById(R.id.customer_phone);
		check_version = (LinearLayout) findViewById(R.id.check_version);
		tv_title_name = (TextView) findViewById(R.id.txt_title_name);
		id_version_code = (TextView) findViewById(R.id.id_version_code);
		// Shows the package's versionName. getAppInfo yields null if the lookup throws.
		id_version_code.setText(getAppInfo());
		tv_title_name.setText(getString(R.string.setting));
		ll_send = (LinearLayout) findViewById(R.id.ll_send);
		ll_send.setOnClickListener(this);
		back.setOnClickListener(this);
		customer_phone.setOnClickListener(this);
		check_version.setOnClickListener(this);
		about_me_ll = (View) findViewById(R.id.about_me_ll);
		about_me_ll.setOnClickListener(this);
	}

	private String getAppInfo() {
		try {
			String pkName = this.getPackageName();
			String versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
			return versionName;
		} catch (Exception e) {
		}
		return null;

	}

	/**拨打电话*/
	public void calling() {
		// Without CALL_PHONE granted, this only requests the permission and returns, so no call is
		// placed on this tap.
		if (!Tools.selfPermissionGranted(this, Manifest.permission.CALL_PHONE)) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CALL_PHONE },
					REQUEST_CODE_ASK_CALL_PHONE);
			return;
		}
		// ACTION_CALL dials at once rather than opening the dialer, which is why the permission
		// check above is needed.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
		startActivity(intent);
	}

	// 退出登录
	public void userQuit() {
		// Push is stopped and the map service is ended before AppExit, so neither keeps running
		// once the activities are closed.
		JPushInterface.stopPush(getApplicationContext()); 
		Intent mapServices = new Intent(this, MapServices.class);
		stopService(mapServices);
		// 杀死所有Activity
		AppManager.AppExit(getApplicationContext());
	}
}
