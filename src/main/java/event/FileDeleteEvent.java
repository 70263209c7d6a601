package event;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;

/**
 * Posted after a file was deleted from a preview, so lists holding it can drop it.
 */
public class FileDeleteEvent {
    public final FileSelectBean bean;

    public FileDeleteEvent(FileSelectBean bean) {
        this.bean = bean;
    }

    public FileSelectBean getBean() {
        return bean;
    }
}
