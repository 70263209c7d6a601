/*
 * Holds a title string and a content string, read-only through getters.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

public class HelpListPageBean {
    public String title;
    public String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
