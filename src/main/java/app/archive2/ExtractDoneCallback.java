/*
 * Cancel hook for the extract progress dialog; when fired it opens the extract cancel dialog for
 * the task's activity, output path and timer.
 */
package app.archive2;

import listener.Callback;

class ExtractDoneCallback implements Callback {
        final ExtractProgressRunnable runable;

        ExtractDoneCallback(ExtractProgressRunnable runable) {
            this.runable = runable;
        }

        @Override
        public void onCallback() {
            ExtractProgressTask progressTask = runable.task;
            ArchiveManager.showExtractDialog(progressTask.activity,progressTask.outputPath, progressTask.timer);
        }
    }
