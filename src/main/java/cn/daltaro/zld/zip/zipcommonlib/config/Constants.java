package cn.daltaro.zld.zip.zipcommonlib.config;

import com.blankj.utilcode.util.Utils;

import app.config4.PathConstants;

/**
 * Folders where other apps keep the files they received or downloaded (scanned for archives,
 * documents and recordings), the 7-Zip exit code texts, and the one-click login page styles.
 */
public class Constants {

    private static final String SD = PathConstants.STORAGE_ROOT;

    public static final String[] wechatScanDirs = {SD + "Android/data/com.tencent.mm/MicroMsg/Download/",
            SD + "tencent/MicroMsg/Download/", SD + "Download/WeiXin/", SD + "Pictures/WeiXin/"};
    public static final String[] qqScanDirs = {SD + "Android/data/com.tencent.mobileqq/Tencent/QQfile_recv/",
            SD + "tencent/QQfile_recv/", SD + "Download/QQ/", SD + "Pictures/QQ/"};
    public static final String[] baiduScanDirs = {SD + "BaiduNetdisk/", SD + "Download/BaiduNetdisk/"};
    public static final String[] soundRecordDirs = {SD + "Recorder/", SD + "Sounds/", SD + "MIUI/sound_recorder/",
            SD + "Music/Recordings/"};
    public static final String[] downloadDirs = {SD + "Download/"};
    public static final String[] defaultDownloadDirs = downloadDirs;
    public static final String[] ximalayaScanDirs = {SD + "ximalaya/download/",
            SD + "Android/data/com.ximalaya.ting.android/files/download/"};

    /** Shared content whose path is unknown is copied here before it is extracted. */
    public static final String netCacheDir = SD + "Android/data/" + Utils.getApp().getPackageName() + "/cache/net";

    /** What the 7-Zip exit codes 1, 7, 8 and 255 mean. */
    public static final String failReasonCode1 = "警告（部分文件未能处理）";
    public static final String failReasonCode7 = "命令行错误";
    public static final String failReasonCode8 = "内存不足";
    public static final String failReasonCode255 = "操作已中止";

    /** Page styles of the one-click login: full screen or a dialog, portrait or landscape. */
    public enum UI_TYPE {
        FULL_PORT, FULL_LAND, DIALOG_PORT, DIALOG_LAND, DIALOG_BOTTOM
    }
}
