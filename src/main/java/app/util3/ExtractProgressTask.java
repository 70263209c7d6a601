/*
 * TimerTask that, on each tick, measures outDir through FileExistenceUtils.getTotalSize and shows
 * that size as a percentage of totalSize on the UI thread. Unlike the compress task it never
 * cancels its own timer; extractSplitArchive cancels it when p7zip returns.
 */
package app.util3;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

import callback.Callback2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ExtractProgressTask extends TimerTask {
    private final File outDir;
    private final long totalSize;
    private final BaseActivity activity;
    private final String outPath;
    private final Timer timer;

    public ExtractProgressTask(File outDir, long finalTotal, BaseActivity activity, String outPath, Timer timer) {

        this.outDir = outDir;
        this.totalSize = finalTotal;
        this.activity = activity;
        this.outPath = outPath;
        this.timer = timer;
    }

    @Override
    public void run() {
        List<String> strings = new ArrayList<>();
        strings.add(outDir.getPath());
        long fileSize = FileExistenceUtils.getTotalSize(strings);
        System.out.println("filesize:" + fileSize);
        // totalSize is the summed volume size, so extracted data can exceed it. Example: 50 MB of
        // volumes with 80 MB extracted gives 160.
        int progress = (int) (fileSize * 100 / totalSize);
        System.out.println("progress:" + progress);

        if (progress < 100) {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showWheelProgressDialog(progress, "正在解压中", true, new Callback2() {
                        @Override
                        public void onCancel() {
                            ArchiveHelper.showExtractCancelDialog(activity, outPath, timer);
                        }
                    });// 显示进度提示框
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Past 100 the wheel holds at 99 until extraction ends.
                    activity.showWheelProgressDialog(99, "正在解压中");// 显示进度提示框
                }
            });
        }
    }
}
