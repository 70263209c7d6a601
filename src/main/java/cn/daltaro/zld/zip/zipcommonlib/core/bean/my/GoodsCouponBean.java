/*
 * Empty outer class whose only member is an empty nested item type.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.my;

public class GoodsCouponBean {

    public static class GoodsCouponItemBean {
    }
}
