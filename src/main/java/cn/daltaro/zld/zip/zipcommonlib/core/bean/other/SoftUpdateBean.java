/*
 * Holds one update record: an int id and status, plus remark, download_url, package_name and
 * platform strings, all read-only through getters. status is a bare int with no constants defined
 * here, and it reads 0 until set.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

public class SoftUpdateBean {
    public int id;
    public int status;
    public String remark;
    public String download_url;
    public String package_name;
    public String platform;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getRemark() {
        return remark;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getPlatform() {
        return platform;
    }
}
