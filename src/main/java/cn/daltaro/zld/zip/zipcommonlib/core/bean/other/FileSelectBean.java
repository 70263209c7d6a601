package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

import java.io.File;

public class FileSelectBean {
    public File file;
    public boolean selected;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
