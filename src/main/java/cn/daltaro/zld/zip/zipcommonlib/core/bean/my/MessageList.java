/*
 * Wraps a list of DataList entries, and those entries themselves declare no fields.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.my;

import java.util.List;

public class MessageList {
    public List<DataList> data_list;

    public List<DataList> getData_list() {
        return data_list;
    }

    public static class DataList {
    }
}
