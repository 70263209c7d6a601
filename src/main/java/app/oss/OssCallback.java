package app.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.OSSRequest;

import app.oss.model.OssResult;

/**
 * OSS 请求结果回调
 */
public interface OssCallback<T1 extends OSSRequest, T2 extends OssResult> {

    /**
     * Success
     */
    void onSuccess(T1 request, T2 result);

    /**
     * Failure
     */
    void onFailure(T1 request, ClientException clientExcepion,
                   ServiceException serviceException);

}
