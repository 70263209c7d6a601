/*
 * Plain holder for one update package: download link, package name, platform, remark and a status
 * code, each with a getter and setter. Nothing is checked or derived.
 */
package update;

/**
 * 新版本信息：下载更新包时使用
 */
public class UpdateInfo {
    public int id;
    public String downloadUrl;
    public String packageName;
    public String platform;
    public String remark;
    /**
     * The status code: getStatus documents what 3, 4 and 5 mean, and no other values are described
     * here.
     */
    public int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * 3 可选更新，4 强制更新（安装后退出），5 应用内下载
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
