package photo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The photos picked so far, shared by the album, the gallery and the screens that open them.
 */
public class Bimp {
    /** How many of tempSelectBitmap the picking screen's grid has caught up with. */
    public static int max = 0;
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

    /**
     * Removes a picked photo. max is lowered with the list, since the picking screen's grid raises
     * max one by one until it equals the list size.
     */
    public static void remove(ImageItem item) {
        tempSelectBitmap.remove(item);
        if (max > tempSelectBitmap.size()) {
            max = tempSelectBitmap.size();
        }
    }

    /**
     * Decodes the file scaled down by powers of two until both sides are at most 1000 px. Returns
     * null when the file cannot be decoded.
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int scale = 1;
        while (options.outWidth / scale > 1000 || options.outHeight / scale > 1000) {
            scale *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(path, options);
    }

    public static int getBitmapSize(Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
