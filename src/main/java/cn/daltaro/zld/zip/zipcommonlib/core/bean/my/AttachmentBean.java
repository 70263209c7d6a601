/*
 * Groups nine entries of the same nested type, one under each field name, each with a getter and
 * no setter. On a newly constructed instance all nine are null, so code reading an entry checks
 * for null first.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.my;

public class AttachmentBean {
    public AttachmentItemBean appeal;
    public AttachmentItemBean refund;
    public AttachmentItemBean buy_page_hit;
    public AttachmentItemBean buy_hit;
    public AttachmentItemBean pay_protocol;
    public AttachmentItemBean privilege_tag;
    public AttachmentItemBean buy_page_keepuser;
    public AttachmentItemBean account_password_login;
    public AttachmentItemBean personality_ad_recommend;

    public AttachmentItemBean getAppeal() {
        return appeal;
    }

    public AttachmentItemBean getRefund() {
        return refund;
    }

    public AttachmentItemBean getBuy_page_hit() {
        return buy_page_hit;
    }

    public AttachmentItemBean getBuy_hit() {
        return buy_hit;
    }

    public AttachmentItemBean getPay_protocol() {
        return pay_protocol;
    }

    public AttachmentItemBean getPrivilege_tag() {
        return privilege_tag;
    }

    public AttachmentItemBean getBuy_page_keepuser() {
        return buy_page_keepuser;
    }

    public AttachmentItemBean getAccount_password_login() {
        return account_password_login;
    }

    public AttachmentItemBean getPersonality_ad_recommend() {
        return personality_ad_recommend;
    }

    /**
     * Every entry has the same seven values: effect_channel, effect_time, effect_version, url,
     * hit_title and hit_des as strings, plus an int status. Time and version are kept as text, so
     * comparing them needs parsing first.
     */
    public static class AttachmentItemBean {
        public String effect_channel;
        public String effect_time;
        public String effect_version;
        public String url;
        public String hit_title;
        public String hit_des;
        /**
         * The only number in an entry; it is zero on a newly constructed instance.
         */
        public int status;

        public String getEffect_channel() {
            return effect_channel;
        }

        public String getEffect_time() {
            return effect_time;
        }

        public String getEffect_version() {
            return effect_version;
        }

        public String getUrl() {
            return url;
        }

        public String getHit_title() {
            return hit_title;
        }

        public String getHit_des() {
            return hit_des;
        }

        public int getStatus() {
            return status;
        }
    }
}
