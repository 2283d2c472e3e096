/*
 * Shows the splash screen with a counting-down skip button and refreshes cached city data, then
 * routes the courier. First run goes to the guide. With no cached user, or a cached user whose
 * state is not "1", it goes to the work screen. Otherwise it goes through a fresh server login.
 * The login reply saves the user and credentials, sets the push alias, starts the map service and
 * picks the next screen or a dialog from the user's state. enter() can be reached from the timer
 * or the button, and isOnClick stops the timer from calling it again after a tap.
 */
package com.zenverex.courier.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.App;
import com.zenverex.courier.MipcaActivityCapture;
import com.zenverex.courier.R;
import com.zenverex.courier.domin.User;
import com.zenverex.courier.fragment.BaseOrderActivity;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.services.MapServices;
import com.zenverex.courier.utils.AddressPListSax;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.JpushUtil;
import com.zenverex.courier.utils.JsonUtil;
import com.zenverex.courier.utils.MD5;
import com.zenverex.courier.utils.PreferencesUtil;
import com.zenverex.courier.utils.ToastUtil;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录欢迎界面
 * 
 */
public class WelcomeActivity extends BaseActivity {
	private String TAG = "WelcomeActivity";
	private Dialog dialog;
	private final long SPLASH_LENGTH = 4000;
	Handler handler = new Handler();
	private Runnable runnable;
	private Button coming_ivBtn;
	private SharedPreferences sp;
	/**
	 * Set by a tap on the skip button; once true, the countdown no longer calls enter() when it
	 * reaches zero.
	 */
	private boolean isOnClick = false;
	private boolean s = false;
	/**
	 * A stored UPDATA_VERSION_TAG below this value makes the next launch reparse the city XML
	 * once, so a stored 0 or 1 triggers it now; raise this to force another reparse.
	 */
	private final int UPDATA_CITY_DATA_VERSION = 2;
	private final String UPDATA_VERSION_TAG = "UPDATA_VERSION_TAG";
	private boolean isConnectionTimeOut = true;
	/**
	 * Nine-second backstop started with each login; its onFinish hides the loading dialog if the
	 * request has not already done so.
	 */
	private TimeCount timer = new TimeCount(9000, 1000);
	private JpushUtil jpushUtil;
	private Dialog refuseDialog;
	private SharedPreferences register_info;
	/**
	 * Drives the skip label and the automatic enter(); cancelled in onDestroy.
	 */
	private CountDownTimer splashTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTransparentStatus(false);
		setContentView(R.layout.welcome);
		
		this.coming_ivBtn = (Button) findViewById(R.id.coming_iv);
		
		coming_ivBtn.setOnClickListener(this);
		jpushUtil = new JpushUtil(this);
		register_info = getSharedPreferences("registerInfo",MODE_PRIVATE);
		dialog = DialogUtil.createLoadingDialog(this, "登录中..");

		/* 城市数据更新 工作*/
		
		int version = PreferencesUtil.getInstance().getIntValue(UPDATA_VERSION_TAG, 0);
		// The new version is committed before parsing, so this check runs the parse once per
		// version bump; the null check below covers a missing cached map.
		if(version <UPDATA_CITY_DATA_VERSION){
			PreferencesUtil.getInstance().setIntValueAndCommit(UPDATA_VERSION_TAG, UPDATA_CITY_DATA_VERSION);
			AddressPListSax.parseXml(this);
		}
		HashMap<String, HashMap<String, List<String>>> newProvice = (HashMap<String, HashMap<String, List<String>>>) PreferencesUtil.getInstance().getObj("PREFERENCES_OBJ");
		// Reparses whenever nothing is cached under PREFERENCES_OBJ, even if the version check
		// just ran the parse.
		if(newProvice == null){
			AddressPListSax.parseXml(this);
		}

