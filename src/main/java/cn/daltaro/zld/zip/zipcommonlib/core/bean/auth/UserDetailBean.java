/*
 * User details: avator and nickname strings, user_id_authcode, vip_end_time as a long and
 * is_close_ad as an int. Fields are public and have getters but no setters.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.auth;

public class UserDetailBean {
    public String avator;
    public String nickname;
    public String user_id_authcode;
    public long vip_end_time;
    public int is_close_ad;

    public String getAvator() {
        return avator;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUser_id_authcode() {
        return user_id_authcode;
    }

    public long getVip_end_time() {
        return vip_end_time;
    }

    public int getIs_close_ad() {
        return is_close_ad;
    }
}
