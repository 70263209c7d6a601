/*
 * Cancel hook for the compress progress dialog; when fired it opens the compress cancel dialog
 * with the task's activity, output path and timer.
 */
package app.archive2;

import listener.Callback;

class CompressDoneCallback implements Callback {
        final CompressProgressRunnable runable;

        CompressDoneCallback(CompressProgressRunnable runable) {
            this.runable = runable;
        }

        @Override
        public void onCallback() {
            CompressProgressTask progressTask = runable.task;
            ArchiveManager.showCompressDialog(progressTask.activity,progressTask.outputPath, progressTask.timer);
        }
    }
