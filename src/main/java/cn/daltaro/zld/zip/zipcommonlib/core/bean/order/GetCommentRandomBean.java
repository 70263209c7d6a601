/*
 * Holds one content string, exposed read-only through its getter.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.order;

public class GetCommentRandomBean {
    public String content;

    public String getContent() {
        return content;
    }
}
