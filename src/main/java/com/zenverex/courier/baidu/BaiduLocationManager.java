package com.zenverex.courier.baidu;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zenverex.courier.App;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one location client. init runs once from App.onCreate; each startLocation asks for a
 * fix, which is copied into App's location fields and handed once to every waiting notify.
 */
public class BaiduLocationManager {

    /**
     * location is null when the fix failed; provice is the province of the fix.
     */
    public interface BaiduLocationNotify {
        void callNotify(LocationAddress location, String provice);
    }

    private static LocationClient client;
    private static boolean started = false;
    private static final List<BaiduLocationNotify> notifies = new ArrayList<BaiduLocationNotify>();

    public static void init(Context context) {
        client = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                LocationAddress address = null;
                String provice = null;
                // 4.9E-324 (Double.MIN_VALUE) in either coordinate is the SDK's mark of a failed fix.
                if (location != null && location.getLatitude() != Double.MIN_VALUE
                        && location.getLongitude() != Double.MIN_VALUE) {
                    App.baiduLocationInput(location);
                    address = new LocationAddress(location);
                    provice = location.getProvince();
                }
                // Each notify is answered once; a notify added while these run waits for the next fix.
                List<BaiduLocationNotify> waiting = new ArrayList<BaiduLocationNotify>(notifies);
                notifies.clear();
                for (BaiduLocationNotify notify : waiting) {
                    notify.callNotify(address, provice);
                }
            }
        });
    }

    /**
     * notify may be null: the fix then only refreshes App's location fields.
     */
    public static void startLocation(BaiduLocationNotify notify) {
        if (notify != null) {
            notifies.add(notify);
        }
        if (started) {
            client.requestLocation();
        } else {
            started = true;
            client.start();
        }
    }
}
