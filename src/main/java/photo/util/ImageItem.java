package photo.util;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * One picked photo: its local path, its bitmap (decoded from the path on first use when not set),
 * and, once uploaded, the address it was stored under.
 */
public class ImageItem {
    private String imagePath;
    private Bitmap bitmap;
    private String oosPath;
    public boolean isSelected = false;
    public boolean isUpdate = false;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getBitmap() {
        if (bitmap == null) {
            try {
                bitmap = Bimp.revitionImageSize(imagePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getOosPath() {
        return oosPath;
    }

    public void setOosPath(String oosPath) {
        this.oosPath = oosPath;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }
}
