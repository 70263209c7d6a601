package helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件名里的时间: the default names offered when a PDF is shared or exported.
 */
public class ChannelUtil {

    public static String formatTimeForShare(long millis) {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date(millis));
    }

    public static String formatTimeForExport(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH.mm.ss", Locale.CHINA).format(new Date(millis));
    }
}
