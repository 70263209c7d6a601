/*
 * Wraps a list of Rows. Each row holds a sign_sn plus goods name, price, pay channel, next pay
 * time, deduct time and deduct rule.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.order;

import java.util.List;

public class BankSubscribeListBean {
    public List<Rows> rows;

    /**
     * Returns the stored list itself. It is null when never assigned, so a caller that iterates it
     * must check for null first.
     */
    public List<Rows> getRows() {
        return rows;
    }

    /**
     * Every Rows value is a String, the times and price included, so ordering by time or summing
     * prices needs parsing by the caller.
     */
    public static class Rows {
        public String sign_sn;
        public String goods_name;
        public String goods_true_price;
        public String pay_channel;
        public String next_pay_time;
        public String deduct_time;
        public String deduct_rule;

        public String getSign_sn() {
            return sign_sn;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_true_price() {
            return goods_true_price;
        }

        public String getPay_channel() {
            return pay_channel;
        }

        public String getNext_pay_time() {
            return next_pay_time;
        }

        public String getDeduct_time() {
            return deduct_time;
        }

        public String getDeduct_rule() {
            return deduct_rule;
        }
    }
}
