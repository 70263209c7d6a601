/*
 * Holds one feedback entry: content, reply, an int status and two long times. It also has two
 * mutable booleans, expansionQ and expansionA, which are the only fields with setters. Both start
 * false, and toggling one never touches the other or the feedback data.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.my;

public class UserFeedbackListBean {
    public String content;
    public String reply;
    public int status;
    public long create_time;
    public long update_time;
    public boolean expansionQ;
    public boolean expansionA;

    public String getContent() {
        return content;
    }

    public String getReply() {
        return reply;
    }

    public int getStatus() {
        return status;
    }

    public long getCreate_time() {
        return create_time;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public boolean isExpansionQ() {
        return expansionQ;
    }

    public void setExpansionQ(boolean expansionQ) {
        this.expansionQ = expansionQ;
    }

    public boolean isExpansionA() {
        return expansionA;
    }

    public void setExpansionA(boolean expansionA) {
        this.expansionA = expansionA;
    }
}
