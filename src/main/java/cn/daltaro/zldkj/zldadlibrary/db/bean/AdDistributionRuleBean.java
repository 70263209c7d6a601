/*
 * Holds one ad delivery configuration as a tree of plain objects. The outer object keeps one
 * reference per ad kind (splash, banner, insert, video, information flow, video flow and
 * full-screen video) plus one text field. Each per-kind object keeps a grade1 and a grade2 rule
 * object. Nothing here computes, validates or copies: each getter returns the stored reference and
 * each setter overwrites it, so a field that was never set reads back as null, or as 0 for the
 * splash ints. A rule is reached in two getter hops, for example getSplash().getGrade1(), and
 * either hop can yield null.
 */
package cn.daltaro.zldkj.zldadlibrary.db.bean;

/**
 * 广告投放配置管理
 */
public class AdDistributionRuleBean {
    /**
     * 应用开屏广告配置
     */
    private SplashBean splash;
    /**
     * 应用横幅广告配置
     */
    private BannerBean banner;

    /**
     * 应用插屏广告配置
     */
    private InsertBean insert;
    /**
     * 视频广告配置
     */
    private VideoBean video;

    /**
     * 信息流广告配置
     */
    private InformationFlowBean information_flow;

    /**
     * 视频流广告配置
     */
    private VideoFlowBean video_flow;

    /**
     * 全屏视频广告配置
     */
    private FullScreenVideoFlowBean video_full;

    /**
     * Kept as a String rather than a nested config or a number; this class never parses it, and it
     * stays null until its setter runs.
     */
    private String ad_downloadapk_close;

    /**
     * 应用开屏广告配置
     */
    public static class SplashBean {
        /**
         * 一阶层级限制
         */
        private AdRuleGrade1Bean grade1;

        /**
         * 二阶层级限制
         */
        private AdRuleGrade2Bean grade2;

        /**
         * 开屏跳过按钮的类型
         */
        private int splash_button_type;

        /**
         * 开屏跳过按钮位置
         */
        private int jump_button_position;

        /**
         * 开屏跳过按钮 - 故障率
         */
        private int jump_button_fail_rate;

        /**
         * Returns the same grade1 object that was set, not a copy, so changes made through the
         * returned object also show up in this config.
         */
        public AdRuleGrade1Bean getGrade1() {
            return grade1;
        }

        public AdRuleGrade2Bean getGrade2() {
            return grade2;
        }

        /**
         * The three splash-only ints have no initializer, so a SplashBean whose ints were never
         * set reports 0 for type, position and fail rate; no range is checked on any of them.
         */
        public int getJump_button_fail_rate() {
            return jump_button_fail_rate;
        }

        public int getJump_button_position() {
            return jump_button_position;
        }

        public int getSplash_button_type() {
            return splash_button_type;
        }

        /**
         * Replaces the reference outright, and passing null clears the grade1 rule for splash.
         */
        public void setGrade1(AdRuleGrade1Bean grade1) {
            this.grade1 = grade1;
        }

        public void setGrade2(AdRuleGrade2Bean grade2) {
            this.grade2 = grade2;
        }

        public void setJump_button_fail_rate(int jump_button_fail_rate) {
            this.jump_button_fail_rate = jump_button_fail_rate;
        }

        public void setJump_button_position(int jump_button_position) {
            this.jump_button_position = jump_button_position;
        }

        public void setSplash_button_type(int splash_button_type) {
            this.splash_button_type = splash_button_type;
        }
    }

    /**
     * 应用横幅广告配置
     */
    public static class BannerBean {
        /**
         * 一阶层级限制
         */
        private AdRuleGrade1Bean grade1;

        /**
         * 二阶层级限制
         */
        private AdRuleGrade2Bean grade2;


        /**
         * Has the same grade1 and grade2 pair as the other per-kind classes but is a separate
         * type, so a banner config cannot be passed to setInsert or to any other kind's setter.
         */
        public AdRuleGrade1Bean getGrade1() {
            return grade1;
        }

        public AdRuleGrade2Bean getGrade2() {
            return grade2;
        }


        public void setGrade1(AdRuleGrade1Bean grade1) {
            this.grade1 = grade1;
        }

        public void setGrade2(AdRuleGrade2Bean grade2) {
            this.grade2 = grade2;
        }
    }

    /**
     * 应用插屏广告配置
     */
    public static class InsertBean {
        /**
         * 一阶层级限制
         */
        private AdRuleGrade1Bean grade1;

        /**
         * 二阶层级限制
         */
        private AdRuleGrade2Bean grade2;


        /**
         * Same accessor pattern as BannerBean: a null from either getter means the insert config
         * never received that grade.
         */
        public AdRuleGrade1Bean getGrade1() {
            return grade1;
        }

