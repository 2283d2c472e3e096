package com.zenverex.courier.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Photo steps of the upload screens. The target file is Contonts.getUrl() plus the name kept
 * under "name" in the screen's preferences. Results come back to the activity with request code
 * 1 (camera), 2 (album, the picked Uri as data) and 3 (crop, written to the target file).
 */
public class ImageUtil {

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    private static final int REQUEST_CROP = 3;

    private final Activity activity;
    private final SharedPreferences sp;

    public ImageUtil(Activity activity, SharedPreferences sp) {
        this.activity = activity;
        this.sp = sp;
    }

    public void startAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    public void startTakePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, providerUri(targetFile()));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Crops the picture at uri into the target file. fromAlbum tells that uri is the album's
     * content Uri; otherwise it is the file Uri of the camera picture.
     */
    public void startCrop(Uri uri, boolean fromAlbum) {
        Uri input = fromAlbum ? uri : providerUri(new File(uri.getPath()));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(input, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, providerUri(targetFile()));
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, providerUri(targetFile())));
        intent.putExtra("outputFormat", "JPEG");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    private File targetFile() {
        File dir = new File(Contonts.getUrl());
        dir.mkdirs();
        return new File(dir, sp.getString("name", ""));
    }

    private Uri providerUri(File file) {
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
    }
}
