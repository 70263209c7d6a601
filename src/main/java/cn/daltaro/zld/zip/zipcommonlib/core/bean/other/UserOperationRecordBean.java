/*
 * Holds three strings for one operation record: avator, operation_desc and date_text. The date
 * stays a string, so nothing here parses it.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

public class UserOperationRecordBean {
    public String avator;
    public String operation_desc;
    public String date_text;

    public String getAvator() {
        return avator;
    }

    public String getOperation_desc() {
        return operation_desc;
    }

    public String getDate_text() {
        return date_text;
    }
}
