/*
 * Sets up process-wide state when the app starts: push service, four preference files, image
 * loader, location manager, the local database, and the signed-in user read from that database.
 * Most of this state lives in static fields, so static helpers such as getSessionKey,
 * setWorkState, logout and baiduLocationInput depend on onCreate having run first. In the main
 * process two repeating tasks run on their own threads. One asks BaseHttpClient to refresh the
 * session key. The other posts the latest coordinates, which baiduLocationInput supplies, with the
 * user's id whenever a user is loaded and a fix exists.
 */
package com.zenverex.courier;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.zenverex.courier.baidu.BaiduLocationManager;
import com.zenverex.courier.domin.User;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.JpushUtil;
import com.zenverex.courier.utils.SystemSession;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.common.SocializeConstants;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class App extends Application {
    /**
     * Holds the last longitude from baiduLocationInput; together with latitude it stays 0.0 until
     * a fix arrives, which uploadLocation treats as no position.
     */
    public static double lontitude;
    public static String addressStr = "请选择地址";
    /**
     * Caches the value kept under "sessionkey" in the "user" preferences; getSessionKey reloads it
     * from there while it is null or empty.
     */
    public static String sessionKey = "";
    public static boolean isUpdate = false;
    public static int UPLOAD_USER = 0;

    private static DbUtils db;
    private JpushUtil jpushUtil;// 极光推送工具
    /**
     * Activities registered through addActivity; exit finishes each non-null entry before ending
     * the process.
     */
    public static List<Activity> mList = new LinkedList<Activity>();
    /**
     * Assigned in onCreate, so the static methods using them throw NullPointerException if called
     * earlier. The "user" file (sp) holds the session key and work state, "location" holds the
     * last coordinates, and "UploadLocationTime" holds the upload interval.
     */
    private static SharedPreferences sp, courierLocation, loaction_sp, userInfo;
    private Context mContext;
    public static double latitude;
    public static String now_locationAddress;
    public static Stack<Activity> stack;
    public static User user;
    public static ImageLoader imageLoaderUtil = null;
    public static LocationClient mLocationClient;

    public static App mApp;
    @Override
    public void onCreate() {
        super.onCreate();
        // An Application's application context is the App object itself, so the cast holds and
        // getInstance returns this same object afterwards.
        mApp = (App) getApplicationContext();
        initScreenHAW();
        jpushUtil = new JpushUtil(this);
        mContext = getApplicationContext();
        // JPush is initialised here with debug output, before any push can reach AppReceiver.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        sp = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
        userInfo = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        courierLocation = mContext.getSharedPreferences("location", Context.MODE_PRIVATE);
        loaction_sp = getSharedPreferences("UploadLocationTime", Context.MODE_PRIVATE);
        initImageLoader(getApplicationContext());
        BaiduLocationManager.init(getApplicationContext());
        // Only the main process, named com.zenverex.courier, schedules the session refresh and the
        // location upload. onCreate also runs in any other process of the app, and without this
        // check the tasks would run once per process.
        if (isApplicationProcess(mContext)) {
            ScheduledExecutorService session_service = Executors.newSingleThreadScheduledExecutor();
            // The first refresh runs at once (delay 0), then every 600 seconds on this executor's
            // single thread.
            session_service.scheduleAtFixedRate(session_run, 0, 600, TimeUnit.SECONDS);
            ScheduledExecutorService location_service = Executors.newSingleThreadScheduledExecutor();
            // The stored "time" is in milliseconds and is read only at startup. The default 300000
            // becomes a 300-second period. It must be at least 1000, because integer division
            // turns a smaller value into a period of 0, which scheduleAtFixedRate rejects.
            location_service.scheduleAtFixedRate(location_run, 0, loaction_sp.getInt("time", 300000) / 1000,
                    TimeUnit.SECONDS);
        }
        SocializeConstants.APPKEY = "UMENG_APPKEY_PLACEHOLDER";
        // 初始化xutils
        DbUtils.DaoConfig config = new DbUtils.DaoConfig(getApplicationContext());
        config.setDbName("wm_courier.db");
        config.setDbVersion(1);
        // Opens or creates wm_courier.db at schema version 1; db must be set before logout or
        // getDb is used.
        db = DbUtils.create(config);
        db.configAllowTransaction(true);
        db.configDebug(true);
        // 查询用户信息
        try {
            // Takes the first stored User row. It stays null when the table is empty or the query
            // fails, and that stops location uploads until a user is stored.
            user = db.findFirst(User.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        PlatformConfig.setQQZone("QQ_APP_ID_PLACEHOLDER", "QQ_APP_KEY_PLACEHOLDER");
    }

    /**
     * 单例
     * @return
     */
    public static synchronized App getInstance() {
        // After onCreate, mApp already holds the running App, so this branch is not taken and that
        // instance is returned.
        if (mApp == null) {
            mApp = new App();
        }
        return mApp;
    }

    /**
     * 退出登录
     */
    public static void logout() {
        try {
            // If deleteAll throws, the error is only printed and user keeps its value, so the
            // scheduled uploads carry on.
            db.deleteAll(User.class);
            user = null;
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void baiduLocationInput(BDLocation location) {
        // The same address string goes into both addressStr and now_locationAddress.
        App.addressStr = location.getAddrStr();
        App.latitude = location.getLatitude();
        App.lontitude = location.getLongitude();
        App.now_locationAddress = location.getAddrStr();
        // Coordinates are saved as decimal strings; commit writes them before it returns.
        SharedPreferences.Editor sp_editor = App.courierLocation.edit();
        sp_editor.putString("latitude", "" + App.latitude);
        sp_editor.putString("lontitude", "" + App.lontitude);
        sp_editor.commit();
    }

    /**
     * Field initialisers run while App is constructed, so this task already exists when onCreate
     * schedules it.
     */
    Runnable location_run = new Runnable() {

        @Override
        public void run() {
            /** 上传坐标 */
			uploadLocation();
        }
    };

	/**
	 * 上传骑手位置
	 */
	public void getCourierLocation() {
		// 4.9E-324 表示定位失败
		if ("4.9E-324".equals(String.valueOf(App.lontitude)) || "4.9E-324".equals(String.valueOf(App.latitude))) {

		} else {
			// String.valueOf(Double.MIN_VALUE) is "4.9E-324", so the check above skips the upload
			// whenever either coordinate equals that value. Otherwise both are sent as strings,
			// for example 31.2 becomes "31.2".
			RequestParams rps = new RequestParams();
			rps.put("longitude", App.lontitude + "");
			rps.put("latitude", App.latitude + "");
			// App.user is read once, because logout can clear it after uploadLocation checked it.
			User currentUser = App.user;
			if (currentUser == null) {
				return;
			}
			rps.put("userId", currentUser.getUserId() + "");
			// The path is relative, and both callbacks only defer to BaseAsyncHttpResponseHandler,
			// so the reply is not used here.
			BaseHttpClient.post(this, "ci/courierController.do?saveUserRenewalLocation", rps, new BaseAsyncHttpResponseHandler(
					mContext) {

                @Override
				public void onSuccess(String object) {
					super.onSuccess(object);
				}

                @Override
                public void onFailure(Throwable throwable, String s) {
                    super.onFailure(throwable, s);
                }
            });
		}
	}

    /**
     * Runs on the location executor's thread. Nothing is sent unless a user is loaded and both
     * coordinates are nonzero.
     */
    private void uploadLocation() {
        if (user != null) {
            // Coordinates still at their 0.0 default mean baiduLocationInput has not delivered a
            // fix yet, so nothing is posted.
            if ("".equals(App.lontitude) || "".equals(App.latitude) || App.latitude == 0.0
                || App.lontitude == 0.0) {

            } else {
                getCourierLocation();
            }
        }
	}

    Runnable session_run = new Runnable() {

        @Override
        public void run() {
            // Each tick passes the application context rather than an Activity, since no screen
            // needs to exist on this thread.
            BaseHttpClient.getSessionKey(getApplicationContext());
        }
    };

    public static String getSessionKey() {
        // The stored value is read only when the cache is empty; if nothing was ever saved, this
        // returns null.
        if (sessionKey == null || sessionKey.equals("")) {
            sessionKey = sp.getString("sessionkey", null);
        }
        return sessionKey;
    }

    public static void setSessionKey(String sessionKey) {
        // The preference is written before the cache is updated, so the key also survives a
        // restart through the reload in getSessionKey.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("sessionkey", sessionKey);
        editor.commit();
        App.sessionKey = sessionKey;
    }

    public static int getWorkState() {
        // Returns 0 when no work state has been saved yet.
        int workstate = sp.getInt("workstate", 0);
        return workstate;
    }

    public static void setWorkState(int workstate) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("workstate", workstate);
        editor.commit();
    }

    public static void initImageLoader(Context context) {
        // The disk cache lives in a dianba_send/image folder under the app's own cache directory.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "/dianba_send/image/");
        // Uses 5 download threads, a 50 MB memory cache that evicts the least used images, and
        // LIFO loading so the newest requests go first. Downloads time out after 5 s to connect
        // and 30 s to read, and disk files are named by MD5 hash.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
            .threadPoolSize(5)
            .denyCacheImageMultipleSizesInMemory()
            .memoryCache(new UsingFreqLimitedMemoryCache(50 * 1024 * 1024))
            .tasksProcessingOrder(QueueProcessingType.LIFO)
            .diskCache(new UnlimitedDiscCache(cacheDir))
            .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
            .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
            .denyCacheImageMultipleSizesInMemory()
            .diskCacheFileNameGenerator(new Md5FileNameGenerator())
            .diskCacheSize(50 * 1024 * 1024)
            .tasksProcessingOrder(QueueProcessingType.LIFO)
            .build();
        // The ImageLoader singleton must be initialised before any image is shown; the same
        // instance is also kept in imageLoaderUtil.
        ImageLoader.getInstance().init(config);
        App.imageLoaderUtil = ImageLoader.getInstance();
    }

    public static synchronized ImageLoader getImageLoader() {
        // Falls back to the library singleton, which is usable only after initImageLoader has run.
        if (imageLoaderUtil == null) {
            imageLoaderUtil = ImageLoader.getInstance();
        }
        return imageLoaderUtil;
    }

    public static DbUtils getDb() {
        return db;
    }

    public void setDb(DbUtils db) {
        App.db = db;
    }

    public static Stack<Activity> getStackInstance() {
        // Created lazily on the first call; later calls return the same stack.
        if (stack == null)
            stack = new Stack<Activity>();
        return stack;
    }

    /**
     * Add a Activity
     * @param activity
     */
    public static void addActivity(Activity activity) {
        mList.add(activity);
    }

    /**
     * Exit Application
     */
    public static void exit() {
        try {
            // Entries are finished in insertion order; null entries are skipped.
            for (Activity activity : mList) {
                if (activity != null)
                    activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Placed in finally, so the process ends even if finishing an activity throws.
            System.exit(0);
        }
    }

    /**
     * Low memory when clean memory
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only requests a garbage collection; no caches held here are cleared.
        System.gc();
    }

    private String getCurProcessName(Context context) {
        // Finds this process's name by matching its pid against the running processes listed by
        // ActivityManager.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid)
                return appProcess.processName;
        }
        // Returns an empty string when no entry matches, which makes isApplicationProcess false so
        // no tasks are scheduled.
        return "";
    }

    private boolean isApplicationProcess(Context context) {
        // Compares the exact name, so any process whose name differs even by a suffix counts as
        // not the main one.
        return getCurProcessName(context).equals("com.zenverex.courier");
    }

    /**
     * 获取设备的分辨率大小
     */
    public void initScreenHAW() {
        // Stores the default display's width and height in pixels in SystemSession; onCreate does
        // this before any other setup.
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        SystemSession.setScreenHeight(height);
        SystemSession.setScreenWidth(width);
    }

}
