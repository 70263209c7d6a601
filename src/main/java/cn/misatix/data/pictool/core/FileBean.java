package cn.misatix.data.pictool.core;

import java.io.Serializable;

/**
 * 一张待拼接或转PDF的图片: the working copy (srcImgPath), the edited copy when there is one
 * (opImgPath), the filter code, the crop corners as JSON, when it was taken and its title.
 */
public class FileBean implements Serializable {
    public String srcImgPath;
    public String opImgPath;
    public int filter;
    public String crop4PointsJson;
    public Long createTime;
    public String fileTitle;

    public String getSrcImgPath() {
        return srcImgPath;
    }

    public void setSrcImgPath(String srcImgPath) {
        this.srcImgPath = srcImgPath;
    }

    public String getOpImgPath() {
        return opImgPath;
    }

    public void setOpImgPath(String opImgPath) {
        this.opImgPath = opImgPath;
    }

    public int getFilter() {
        return filter;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public String getCrop4PointsJson() {
        return crop4PointsJson;
    }

    public void setCrop4PointsJson(String crop4PointsJson) {
        this.crop4PointsJson = crop4PointsJson;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getFileTitle() {
        return fileTitle;
    }

    public void setFileTitle(String fileTitle) {
        this.fileTitle = fileTitle;
    }
}
