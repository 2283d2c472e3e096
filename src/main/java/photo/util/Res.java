package photo.util;

import android.content.Context;

/**
 * Holds the application context for the photo screens. UploadOrderStateActivity calls init before
 * it opens them.
 */
public class Res {
    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }
}
