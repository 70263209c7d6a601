/*
 * Wraps a FileScanDataDao.FileTask as a Runnable, so whichever thread runs it calls that task's
 * postChangeStatus.
 */
package cn.misatix.data.recover.core.recover.dao;

public class FileScanRunnable implements Runnable
{
    public final FileScanDataDao.FileTask runner;
 
    public FileScanRunnable(FileScanDataDao.FileTask runner)
    {
        this.runner = runner;
    }

    @Override
    public final void run()
    {
        runner.postChangeStatus();
    }
}
