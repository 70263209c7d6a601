/*
 * Holds a bind_key string and a list of users. Each user has an id, an authcode, a nickname, an
 * avator and two int codes, login_type and is_vip.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

import java.util.List;

public class CanBindModeUserBean {
    public String bind_key;
    public List<UserBean> users;

    public String getBind_key() {
        return bind_key;
    }

    /**
     * Returns the stored list itself, so an edit made through it changes this bean. The result is
     * null if the list was never set.
     */
    public List<UserBean> getUsers() {
        return users;
    }

    public static class UserBean {
        public String user_id;
        public String user_id_authcode;
        public String nickname;
        public String avator;
        /**
         * login_type and is_vip are ints with no constants defined here. Because is_vip is not a
         * boolean, a test on it must compare against a number.
         */
        public int login_type;
        public int is_vip;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_id_authcode() {
            return user_id_authcode;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvator() {
            return avator;
        }

        public int getLogin_type() {
            return login_type;
        }

        public int getIs_vip() {
            return is_vip;
        }
    }
}
