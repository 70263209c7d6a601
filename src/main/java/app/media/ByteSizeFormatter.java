/*
 * Turns a byte count into a short readable string using 1024-based KB, MB and GB thresholds,
 * showing fewer decimals for larger values.
 */
package app.media;

public class ByteSizeFormatter {

    public static String formatByteSize(long bytes) {
        // Negative counts pass none of the thresholds and print as plain bytes.
        if (bytes >= 1024 * 1024 * 1024) {
            // 大于等于 1GB，格式化为 GB
            return String.format("%.2f GB", (float) bytes / (1024 * 1024 * 1024));
        } else if (bytes >= 1024 * 1024) {
            // 大于等于 1MB，格式化为 MB
            float mb = bytes / (1024 * 1024f);
            // Above 100 the decimal is dropped: 5767168 bytes prints "5.5 MB", while 150 MB prints
            // "150 MB".
            if (mb > 100) {
                return String.format("%.0f MB", mb);
            }
            return String.format("%.1f MB", mb);
        } else if (bytes >= 1024) {
            // 大于等于 1KB，格式化为 KB
            float kb = bytes / 1024f;
            // The same rule applies to KB: 2048 bytes gives "2.0 KB", and 204800 bytes gives "200
            // KB".
            if (kb > 100) {
                return String.format("%.0f KB", kb);
            }
            return String.format("%.1f KB", kb);
        } else {
            // 小于 1KB，直接显示字节数
            return String.format("%d B", bytes);
        }
    }

}
