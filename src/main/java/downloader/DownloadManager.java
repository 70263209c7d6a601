/*
 * Downloads a URL into AppConfig.DOWNLOAD_DIR as a cold Observable: each subscription runs the
 * request on the subscribing thread and streams the body to a file named by
 * FileNameUtils.getFileName(url). A DownloadProgress is emitted after each buffer is written. A
 * non-success response or a missing body throws, and Observable.create turns that into onError.
 */
package downloader;

import app.config.AppConfig;

import util.FileNameUtils;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载文件到下载目录（文件名取自地址），边下载边发出进度，最后一次进度的已下载数等于总数。
 */
public class DownloadManager {

    public static Observable<DownloadProgress> download(String url) {
        return Observable.create(emitter -> {
            File file = new File(AppConfig.DOWNLOAD_DIR, FileNameUtils.getFileName(url));
            file.getParentFile().mkdirs();
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new java.io.IOException("HTTP " + response.code());
                }
                long total = response.body().contentLength();
                long done = 0;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        emitter.onNext(new DownloadProgress(done, total));
                    }
                }
                // With an unknown length, contentLength is -1, so one extra progress with total
                // equal to done is emitted; for example, 5000 bytes read gives (5000, 5000).
                if (total < 0) {
                    emitter.onNext(new DownloadProgress(done, done));
                }
            }
            emitter.onComplete();
        });
    }
}