        public AdRuleGrade2Bean getGrade2() {
            return grade2;
        }


        public void setGrade1(AdRuleGrade1Bean grade1) {
            this.grade1 = grade1;
        }

        public void setGrade2(AdRuleGrade2Bean grade2) {
            this.grade2 = grade2;
        }
    }

    /**
     * 视频广告配置
     */
    public static class VideoBean {
        /**
         * 一阶层级限制
         */
        private AdRuleGrade1Bean grade1;

        /**
         * 二阶层级限制
         */
        private AdRuleGrade2Bean grade2;

        public AdRuleGrade1Bean getGrade1() {
            return grade1;
        }

        public AdRuleGrade2Bean getGrade2() {
            return grade2;
        }

        public void setGrade1(AdRuleGrade1Bean grade1) {
            this.grade1 = grade1;
        }

        public void setGrade2(AdRuleGrade2Bean grade2) {
            this.grade2 = grade2;
        }
    }

    /**
     * 信息流广告配置
     */
    public static class InformationFlowBean {
        /**
         * 一阶层级限制
         */
        private AdRuleGrade1Bean grade1;

        /**
         * 二阶层级限制
         */
        private AdRuleGrade2Bean grade2;

        public AdRuleGrade1Bean getGrade1() {
            return grade1;
        }

        public AdRuleGrade2Bean getGrade2() {
            return grade2;
        }

        public void setGrade1(AdRuleGrade1Bean grade1) {
            this.grade1 = grade1;
        }

        public void setGrade2(AdRuleGrade2Bean grade2) {
            this.grade2 = grade2;
        }
    }


    /**
     * 视频流广告配置
     */
    public static class VideoFlowBean {
        /**
         * 一阶层级限制
         */
        private AdRuleGrade1Bean grade1;

        /**
         * 二阶层级限制
         */
        private AdRuleGrade2Bean grade2;

        public AdRuleGrade1Bean getGrade1() {
            return grade1;
        }

        public AdRuleGrade2Bean getGrade2() {
            return grade2;
        }

        public void setGrade1(AdRuleGrade1Bean grade1) {
            this.grade1 = grade1;
        }

        public void setGrade2(AdRuleGrade2Bean grade2) {
            this.grade2 = grade2;
        }
    }

    /**
     * 全屏视频广告配置
     */
    public static class FullScreenVideoFlowBean {
        /**
         * 一阶层级限制
         */
        private AdRuleGrade1Bean grade1;

        /**
         * 二阶层级限制
         */
        private AdRuleGrade2Bean grade2;

        /**
         * In the outer class this type is held in the field named video_full, so it is reached
         * through getVideo_full, not through getVideo, which returns the separate VideoBean.
         */
        public AdRuleGrade1Bean getGrade1() {
            return grade1;
        }

        public AdRuleGrade2Bean getGrade2() {
            return grade2;
        }

        public void setGrade1(AdRuleGrade1Bean grade1) {
            this.grade1 = grade1;
        }

        public void setGrade2(AdRuleGrade2Bean grade2) {
            this.grade2 = grade2;
        }
    }

    public String getAd_downloadapk_close() {
        return ad_downloadapk_close;
    }

    public void setAd_downloadapk_close(String ad_downloadapk_close) {
        this.ad_downloadapk_close = ad_downloadapk_close;
    }

    /**
     * A config built with only some kinds set returns null for the rest; for example, getBanner()
     * is null if only setSplash was called.
     */
    public BannerBean getBanner() {
        return banner;
    }

    public FullScreenVideoFlowBean getVideo_full() {
        return video_full;
    }

    public InformationFlowBean getInformation_flow() {
        return information_flow;
    }

    public InsertBean getInsert() {
        return insert;
    }

    public SplashBean getSplash() {
        return splash;
    }

    public VideoFlowBean getVideo_flow() {
        return video_flow;
    }

    public VideoBean getVideo() {
        return video;
    }

    /**
     * Attaches a nested config without copying it; replacing one kind leaves the other six
     * untouched.
     */
    public void setBanner(BannerBean banner) {
        this.banner = banner;
    }

    public void setInformation_flow(InformationFlowBean information_flow) {
        this.information_flow = information_flow;
    }

    public void setInsert(InsertBean insert) {
        this.insert = insert;
    }

    public void setSplash(SplashBean splash) {
        this.splash = splash;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }

    public void setVideo_flow(VideoFlowBean video_flow) {
        this.video_flow = video_flow;
    }

    public void setVideo_full(FullScreenVideoFlowBean video_full) {
        this.video_full = video_full;
    }
}
