package scan;

import app.config4.PathConstants;

/**
 * Where other apps keep the files they received, as path parts matched against a file's path: the
 * source chips of the media and document lists filter on them.
 */
public class ScanPathConfig {
    private static final String SD = PathConstants.STORAGE_ROOT;

    public static final String[] WECHAT_PATHS = {"/com.tencent.mm/", "/tencent/MicroMsg/", "/WeiXin/"};
    public static final String[] WECHAT_EXTRA_PATHS = {"/com.tencent.mm/MicroMsg/Download/", "/Download/WeiXin/"};
    public static final String[] WECHAT_EXCLUDE_PATHS = WECHAT_PATHS;
    public static final String[] QQ_PATHS = {"/com.tencent.mobileqq/", "/tencent/QQfile_recv/", "/QQ/", "/com.tencent.tim/"};
    public static final String[] DINGDING_PATHS = {"/com.alibaba.android.rimet/", "/DingTalk/"};
    public static final String[] OTHER_APP_PATHS = {"/BaiduNetdisk/", "/com.baidu.netdisk/"};
    public static final String[] SHARED_PATHS = {SD + "Download/", SD + "Documents/"};
    public static final String[] LOCAL_PATHS = {SD + "DCIM/", SD + "Pictures/", SD + "Movies/", SD + "Music/"};
    /** Voice messages of the chat apps, which play only inside them. */
    public static final String[] excludedPaths = {"/com.tencent.mm/MicroMsg/", "/com.tencent.mobileqq/"};
}
