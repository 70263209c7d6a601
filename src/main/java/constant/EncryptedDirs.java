/*
 * Path constants built once, when the class loads, from the external storage root. They hold the
 * output folders under SDCARD/ZipRecover, one subfolder per file kind, and arrays of folder
 * fragments for the filters. Fragments are wrapped in slashes so they name whole folders:
 * "/Download/" occurs in .../0/Download/a.jpg but not in .../MyDownloads/a.jpg. Several arrays
 * carry case variants of the same folder side by side.
 */
package constant;

import android.os.Environment;

/**
 * Folders of the recovery screens: where recovered files are written (under the app's output
 * folder on shared storage) and the path fragments the photo source filters match.
 */
public class EncryptedDirs {

    /**
     * Read once at class load; every other path here derives from it.
     */
    public static final String SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();

    // 恢复输出目录
    public static final String OUTPUT_DIR = SDCARD + "/ZipRecover";
    public static final String SAVE_DIR = OUTPUT_DIR + "/Photo";
    public static final String PICTURE_DIR = OUTPUT_DIR + "/Picture";
    /**
     * Folder names do not follow the constant names: ALBUM_DIR ends in /Video and MEDIA_DIR in
     * /Audio, so choose a constant by its value.
     */
    public static final String ALBUM_DIR = OUTPUT_DIR + "/Video";
    public static final String DOCUMENT_DIR = OUTPUT_DIR + "/Document";
    public static final String MEDIA_DIR = OUTPUT_DIR + "/Audio";

    // 照片来源筛选的路径片段
    public static final String[] DIR_LIST_1 = {"/Screenshots/", "/screenshot/"};
    public static final String[] DIR_LIST_2 = {"/Download/"};
    public static final String[] DIR_LIST_3 = {"/browser/", "/Browser/"};
    public static final String[] DIR_LIST_4 = {"/bluetooth/", "/Bluetooth/"};
    public static final String[] DIR_LIST_5 = {"/Pictures/"};
    public static final String[] DIR_LIST_6 = {"/Movies/"};
    public static final String[] DIR_LIST_7 = {"/.thumbnails/", "/thumbnails/"};
    public static final String[] DIR_LIST_8 = {"/DCIM/"};

    // 文件列表来源筛选的路径片段（QQ、微信、钉钉、其他应用及排除项）
    public static final String[] QQ_PATHS = {"/com.tencent.mobileqq/", "/com.tencent.tim/", "/QQfile_recv/"};
    public static final String[] WX_PATHS = {"/com.tencent.mm/", "/tencent/MicroMsg/", "/WeiXin/"};
    public static final String[] ALT_WX_PATHS = {"/MicroMsg/Download/", "/Download/WeiXin/"};
    public static final String[] DD_PATHS = {"/com.alibaba.android.rimet/", "/DingTalk/"};
    public static final String[] OTHER_APP_PATHS = {"/Android/data/", "/Android/media/"};
    public static final String[] DEFAULT_EXCLUDE_PATHS = {"/MicroMsg/", "/WeiXin/"};
    public static final String[] COMMON_EXCLUDE_PATHS = {"/.thumbnails/", "/cache/"};

    // 微信语音（加密的 amr）所在目录的路径片段
    public static final String[] PATHS = {"/voice2/", "/MicroMsg/"};
}
