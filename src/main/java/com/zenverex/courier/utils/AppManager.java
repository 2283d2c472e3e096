package com.zenverex.courier.utils;

import android.content.Context;

import com.zenverex.courier.App;

public class AppManager {

    /**
     * Finishes the open activities and ends the process, as App.exit does.
     */
    public static void AppExit(Context context) {
        App.exit();
    }
}
