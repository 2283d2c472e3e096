package com.zenverex.courier.utils;

import android.graphics.Bitmap;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.storage.OSSBucket;
import com.aliyun.mbaas.oss.storage.OSSData;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Uploads pictures to the app's OSS bucket. The callback gets the object key; callers turn it
 * into the picture's URL.
 */
public class ImageUploadUtil {

    private static final String BUCKET = "courier";

    /** Uploads bitmap as a JPEG under a new unique key, in the background. */
    public static void doUploadRegisters(Bitmap bitmap, SaveCallback callback) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        OSSData data = new OSSData(new OSSBucket(BUCKET), "courier_" + UUID.randomUUID().toString().replace("-", "") + ".jpg");
        data.setData(out.toByteArray(), "image/jpeg");
        data.uploadInBackground(callback);
    }
}
