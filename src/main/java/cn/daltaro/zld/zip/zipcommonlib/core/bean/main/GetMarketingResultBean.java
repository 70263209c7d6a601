/*
 * Holds one int, is_praise, as a public field with a getter.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.main;

public class GetMarketingResultBean {
    public int is_praise;

    public int getIs_praise() {
        return is_praise;
    }
}
