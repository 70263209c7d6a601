/*
 * Value that DownloadManager.download hands to subscribers. The fields are public and mutable, and
 * the getters return those same fields.
 */
package downloader;

/**
 * 下载进度：已下载字节数与总字节数（未知时为 -1）。
 */
public class DownloadProgress {
    public long downloadedSize;
    public long totalSize;

    public DownloadProgress(long downloadedSize, long totalSize) {
        this.downloadedSize = downloadedSize;
        this.totalSize = totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
