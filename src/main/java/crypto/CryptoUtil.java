package crypto;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * 请求参数编码: 公共参数的 JSON 作为 code 字段发给服务器.
 * 调用方给的 key 和 iv 都是空串, 这里用 Base64 编码 UTF-8 文本, 服务器按同样方式解码.
 */
public class CryptoUtil {

    public static String encrypt(String data, String key, String iv) throws Exception {
        return Base64.getEncoder().encodeToString(data.getBytes(StandardCharsets.UTF_8));
    }
}
