package photo.util;

import android.graphics.Bitmap;

import com.zenverex.courier.utils.Contonts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves camera photos into the app's photo folder (Contonts.getUrl()).
 */
public class FileUtils {

    /** Writes bm as Contonts.getUrl() + picName + ".png". */
    public static void saveBitmap(Bitmap bm, String picName) {
        File dir = new File(Contonts.getUrl());
        dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, picName + ".png"));
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
