/*
 * Formats a byte length as B, KB, MB or GB with two decimals, using ConvertUtils.byte2MemorySize
 * to divide by the unit size.
 */
package app.media;

import com.blankj.utilcode.util.ConvertUtils;

import java.util.Formatter;

public class FileSizeFormatter {
    public static String formatFileSize(long length) {
        String result;
        // Exactly 1024 stays in bytes as "1024B", while 1025 moves to KB and prints "1.00KB".
        // There is no space before the unit, unlike in ByteSizeFormatter.
        if (length <= 1024L) {
            result = length + "B";
        } else if (length < 1024L * 1024L) {
            double f = ConvertUtils.byte2MemorySize(length, 1024);
            result = new Formatter().format("%.2f", f) + "KB";
        } else if (length < 1024L * 1024L * 1024L) {
            double f = ConvertUtils.byte2MemorySize(length, 1024 * 1024);
            result = new Formatter().format("%.2f", f) + "MB";
        } else {
            double f =
                    ConvertUtils.byte2MemorySize(
                            length, 1024 * 1024 * 1024);
            result = new Formatter().format("%.2f", f) + "GB";
        }
        return result;
    }
}
