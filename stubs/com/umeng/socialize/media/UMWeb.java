package com.umeng.socialize.media;

/**
 * Stand-in for Umeng share's UMWeb (Umeng share is not served here): a link to share; sharing is
 * not available, so nothing is kept.
 */
public class UMWeb {
    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
