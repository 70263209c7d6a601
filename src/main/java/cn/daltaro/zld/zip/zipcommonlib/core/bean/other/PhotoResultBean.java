/*
 * Holds a single url string, which stays null until set and is read through getUrl.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

public class PhotoResultBean {
    public String url;

    public String getUrl() {
        return url;
    }
}
