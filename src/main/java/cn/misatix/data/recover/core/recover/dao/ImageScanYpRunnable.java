/*
 * Adapts an ImageScanDataDaoYp.FileTask to Runnable; each run calls notifyDone on the task given
 * at construction.
 */
package cn.misatix.data.recover.core.recover.dao;

public final class ImageScanYpRunnable implements Runnable
{
    public final ImageScanDataDaoYp.FileTask runner;
 
    public ImageScanYpRunnable(ImageScanDataDaoYp.FileTask runner)
    {
        this.runner = runner;
    }
 
    @Override
    public final void run()
    {
        runner.notifyDone();
    }
}
