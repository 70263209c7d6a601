/*
 * Holds two lists, entry and way, that share the ServiceConfigBean shape. Each item has a
 * position, an is_show flag and five strings.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

import java.util.List;

public class CustomerServiceBean {
    public List<ServiceConfigBean> entry;
    public List<ServiceConfigBean> way;

    public List<ServiceConfigBean> getEntry() {
        return entry;
    }

    public List<ServiceConfigBean> getWay() {
        return way;
    }

    public static class ServiceConfigBean {
        /**
         * position is a plain int field. This class does no sorting, so the lists stay in the
         * order they were filled and any ordering by position is left to the caller.
         */
        public int position;
        public boolean is_show;
        public String text;
        public String realize;
        public String other_text;
        public String app_id;
        public String enterprise_id;

        public int getPosition() {
            return position;
        }

        /**
         * The getter keeps the is prefix in front of is_show, which gives the name isIs_show.
         */
        public boolean isIs_show() {
            return is_show;
        }

        public String getText() {
            return text;
        }

        public String getRealize() {
            return realize;
        }

        public String getOther_text() {
            return other_text;
        }

        public String getApp_id() {
            return app_id;
        }

        public String getEnterprise_id() {
            return enterprise_id;
        }
    }
}
