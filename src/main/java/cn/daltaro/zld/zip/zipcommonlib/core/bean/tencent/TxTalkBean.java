/*
 * Wraps a data block of message strings and separately declares TalkBean with msgId, msgType and
 * from. msgs stays a list of plain strings, and this class never builds a TalkBean from them.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.tencent;

import java.util.List;

public class TxTalkBean {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public List<String> msgs;

        public List<String> getMsgs() {
            return msgs;
        }
    }

    public static class TalkBean {
        public String msgId;
        public String msgType;
        public String from;

        public String getMsgId() {
            return msgId;
        }

        public String getMsgType() {
            return msgType;
        }

        public String getFrom() {
            return from;
        }
    }
}
