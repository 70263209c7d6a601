/*
 * Uploads the app's log file and individual error files to object storage, fetching fresh
 * credentials, bucket and directory from the API before each upload. Log uploads are throttled.
 * scheduleUpload either posts message 0 to the handler at once or delays it until the configured
 * interval has passed, and the handler checks the log switch and size limit before calling
 * uploadLogs. uploadErrorFile filters each error file by switch, login, existence, earlier
 * uploads, size and a daily count, then uploads it on a new thread, and recordErrorFile records it
 * once the upload succeeds. Intervals, limits, counters and the uploaded list are shared through
 * ConfigHelper preferences.
 */
package cn.daltaro.zld.zip.zipcommonlib.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.api.ApiServiceWrapper;
import client.OssClient;
import app.config.AppConfig;
import app.core.AppHolder;
import oss.OssConfigs;
import app.config7.ConfigHelper;
import request.UploadRequest;
import app.util3.AppLogger;
import util.FileNameUtils;
import app.util3.RxUtils;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.oss.GetStsAccountBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class UploadLogService extends Service {
    public static UploadLogService instance;
    public long lastUploadTime = 0;
    public Disposable uploadDisposable;
    /**
     * This handler is built with the no-argument constructor, so its messages run on the looper of
     * the thread that creates this object. Message 0 is the only trigger. isUploading is cleared
     * first so that a later scheduleUpload can queue again even when a check below stops the
     * upload.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                isUploading = false;
                boolean isUploadLogOpen = AppConfig.isUploadLogSwitchOn();
                if (!isUploadLogOpen) {
                    return;
                }
                boolean canUpLoadSize = AppConfig.isUserLogBelowMax();
                if (!canUpLoadSize) {
                    return;
                }
                uploadLogs();
            }

        }
    };
    public Disposable stsDisposable;
    public boolean isUploading = false;
    /**
     * Counts failed log uploads and is reset only by onSuccess.
     */
    public int retryCount = 0;

    /**
     * Creates one shared instance with new on the first call and returns that same instance
     * afterwards.
     */
    public static UploadLogService getInstance() {
        if (null == instance) {
            instance = new UploadLogService();
        }
        return instance;
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public ComponentName startService(Intent service) {
        return super.startService(service);
    }

    public void scheduleUpload() {
        // The interval preference is in seconds, while lastUploadTime is in milliseconds. While
        // lastUploadTime is still 0, the elapsed time equals the whole clock value, so the first
        // call posts immediately.
        int time = (int) ConfigHelper.getPref("upload_log_interval", 0);
        long time2 = System.currentTimeMillis() - lastUploadTime;
        if (time2 > time * 1000) {
            handler.sendEmptyMessage(0);
        } else {
            // isUploading keeps more than one delayed trigger from being queued. It is cleared when
            // the trigger is delivered or removed, and by onSuccess.
            if (isUploading) {
                return;
            }
            time = time * 1000;
            // The delay is the remainder of the interval. With a 60-second interval and the last
            // upload 20 s ago, time2 = 60000 - 20000 = 40000 ms.
            time2 = (time - System.currentTimeMillis()) + lastUploadTime;
            handler.sendEmptyMessageDelayed(0, time2);
            isUploading = true;
            // Status 1 marks a pending log upload, and onSuccess sets it back to 0.
            ConfigHelper.putPref("upload_log_file_status", 1);
        }
    }

    public void uploadLogs() {
        // Dropping any queued message 0 keeps a delayed trigger from starting a second upload
        // after this direct one.
        handler.removeMessages(0);
        isUploading = false;
        File logFile = AppLogger.getLogFile(AppHolder.getContext());
        // Returning here leaves lastUploadTime unchanged, so the next scheduleUpload posts
        // immediately again.
        if (!AppConfig.isLoggedIn()) {
            //用户未登录
            return;
        }
        // The time is stamped when the attempt starts, not when it succeeds, so the throttle
        // interval counts from the request.
        lastUploadTime = System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Log uploads request an account with argument "2", while error files use "3". The
                // map step builds a client from the returned endpoint and credentials, uploads the
                // file under file_dir plus its local file name, and passes that remote path on to
                // onSuccess.
                uploadDisposable = ApiServiceWrapper.getInstance().getNewOSSStsAccount("2")
                        .compose(RxUtils.extractData())
                        .map(stsAccountBean -> {
                            final String fileName = FileNameUtils.getFileName(logFile.getAbsolutePath());
                            final String filePath = stsAccountBean.getFile_dir() + fileName;//上传到服务器后的路径
                            final OssClient ossClient = new OssClient(AppHolder.getContext(),
                                    stsAccountBean.getEndpoint(),
                                    OssConfigs.createCredentialProvider(stsAccountBean.getAccesskey(),
                                            stsAccountBean.getAccesskeysecret(),
                                            stsAccountBean.getSecuritytoken()),
                                    OssConfigs.createClientConfiguration());
                            final UploadRequest request = new UploadRequest(stsAccountBean.getBucketname(), filePath,
                                    logFile.getAbsolutePath());
                            request.setProgressCallback((request1, currentSize, totalSize) -> {
                            });
                            //开始上传文件
                            ossClient.upload(request);
                            return filePath;
                        })
                        .subscribe(this::onSuccess, this::onError);
                if (uploadDisposable != null && !uploadDisposable.isDisposed()) {
                    uploadDisposable.dispose();
                }
            }

            // Once the log reaches storage, this clears the retry count and both pending markers.
            private void onSuccess(String filePath) throws Exception {
                retryCount = 0;
                isUploading = false;
                ConfigHelper.putPref("upload_log_file_status", 0);
            }

            // Retries by calling uploadLogs again while fewer than three failures have been
            // counted. Failures 1 and 2 retry and the third stops, which gives three attempts in
            // all. Because the count is reset only on success, each later failure after that stops
            // after a single attempt.
            private void onError(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                retryCount++;
                if (retryCount < 3) {
                    uploadLogs();
                }
            }
        }).start();
    }

    /**
     * Each check below returns silently when it fails, and only a file that passes all of them is
     * uploaded.
     */
    public void uploadErrorFile(String filePath) {
        boolean uploadSwitchOpen = AppConfig.isUploadFileSwitchOn();
        if (!uploadSwitchOpen) {
            return;
        }
        if (!AppConfig.isLoggedIn()) {
            return;
        }
        File errorFile = new File(filePath);
        if (!errorFile.exists()) {
            return;
        }
        List<String> errorList = new ArrayList<>();
        // Holds the local paths already uploaded, stored as a JSON array. If parsing throws, the
        // empty list created above is used instead.
        String fileStrs = (String) ConfigHelper.getPref("error_file_list", "[]");
        try {
            errorList = new Gson().fromJson(fileStrs, new TypeToken<ArrayList<String>>() {
            }.getType());
        } catch (Exception e) {
        }
        if (errorList.contains(filePath)) {
            return;
        }
        // The per-file cap is in megabytes. A 1.5 MB file against a cap of 1 is skipped, and with
        // the default cap of 0 only an empty file passes.
        int upLoadedSize = (int) ConfigHelper.getPref("user_file_single_size_max", 0);
        final float fileLength = errorFile.length() * 1.0f / 1024 / 1024;
        if (fileLength > upLoadedSize) {
            return;
        }
        // A day-long window starts at error_file_upload_TIME, and its default of 0 makes the first
        // call open a new window. Once more than 24 hours have passed, the count and the window
        // restart and the upload goes ahead without comparing against user_file_count_max. Inside
        // the window, uploading stops once the count has reached that maximum.
        long errorTime = (Long) ConfigHelper.getPref("error_file_upload_TIME", 0L);
        AtomicInteger upLoadedCount = new AtomicInteger((Integer) ConfigHelper.getPref("error_file_upload_num", 0));
        int uploadNum = (int) ConfigHelper.getPref("user_file_count_max", 0);
        boolean isCrossDay = System.currentTimeMillis() - errorTime > 24 * 60 * 60 * 1000;
        if (isCrossDay) {
            upLoadedCount.set(0);
            ConfigHelper.putPref("error_file_upload_num", 0);
            ConfigHelper.putPref("error_file_upload_TIME", System.currentTimeMillis());
        } else if (upLoadedCount.get() >= uploadNum) {
            return;
        }
        // Remembers the file as pending; recordErrorFile clears this after a successful upload.
        ConfigHelper.putPref("upload_error_file_path", errorFile.getAbsolutePath());
        final List<String> finalErrorList = errorList;
        // The counter is passed as an AtomicInteger so the upload thread can update it in place.
        new Thread(() -> startErrorUpload(errorFile, finalErrorList,filePath, upLoadedCount)).start();
        if (null != stsDisposable && !stsDisposable.isDisposed()) {
            stsDisposable.dispose();
        }
    }

    /**
     * Error files get no retry. A failure is only printed, so the file stays out of the uploaded
     * list and the daily count is not raised.
     */
    private void startErrorUpload(File errorFile, List<String> finalErrorList,String errorFilePath, AtomicInteger upLoadedCount) {
        stsDisposable = ApiServiceWrapper.getInstance().getNewOSSStsAccount("3")
                .compose(RxUtils.extractData())
                .map(stsAccountBean -> {
                    final String fileName = FileNameUtils.getFileName(errorFile.getAbsolutePath());
                    final String filePath = stsAccountBean.getFile_dir() + fileName;//上传到服务器后的路径
                    final OssClient ossClient = new OssClient(AppHolder.getContext(),
                            stsAccountBean.getEndpoint(),
                            OssConfigs.createCredentialProvider(stsAccountBean.getAccesskey(),
                                    stsAccountBean.getAccesskeysecret(),
                                    stsAccountBean.getSecuritytoken()),
                            OssConfigs.createClientConfiguration());
                    final UploadRequest request = new UploadRequest(stsAccountBean.getBucketname(), filePath,
                            errorFile.getAbsolutePath());
                    request.setProgressCallback((request1, currentSize, totalSize) -> {
                    });
                    //开始上传文件
                    ossClient.upload(request);
                    return filePath;
                })
                .subscribe(filePath -> {
                    recordErrorFile(finalErrorList, errorFilePath, upLoadedCount, filePath);
                }, throwable -> {
                    logError(throwable);
                });
    }

    private static void logError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    /**
     * Static synchronized, and it rereads both the list and the count from preferences rather than
     * using the snapshot taken in uploadErrorFile. This way, two uploads finishing close together
     * are both recorded instead of one writing back a stale copy.
     */
    private static synchronized void recordErrorFile(List<String> finalErrorList, String errorFilePath, AtomicInteger upLoadedCount, String filePath) throws Exception {
        List<String> storedList = null;
        try {
            storedList = new Gson().fromJson((String) ConfigHelper.getPref("error_file_list", "[]"), new TypeToken<ArrayList<String>>() {
            }.getType());
        } catch (Exception e) {
        }
        if (storedList != null) {
            finalErrorList.clear();
            finalErrorList.addAll(storedList);
        }
        // The local path is stored, which is what the duplicate check in uploadErrorFile compares
        // against.
        finalErrorList.add(errorFilePath);
        String uploadLogs = new Gson().toJson(finalErrorList);
        ConfigHelper.putPref("error_file_list", uploadLogs);
        upLoadedCount.set((Integer) ConfigHelper.getPref("error_file_upload_num", 0));
        upLoadedCount.getAndIncrement();
        ConfigHelper.putPref("error_file_upload_num", upLoadedCount.get());
        //上传成功后，清除待上传文件路径
        ConfigHelper.putPref("upload_error_file_path", "");
    }

}
