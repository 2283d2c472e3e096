/*
 * Reports whether one runtime permission is granted, through ContextCompat; Util uses it before
 * asking for the camera.
 */
package com.zenverex.courier.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class Tools {

    public static boolean selfPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
