/*
 * Adapts a DocumentFileTask to Runnable so that its postChangeStatus call can be handed to a
 * thread or executor.
 */
package app.task;

import cn.misatix.data.recover.core.recover.dao.FileScanDataDao;

public class ImageCalcRunnable implements Runnable {

    public final FileScanDataDao.DocumentFileTask task;

    public ImageCalcRunnable(FileScanDataDao.DocumentFileTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.postChangeStatus();
    }
}
