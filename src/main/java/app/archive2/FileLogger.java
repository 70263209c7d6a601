/*
 * Appends timestamped, per-user text entries to one log file in the app cache, whose path is kept
 * in a preference so each call reuses it. Every public write goes through getLogFile first, which
 * creates the file on first use and renames it when the current user id changes. Each write then
 * stops without writing once AppConfig reports the user's log size over its limit. Entries start
 * with a newline and are appended to the file's end.
 */
package app.archive2;

import android.app.Activity;
import util.FileNameUtils;
import app.util3.AnalyticsHelper;
import android.content.Context;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import app.config.AppConfig;
import app.config2.ConfigPrefs;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import app.util3.TimeUtils;

import java.io.File;
import java.util.Date;
import java.util.List;

public class FileLogger {

    /**
     * Returns the stored log file. On first use it builds cacheDir/Log/<userId>_<millis>_<five
     * random digits>.txt, creates it and writes AnalyticsHelper.getDeviceInfo() plus a newline as
     * its first line.
     */
    public static File getLogFile(Context context) {
        String filePath = (String) ConfigPrefs.getPref("log_txt_file_path", "");
        if (TextUtils.isEmpty(filePath)) {
            filePath = context.getCacheDir() + File.separator + "Log" + File.separator
                    + AppConfig.getUserId() + "_" + System.currentTimeMillis()
                    + "_" + (int) (Math.random() * 10)
                    + (int) (Math.random() * 10) + (int) (Math.random() * 10) + (int) (Math.random() * 10)
                    + (int) (Math.random() * 10) + ".txt";
            FileUtils.createOrExistsFile(filePath);
            FileIOUtils.writeFileFromString(filePath, AnalyticsHelper.getDeviceInfo() + "\n");
        }

        // Rename the log file when it was created for another user id
        if (!FileNameUtils.getFileName(filePath).startsWith(AppConfig.getUserId())) {
            // The name is split on underscores; with more than two parts, the first part is
            // swapped for the current user id and the file renamed, e.g. a name starting 42_123_
            // becomes one starting 7_123_ for user 7. Names with two or fewer parts keep their old
            // name.
            String fileNames[] = FileNameUtils.getFileName(filePath).split("_");
            if (fileNames.length > 2) {
                String newname = AppConfig.getUserId() + FileNameUtils.getFileName(filePath).substring(fileNames[0].length());
                FileUtils.rename(filePath, newname);
                File fileM = new File(filePath);
                // The rename changes the file on disk, so the path is rebuilt from the old parent
                // folder and the new name.
                filePath = fileM.getParent() + File.separator + newname;
            }
        }
        FileUtils.createOrExistsFile(filePath);
        new StringBuilder().append("FileUtils.createOrExistsFile(filePath):").append(FileUtils.createOrExistsFile(filePath));
        // Storing the final path, renamed or not, lets later calls skip creation and keep
        // appending to the same file.
        ConfigPrefs.putPref("log_txt_file_path", filePath);
        return new File(filePath);
    }

    /**
     * Logs one entry for a batch: the paths, then their file names, then the operation text s. The
     * log file is resolved before the size check, so it is created or renamed even when nothing is
     * written.
     */
    public static void logFilesOperation(Activity context, List<String> paths, String s) {
        File logFile = getLogFile(context);
        if (!AppConfig.isUserLogSizeUnderLimit()) {
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("\n时间：" + TimeUtils.formatDate(new java.util.Date(), "yyyy-MM-dd HH:mm:ss"));
        stringBuilder.append("_userId:" + AppConfig.getUserId() + "_路径：");
        // Lists longer than three are cut to their first two entries, e.g. four paths log two,
        // while exactly three log all three.
        if (paths.size() > 3) {
            paths = paths.subList(0, 2);
        }
        for (String path : paths) {
            stringBuilder.append(path + "  ");
        }

        stringBuilder.append("_文件名：");
        for (String path : paths) {
            stringBuilder.append(FileNameUtils.getFileName(path) + "  ");
            if (s.contains("失败")) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }
        stringBuilder.append("_操作：" + s);
        FileIOUtils.writeFileFromString(logFile, stringBuilder.toString(), true);
        if (s.contains("失败")) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }


    /**
     * Same entry layout for a single java.io.File, using its absolute path and name.
     */
    public static void logFileMessage(Activity context, File file, String s) {
        File logFile = getLogFile(context);
        if (!AppConfig.isUserLogSizeUnderLimit()) {
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("\n时间：" + TimeUtils.formatDate(new java.util.Date(), "yyyy-MM-dd HH:mm:ss"));
        stringBuilder.append("_userId：" + AppConfig.getUserId() + "_路径：" + file.getAbsolutePath());
        stringBuilder.append("_文件名" + file.getName());
        stringBuilder.append("_操作：" + s);
        FileIOUtils.writeFileFromString(logFile, stringBuilder.toString(), true);

        if (s.contains("失败")) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Same entry layout for a DocumentFile, using the path part of its Uri and its name.
     */
    public static void logFileOperation(Activity context, DocumentFile file, String s) {
        File logFile = getLogFile(context);
        if (!AppConfig.isUserLogSizeUnderLimit()) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("\n时间：" + TimeUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        stringBuilder.append("_userId：" + AppConfig.getUserId() + "_路径" + file.getUri().getPath());
        stringBuilder.append("_文件名" + file.getName());
        stringBuilder.append("_操作" + s);
        FileIOUtils.writeFileFromString(logFile, stringBuilder.toString(), true);
        if (s.contains("失败")) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }


    /**
     * Appends msg on a new line, with no timestamp or user id.
     */
    public static void writeLog(Context context, String msg) {
        File logFile = getLogFile(context);
        if (!AppConfig.isUserLogSizeUnderLimit()) {
            return;
        }
        FileIOUtils.writeFileFromString(logFile, "\n" + msg, true);
    }

    public static void write(Context context, String msg) {
        writeLog(context, msg);
    }

    public static void writeActivityLog(BaseActivity context, String msg, boolean toastMessage) {
        File logFile = getLogFile(context);
        if (!AppConfig.isUserLogSizeUnderLimit()) {
            return;
        }
        FileIOUtils.writeFileFromString(logFile, "\n" + msg, true);
        if (toastMessage) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

}
