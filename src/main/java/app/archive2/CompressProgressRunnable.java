/*
 * Runs on the UI thread to show the compress wheel dialog at a fixed percentage, wiring its cancel
 * action through CompressDoneCallback.
 */
package app.archive2;

class CompressProgressRunnable implements Runnable {

        final CompressProgressTask task;
        final int progress;


        CompressProgressRunnable(CompressProgressTask task, int progress) {
            this.task = task;
            this.progress = progress;
        }

        @Override
        public void run() {
            task.activity.showWheelProgressDialog(progress, "正在压缩中", true, new CompressDoneCallback(this));
        }
    }
