/*
 * Float arithmetic rounded through BigDecimal, a compact count formatter using 万 and 亿 units, and
 * string-to-number parsing with defaults for empty input.
 */
package app.archive2;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import appcontext.AppContextHolder;

/**
 * Each float is converted via its exact binary value, except that truncate1 and truncate2 cut its
 * printed decimal.
 */
public class FloatUtils {

    /**
     * Sums the exact binary values and rounds half-even to two places, e.g. 0.1f + 0.2f is
     * 0.3000000044... before rounding and 0.3 after.
     */
    public static float add2(float target, float add) {
        return new BigDecimal(Float.valueOf(target))
                .add(new BigDecimal(Float.valueOf(add)))
                .setScale(2, BigDecimal.ROUND_HALF_EVEN)
                .floatValue();
    }


    /**
     * Cuts toward zero after 1 place, from the float's printed decimal. 2.99f becomes 2.9.
     */
    public static float truncate1(float number) {
        return new BigDecimal(Float.toString(number))
                .setScale(1, BigDecimal.ROUND_DOWN)
                .floatValue();
    }

    /**
     * Unlike truncate2, starts from the exact binary value and rounds half-even: 0.125f, exact in
     * binary, becomes 0.12 and 0.375f becomes 0.38.
     */
    public static float round2(float number) {
        return new BigDecimal(number)
                .setScale(2, BigDecimal.ROUND_HALF_EVEN)
                .floatValue();

    }


    /**
     * Cuts toward zero after 2 places, from the float's printed decimal. 0.29f stays 0.29.
     */
    public static float truncate2(float number) {
        return new BigDecimal(Float.toString(number))
                .setScale(2, BigDecimal.ROUND_DOWN)
                .floatValue();
    }

    public static float divide2(float target, float divide, int scale) {
        // A negative scale is only reported through a printed stack trace; the division still runs
        // with that scale. A zero divisor makes BigDecimal.divide throw ArithmeticException.
        if (scale < 0) {
            try {
                throw new IllegalAccessException("精确度不能小于0");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Rounds the quotient half-even to scale places, e.g. divide2(2f, 3f, 2) gives 0.67.
        return new BigDecimal(Float.valueOf(target))
                .divide(new BigDecimal(Float.valueOf(divide)), scale, BigDecimal.ROUND_HALF_EVEN)
                .floatValue();
    }


    public static float divideTruncate(float target, float divide, int scale) {
        if (scale < 0) {
            try {
                throw new IllegalAccessException("精确度不能小于0");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Cuts the quotient toward zero instead, so 2f / 3f at scale 2 gives 0.66.
        return new BigDecimal(Float.valueOf(target))
                .divide(new BigDecimal(Float.valueOf(divide)), scale, BigDecimal.ROUND_DOWN)
                .floatValue();
    }


    /***
     * 当数字超过四位  以万为单位动态显示
     *
     * @param number 要格式化的数字
     */
    public static String formatCount(int number) {
        // The pattern keeps one decimal: 12345 gives 1.2345 and prints 1.2万, 123456789 prints
        // 1.2亿. Values below 10000, negatives included, come back as plain digits.
        DecimalFormat decimalFormat = new DecimalFormat("###.0");
        if (number < 10000) {
            return number + "";
        } else if (number < 100000000) {
            return decimalFormat.format(((float) number) / 10000) + "万";
        } else {
            return decimalFormat.format(((float) number) / 10000 / 10000) + "亿";
        }
    }


    /**
     * 生成随机数
     */
    public static int randomNumber() {
        // Math.random() is in [0, 1), so the result runs from 1 to 100000 inclusive.
        return (int) (Math.random() * 100000 + 1);
    }




    /**
     * multi is unboxed, so a null Float throws NullPointerException; rounding is as in add2.
     */
    public static float multiply2(float target, Float multi) {

        return new BigDecimal(Float.valueOf(target))
                .multiply(new BigDecimal(Float.valueOf(multi)))
                .setScale(2, BigDecimal.ROUND_HALF_EVEN)
                .floatValue();
    }

    /**
     * Null or empty gives 0; other unparseable text throws NumberFormatException. parseInt and
     * parseLong follow the same rule.
     */
    public static float parseFloat(String numberStr) {
        if (numberStr == null || numberStr.equals("")) {
            return 0;
        } else {
            return Float.parseFloat(numberStr);
        }
    }

    /**
     * Null, empty or unparseable input gives 1f; a parse failure also writes its exception message
     * to the log file.
     */
    public static float parseFloatOrDefault(String numberStr) {
        try {
            if (numberStr == null || numberStr.equals("")) {
                return 1f;
            } else {
                return Float.parseFloat(numberStr);
            }
        } catch (Exception ex) {
            FileLogger.writeLog(AppContextHolder.getContext(), ex.getMessage());
            return 1f;
        }
    }

    public static int parseInt(String numberStr) {
        if (numberStr == null || numberStr.equals("")) {
            return 0;
        } else {
            return Integer.parseInt(numberStr);
        }
    }

    public static long parseLong(String numberStr) {
        if (numberStr == null || numberStr.equals("")) {
            return 0L;
        } else {
            return Long.parseLong(numberStr);
        }
    }

    /**
     * Same exact-value, half-even two-place rounding as add2.
     */
    public static float subtract2(float target, float subtract) {
        return new BigDecimal(Float.valueOf(target))
                .subtract(new BigDecimal(Float.valueOf(subtract)))
                .setScale(2, BigDecimal.ROUND_HALF_EVEN)
                .floatValue();
    }

}
