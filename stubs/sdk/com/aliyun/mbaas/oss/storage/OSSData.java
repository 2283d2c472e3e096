// Stand-in for the Aliyun mbaas OSS SDK's OSSData: an object of bytes to upload. The upload runs on
// a background thread and stores the bytes on this machine, under the folder named by the Java
// system property courier.oss.dir (default java.io.tmpdir + "/courier-oss"), as <bucket>/<key>;
// the callback then gets the object key.
package com.aliyun.mbaas.oss.storage;

import android.util.Log;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class OSSData {

    private final OSSBucket bucket;
    private final String key;
    private byte[] data;
    private String contentType;

    public OSSData(OSSBucket bucket, String key) {
        this.bucket = bucket;
        this.key = key;
    }

    public void setData(byte[] data, String contentType) {
        this.data = data;
        this.contentType = contentType;
    }

    public void uploadInBackground(final SaveCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String root = System.getProperty("courier.oss.dir", System.getProperty("java.io.tmpdir") + "/courier-oss");
                File file = new File(new File(root, bucket.name), key);
                try {
                    file.getParentFile().mkdirs();
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        out.write(data);
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    callback.onFailure(key, new OSSException(e));
                    return;
                }
                Log.i("OSS", "stored " + contentType + " " + file.toURI());
                callback.onProgress(key, data.length, data.length);
                callback.onSuccess(key);
            }
        }, "oss-upload").start();
    }
}
