/*
 * Timer task that measures split-extraction progress as the size FileExistenceUtils.sumFileSizes
 * reports for the output folder against the total size of the source volumes. Below 100 it posts
 * an ExtractProgressRunnable; at 100 or more it holds the dialog at 99 and leaves the timer
 * running for extractSplitArchive to cancel.
 */
package app.archive2;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import app.util3.FileExistenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

 class ExtractProgressTask extends TimerTask {
        final Timer timer;
        final File file;
        final long totalSize;
        final BaseActivity activity;
        final String outputPath;

        ExtractProgressTask(File file, long totalSize, BaseActivity activity, String outputPath, Timer timer) {
            super();
            this.file = file;
            this.totalSize = totalSize;
            this.activity = activity;
            this.outputPath = outputPath;
            this.timer = timer;
        }

        @Override
        public void run() {


            List<String> pathList = new ArrayList<>();

            pathList.add(file.getPath());
            long filesize = 0;
            try {
                filesize = FileExistenceUtils.sumFileSizes(pathList);
            } catch (Exception e) {
                e.printStackTrace();
            }



            // Output can outgrow the volumes, e.g. 80 of 50 bytes gives 160, so the 99 branch can
            // be reached before extraction ends.
            int progress = (int) ((filesize * 100) / totalSize);
            if (progress < 100) {
                activity.runOnUiThread(new ExtractProgressRunnable(this, progress));
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.showWheelProgressDialog(99, "正在解压中");
                    }
                });
            }

        }
    }
