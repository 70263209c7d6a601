/*
 * Holds lists of folder paths: an img block with separate scan_wx and scan_qq lists, and five
 * AppFilesBean blocks that each hold a single scan_all list.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

import java.util.List;

public class ScanFilePathBean {
    public ImgBean img;
    /** The app tiles' folders (scan_all), read through filter.FilterConfig by kind and key. */
    public AppFilesBean wx_file;
    public AppFilesBean qq_file;
    public AppFilesBean baidu_file;
    public AppFilesBean kuake_file;
    public AppFilesBean xunlei_file;

    /**
     * img is the only block with a getter. The five AppFilesBean fields and their scan_all lists
     * have no getters and are reached as public fields.
     */
    public ImgBean getImg() {
        return img;
    }

    public static class ImgBean {
        public List<String> scan_wx;
        public List<String> scan_qq;

        public List<String> getScan_wx() {
            return scan_wx;
        }

        public List<String> getScan_qq() {
            return scan_qq;
        }
    }

    public static class AppFilesBean {
        public List<String> scan_all;
    }
}
