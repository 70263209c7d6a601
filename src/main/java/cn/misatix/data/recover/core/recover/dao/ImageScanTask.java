/*
 * Wraps an image-scan calculate runner as a Runnable, so its calculation can be handed to an
 * executor or thread and runs on whichever thread calls run.
 */
package cn.misatix.data.recover.core.recover.dao;

/**
 * Runs the image calculation of a {@link ImageScanDataDao.CalculateImageRunner}.
 */
public final class ImageScanTask implements Runnable {

    public final ImageScanDataDao.CalculateImageRunner calculateImageRunner;

    public ImageScanTask(ImageScanDataDao.CalculateImageRunner calculateImageRunner) {
        this.calculateImageRunner = calculateImageRunner;
    }

    @Override
    public final void run() {
        calculateImageRunner.calculate();
    }
}
