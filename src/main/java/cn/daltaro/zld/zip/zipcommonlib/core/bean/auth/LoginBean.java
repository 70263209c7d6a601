/*
 * Holds three strings from a login reply: token, user_id and user_id_authcode, each a public field
 * with a getter.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.auth;

public class LoginBean {
    public String token;
    public String user_id;
    public String user_id_authcode;

    public String getToken() {
        return token;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_id_authcode() {
        return user_id_authcode;
    }
}