		// The timer ticks once at start and then about every second, so num goes 3, 2, 1, 0 over
		// the first four ticks, showing 跳过3 to 跳过0. enter() runs on the fourth tick unless the
		// button was tapped. A later tick drives num to -1, which neither relabels nor re-enters.
		// onFinish is empty, so automatic entry happens only in onTick.
		splashTimer = new CountDownTimer(5000,1000) {
			int num = 4;
			@Override
			public void onTick(long millisUntilFinished) {
				Log.d("WelcomeActivity_time","跳过时间"+num);
				num--;
				if(num>=0){
					coming_ivBtn.setText("跳过"+num);
				}
				Log.d("WelcomeActivity_time","跳过时间"+num);
				if(num==0&&!isOnClick){
					enter();
				}
			}

			@Override
			public void onFinish() {
			}
		};
		splashTimer.start();

	}

	public void initView() {

	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.coming_iv) {
			isOnClick = true;
			enter();
		}
	}

	/**
	 * Only an is_first value of "1" skips the guide; an unset value reads as "" and opens
	 * GuideActivity. getAttendanceState reads App.user, which the null check guarantees here.
	 */
	public void enter() {
		if ("1".equals(PreferencesUtil.getInstance().getStringValue("is_first",""))) {
			if (App.user != null) {
				getAttendanceState();
				// Only a cached state of "1" logs in again with the credentials that an earlier
				// successful login saved in SP; any other state opens the work screen with the
				// cached user as it is.
				if (!"1".equals(App.user.getUserState())) {
					Intent intent = new Intent(WelcomeActivity.this, WorkActivity.class);
					startActivity(intent);
					finish();
				}else{
					SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
					String pass = sp.getString("password", "").trim();
					String username = sp.getString("username", "").trim();
					// Empty strings are sent when nothing was saved, and the server's reply then
					// decides the route.
					login(username, pass);
				}
			}else{
				Intent intent = new Intent(WelcomeActivity.this, WorkActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
		}else{
			Intent intent = new Intent(WelcomeActivity.this, GuideActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Shows the loading dialog and starts the nine-second timer, then posts the username, an MD5
	 * hash of the password with a fixed suffix appended, and type "2". The plain password is
	 * written to SP only after a "00" reply, and that is what enter() and onActivityResult read
	 * back. A non-"00" reply, a JSON or database error and a transport failure each end on the
	 * work screen.
	 */
	public void login(final String phones, final String passs) {

		dialog.show();
		timer.start();
		RequestParams params = new RequestParams();
		params.put("username", phones);
		params.put("password", MD5.GetMD5Code(passs + "@4!@#@W$%@"));
		params.put("type", "2");
		BaseHttpClient.post(this, "ci/wUserController.do?userLogin", params, new BaseAsyncHttpResponseHandler(this) {
			@Override
			public void onFinish() {
				dialog.dismiss();
			}

			@Override
			public void onSuccess(String str) {
				super.onSuccess(str);
				try {
					Log.e("obj", "" + str.toString());
					String stateCode = JsonUtil.getStateCode(str.toString());
					Log.e(TAG, "stateCode" + stateCode);
					if ("00".equals(stateCode)) {
						Log.e(TAG, "成功登陆");
						User user = JsonUtil.getRootObj(str.toString(), new TypeToken<User>() {
						});
						if (user != null) {
							dialog.dismiss();
							isConnectionTimeOut = false;
							// App.user is set before getAttendanceState and saveUserInfo run,
							// since both read it.
							App.user = user;
							App.getDb().saveOrUpdate(user);
							SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("username", phones);
							editor.putString("password", passs);
							editor.commit();
							Log.d("SP", sp.getString("STRING_KEY", "none"));

							Log.e(TAG, "userId"+user.getUserId());
							// The alias is the numeric user id as text; getAttendanceState may
							// reset it to empty when the courier is off duty.
							jpushUtil.setAlias(user.getUserId()+"");
							JPushInterface.resumePush(getApplicationContext());

							Intent server_intent = new Intent(WelcomeActivity.this, MapServices.class);
							startService(server_intent);

							getAttendanceState();

							Intent intent = new Intent();
							Log.e(TAG, "getUserState"+user.getUserState());
							// "2" opens NewRegisterInfoActivity. "3", "7" and "5" show an
							// information dialog whose buttons only close it. "4" offers
							// re-registration, and "6" offers partner binding by scanning. Any
							// other state, "1" included, opens BaseOrderActivity. Only the "2"
							// branch and the default branch finish this activity at once.
							if("2".equals(user.getUserState())){
								Log.e(TAG, "getCourierType"+user.getCourierType());
								intent.setClass(WelcomeActivity.this, NewRegisterInfoActivity.class);
								startActivity(intent);
								finish();
							}else if("3".equals(user.getUserState()) || "7".equals(user.getUserState())){
								refuseDialog = DialogUtil.confirmDialog(WelcomeActivity.this,
										"资料在审核中，若有疑问，请联系客服4000000000",
										"取消", "确定",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												refuseDialog.dismiss();
											}
										}, new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												refuseDialog.dismiss();
											}
										});
								refuseDialog.show();
							}else if("4".equals(user.getUserState())){
								refuseDialog = DialogUtil.confirmDialog(WelcomeActivity.this,
										"您的注册审核未通过，需要重新填写资料",
										"取消", "确定",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												refuseDialog.dismiss();
												Intent intent = new Intent();
												// Courier types 3, 4 and 5 get a freshly cleared
												// Crow store holding id and type, then
												// RegisterCrowdFirstActivity. Types 1 and 2 go
												// through saveUserInfo, and of the two setClass
												// calls the later one sets the target,
												// RegisterFirstActivity9.
												if (user.getCourierType().equals("3") || user.getCourierType().equals("4") || user.getCourierType().equals("5")) {
													SharedPreferences crow = getSharedPreferences("Crow", MODE_PRIVATE);
													SharedPreferences.Editor crow_edit = crow.edit();
													crow_edit.clear();
													crow_edit.putString("id", "" + user.getUserId());
													crow_edit.putString("courierType", user.getCourierType());
													crow_edit.commit();
													intent.setClass(WelcomeActivity.this, RegisterCrowdFirstActivity.class);
												} else if (user.getCourierType().equals("1") || user.getCourierType().equals("2")) {
													saveUserInfo(phones, passs, user.getCourierType());
													intent.setClass(WelcomeActivity.this, RegisterFirstActivity.class);
													intent.setClass(WelcomeActivity.this, RegisterFirstActivity9.class);
												}
												startActivity(intent);
												finish();
											}
										}, new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												refuseDialog.dismiss();
											}
										});
								refuseDialog.show();
							}else if("5".equals(user.getUserState())){
								refuseDialog = DialogUtil.confirmDialog(WelcomeActivity.this,
										"您的账号已锁定，暂时无法登录。若有疑问，请联系客服4000000000",
										"取消", "确定",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												refuseDialog.dismiss();
											}
										}, new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												refuseDialog.dismiss();
											}
										});
								refuseDialog.show();
							}else if("6".equals(user.getUserState())){
								refuseDialog = DialogUtil.confirmDialog(WelcomeActivity.this,
										"您尚未绑定合作商，请绑定！",
										"取消", "确定",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												refuseDialog.dismiss();
												// Request code 4; onActivityResult logs in again
												// when the scanner returns a true state extra.
												Intent intent = new Intent(WelcomeActivity.this, MipcaActivityCapture.class);
												startActivityForResult(intent, 4);
											}
										}, new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												refuseDialog.dismiss();
											}
										});
								refuseDialog.show();
							}else{
								intent.setClass(WelcomeActivity.this, BaseOrderActivity.class);
								startActivity(intent);
								finish();
							}
						} else {
							Log.e(TAG, "user不能空");
						}
					} else {
						dialog.dismiss();
						// optString yields an empty message when msg is missing; the courier then
						// continues to the work screen.
						String msg = new JSONObject(str.toString()).optString("msg");
						Log.e(TAG, "msg" + msg);
						ToastUtil.getInstance(WelcomeActivity.this).showToast(msg);

						Intent intent = new Intent(WelcomeActivity.this, WorkActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						finish();

					}

				} catch (JSONException e) {
					Intent intent = new Intent(WelcomeActivity.this, WorkActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
					e.printStackTrace();
				} catch (DbException e) {
					e.printStackTrace();

					Intent intent = new Intent(WelcomeActivity.this, WorkActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();

				}
			}

			@Override
			public void onFailure(Throwable throwable, String s) {
				dialog.dismiss();
				Log.e("obj","登录有误:onFailure" + s);
				ToastUtil.getInstance(WelcomeActivity.this).showToast("服务器异常");

				Intent intent = new Intent(WelcomeActivity.this, WorkActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
		});

	}

	/**
	 * Needs App.user to be set, since its id is written. Stores the registration data with the
	 * password hashed using the login's suffix and checkStatus "2", then empties the pictureName
	 * store.
	 */
	private void saveUserInfo(String phones, String passs, String courierType) {
		SharedPreferences.Editor my_editor = register_info.edit();
		my_editor.putString("id", "" + App.user.getUserId());
		my_editor.putString("mobile", phones);
		my_editor.putString("password", MD5.GetMD5Code(passs + "@4!@#@W$%@"));
		my_editor.putString("courierType", courierType);
		my_editor.putString("checkStatus","2");
		my_editor.commit();

		SharedPreferences preferences = this.getSharedPreferences("pictureName", MODE_PRIVATE);
		SharedPreferences.Editor preferEdit = preferences.edit();
		preferEdit.clear();
		preferEdit.commit();
	}

	/**
	 * Counts down only to close the loading dialog in onFinish; its ticks do nothing.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,单位为Ms,定时的时间间隔,单位为Ms
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			if (dialog != null)
				dialog.dismiss();
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	@Override
	protected void onResume() {
		// These JPush and analytics calls pair with the ones in onPause.
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The agent is bound (request 4): log in again, which goes on by the state the server now answers.
		if (data != null && data.getBooleanExtra("state", false)) {
			ToastUtil.getInstance(this).showToast("绑定二维码成功");
			SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
			// The password read here is the plain one saved after the last successful login; login
			// hashes it again.
			login(sp.getString("username", ""), sp.getString("password", ""));
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so onTick cannot call enter() after the activity is destroyed.
		if (splashTimer != null) {
			splashTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Needs App.user to be non-null. On a reply with success true it parses the nested obj string
	 * as JSON. On duty sets work state 1 and the push alias to the user id; off duty sets work
	 * state 0 and an empty alias. A reply without success true changes nothing. A missing or
	 * malformed obj throws JSONException, which is logged and leaves both state and alias
	 * unchanged.
	 */
	public void getAttendanceState() {
		RequestParams nrp = new RequestParams();
		nrp.put("courierId", "" + App.user.getUserId());
		BaseHttpClient.post(this, "ci/attendanceController.do?isOnDuty", nrp, new BaseAsyncHttpResponseHandler(this) {
			@Override
			public void onSuccess(String object) {
				super.onSuccess(object);

				try {
					JSONObject json = new JSONObject(object.toString());
					if (json.optBoolean("success")) {
						JSONObject obj = new JSONObject(json.optString("obj"));
						boolean onDuty = obj.optBoolean("isOnduty");
						if (onDuty) {
							App.setWorkState(1);
							jpushUtil.setAlias(App.user.getUserId() + "");
						} else {
							App.setWorkState(0);
							jpushUtil.setAlias("");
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
		}) ;
	}
}
