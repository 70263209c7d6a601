package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

/** Stand-in for Umeng share's PlatformConfig (Umeng share is not served here): the app keys set per platform. */
public class PlatformConfig {
    private static final Map<SHARE_MEDIA, Platform> PLATFORMS = new EnumMap<>(SHARE_MEDIA.class);

    /** One platform's app id and secret; empty until set. */
    public static class Platform {
        public String appId = "";
        public String appSecret = "";

        public String getAppid() {
            return appId;
        }
    }

    public static synchronized void setWeixin(String appId, String appSecret) {
        Platform platform = getPlatform(SHARE_MEDIA.WEIXIN);
        platform.appId = appId;
        platform.appSecret = appSecret;
    }

    public static synchronized Platform getPlatform(SHARE_MEDIA media) {
        Platform platform = PLATFORMS.get(media);
        if (platform == null) {
            platform = new Platform();
            PLATFORMS.put(media, platform);
        }
        return platform;
    }
}
