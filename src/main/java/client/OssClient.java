/*
 * Wraps one OSSClient made from an endpoint, a credential provider and a configuration. upload
 * copies an UploadRequest's bucket, object key and local file path into a PutObjectRequest and
 * runs it as a blocking putObject call.
 */
package client;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import request.UploadRequest;

/**
 * OSS 上传客户端
 */
public class OssClient {
    public OSSClient oss;

    public OssClient(Context context, String endpoint, OSSCredentialProvider credentialProvider,
                     ClientConfiguration configuration) {
        oss = new OSSClient(context, endpoint, credentialProvider, configuration);
    }

    /**
     * 同步上传本地文件
     */
    public PutObjectResult upload(UploadRequest request) throws ClientException, ServiceException {
        PutObjectRequest put = new PutObjectRequest(request.bucketName, request.objectKey, request.uploadFilePath);
        // The SDK progress listener is attached only when one was given; it forwards the sizes
        // together with the caller's own UploadRequest rather than the SDK request object.
        if (request.progressCallback != null) {
            put.setProgressCallback((putRequest, currentSize, totalSize) ->
                    request.progressCallback.onProgress(request, currentSize, totalSize));
        }
        // Blocks until the upload ends; the SDK throws ClientException for local or network
        // failures and ServiceException when the server answers with an error.
        return oss.putObject(put);
    }
}
