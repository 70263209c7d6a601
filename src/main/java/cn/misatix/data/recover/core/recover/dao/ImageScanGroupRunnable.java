/*
 * Adapts an ImageScanDataDao.DocumentImageTask to Runnable; each run calls the task's
 * notifyChange, on whichever thread executes it.
 */
package cn.misatix.data.recover.core.recover.dao;

public final class ImageScanGroupRunnable implements Runnable
{
    public final ImageScanDataDao.DocumentImageTask runner;
 
    public ImageScanGroupRunnable(ImageScanDataDao.DocumentImageTask runner)
    {
        this.runner = runner;
    }
 
    @Override
    public final void run()
    {
        runner.notifyChange();
    }
}
