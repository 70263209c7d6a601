/*
 * Receives the current and total transfer size for a request as it progresses.
 */
package app.oss;

/**
 * 传输进度回调
 */
public interface OssProgressCallback<T> {
    void onProgress(T request, long currentSize, long totalSize);
}
