package com.umeng.socialize.media;

import android.content.Context;

/**
 * Plain stand-in for UMeng share's image (a thumbnail given by URL). Nothing is shared here, so it is not loaded.
 */
public class UMImage {
    public UMImage(Context context, String url) {
    }
}
