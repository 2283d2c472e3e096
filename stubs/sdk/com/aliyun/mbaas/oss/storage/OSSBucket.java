// Stand-in for the Aliyun mbaas OSS SDK's OSSBucket: names a bucket (a folder of the local store).
package com.aliyun.mbaas.oss.storage;

public class OSSBucket {

    final String name;

    public OSSBucket(String name) {
        this.name = name;
    }
}
