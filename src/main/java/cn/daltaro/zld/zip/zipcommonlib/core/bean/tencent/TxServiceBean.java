/*
 * Wraps a data block that holds one token string. Reading the token takes getData().getToken(),
 * with a null check on data first.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.tencent;

public class TxServiceBean {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String token;

        public String getToken() {
            return token;
        }
    }
}
