/*
 * Keeps one mutable FileSelectBean reference that callers read and replace through the getter and
 * setter.
 */
package recover.holder;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;

public class FileSelectHolder {
    public FileSelectBean file;

    public FileSelectHolder(FileSelectBean file) {
        this.file = file;
    }

    public FileSelectBean getFile() {
        return file;
    }

    public void setFile(FileSelectBean file) {
        this.file = file;
    }
}
