package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

import java.util.List;

public class ScanFilePathBean {
    public ImgBean img;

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
}
