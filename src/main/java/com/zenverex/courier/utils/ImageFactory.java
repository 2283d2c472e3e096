package com.zenverex.courier.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageFactory {

    /**
     * Decodes the image file scaled down by a whole factor so that it is at most about pixelW by
     * pixelH. Null when the file cannot be decoded.
     */
    public static Bitmap ratio(String imgPath, float pixelW, float pixelH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        int sample = (int) Math.max(options.outWidth / pixelW, options.outHeight / pixelH);
        options.inJustDecodeBounds = false;
        options.inSampleSize = Math.max(sample, 1);
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(imgPath, options);
    }
}
