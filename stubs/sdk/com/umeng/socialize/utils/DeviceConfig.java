// Stand-in for the Umeng share SDK's DeviceConfig: the context the SDK keeps (set when a share
// starts).
package com.umeng.socialize.utils;

import android.content.Context;

public class DeviceConfig {

    public static Context context;
}
