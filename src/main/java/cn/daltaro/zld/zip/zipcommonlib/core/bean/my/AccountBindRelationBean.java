/*
 * Holds one int, type, readable as a field or through getType.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.my;

public class AccountBindRelationBean {
    public int type;

    public int getType() {
        return type;
    }
}
