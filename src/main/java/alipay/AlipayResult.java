/*
 * Splits an Alipay result string on semicolons and pulls out the braced values of resultStatus,
 * result and memo; each stays empty when its key is absent or the input is null.
 */
package alipay;

/**
 * 支付宝 PayTask.pay 的结果，形如 resultStatus={9000};memo={...};result={...}
 */
public class AlipayResult {
    public String resultStatus = "";
    public String result = "";
    public String memo = "";

    public AlipayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus must be tested before result, since "resultStatus" also starts with
            // "result".
            if (part.startsWith("resultStatus")) {
                resultStatus = value(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = value(part, "result");
            } else if (part.startsWith("memo")) {
                memo = value(part, "memo");
            }
        }
    }

    /**
     * For part "memo={ok}" and key "memo", the prefix is "memo={" (length 6) and the last brace is
     * at 8, giving substring(6, 8) = "ok"; a part without the prefix gives "".
     */
    public static String value(String part, String key) {
        String prefix = key + "={";
        int end = part.lastIndexOf("}");
        return part.startsWith(prefix) && end >= prefix.length() ? part.substring(prefix.length(), end) : "";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
