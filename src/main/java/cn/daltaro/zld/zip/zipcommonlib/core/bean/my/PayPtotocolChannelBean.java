/*
 * Pairs a channel string with a value string, both exposed read-only through getters.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.my;

public class PayPtotocolChannelBean {
    public String channel;
    public String value;

    public String getChannel() {
        return channel;
    }

    public String getValue() {
        return value;
    }
}
