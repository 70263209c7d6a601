/*
 * Holds five display strings for one purchase record: nickname, avator, purchase_text and two date
 * texts. The dates are plain strings, so nothing here parses or orders them.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.my;

public class PurchaseHistoryBean {
    public String nickname;
    public String avator;
    public String purchase_text;
    public String date_text;
    public String date_text_new;

    public String getNickname() {
        return nickname;
    }

    public String getAvator() {
        return avator;
    }

    public String getPurchase_text() {
        return purchase_text;
    }

    public String getDate_text() {
        return date_text;
    }

    public String getDate_text_new() {
        return date_text_new;
    }
}
