/*
 * Holds a layered configuration: top-level switches and retention times, a function-level block
 * with a launch threshold and per-location entries, and two text blocks. induce_praise_config and
 * true_praise_config share the InducePraiseConfigBean class, so a field added there appears in
 * both. All values are read-only through getters.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

import java.util.List;

public class PraiseCloseConfigBean {
    /**
     * praise_close is a String while app_praise_close and function_praise_close are ints, so the
     * three switches have to be tested in different ways.
     */
    public String praise_close;
    public int app_praise_close;
    public int function_praise_close;
    /**
     * retention_user_time and retention_user_time_max are two separate ints. Nothing here checks
     * that the first stays at or below the second.
     */
    public int retention_user_time;
    public int retention_user_time_max;
    public FunctionPraiseConfigBean function_praise_config;
    public InducePraiseConfigBean induce_praise_config;
    public InducePraiseConfigBean true_praise_config;

    public String getPraise_close() {
        return praise_close;
    }

    public int getApp_praise_close() {
        return app_praise_close;
    }

    public int getFunction_praise_close() {
        return function_praise_close;
    }

    public int getRetention_user_time() {
        return retention_user_time;
    }

    public int getRetention_user_time_max() {
        return retention_user_time_max;
    }

    public FunctionPraiseConfigBean getFunction_praise_config() {
        return function_praise_config;
    }

    public InducePraiseConfigBean getInduce_praise_config() {
        return induce_praise_config;
    }

    public InducePraiseConfigBean getTrue_praise_config() {
        return true_praise_config;
    }

    public static class FunctionPraiseConfigBean {
        public LaunchAppConfigBean launch_app_config;
        public List<LocationConfigBean> location_config;

        public LaunchAppConfigBean getLaunch_app_config() {
            return launch_app_config;
        }

        public List<LocationConfigBean> getLocation_config() {
            return location_config;
        }

        public static class LaunchAppConfigBean {
            public int min_num;

            public int getMin_num() {
                return min_num;
            }
        }

        /**
         * One entry per popup location, holding an onoff string and a touch_num_popup int. Nothing
         * here enforces unique popup_location values, so location_config may repeat one.
         */
        public static class LocationConfigBean {
            public int popup_location;
            public String onoff;
            public int touch_num_popup;

            public int getPopup_location() {
                return popup_location;
            }

            public String getOnoff() {
                return onoff;
            }

            public int getTouch_num_popup() {
                return touch_num_popup;
            }
        }
    }

    public static class InducePraiseConfigBean {
        public String title;
        public String content;
        public String tips;
        /**
         * duration is an int with no unit fixed by this class, and it reads 0 until set.
         */
        public int duration;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getTips() {
            return tips;
        }

        public int getDuration() {
            return duration;
        }
    }
}
