package cn.daltaro.zld.zip.zipcommonlib.core.localbean;

import java.io.Serializable;

/**
 * One folder of the folder filter: its path, the first picture in it (for the cover), the text
 * shown under it, and whether the user picked it.
 */
public class FolderBean implements Serializable {
    public String folderPath;
    public String firstImagePath;
    public boolean hasImage;
    public String showText;
    public boolean selected;

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public boolean isHasImage() {
        return hasImage;
    }

    public void setHasImage(boolean hasImage) {
        this.hasImage = hasImage;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
