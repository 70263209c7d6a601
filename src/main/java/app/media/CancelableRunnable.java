/*
 * Runnable base whose canceled flag starts false and is set through setCanceled, for subclasses to
 * check inside run().
 */
package app.media;

public abstract class CancelableRunnable implements Runnable {
    public boolean canceled = false;

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

}
