/*
 * Runs an AndServer web server for Wi-Fi file transfer. onCreate builds it on the current port
 * with a 10-second timeout, /upload, /download and /delete handlers, and a site served from the
 * assets' "web" folder. onStartCommand starts the server if it is not already running, and
 * onDestroy shuts it down. The server's listener reports start, stop and error through sendStatus
 * as broadcasts limited to this app's package. Each broadcast carries a status code, and an error
 * broadcast also carries the exception message.
 */
package cn.misatix.file.manager.wifi.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.misatix.file.manager.wifi.handler.FileDeleteHandler;
import cn.misatix.file.manager.wifi.handler.FileListHandler;
import cn.misatix.file.manager.wifi.handler.FileUploadHandler;

import com.yanzhenjie.andserver.AndServer;
import com.yanzhenjie.andserver.Server;
import com.yanzhenjie.andserver.website.AssetsWebsite;

import java.util.concurrent.TimeUnit;

/**
 * WIFI导入的服务：在 port 端口启动网页服务器（上传、下载、删除导入目录的文件），
 * 并用 "lyy" 广播告诉 WifiImportActivity 服务器的状态。
 */
public class CoreService extends Service {
    /**
     * Read only when onCreate builds the server, so a new value applies only to a service instance
     * created afterwards.
     */
    public static int port = 8080;

    /**
     * Action of every status broadcast; a receiver must register for this exact string and,
     * because the intent is bound to this package, live in this app.
     */
    public static final String ACTION = "lyy";
    public static final String EXTRA_STATUS = "status";
    /**
     * Values put under EXTRA_STATUS; only STATUS_ERROR comes with a non-null "message" extra.
     */
    public static final int STATUS_STARTED = 1;
    public static final int STATUS_STOPPED = 2;
    public static final int STATUS_ERROR = 3;

    /**
     * Built once per service instance in onCreate; onStartCommand and onDestroy both rely on it
     * being set.
     */
    public Server server;

    @Override
    public void onCreate() {
        super.onCreate();
        server = AndServer.serverBuilder()
                .port(port)
                .timeout(10, TimeUnit.SECONDS)
                .registerHandler("/upload", new FileUploadHandler())
                .registerHandler("/download", new FileListHandler())
                .registerHandler("/delete", new FileDeleteHandler())
                .website(new AssetsWebsite(getAssets(), "web"))
                .listener(new Server.ServerListener() {
                    @Override
                    public void onStarted() {
                        sendStatus(STATUS_STARTED, null);
                    }

                    @Override
                    public void onStopped() {
                        sendStatus(STATUS_STOPPED, null);
                    }

                    @Override
                    public void onError(Exception e) {
                        sendStatus(STATUS_ERROR, e.getMessage());
                    }
                })
                .build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on every startService call; the check keeps a repeated start from
        // calling startup on a server that is already running.
        if (!server.isRunning()) {
            server.startup();
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and onStartCommand again and so starts a new server.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        server.shutdown();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding returns no interface.
        return null;
    }

    public void sendStatus(int status, String message) {
        Intent intent = new Intent(ACTION);
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_STATUS, status);
        // Stored under the literal key "message" rather than a constant, so receivers must use
        // that exact string; it is null for the started and stopped states.
        intent.putExtra("message", message);
        sendBroadcast(intent);
    }
}
