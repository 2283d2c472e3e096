// Stand-in for the Umeng share SDK's PlatformConfig: keeps the platform app keys it is given.
package com.umeng.socialize;

public class PlatformConfig {

    public static String qqZoneId;
    public static String qqZoneKey;

    public static void setQQZone(String id, String key) {
        qqZoneId = id;
        qqZoneKey = key;
    }
}
