/*
 * Holds one upload's bucket, object key and local file path; the progress callback is attached
 * after construction through setProgressCallback.
 */
package request;

import app.oss.OssProgressCallback;

/**
 * OSS 上传请求: bucket、上传后的路径和本地文件
 */
public class UploadRequest {
    public String bucketName;
    public String objectKey;
    public String uploadFilePath;
    /**
     * Stays null until setProgressCallback is called.
     */
    public OssProgressCallback<UploadRequest> progressCallback;

    public UploadRequest(String bucketName, String objectKey, String uploadFilePath) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadFilePath = uploadFilePath;
    }

    public void setProgressCallback(OssProgressCallback<UploadRequest> progressCallback) {
        this.progressCallback = progressCallback;
    }
}
