/*
 * Appends operation records to one text log per user under the app cache and asks UploadLogService
 * to send it. getLogFile first reuses the path saved in preferences. Otherwise it creates a new
 * file headed by the AnalyticsHelper device line. It then renames the file when its user id prefix
 * no longer matches and saves the path back. Every writer calls getLogFile first and stops if
 * AppConfig.isUserLogBelowMax is false. It then appends its record and, on a "失败" message or
 * needUpload, posts upload work to the UI thread.
 */
package app.util3;

import util.FileNameUtils;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import app.config.AppConfig;
import app.config7.ConfigHelper;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.service.UploadLogService;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.FileIOUtils;

import java.io.File;
import java.util.Date;
import java.util.List;

public class AppLogger {

    public static File getLogFile(Context context) {
        String logPath = (String) ConfigHelper.getPref("log_txt_file_path", "");
        if (TextUtils.isEmpty(logPath)) {
            // A new name is "<userId>_<millis>_<five digits>.txt", where each digit
            // (int)(Math.random()*10) falls in 0..9, e.g. "42_123_04917.txt".
            logPath = context.getCacheDir() + File.separator + "Log" + File.separator + AppConfig.getUserId() + "_" + System.currentTimeMillis() + "_" + ((int) (Math.random() * 10)) + ((int) (Math.random() * 10)) + ((int) (Math.random() * 10)) + ((int) (Math.random() * 10)) + ((int) (Math.random() * 10))+ ".txt";
            FileUtils.createOrExistsFile(logPath);
            // The device line is written only when the file is first created, so it stays the
            // file's header.
            FileIOUtils.writeFileFromString(logPath, AnalyticsHelper.getDeviceInfo()+"\n");
        }
        // 日志文件名以用户ID开头，用户变化时重命名
        if(!FileNameUtils.getFileName(logPath).startsWith(AppConfig.getUserId())){
           // Take the file "42_123_04917.txt" and user "77". The split gives three parts,
           // substring drops the leading "42", and the new name is "77_123_04917.txt" in the same
           // directory. A name with fewer than three parts is left as it is.
           String[] nameArr= FileNameUtils.getFileName(logPath).split("_");
           if(nameArr.length>2){
               String oldName  =FileNameUtils.getFileName(logPath);
               String newName = AppConfig.getUserId() + oldName.substring(nameArr[0].length());
               FileUtils.rename(logPath,newName);
               // The path is rebuilt from the parent directory because FileUtils.rename receives
               // only the new name, and the old path no longer names the file.
               logPath =new File(logPath).getParent()+File.separator+ newName;
           }
        }
        FileUtils.createOrExistsFile(logPath);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("FileUtils.createOrExistsFile(filePath):").append(FileUtils.createOrExistsFile(logPath));

        // Saving the path on every call keeps later calls on the same file, including after a
        // rename.
        ConfigHelper.putPref("log_txt_file_path", logPath);
        return new File(logPath);
    }

    public static void writeLog(Context context, String msg) {
        // The file is resolved before the limit check, so the path is created and saved even when
        // nothing is appended.
        File logFile = getLogFile(context);
        //有日志记录设置
        if (!AppConfig.isUserLogBelowMax()) {
            return;
        }
        FileIOUtils.writeFileFromString(logFile, "\n" + msg, true);
    }

    public static void writeLogAndUpload(BaseActivity mContext, final String msg, boolean needUpload) {
        File logFile = getLogFile(mContext);
        //有日志记录设置
        if (!AppConfig.isUserLogBelowMax()) {
            return;
        }
        FileIOUtils.writeFileFromString(logFile, "\n" + msg, true);

        // The upload is scheduled only when the caller asks for it, and it is posted through
        // runOnUiThread so it runs on the main thread.
        if (needUpload)
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UploadLogService.getInstance().scheduleUpload();
                }
            });
    }

    public static void logDocumentOperation(Activity mContext, DocumentFile documentFile, String msg) {
        File logFile = getLogFile(mContext);
        //有日志记录设置
        if (!AppConfig.isUserLogBelowMax()) {
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("\n时间：").append(TimeUtils.date2String(new Date()));
        stringBuilder.append("_userId：").append(AppConfig.getUserId());
        stringBuilder.append("_路径").append(documentFile.getUri().getPath());
        stringBuilder.append("_文件名").append(documentFile.getName());
        stringBuilder.append("_操作").append(msg);
        FileIOUtils.writeFileFromString(logFile, stringBuilder.toString(), true);

        // A message containing "失败" schedules a log upload. When the document URI maps to a local
        // file, that file is uploaded too; uri2File can return null, and the check skips that
        // case.
        if (msg.contains("失败")) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UploadLogService.getInstance().scheduleUpload();
                    File errorFile = UriUtils.uri2File(documentFile.getUri());
                    if (errorFile != null) {
                        UploadLogService.getInstance().uploadErrorFile(errorFile.getAbsolutePath());
                    }
                }
            });
        }
    }

    public static void logFileOperation(Activity activity, File file, String msg) {
        File logFile = getLogFile(activity);
        //有日志记录设置
        if (!AppConfig.isUserLogBelowMax()) {
            return;
        }

        // Each record goes on one new line: time, user id, absolute path, file name and message,
        // each behind its own label.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("\n时间：").append(TimeUtils.date2String(new Date()));
        stringBuilder.append("_userId：").append(AppConfig.getUserId());
        stringBuilder.append("_路径：").append(file.getAbsolutePath());
        stringBuilder.append("_文件名").append(file.getName());
        stringBuilder.append("_操作：").append(msg);
        FileIOUtils.writeFileFromString(logFile, stringBuilder.toString(), true);

        if (msg.contains("失败")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UploadLogService.getInstance().scheduleUpload();
                    UploadLogService.getInstance().uploadErrorFile(file.getPath());
                }
            });
        }
    }

    public static void logFilesOperation(Activity activity, List<String> list, final String msg) {
        File logFile = getLogFile(activity);

        //有日志记录设置
        if (!AppConfig.isUserLogBelowMax()) {
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("\n时间：" + TimeUtils.date2String(new Date()));
        stringBuilder.append("_userId:" + AppConfig.getUserId()).append("_路径：");
        if (list.size() > 3) {
            list = list.subList(0, 2);
        }
        // Paths are joined with two spaces each, and the names from the same list follow after
        // "_文件名：".
        for (String s : list)
            stringBuilder.append(s + "  ");
        stringBuilder.append("_文件名：");
        for (final String path : list) {
            stringBuilder.append(FileNameUtils.getFileName(path) + "  ");
            // For a failure message, each listed path gets its own upload runnable. One more
            // runnable schedules the log upload after the record is written.
            if (msg.contains("失败"))
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UploadLogService.getInstance().uploadErrorFile(path);
                    }
                });
        }
        stringBuilder.append("_操作：").append(msg);
        FileIOUtils.writeFileFromString(logFile, stringBuilder.toString(), true);
        if (msg.contains("失败")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UploadLogService.getInstance().scheduleUpload();
                }
            });
        }
    }

}
