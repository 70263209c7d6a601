/*
 * TimerTask that, on each tick, sums the lengths of the files directly inside outDir (not
 * subfolders) and shows them as a percentage of totalSize on the UI thread. Below 100 it shows the
 * wheel dialog, whose cancel opens the compress cancel dialog; at 100 or more it closes the wheel
 * and cancels its own timer.
 */
package app.util3;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

import callback.Callback2;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class CompressProgressTask extends TimerTask {
    private final File outDir;
    private final long totalSize;
    private final BaseActivity activity;
    private final String outPath;
    private final Timer timer;

    public CompressProgressTask(File outDir, long finalTotal, BaseActivity activity, String outPath, Timer timer) {

        this.outDir = outDir;
        this.totalSize = finalTotal;
        this.activity = activity;
        this.outPath = outPath;
        this.timer = timer;
    }

    @Override
    public void run() {
        System.out.println("dir.exists():" + outDir.getPath() + ":" + outDir.exists());
        File[] files = outDir.listFiles();
        long length = 0;
        if (files != null) {
            for (File file : files) {
                length += file.length();
            }
        }
        System.out.println("filesize:" + length);
        // Integer percentage of the volumes written so far. Example: 30 MB of 120 MB gives 25.
        int progress = (int) (length * 100 / totalSize);
        System.out.println("progress:" + progress);

        if (progress < 100) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showWheelProgressDialog(progress, "正在压缩中", true, new Callback2() {
                        @Override
                        public void onCancel() {
                            ArchiveHelper.showCompressCancelDialog(activity, outPath, timer);
                        }
                    });// 显示进度提示框
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.closeWheelProgressDialog(); // 关闭进度提示框
                }
            });
            timer.cancel();
        }
    }
}
