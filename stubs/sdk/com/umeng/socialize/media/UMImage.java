// Stand-in for the Umeng share SDK's UMImage: an image to share, from a URL or a resource id.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public final Object source;

    public UMImage(Context context, String url) {
        source = url;
    }

    public UMImage(Context context, int resourceId) {
        source = resourceId;
    }

    @Override
    public String toString() {
        return "UMImage(" + source + ")";
    }
}
