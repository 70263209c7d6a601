package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for Umeng share's UMImage (Umeng share is not served here): an image to share; sharing
 * is not available, so nothing is kept.
 */
public class UMImage {
    public UMImage(Context context, File file) {
    }

    public UMImage(Context context, int resId) {
    }

    public void setThumb(UMImage thumb) {
    }
}
