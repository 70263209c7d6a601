/*
 * Carries one openid string, read directly or through getopenid.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.auth;

public class LoginAuditModelBean {
    public String openid;

    public String getopenid() {
        return openid;
    }
}
