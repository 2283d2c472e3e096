/*
 * Background service that calls BaiduLocationManager.startLocation with a null argument each time
 * it is started. It offers no binding, because onBind returns null, and otherwise only logs its
 * lifecycle under the tag "Test".
 */
package com.zenverex.courier.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.zenverex.courier.baidu.BaiduLocationManager;

public class MapServices extends Service {
	private static final String TAG="Test";

	@Override
	public void onCreate() {
		
		Log.e(TAG, "Service onCreate--->");
		super.onCreate();
	}

	/**
	 * onStart runs on every startService call, so location start-up is requested each time the
	 * service is started, not just once.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		Log.e(TAG, "Service onStart1--->");
		registerIntentReceiver();
	}

	private void registerIntentReceiver() {
		BaiduLocationManager.startLocation(null);
	}

	@Override
	public void onDestroy() {
		Log.e(TAG, "Service onDestroy--->");
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
}
