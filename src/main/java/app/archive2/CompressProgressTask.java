/*
 * Timer task that estimates split-compression progress by summing the lengths of the entries
 * directly inside the volume folder and comparing that with the input total. Below 100 it posts a
 * CompressProgressRunnable to the UI thread; at 100 or more it closes the dialog and cancels its
 * own timer.
 */
package app.archive2;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

 class CompressProgressTask extends TimerTask {
        final Timer timer;
        final File file;
        final long totalSize;
        final BaseActivity activity;
        final String outputPath;

        CompressProgressTask(File file, long totalSize, BaseActivity activity, String outputPath, Timer timer) {
            super();
            this.file = file;
            this.totalSize = totalSize;
            this.activity = activity;
            this.outputPath = outputPath;
            this.timer = timer;
        }

        @Override
        public void run() {

            new StringBuilder().append("dir.exists():").append(file.getPath()).append(":").append(file.exists());

            long filesize = 0;
            File[] outPutFiles = file.listFiles();
            if (outPutFiles != null) {
                for (File outPutFile : outPutFiles) {
                    filesize += outPutFile.length();

                }
            }

            // Only direct children are summed; e.g. 30 of 120 bytes written gives (30*100)/120 =
            // 25.
            int progress = (int) ((filesize * 100) / totalSize);
            if (progress < 100) {

                activity.runOnUiThread(new CompressProgressRunnable(this, progress));
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.closeWheelProgressDialog();
                    }
                });
                timer.cancel();
            }

        }
    }
