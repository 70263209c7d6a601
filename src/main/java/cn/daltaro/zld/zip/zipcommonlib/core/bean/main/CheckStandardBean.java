/*
 * Declares no fields or methods, so an instance holds no data.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.main;

public class CheckStandardBean {
}
