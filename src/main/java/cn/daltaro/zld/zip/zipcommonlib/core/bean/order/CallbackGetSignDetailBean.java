/*
 * Holds a single int sign_status, read-only through its getter.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.order;

public class CallbackGetSignDetailBean {
    public int sign_status;

    public int getSign_status() {
        return sign_status;
    }
}
