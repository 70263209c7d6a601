/*
 * Declares no fields or methods, so it carries no count or any other data.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.my;

public class UnReadFeedbackCountBean {
}
