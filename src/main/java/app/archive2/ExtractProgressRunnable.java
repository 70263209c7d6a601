/*
 * Posted to the UI thread to show the extract wheel dialog at a given percentage, with
 * ExtractDoneCallback as its cancel hook.
 */
package app.archive2;

 class ExtractProgressRunnable implements Runnable {

        final ExtractProgressTask task;
        final int progress;


        ExtractProgressRunnable(ExtractProgressTask task, int progress) {
            this.task = task;
            this.progress = progress;
        }

        @Override
        public void run() {
            task.activity.showWheelProgressDialog(progress, "正在解压中", true, new ExtractDoneCallback(this));
        }
    }
