/*
 * Adapts an ImageScanDataDao.FileImageTask to Runnable, so that whoever runs it triggers that
 * task's notifyChange.
 */
package cn.misatix.data.recover.core.recover.dao;

public final class ImageScanDaoRunnable implements Runnable
{
    public final ImageScanDataDao.FileImageTask runner;
 
    public ImageScanDaoRunnable(ImageScanDataDao.FileImageTask runner)
    {
        this.runner = runner;
    }
 
    @Override
    public final void run()
    {
        runner.notifyChange();
    }
}
