/*
 * Builds the two objects an OSS client needs: a credential provider made from temporary STS keys,
 * and a client configuration.
 */
package oss;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;

/**
 * OSS 配置: STS 凭证和客户端参数
 */
public class OssConfigs {

    public static OSSCredentialProvider createCredentialProvider(String accessKeyId, String accessKeySecret,
                                                                 String securityToken) {
        return new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
    }

    public static ClientConfiguration createClientConfiguration() {
        ClientConfiguration configuration = new ClientConfiguration();
        // Both timeouts are in milliseconds, so 15 seconds each. A failed request is retried at
        // most twice.
        configuration.setConnectionTimeout(15 * 1000);
        configuration.setSocketTimeout(15 * 1000);
        configuration.setMaxErrorRetry(2);
        return configuration;
    }
}
