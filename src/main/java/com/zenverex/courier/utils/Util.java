package com.zenverex.courier.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;

public class Util {

    /** Request code of every image pick started here; callers handle it in onActivityResult. */
    private static final int REQUEST_SELECT_PHOTO = 110;
    private static final int REQUEST_CAMERA_PERMISSION = 111;

    /**
     * Opens the app's album (photo.activity.AlbumActivity) to pick one image, for request code
     * 110. The album answers with the chosen image's path in the "select_result" string list.
     */
    public static void showSelectPhoto(Activity activity) {
        Intent intent = new Intent(activity, photo.activity.AlbumActivity.class);
        intent.putExtra("select", true);
        activity.startActivityForResult(intent, REQUEST_SELECT_PHOTO);
    }

    /**
     * Opens the system image picker for request code 110; the chosen image comes back as the
     * result's data Uri. context must be an Activity.
     */
    public static void showSelectPhoto1(Context context) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ((Activity) context).startActivityForResult(intent, REQUEST_SELECT_PHOTO);
    }

    /** Opens the dialer with the number filled in. */
    public static void CallTel(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    /** The app's version name, or "" when the package cannot be read. */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * True when the camera permission is granted. Otherwise asks for it and returns false; the
     * caller repeats its action after the user grants it.
     */
    public static boolean isHavaCameraPermission(Activity activity) {
        if (Tools.selfPermissionGranted(activity, Manifest.permission.CAMERA)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                REQUEST_CAMERA_PERMISSION);
        return false;
    }
}
