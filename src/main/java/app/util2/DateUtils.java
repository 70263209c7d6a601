/*
 * Converts between epoch milliseconds and fixed-pattern date strings using a new SimpleDateFormat
 * on each call, so results follow the device's default time zone and locale.
 */
package app.util2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * Takes epoch seconds as text and multiplies by 1000 before formatting, so '60' becomes 60000
     * ms. Any failure, including null or non-numeric input, returns ''.
     */
    public static String formatTimestampMinute(String strTime) {
        try {
            long timestamp = Long.parseLong(strTime);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(timestamp * 1000);
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatDateTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    public static String formatMonthDayTime(long time) {
        return new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date(time));
    }

    public static String formatMinute(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    /**
     * Uses the same pattern as formatDate.
     */
    public static String formatDateShort(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    public static String formatYearMonth(long time) {
        return new SimpleDateFormat("yyyy-MM").format(new Date(time));
    }

    /**
     * Gives month, day, an underscore, then the time, with no year and no separator other than the
     * underscore.
     */
    public static String formatFileStamp(long time) {
        return new SimpleDateFormat("MMdd_HHmmss").format(new Date(time));
    }

    public static String formatShortDateTime(long time) {
        return new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date(time));
    }

    /**
     * Integer division truncates toward zero, so 1999 ms gives 1 and -1999 gives -1; results
     * beyond the int range wrap.
     */
    public static int toSeconds(long millis) {
        return (int) (millis / 1000);
    }

    /**
     * Returns 0 when the text cannot be parsed. The formatter is lenient, so out-of-range fields
     * roll over instead of failing, and any text after a match is ignored.
     */
    public static long parseDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long timestamp = 0;
        try {
            Date parseDate = sdf.parse(date);
            timestamp = parseDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    public static long parseDateTime(String dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long timestamp = 0;
        try {
            Date parseDate = sdf.parse(dateTime);
            timestamp = parseDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * Expects eight digits, year then month then day, and returns 0 on failure, as parseDate does.
     */
    public static long parseCompactDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        long timestamp = 0;
        try {
            Date parseDate = sdf.parse(date);
            timestamp = parseDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }
}
