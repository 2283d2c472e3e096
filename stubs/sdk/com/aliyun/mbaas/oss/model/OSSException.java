// Stand-in for the Aliyun mbaas OSS SDK's OSSException: a failed OSS operation.
package com.aliyun.mbaas.oss.model;

public class OSSException extends Exception {

    public OSSException(Throwable cause) {
        super(cause);
    }
}
