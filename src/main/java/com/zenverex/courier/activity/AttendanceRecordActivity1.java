/*
 * Runs the courier clock-on and clock-off screen. On creation it loads the user's attendance
 * records, refreshes the shown address and queries duty status, while a location client delivers
 * fixes every 10 seconds. The newest record decides the next action: an on-duty record makes the
 * button offer clocking off, and an off-duty record or no record offers clocking on. A fix is
 * taken only after the refresh button has armed isCanLocation; it is then copied into App's static
 * location fields and the "location" preferences, and confirmCard later posts those values.
 * Clocking off first fetches the effective time and asks for confirmation, and each punch ends by
 * reloading the records, which flips the button.
 */
package com.zenverex.courier.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.adapter.AttendanceAdapter;
import com.zenverex.courier.domin.AttendanceRecordBean;
import com.zenverex.courier.domin.NoDoubleClickListener;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.GsonUtil;
import com.zenverex.courier.utils.JpushUtil;
import com.zenverex.courier.utils.NetUtils;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤打卡记录页面
 * 
 */
public class AttendanceRecordActivity1 extends BaseActivity implements View.OnClickListener {

	/**
	 * Set true by the refresh button and cleared on the next non-null fix, so only one of the
	 * periodic location callbacks is handled per press.
	 */
	private boolean isCanLocation;
	private LocationClient mLocClient;
	private MyLocationListenner myListener;
	/**
	 * Preferences file "UploadLocationTime"; confirmCard writes the server's reporting interval
	 * into it under "time", in milliseconds.
	 */
	private SharedPreferences sp;
	private AttendanceAdapter adapter;
	/**
	 * Filled from each successful record query; it is cleared first, so a reload replaces the
	 * contents instead of appending to them.
	 */
	private List<AttendanceRecordBean> all_list;
	TextView tv_attendance_time;// 打卡日期
	TextView tv_attendance_record_up_time;// 上班时间
	TextView tv_attendance_record_down_time;// 下班时间
	TextView tv_attendance_record_up_add;// 上班地点
	TextView tv_attendance_record_down_add;// 下班地点
	private TextView tv_now_state; // 当前状态：点击上班打卡，下班打卡
	private TextView tv_now_address; // 当前地址
	// 判断上班，下班标识：0上班，1下班
	private static final String WORK_ON = "0";
	private static final String WORK_OFF = "1";
	// 当前状态:true 已上班打卡可以下班打卡；false 未上班打卡可以上班打卡
	private boolean isOK = false;
	LinearLayout ll_attendance_record_up;
	LinearLayout ll_attendance_record_down;
	/**
	 * Kept in fields so that the dialogs' own click listeners can dismiss them.
	 */
	private Dialog confirmDialog;
	private LinearLayout to_attendance_tip;
	/**
	 * Shown in initView only when a network is connected, and dismissed by the response or failure
	 * of whichever request finishes first.
	 */
	private Dialog loadingDialog;
	private Animation anim;
	private TextView tv_refresh_location;
	private Context mContext;
	private JpushUtil jpushUtil;
	private LinearLayout img_back;// 返回键
	/**
	 * File "location"; holds the last accepted latitude and longitude as strings, since
	 * SharedPreferences has no double setter.
	 */
	private SharedPreferences courierLocation;// 本地保存定位信息
	private TextView tv_effective_time; // 有效时间
	private Dialog settingDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_record1);
		initView();
		// The three requests run at the same time, so their responses can arrive in any order, and
		// each one updates the views on its own.
		getAttendanceRecord(); // 查询打卡记录
		getServerTime(); // 获取服务器时间，并刷新当前地址
		getEffectiveWorkTime(); // 查询是否在岗
	}

	public void initView() {
		setColorStatu(R.color.app_color, true);
		mContext = this;
		loadingDialog = DialogUtil.toastDialog(this, "加载中...");
		sp = getSharedPreferences("UploadLocationTime", Context.MODE_PRIVATE);
		courierLocation = mContext.getSharedPreferences("location", Context.MODE_PRIVATE);
		jpushUtil = new JpushUtil(this);
		if (NetUtils.isNetworkConnected(AttendanceRecordActivity1.this)) {
			loadingDialog.show();
		}
		img_back = (LinearLayout) findViewById(R.id.img_back);
		to_attendance_tip = (LinearLayout) findViewById(R.id.to_attendance_tip);
		tv_refresh_location = (TextView) findViewById(R.id.tv_refresh_location);
		tv_now_state = (TextView) findViewById(R.id.tv_now_state);
		tv_now_address = (TextView) findViewById(R.id.tv_now_address);
		ll_attendance_record_up = (LinearLayout) findViewById(R.id.ll_attendance_record_up);
		ll_attendance_record_down = (LinearLayout) findViewById(R.id.ll_attendance_record_down);

		tv_attendance_record_up_time = (TextView) findViewById(R.id.tv_attendance_record_up_time);
		tv_attendance_record_down_time = (TextView) findViewById(R.id.tv_attendance_record_down_time);
		tv_attendance_record_up_add = (TextView) findViewById(R.id.tv_attendance_record_up_add);
		tv_attendance_record_down_add = (TextView) findViewById(R.id.tv_attendance_record_down_add);
		tv_attendance_time = (TextView) findViewById(R.id.tv_attendance_time);
		img_back.setOnClickListener(this);
		to_attendance_tip.setOnClickListener(this);
		all_list = new ArrayList<AttendanceRecordBean>();
		adapter = new AttendanceAdapter(AttendanceRecordActivity1.this, all_list);
		anim = AnimationUtils.loadAnimation(AttendanceRecordActivity1.this, R.anim.alpha_action);
		// 初始化时设置按钮不可点击
		tv_now_state.setClickable(false);

		// 启动定位
		mLocClient = new LocationClient(this);
		myListener = new MyLocationListenner();
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 10,000 ms (10 s). Callbacks keep arriving until onDestroy stops the
		// client, but they are ignored unless isCanLocation is set.
		option.setScanSpan(1000 * 10);
		option.setIgnoreKillProcess(false);
		mLocClient.setLocOption(option);
		mLocClient.start();

		// The date label comes from the device clock, not the server, in yyyy-MM-dd form.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(System.currentTimeMillis());
		tv_attendance_time.setText(simpleDateFormat.format(date) + "");

		tv_refresh_location.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				tv_refresh_location.startAnimation(anim);
				Toast("定位中...");
				// Arms the next location callback; the fix itself arrives later, within the
				// 10-second scan interval.
				isCanLocation = true;
			}
		});
		tv_now_state.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// isOK picks the punch type: false clocks on at once, and true goes through the
				// effective-time confirmation first.
				confirm(isOK);
			}
		});
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			if (isCanLocation) {
				// 避免重复刷新
				isCanLocation = false;
				if (location != null) {
					// Java prints a double in exponent form when it is below 0.001 or at least
					// 10^7, so a latitude printing as 1.0E-4 is rejected while 31.23 passes. The
					// error dialog points to network settings when offline and to app permissions
					// otherwise.
					if("".equals(location.getLatitude()) || (""+location.getLatitude()).contains("E")){
						if (!NetUtils.isNetworkConnected(mContext)) {
							initLocationErrorDialog(1);
						} else{
							initLocationErrorDialog(2);
						}
						return;
					} else{
						Toast("定位成功！");
						// Puts the fix where confirmCard reads it, then saves the coordinates to
						// the "location" preferences.
						App.addressStr = location.getAddrStr();
						App.latitude = location.getLatitude();
						App.lontitude = location.getLongitude();
						App.now_locationAddress = location.getAddrStr();
						SharedPreferences.Editor sp_editor = courierLocation.edit();
						sp_editor.putString("latitude", location.getLatitude() + "");
						sp_editor.putString("lontitude", location.getLongitude() + "");
						sp_editor.commit();
					}
				} else {
					Toast("定位失败,请检查网络及权限！");
				}
				// Its success handler copies App.now_locationAddress into the address label, so a
				// new address appears only after this request returns.
				getServerTime();
			}
		}
	}

	@Override
	public void onClick(View v) {
		v.startAnimation(anim);
		switch (v.getId()) {
		case R.id.img_back:
			// RESULT_OK lets the caller's onActivityResult see that the screen was left through
			// the back control.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.to_attendance_tip:
			Intent intent = new Intent(mContext, AttendanceTipActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Unregistering and stopping before super ends the 10-second updates, so no callback
		// reaches a destroyed activity.
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		super.onDestroy();
	}

	/**
	 * 上班打卡 下班打卡 第一步，判断当前状态(上班，下班)，并提示 第二步，判断是否可以进行该项操作，如果是下班，验证是否有有效时间范围
	 * 
	 * @param state
	 */
	public void confirm(boolean state) {
		// An empty address label means no address has been shown yet. Nothing is posted, and an
		// offline user gets a toast instead of the permission dialog.
		if(tv_now_address.getText().toString().trim().equals("")){
			if (!NetUtils.isNetworkConnected(mContext)) {
				Toast("请检查网络是否可用！");
			} else{
				initLocationErrorDialog(2);
			}
		} else{
			// Dismissed by confirmCard's response when clocking on, or by
			// getAttendanceEffectTime's response before its confirm dialog opens.
			loadingDialog.show();
			// 上班打卡
			if (!state) {
				confirmCard(WORK_ON);
			} else {
				// 下班打卡
				getAttendanceEffectTime();
			}
		}
	}

	/**
	 * true means on duty: the button offers clocking off, App's work state becomes 1 and the push
	 * alias becomes the user id. false gives clocking on, state 0 and an empty alias. The address
	 * label is refreshed from App either way.
	 */
	public void clearAndSetView(boolean workState) {
		if (workState) {
			tv_now_state.setText("下班打卡");
			App.setWorkState(1);
			jpushUtil.setAlias(App.user.getUserId()+"");
		} else {
			tv_now_state.setText("上班打卡");
			App.setWorkState(0);
			jpushUtil.setAlias("");
		}
		tv_now_address.setText(App.now_locationAddress);
	}

	/**
	 * 打卡
	 * 
	 * @param type 0上班 1下班
	 */
	public void confirmCard(final String type) {
		// Coordinates and address are read from App's static fields, so they are whatever the last
		// accepted fix stored there.
		RequestParams nrp = new RequestParams();
		nrp.put("type", type);
		nrp.put("userId", App.user.getUserId() + "");
		nrp.put("longitude", App.lontitude + "");
		nrp.put("latitude", App.latitude + "");
		nrp.put("address", App.now_locationAddress);
		BaseHttpClient.post(this, "ci/attendanceController.do?saveAttendance", nrp, new BaseAsyncHttpResponseHandler(this) {
			@Override
			public void onSuccess(String object) {
				super.onSuccess(object);
				try {
					loadingDialog.dismiss();
					JSONObject json = new JSONObject(object.toString());
					if (json.optBoolean("success")) {
						Toast("打卡成功");
						JSONObject jsonObject = new JSONObject(json.getString("obj"));
						SharedPreferences.Editor se = sp.edit();
						// The interval arrives in seconds and is stored in milliseconds, so 30
						// becomes 30000. If obj lacks the field, getInt throws and the catch skips
						// the record reload.
						se.putInt("time", jsonObject.getInt("reportPositionFrequency") * 1000);
						se.commit();
						// Reloading the records sets isOK and the button from the new newest
						// record, so the next tap offers the opposite punch.
						getAttendanceRecord();
					} else {
						Toast(json.optString("msg"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable throwable, String s) {
				loadingDialog.dismiss();
				super.onFailure(throwable, s);
			}
		});
	}

	// 获取服务器当前时间
	public void getServerTime() {
		RequestParams nrp = new RequestParams();
		BaseHttpClient.post(this, "systemconfigController.do?getSystemTime", nrp, new BaseAsyncHttpResponseHandler(this) {
			@Override
			public void onSuccess(String object) {
				super.onSuccess(object);
				try {
					@SuppressWarnings("unused")
					JSONObject json = new JSONObject(object.toString());
					tv_now_address.setText(App.now_locationAddress);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable throwable) {
				loadingDialog.dismiss();
				super.onFailure(throwable);
			}
		});
	}

	// 打卡记录
	public void getAttendanceRecord() {
		RequestParams nrp = new RequestParams();
		nrp.put("userId", App.user.getUserId() + "");
		// Page 1 with 999 rows fetches the whole history in one request, and the first entry is
		// taken as the latest punch.
		nrp.put("page", "1");
		nrp.put("rows", "999");
		BaseHttpClient.post(this, "ci/attendanceController.do?queryAttendancesByUserId", nrp, new BaseAsyncHttpResponseHandler(this) {
			@Override
			public void onSuccess(String object) {
				super.onSuccess(object);
				try {
					loadingDialog.dismiss();
					JSONObject json = new JSONObject(object.toString());
					List<AttendanceRecordBean> list = (List) GsonUtil.fromJson(json.optString("obj"), new TypeToken<List<AttendanceRecordBean>>() {
					}.getType());
					if (list != null && list.size() > 0) {
						all_list.clear();
						AttendanceRecordBean bean = list.get(0);
						// If the newest punch is "0" (clocked on), the on-duty block is shown and
						// isOK is set, so the next tap clocks off; "1" clears isOK for clocking
						// on. Any other type leaves isOK and the button unchanged.
						if (bean.getType().equals("0")) {
							clearAndSetView(true);
							ll_attendance_record_up.setVisibility(View.VISIBLE);
							tv_attendance_record_up_add.setText(bean.getAddress());
							tv_attendance_record_up_time.setText("上班时间：   " + bean.getCreateTime());
							isOK = true;
						} else if (bean.getType().equals("1")) {
							clearAndSetView(false);
							ll_attendance_record_down.setVisibility(View.VISIBLE);
							tv_attendance_record_down_add.setText(bean.getAddress());
							tv_attendance_record_down_time.setText("下班时间：   " + bean.getCreateTime());
							isOK = false;
						}
						all_list.addAll(list);
						adapter.notifyDataSetChanged();
					} else {
						clearAndSetView(false);
						isOK = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable throwable, String s) {
				loadingDialog.dismiss();
				super.onFailure(throwable, s);
			}
		});
	}

	/**
	 * 查询有效的时间范围，用来进行下班打卡
	 */
	public void getAttendanceEffectTime() {
		RequestParams nrp = new RequestParams();
		nrp.put("courierId", App.user.getUserId() + "");
		BaseHttpClient.post(this, "ci/attendanceController.do?getEffectiveTime", nrp, new BaseAsyncHttpResponseHandler(this) {
			@Override
			public void onSuccess(String object) {
				super.onSuccess(object);
				try {
					loadingDialog.dismiss();
					JSONObject obj = new JSONObject(object.toString());
					if (obj.optBoolean("success")) {
						// obj is itself a JSON string and must hold effectiveTime and state; if
						// either is missing, getString throws and the catch means no dialog opens.
						JSONObject json = new JSONObject(obj.optString("obj"));
						confirmDialog = DialogUtil.confirmDialog2(mContext, json.getString("effectiveTime"), json.getString("state"), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								confirmDialog.dismiss();
								// Only the positive button posts the clock-off. The other button
								// just closes the dialog and leaves isOK unchanged.
								confirmCard(WORK_OFF);
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								confirmDialog.dismiss();
							}
						});
						confirmDialog.show();
					} else {
						Toast(obj.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable throwable) {
				loadingDialog.dismiss();
				super.onFailure(throwable);
			}
		});
	}

	/**
	 * 查询是否在岗
	 */
	private void getEffectiveWorkTime() {
		RequestParams nrp = new RequestParams();
		nrp.put("courierId", App.user.getUserId() + "");
		BaseHttpClient.post(this, "ci/attendanceController.do?isOnDuty", nrp, new BaseAsyncHttpResponseHandler(this) {
			@Override
			public void onSuccess(String object) {
				super.onSuccess(object);
				loadingDialog.dismiss();
				try {
					JSONObject json = new JSONObject(object.toString());
					// optString gives the text "null" for a JSON null obj, which is skipped. An
					// absent obj comes back empty, fails to parse and lands in the catch.
					if (!"null".equals(json.optString("obj")) && null != json.optString("obj")) {
						// 有上班信息
						new JSONObject(json.optString("obj"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable throwable, String s) {
				loadingDialog.dismiss();
				super.onFailure(throwable, s);
			}
		});
	}

	/**
	 * 判断上班打卡时的位置信息是否可以使用
	 * 
	 * @return 如果为空或者null，返回true；不为空，返回false
	 */
	private boolean isLocationNotUseful() {
		boolean flag = false;
		// A longitude of 0.0 is the default of an unset double, so it counts as having no fix; in
		// that case a toast asks the user to relocate and the method returns true.
		if ("".equals(App.now_locationAddress) || App.now_locationAddress == null || App.lontitude == 0.0 || "".equals(App.lontitude)) {
			Toast("请重新定位！");
			flag = true;
		}
		return flag;
	}
	
	/**
	 * state 1 is for no network and opens the general settings; 2 is for a missing location
	 * permission and opens the app management settings. Any other value leaves the message empty.
	 */
	public void initLocationErrorDialog(final int state) {
		String message = "";
		if (state == 1) {
			message = "定位失败，请检查是否打开网络或者wifi！";
		} else if(state == 2){
			message = "定位失败，请检查是否打开聚我行App的定位权限！";
		}
		settingDialog = DialogUtil.sysMessageConfirm(this, "提示", message,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						settingDialog.dismiss();
						Intent intent = new Intent();
						if (state == 1) {
							intent.setAction("android.settings.SETTINGS");
						} else if(state == 2) {
							intent.setAction("android.settings.MANAGE_APPLICATIONS_SETTINGS");
						}
						startActivity(intent);
						// Finishing after launching settings means that returning from them does
						// not resume this screen; opening it again reruns onCreate's queries and
						// location setup.
						finish();
					}
				});
		settingDialog.show();
	}
}
