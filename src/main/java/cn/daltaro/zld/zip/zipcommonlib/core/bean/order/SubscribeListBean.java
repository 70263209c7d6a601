/*
 * Declares an empty class: it has no fields or methods, so instances carry no data.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.order;

public class SubscribeListBean {
}
