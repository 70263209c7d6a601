/*
 * Formats epoch milliseconds into fixed date patterns and parses date strings back to epoch
 * milliseconds, using the default locale and time zone. Every method builds its own
 * SimpleDateFormat, so calls share no formatter state. The parse methods print the ParseException
 * and return 0 on failure, and that cannot be told apart from the epoch itself.
 */
package app.util3;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String formatDateMinute(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    public static String formatDateTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    public static String formatMonthDayTime(long time) {
        return new SimpleDateFormat("MM_dd_HH_mm_ss").format(new Date(time));
    }

    /**
     * Truncates toward zero: 1999 ms gives 1; the int cast wraps for values past Integer.MAX_VALUE
     * seconds.
     */
    public static int toSeconds(long time){
        return (int)(time/1000);
    }

    public static String formatCompactDateTime(long time){
        return new SimpleDateFormat("MMdd_HHmmss").format(new Date(time));
    }

    public static String formatDay(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    /**
     * Same pattern and output as formatDay.
     */
    public static String formatDayAlt(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    public static String formatMonth(long time) {
        return new SimpleDateFormat("yyyy-MM").format(new Date(time));
    }

    public static long parseDay(String date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        long time = 0;
        try {
            time = f.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static long parseDateTime(String date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long time = 0;
        try {
            time = f.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Expects eight digits with no separators: year, then month, then day.
     */
    public static long parseCompactDay(String date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        long time = 0;
        try {
            time = f.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 格式化时间戳(秒)
     */
    public static String formatTimestamp(String time) {
        // Input is epoch seconds as text, scaled by 1000 before formatting; a null or non-numeric
        // string gives an empty string.
        try {
            long l = Long.parseLong(time);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(l * 1000));
        } catch (Exception e) {
           return "";
        }
    }
}
