/*
 * Holds one long vip_end_time, which reads 0 until set, through its getter.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

public class AddUserAppNumBean {
    public long vip_end_time;

    public long getVip_end_time() {
        return vip_end_time;
    }
}
