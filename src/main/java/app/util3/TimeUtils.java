/*
 * Converts between dates and strings with caller-given SimpleDateFormat patterns, and renders
 * integer durations in seconds or milliseconds as clock-style text or Chinese unit text. The
 * duration formatters split totals by integer division and remainder. The largest unit is never
 * wrapped, so hours can pass 23 and leading minutes can pass 59. The Auto variants choose between
 * the hour layout and the minute layout at the one-hour mark.
 */
package app.util3;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    public static String formatDateWith(long time, String format) {
        return formatDate(new Date(time), format);
    }
    public static String formatDay(long time) {
        return formatDate(new Date(time), "yyyy-MM-dd");
    }

    /**
     * On a ParseException the preset new Date() is kept, so a bad string yields the current time
     * rather than zero.
     */
    public static long parseDate(String date, String formate) {
        SimpleDateFormat f = new SimpleDateFormat(formate);
        Date d = new Date();
        try {
            d = f.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d.getTime();
    }

    /**
     * Builds a new SimpleDateFormat per call, so no formatter is shared between calls; an invalid
     * pattern throws IllegalArgumentException.
     */
    public static String formatDate(Date date, String formate) {
        SimpleDateFormat f = new SimpleDateFormat(formate);
        return f.format(date);
    }
    /** 将秒转换成"00:00:00"格式 */
    public static String formatSecondsAsHms(int seconds) {

        // Example: 3725 s gives 1 hour, 62 % 60 = 2 minutes and 5 seconds, so "01:02:05"; 90000 s
        // gives "25:00:00".
        int hours = seconds / 60 / 60;
        int minutes = (seconds / 60) % 60;
        seconds = seconds % 60;

        return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    /** 将毫秒转换成"00:00:00.000"格式 */
    public static String formatMillisAsHmsMillis(int millis) {
        int second = millis / 1000;
        int minute = second / 60;
        int hours = minute / 60;
        second = second % 60;
        minute = minute % 60;
        String firstPart = String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minute, second);
        int millisecond = millis % 1000;
        String secondPart;
        // Pads the millisecond part to three digits by hand: 4 gives ".004", 42 gives ".042" and
        // 420 gives ".420". For example, 3723004 ms becomes "01:02:03.004".
        if (millisecond < 10) {
            secondPart = ".00" + millisecond;
        } else if (millisecond < 100) {
            secondPart = ".0" + millisecond;
        } else {
            secondPart = "." + millisecond;
        }

        return firstPart + secondPart;

    }

    /** 将毫秒转换成"00:00:00"格式 */
    public static String formatMillisAsHms(int millis) {
        int second = millis / 1000;
        int hours = second / 3600;
        int minute = (second / 60) % 60;
        second = second % 60;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minute, second);
    }

    /** 将秒转换成"00:00"格式 */
    public static String formatSecondsAsMinSecPadded(int seconds) {
        // Minutes are not capped at 59: 125 s gives "02:05", and 3725 s gives "62:05".
        int minutes = seconds / 60;
        int sec = seconds % 60;

        return String.format(Locale.CHINA, "%02d:%02d", minutes, sec);
    }

    /** 将毫秒转换成"00:00.000"格式 */
    public static String formatMillisAsMinSecMillis(int millis) {

        // Example: 65042 ms splits into 65 s and 42 ms, then into 1 min 5 s, giving "01:05.042".
        int second = millis / 1000;
        int millisecond = millis % 1000;

        int minute = second / 60;
        second = second % 60;
        String firstPart = String.format(Locale.CHINA, "%02d:%02d", minute, second);
        String secondPart;
        if (millisecond < 10) {
            secondPart = ".00" + millisecond;
        } else if (millisecond < 100) {
            secondPart = ".0" + millisecond;
        } else {
            secondPart = "." + millisecond;
        }

        return firstPart + secondPart;

    }

    /***
     * 将秒数转化为时分秒
     *
     * @return 00:00:00
     */
    public static String formatSecondsAsHmsAlt(int seconds) {
        // Same split as formatSecondsAsHms, using 3600 directly; 3725 also gives "01:02:05".
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int second = seconds % 3600 % 60;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, second);
    }

    /***
     * 将秒数转化为XX时XX分XX秒
     *
     * @return XX时XX分XX秒
     */
    public static String formatSecondsChinese(int totalSecond) {

        String textHour = "";
        String textMin = "";
        String textSecond = "";
        int hour = totalSecond / 3600;

        // Zero units are dropped: 3605 s gives "1小时5秒", 60 gives "1分", and 0 or negative input
        // gives an empty string.
        if (hour > 0) {
            textHour = hour + "小时";
            totalSecond -= hour * 3600;
        }

        int min = totalSecond / 60;
        if (min > 0) {
            textMin = min + "分";
            totalSecond -= min * 60;
        }

        if (totalSecond > 0) {
            textSecond = totalSecond + "秒";
        }

        return String.format(Locale.CHINA, "%s%s%s", textHour, textMin, textSecond);
    }

    /***
     * 将秒数转化为XX分XX秒
     *
     * @return XX分XX秒
     */
    public static String formatSecondsChineseShort(int totalSecond) {

        String textMin = "";
        String textSecond = "";

        // There is no hour unit, so 3605 s becomes "60分5秒".
        int min = totalSecond / 60;
        if (min > 0) {
            textMin = min + "分";
            totalSecond -= min * 60;
        }

        if (totalSecond > 0) {
            textSecond = totalSecond + "秒";
        }

        return String.format(Locale.CHINA, "%s%s", textMin, textSecond);
    }

    /**
     * 毫秒数转化为时分秒毫秒数组
     *
     * @return 毫秒数组[时,分,秒,毫秒]
     */
    public static int[] splitMillis(int millis) {
        int[] parts = new int[4];
        // Index order is hours, minutes, seconds, millis: 3723004 gives [1, 2, 3, 4].
        parts[0] = millis / 1000 / 3600;
        parts[1] = (millis / 1000 / 60) % 60;
        parts[2] = (millis / 1000) % 60;
        parts[3] = millis % 1000;
        return parts;
    }

    /**
     * 将秒数转化为00:00:00
     */
    public static String formatSecondsAuto(int second){
        // Threshold at one hour: 3599 gives "59:59", and 3600 gives "01:00:00".
        if(second >= 3600){
            return formatSecondsAsHms(second);
        }
        return formatSecondsAsMinSecPadded(second);
    }

    /**
     * 将毫秒数转化为00:00:00
     */
    public static String formatMillisAuto(int millis){
        // Below 3600000 ms the millis are truncated to whole seconds: 3599999 gives "59:59".
        if(millis >= 3600000){
            return formatMillisAsHms(millis);
        }
        return formatSecondsAsMinSecPadded(millis/1000);
    }

    /**
     * 将秒数转化为00:00
     */
    public static String formatSecondsAsMinSec(int seconds){
        int minutes = seconds / 60;
        int sec = seconds - minutes * 60;
        // Pads by hand to the same output as the padded format: 125 gives "02:05".
        return (minutes < 10 ? "0" + minutes : "" + minutes) + ":" + (sec < 10 ? "0" + sec : "" + sec);
    }

    /**
     * 将毫秒数转化为00:00
     */
    public static String formatMillisAsMinSec(long millis) {
        // Takes long millis, so durations beyond int range are accepted; 125999 ms gives "02:05".
        long totalSeconds = millis / 1000L;
        long minutes = totalSeconds / 60L;
        long sec = totalSeconds - 60L * minutes;
        return (minutes < 10L ? "0" + minutes : "" + minutes) + ":" + (sec < 10L ? "0" + sec : "" + sec);
    }

    /**
     * 将毫秒数转化为XX小时, 不足一小时的正数按一小时计
     */
    public static String formatMillisAsHours(long millis) {
        long hours = millis / 1000L / 60L / 60L;
        // Rounds a positive sub-hour value up to one hour and truncates the rest: 1 ms gives
        // "1小时", 5400000 ms gives "1小时", and 0 gives "0小时".
        return (millis > 0L && hours == 0L ? "" + (hours + 1L) : "" + hours) + "小时";
    }

    /** 将秒转换成"00 : 00"格式 */
    public static String formatSecondsAsMinSpace(int second){
        int minute = second / 60;
        int remainingSecond = second % 60;
        // Puts spaces around the colon: 65 s gives "01 : 05".
        return String.format(Locale.CHINA, "%02d : %02d", minute, remainingSecond);
    }

    public static String formatDateTimeCompact(long time) {
        return formatDate(new Date(time), "MM-dd HH_mm_ss");
    }
}
