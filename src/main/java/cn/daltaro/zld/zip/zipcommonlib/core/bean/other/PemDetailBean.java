/*
 * Declares no fields or methods, so instances carry no data.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

public class PemDetailBean {
}
