package com.zenverex.courier.utils;

import android.os.Environment;

public class Contonts {
    /**
     * Returns the obdetro_send folder on external storage when mounted, otherwise a fixed sdcard
     * path.
     */
    public static String getUrl(){
        String url;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            url = Environment.getExternalStorageDirectory()+"/obdetro_send/";
        } else {
            url = "/sdcard/obdetro_send/";
        }
        return url;
    }
}
